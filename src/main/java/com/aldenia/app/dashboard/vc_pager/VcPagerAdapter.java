/*
 * Supplies the pages of a ViewPager from a list of VcPagerModel items. Each page is a
 * cell_dashboard_view_pager layout with an image, a title, a subtitle, a description and a button
 * that opens VcDoctorSearchActivity. The pager calls instantiateItem to build and attach a page
 * and destroyItem to detach it. The page view itself is the key object, so isViewFromObject
 * compares by identity. The view fields are reassigned on every instantiateItem call. The Context
 * passed in must be an Activity, because the button click casts it to one.
 */
package com.aldenia.app.dashboard.vc_pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.aldenia.app.R;
import com.aldenia.app.dashboard.vc_search_doctor.VcDoctorSearchActivity;

import java.util.ArrayList;

public class VcPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<VcPagerModel> mResources;
    /**
     * These point at the views of the most recently built page only; each instantiateItem call
     * overwrites them.
     */
    private TextView vcTitleTV;
    private ImageView vcImageIV;
    private View vc_deviderV;
    private TextView vc_subTitleTV;
    private TextView vc_descriptionTV;
    private Button vc_consultNowBTN;
    private LayoutInflater mLayoutInflater; ViewFlipper flipper;
    public VcPagerAdapter(Context mContext, ArrayList<VcPagerModel> mResources) {
        this.mContext = mContext;
        this.mResources = mResources;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false, so the page is added explicitly by container.addView below;
        // without that call the page would never appear.
        View itemView = mLayoutInflater.inflate(R.layout.cell_dashboard_view_pager, container, false);

        try {
            final VcPagerModel itemView_VcPagerModel = mResources.get(position);
            vcTitleTV = (TextView) itemView.findViewById(R.id.vcTitleTV);
            vcImageIV = (ImageView) itemView.findViewById(R.id.vcImageIV);
            vc_subTitleTV = (TextView) itemView.findViewById(R.id.vc_subTitleTV);
            vc_descriptionTV = (TextView) itemView.findViewById(R.id.vc_descriptionTV);
            vc_consultNowBTN = (Button) itemView.findViewById(R.id.vc_consultNowBTN);
            // An empty string loads the app_logo drawable instead; any other text is handed to
            // Glide as the image source.
            String img=String.valueOf(itemView_VcPagerModel.getImageUri());
            if(img.equalsIgnoreCase("")){
                Glide.with(mContext)
                        .load(R.drawable.app_logo)
                        .centerCrop()
                        .crossFade()
                        .into(vcImageIV);
            }else {
                Glide.with(mContext)
                        .load(img)
                        .centerCrop()
                        .crossFade()
                        .into(vcImageIV);
            }
            // An actual null or the literal text "null", in any case, is blanked.
            if(itemView_VcPagerModel.getTitle() == null || itemView_VcPagerModel.getTitle().equalsIgnoreCase("null")) {
                vcTitleTV.setText("");
            }else{
                vcTitleTV.setText(itemView_VcPagerModel.getTitle());
            }
            if(itemView_VcPagerModel.getSubTitle() == null || itemView_VcPagerModel.getSubTitle().equalsIgnoreCase("null")) {
                vc_subTitleTV.setText("");
            }else{
                vc_subTitleTV.setText(itemView_VcPagerModel.getSubTitle());
            }
            if(itemView_VcPagerModel.getDescription() == null || itemView_VcPagerModel.getDescription().equalsIgnoreCase("null")) {
                vc_descriptionTV.setText("");
            }else{
                vc_descriptionTV.setText(itemView_VcPagerModel.getDescription());
            }
            // If any earlier step throws, this line is skipped and the page is returned without
            // being added to the container.
            container.addView(itemView);

            vc_consultNowBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VcDoctorSearchActivity.class);
                    // The cast on the next line throws ClassCastException at click time if
                    // mContext is not an Activity, and the surrounding try does not cover it.
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view that instantiateItem returned, so this cast requires the
        // root of cell_dashboard_view_pager to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }


}
