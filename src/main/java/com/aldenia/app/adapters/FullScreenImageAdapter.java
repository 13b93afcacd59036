/*
 * Supplies ViewPager pages that each show one image path full screen. instantiateItem inflates a
 * page, starts a Picasso load with a placeholder, adds the page to the container and returns the
 * page view itself as the page key. isViewFromObject and destroyItem rely on that key being the
 * view.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.aldenia.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One full-screen page per image path (URL); each page object is its inflated view.
 */
public class FullScreenImageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imagePaths;

    public FullScreenImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity holds because instantiateItem returns the page view as its own key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, then added explicitly below, as PagerAdapter requires
        // instantiateItem to add the page.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_fullscreen_image, container, false);
        ImageView imgDisplay = itemView.findViewById(R.id.imgDisplay);
        // The placeholder shows until Picasso finishes loading the path.
        Picasso.get().load(imagePaths.get(position)).placeholder(R.drawable.image_placeholder).into(imgDisplay);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because every key handed out is the inflated page view.
        container.removeView((View) object);
    }
}
