/*
 * Lists doctor search results in a RecyclerView and marks the typed keyword inside each doctor
 * name with bold black text. Row taps are reported to a ViewDoctorDetailsInterface by position.
 * onCreateViewHolder inflates cell_searched_speciality, and onBindViewHolder delegates to
 * populateItemRows. That method fetches the model, hides the header, builds the styled name and
 * attaches the tap listener. The model list and keyword are fixed at construction and held by
 * reference; a null list yields zero rows.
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
import com.aldenia.app.tab_search.interfaces.ViewDoctorDetailsInterface;
import com.aldenia.app.tab_search.models.TabSearchDoctorsModel;

import java.util.ArrayList;

public class TabSearchDoctorsAdapter extends RecyclerView.Adapter<TabSearchDoctorsAdapter.ViewHolder> {

    private ArrayList<TabSearchDoctorsModel> tabSearchDoctorsModels;

    /**
     * Reused on each bind to hold the model being drawn; its value after a bind is just the last
     * row bound.
     */
    private TabSearchDoctorsModel tabSearchDoctorsModel;

    /**
     * Case-sensitive search text compared with each doctor name; overwritten by the constructor
     * argument.
     */
    private String keyword = "";
    private ViewDoctorDetailsInterface viewDoctorDetailsInterface;


    public TabSearchDoctorsAdapter(ArrayList<TabSearchDoctorsModel> tabSearchDoctorsModels,
                                   ViewDoctorDetailsInterface viewDoctorDetailsInterface,
                                   String keyword) {
        this.tabSearchDoctorsModels = tabSearchDoctorsModels;
        this.viewDoctorDetailsInterface = viewDoctorDetailsInterface;
        this.keyword = keyword;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        TextView tv_speciality_txt,
                tv_speciality_hdr;

        /**
         * The cell's root layout, which receives the row tap listener so the whole row responds.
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_searched_speciality, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only a null holder fails this check, so binding always goes through populateItemRows.
        if (holder instanceof ViewHolder) {
            populateItemRows(holder, position);

        }

    }

    private void populateItemRows(ViewHolder holder, final int position) {

        try{

            // An out-of-range position throws here, and the outer catch then leaves the row
            // without text or a listener.
            tabSearchDoctorsModel = tabSearchDoctorsModels.get(position);

            // Doctor rows share the speciality cell but never display its header text.
            holder.tv_speciality_hdr.setVisibility(View.GONE);

            String name = tabSearchDoctorsModel.getName();

            // Only the first match is styled, and letter case must agree. For example, "Family
            // Doctor" with keyword "Doc" gives indexOf 7, so characters 7 to 10 become bold and
            // black, while keyword "doc" would not match.
            if (name.contains(keyword)) {

                SpannableString str = new SpannableString(name);
                //here we are setting the input word as bold in the search result.
                str.setSpan(new StyleSpan(Typeface.BOLD), name.indexOf(keyword), name.indexOf(keyword) + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // A failure adding the colour span is dropped here, so the bold span set just
                // before still shows.
                try {
                    //here we are setting black color to the typed text
                    str.setSpan(new ForegroundColorSpan(Color.BLACK), name.indexOf(keyword)
                            , name.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.getMessage();
                }
                holder.tv_speciality_txt.setText(str);

            } else {

                // Without a match the name is shown unstyled.
                holder.tv_speciality_txt.setText(name);

            }

            // The position is captured when the row is bound, so a tap reports that bind-time
            // index to the interface.
            holder.rootview_rl_cell_Search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewDoctorDetailsInterface.viewDoctorDetails(position);

                }
            });

        } catch (Throwable e) {
            // Errors such as a null name or keyword are printed and swallowed; the row keeps the
            // layout defaults and gets no tap listener.
            e.printStackTrace();
        }

    }



    @Override
    public int getItemCount() {

        // Treats a null list as empty so the RecyclerView shows no rows.
        return tabSearchDoctorsModels == null ? 0 :tabSearchDoctorsModels.size();
    }








}
