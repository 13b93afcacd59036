/*
 * Feeds a grid or list with one cell per Uri. Each cell shows the bundled pdf icon through
 * Picasso, with a placeholder until it loads.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldenia.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PdfAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    ArrayList<Uri> mArrayUri;
    private ImageView ivGallery;
    private int pos;




    public PdfAdapter(Context context, ArrayList<Uri> mArrayUri )
    {

        ctx=context;
        this.mArrayUri =mArrayUri;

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
        return 0;
    }

    @Override
    public View getView(int pos, View convertview, ViewGroup parent) {

        // Each call inflates a new cell and does not read the Uri at pos, so every cell shows the
        // same icon. pos and ivGallery keep only the values from the last call.
        this.pos=pos;
        inflater= (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridview=inflater.inflate(R.layout.list_records_view,parent,false);
         ivGallery=(ImageView) gridview.findViewById(R.id.ivGallery);

        Picasso.get().load(R.drawable.pdf)
                .placeholder(R.drawable.image_placeholder)
                .into(ivGallery);



        return gridview;
    }
}
