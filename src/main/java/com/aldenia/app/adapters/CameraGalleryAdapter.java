/*
 * Backs a grid of image URIs in which a null or empty Uri stands for an "add" tile. getView
 * inflates a fresh list_records_view cell on every call and ignores convertView. Real URIs are
 * loaded through Picasso with a placeholder, while the add tile forwards taps to
 * CameraGalleryViewInterface.addNew. The URI list is kept by reference, so the count follows
 * whatever the caller adds to it.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import com.aldenia.app.R;
import com.aldenia.app.views.CameraGalleryViewInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CameraGalleryAdapter extends BaseAdapter {

    private Context ctx;
    private int pos;
    private LayoutInflater inflater;
    ArrayList<Uri> mArrayUri;
    private ImageView ivGallery;
    CameraGalleryViewInterface cameraGalleryViewInterface;

    public CameraGalleryAdapter(Context ctx, ArrayList<Uri> mArrayUri,CameraGalleryViewInterface cameraGalleryViewInterface) {
        this.ctx = ctx;
        this.mArrayUri = mArrayUri;
        this.cameraGalleryViewInterface = cameraGalleryViewInterface;
    }

    @Override
    public int getCount() {
        return mArrayUri.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayUri.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so item ids cannot tell entries apart.
        return 0;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        // pos and ivGallery are overwritten on each call and only describe the cell most recently
        // built.
        this.pos = position;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Turns on AppCompat's global support for vector drawables loaded from resources, which
        // applies to every later inflation, not just this cell.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        View gridView = inflater
                .inflate(R.layout.list_records_view, parent, false);
        ivGallery = (ImageView) gridView.findViewById(R.id.ivGallery);
        Uri filepath = mArrayUri.get(pos);
        // Null and Uri.EMPTY both get the add icon plus a click listener; any other URI is loaded
        // by Picasso and gets no listener here.
        if(filepath!=null){
            if(!filepath.equals(Uri.EMPTY)){
                Picasso.get().load(mArrayUri.get(pos)).placeholder(R.drawable.image_placeholder).into(ivGallery);
            }
            else{
                ivGallery.setImageResource(R.drawable.ic_add_black_24dp);
                ivGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cameraGalleryViewInterface.addNew();
                    }
                });
            }
        }else{
            ivGallery.setImageResource(R.drawable.ic_add_black_24dp);
            ivGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraGalleryViewInterface.addNew();
                }
            });
        }
        return gridView;
    }


}
