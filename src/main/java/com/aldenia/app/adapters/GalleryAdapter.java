/*
 * Feeds a grid with one cell per image URI and reuses recycled cells when given one. Each cell
 * loads its URI through Picasso, with a placeholder shown until the image arrives.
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

/**
 * Grid adapter over picked image URIs, one image per cell.
 */
public class GalleryAdapter extends BaseAdapter {

    private Context ctx;
    ArrayList<Uri> mArrayUri;

    public GalleryAdapter(Context ctx, ArrayList<Uri> mArrayUri) {
        this.ctx = ctx;
        this.mArrayUri = mArrayUri;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when there is no recycled cell to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_records_view, parent, false);
        }
        ImageView ivGallery = convertView.findViewById(R.id.ivGallery);
        // The placeholder covers the cell until the URI's image is loaded.
        Picasso.get().load(mArrayUri.get(position)).placeholder(R.drawable.image_placeholder).into(ivGallery);
        return convertView;
    }
}
