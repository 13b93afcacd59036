/*
 * Turns the list of WalkThroughModel entries into ViewPager pages, one page per entry.
 * instantiateItem inflates cell_walk_through, fills its image and two texts from the entry at that
 * position, and attaches the view to the container. The view itself serves as the page key, so
 * isViewFromObject compares it by identity and destroyItem removes that same view.
 */
package com.aldenia.app.walk_through;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.aldenia.app.R;

import java.util.ArrayList;

public class WalkThroughAdapter extends PagerAdapter {
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private ArrayList<WalkThroughModel> walkThroughModels;
    private WalkThroughModel walkThroughModel;

    private ImageView image;
    private TextView tv_title,tv_info;

    WalkThroughAdapter(Context context, ArrayList<WalkThroughModel> walkThroughModels){
        this.mContext = context;
        this.walkThroughModels = walkThroughModels;
        // The inflater is resolved once from the given context and reused for every page.
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return walkThroughModels.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Relies on the root of cell_walk_through being a ConstraintLayout; any other root type
        // would throw ClassCastException here.
        container.removeView((ConstraintLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.cell_walk_through, container, false);

        try {
            WalkThroughModel walkThroughModel = walkThroughModels.get(position);

            image = itemView.findViewById(R.id.iv_walkThrough);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_info = itemView.findViewById(R.id.tv_info);

            String drawable = walkThroughModel.getImage();
            String title = walkThroughModel.getTitle();
            String information = walkThroughModel.getInformation();

            // The whole image string is passed as the name, with no separate type, and looked up
            // in this app's package. A name that matches nothing returns 0, which makes
            // getDrawable throw.
            int drawableResourceId = mContext.getResources().getIdentifier(drawable, null, mContext.getPackageName());

            Drawable res = mContext.getResources().getDrawable(drawableResourceId);
            image.setImageDrawable(res);

            tv_info.setText(information);
            tv_title.setText(title);
            container.addView(itemView);

        } catch (Exception e) {
            // Any exception above skips addView, so the view is returned without being attached to
            // the container.
            e.printStackTrace();
        }
        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
