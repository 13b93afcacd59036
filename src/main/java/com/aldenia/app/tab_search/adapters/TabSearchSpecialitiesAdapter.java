/*
 * Presents speciality search results in a RecyclerView, with the searched keyword bolded and
 * coloured black inside each speciality name. Tapping a row calls a ViewSpecialitiesInterface with
 * that row's position. onCreateViewHolder inflates cell_searched_speciality, and onBindViewHolder
 * routes to populateItemRows, which builds the styled name and sets the tap listener. Unlike the
 * other search adapters, this one leaves the header text with whatever visibility the layout gives
 * it. The list and keyword are supplied by the constructor and held by reference, and a null list
 * gives no rows.
 */
package com.aldenia.app.tab_search.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.tab_search.interfaces.ViewSpecialitiesInterface;
import com.aldenia.app.tab_search.models.TabSearchSpecialitiesModel;

import java.util.ArrayList;

public class TabSearchSpecialitiesAdapter extends RecyclerView.Adapter<TabSearchSpecialitiesAdapter.ViewHolder> {

    private ArrayList<TabSearchSpecialitiesModel> tabSearchSpecialitiesModels;

    /**
     * Overwritten on each bind with the current row's model and used only within that bind.
     */
    private TabSearchSpecialitiesModel tabSearchSpecialitiesModel;

    /**
     * Case-sensitive text searched for in each speciality name; the constructor sets it.
     */
    private String keyword = "";

    private ViewSpecialitiesInterface viewSpecialitiesInterface;

    public TabSearchSpecialitiesAdapter(ArrayList<TabSearchSpecialitiesModel> tabSearchSpecialitiesModels,
                                        ViewSpecialitiesInterface viewSpecialitiesInterface,
                                        String keyword) {
        this.tabSearchSpecialitiesModels = tabSearchSpecialitiesModels;
        this.viewSpecialitiesInterface = viewSpecialitiesInterface;
        this.keyword = keyword;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        TextView tv_speciality_txt,
                 tv_speciality_hdr;


        /**
         * Root of the cell, carrying the tap listener so the whole row is a touch target.
         */
        RelativeLayout rootview_rl_cell_Search;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_speciality_txt = (TextView)itemView.findViewById(R.id.tv_speciality_txt);
            tv_speciality_hdr = (TextView)itemView.findViewById(R.id.tv_speciality_hdr);
            rootview_rl_cell_Search = (RelativeLayout)itemView.findViewById(R.id.rootview_rl_cell_Search);
        }


        @Override
        public void onClick(View v) {

            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public TabSearchSpecialitiesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_searched_speciality, parent, false);
        return new TabSearchSpecialitiesAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(TabSearchSpecialitiesAdapter.ViewHolder holder, int position) {

        // Any non-null holder passes, so every bind reaches populateItemRows.
        if (holder instanceof TabSearchSpecialitiesAdapter.ViewHolder) {
            populateItemRows(holder, position);

        }

    }



    private void populateItemRows(TabSearchSpecialitiesAdapter.ViewHolder holder, final int position) {

        try{

            // An invalid position throws here, and the catch below leaves that row without text or
            // a listener.
            tabSearchSpecialitiesModel = tabSearchSpecialitiesModels.get(position);

            // The header view is not touched here, so it shows as the layout defines it.
            String name = tabSearchSpecialitiesModel.getName();

            // Only the first occurrence is styled, and case must match. For example, "Cardiology"
            // with keyword "dio" gives start 3 and end 6, so "dio" is bold and black, while
            // keyword "Dio" finds nothing and the name stays plain.
            if (name.contains(keyword)) {

                SpannableString str = new SpannableString(name);
                //here we are setting the input word as bold in the search result.
                str.setSpan(new StyleSpan(Typeface.BOLD), name.indexOf(keyword), name.indexOf(keyword) + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // A colour-span failure is discarded so the bold span and the text still apply.
                try {
                    //here we are setting black color to the typed text
                    str.setSpan(new ForegroundColorSpan(Color.BLACK), name.indexOf(keyword)
                            , name.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.getMessage();
                }
                holder.tv_speciality_txt.setText(str);

            } else {

                // Unmatched names are displayed plainly.
                holder.tv_speciality_txt.setText(name);

            }

            // Captures the bind-time position; a tap forwards that index to the speciality
            // interface.
            holder.rootview_rl_cell_Search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewSpecialitiesInterface.viewSpecialityDetails(position);

                }
            });

        } catch (Throwable e) {
            // A null name or keyword, or any other error, is printed here; the row keeps default
            // texts and has no tap listener.
            e.printStackTrace();
        }

    }



    @Override
    public int getItemCount() {

        // A null list yields a count of zero and so no rows.
        return tabSearchSpecialitiesModels == null ? 0 :tabSearchSpecialitiesModels.size();
    }


}
