/*
 * Binds service search results to a RecyclerView, highlighting the entered keyword in each service
 * name and sending row taps to a ViewServicesDetailsInterface. onCreateViewHolder inflates the
 * shared cell_searched_speciality layout, and ViewHolder holds its two texts and root layout.
 * onBindViewHolder passes each holder to populateItemRows, which reads the model, hides the
 * header, styles the first keyword match and wires the tap listener. The list and keyword are
 * taken once in the constructor and kept by reference. A null list produces an empty view.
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
import com.aldenia.app.tab_search.interfaces.ViewServicesDetailsInterface;
import com.aldenia.app.tab_search.models.TabSearchServicesModel;

import java.util.ArrayList;

public class TabSearchServicesAdapter extends RecyclerView.Adapter<TabSearchServicesAdapter.ViewHolder> {

    private ArrayList<TabSearchServicesModel> tabSearchServicesModels;

    /**
     * Temporary holder for the model of the row being bound; each bind overwrites it.
     */
    private TabSearchServicesModel tabSearchServicesModel;

    /**
     * Keyword compared case-sensitively with every service name; replaced by the constructor
     * argument.
     */
    private String keyword = "";
    private ViewServicesDetailsInterface viewServicesDetailsInterface;


    public TabSearchServicesAdapter(ArrayList<TabSearchServicesModel> tabSearchServicesModels,
                                    ViewServicesDetailsInterface viewServicesDetailsInterface,
                                    String keyword) {
        this.tabSearchServicesModels = tabSearchServicesModels;
        this.viewServicesDetailsInterface = viewServicesDetailsInterface;
        this.keyword = keyword;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        TextView tv_speciality_txt,
                tv_speciality_hdr;


        /**
         * Root layout of the cell, where the tap listener goes so the entire row is clickable.
         */
        RelativeLayout rootview_rl_cell_Search;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_speciality_txt = (TextView)itemView.findViewById(R.id.tv_speciality_txt);
            tv_speciality_hdr = (TextView)itemView.findViewById(R.id.tv_speciality_hdr);
            tv_speciality_hdr = (TextView)itemView.findViewById(R.id.tv_speciality_hdr);
            rootview_rl_cell_Search = (RelativeLayout)itemView.findViewById(R.id.rootview_rl_cell_Search);
        }


        @Override
        public void onClick(View v) {

            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_searched_speciality, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Holds for every non-null holder, so each bind is forwarded to populateItemRows.
        if (holder instanceof ViewHolder) {
            populateItemRows(holder, position);

        }

    }

    private void populateItemRows(ViewHolder holder, final int position) {

        try{

            // Reading a position past the list's end throws, and the outer catch then skips text
            // and listener for that row.
            tabSearchServicesModel = tabSearchServicesModels.get(position);

            // The header line of the shared layout is hidden for service rows.
            holder.tv_speciality_hdr.setVisibility(View.GONE);

            String name = tabSearchServicesModel.getName();

            // contains is case-sensitive, and indexOf picks the first hit. For example, "Dental
            // Cleaning" with keyword "Clean" gives start 7 and end 12, so "Clean" alone is bold
            // and black.
            if (name.contains(keyword)) {

                SpannableString str = new SpannableString(name);
                //here we are setting the input word as bold in the search result.
                str.setSpan(new StyleSpan(Typeface.BOLD), name.indexOf(keyword), name.indexOf(keyword) + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Swallowing a colour-span failure here keeps the bold styling and lets the text
                // still be set.
                try {
                    //here we are setting black color to the typed text
                    str.setSpan(new ForegroundColorSpan(Color.BLACK), name.indexOf(keyword)
                            , name.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.getMessage();
                }
                holder.tv_speciality_txt.setText(str);

            } else {

                // A name without the keyword is shown as is.
                holder.tv_speciality_txt.setText(name);

            }

            // The tap reports the position captured at bind time to the interface.
            holder.rootview_rl_cell_Search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewServicesDetailsInterface.ViewServicesDetails(position);

                }
            });

        } catch (Throwable e) {
            // Any error, for example a null name or keyword, is only printed; the row keeps layout
            // defaults and gets no tap listener.
            e.printStackTrace();
        }

    }



    @Override
    public int getItemCount() {

        // A null list reports zero items, so nothing is drawn instead of throwing.
        return tabSearchServicesModels == null ? 0 :tabSearchServicesModels.size();
    }








}
