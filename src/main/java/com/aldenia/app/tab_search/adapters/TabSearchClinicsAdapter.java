/*
 * Shows clinic search results in a RecyclerView, bolding and colouring the typed keyword inside
 * each clinic name and passing row taps to a ViewClinicDetailsInterface. onCreateViewHolder
 * inflates the shared cell_searched_speciality layout, and onBindViewHolder hands each holder to
 * populateItemRows. That method reads the model at the position, hides the header text, styles the
 * name and installs the tap listener. The list and keyword come from the constructor and are kept
 * by reference. A null list shows no rows.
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
import com.aldenia.app.tab_search.interfaces.ViewClinicDetailsInterface;
import com.aldenia.app.tab_search.models.TabSearchClinicsModel;

import java.util.ArrayList;

public class TabSearchClinicsAdapter extends RecyclerView.Adapter<TabSearchClinicsAdapter.ViewHolder> {

    private ArrayList<TabSearchClinicsModel> tabSearchClinicsModels;

    /**
     * Scratch reference overwritten on every bind with the current row's model; it carries nothing
     * from one row to the next.
     */
    private TabSearchClinicsModel tabSearchClinicsModel;

    /**
     * Text matched case-sensitively against each clinic name; the constructor value replaces this
     * default.
     */
    private String keyword = "";

    private ViewClinicDetailsInterface viewClinicDetailsInterface;


    public TabSearchClinicsAdapter(ArrayList<TabSearchClinicsModel> tabSearchClinicsModels,
                                   ViewClinicDetailsInterface viewClinicDetailsInterface,
                                   String keyword) {
        this.tabSearchClinicsModels = tabSearchClinicsModels;
        this.viewClinicDetailsInterface = viewClinicDetailsInterface;
        this.keyword = keyword;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        TextView tv_speciality_txt,
                tv_speciality_hdr;


        /**
         * Root of the cell; the tap listener is attached here so the whole row responds.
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

        // True for any non-null holder, so every bind reaches populateItemRows.
        if (holder instanceof ViewHolder) {
            populateItemRows(holder, position);

        }

    }


    private void populateItemRows(ViewHolder holder, final int position) {

        try{

            // A position outside the list throws here, and the outer catch then skips the whole
            // row, including its tap listener.
            tabSearchClinicsModel = tabSearchClinicsModels.get(position);

            // The shared cell layout has a header text that clinic rows never show.
            holder.tv_speciality_hdr.setVisibility(View.GONE);

            String name = tabSearchClinicsModel.getName();

            // Matching is case-sensitive and only the first occurrence is styled. For example,
            // name "City Dental Clinic" with keyword "Dental" gives indexOf 5, so both spans cover
            // characters 5 to 11.
            if (name.contains(keyword)) {

                SpannableString str = new SpannableString(name);
                //here we are setting the input word as bold in the search result.
                str.setSpan(new StyleSpan(Typeface.BOLD), name.indexOf(keyword), name.indexOf(keyword) + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // A failure while adding the colour span is swallowed here, so the bold span alone
                // is still shown.
                try {
                    //here we are setting black color to the typed text
                    str.setSpan(new ForegroundColorSpan(Color.BLACK), name.indexOf(keyword)
                            , name.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.getMessage();
                }
                holder.tv_speciality_txt.setText(str);

            } else {

                // Names without the keyword are set as plain text with no spans.
                holder.tv_speciality_txt.setText(name);

            }

            // The listener captures the position passed at bind time, so the interface receives
            // the index this row had when it was last bound.
            holder.rootview_rl_cell_Search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewClinicDetailsInterface.viewClinicDetails(position);
                }
            });

        } catch (Throwable e) {
            // Any exception lands here, such as a null name or keyword making contains throw; the
            // row then keeps its inflated defaults and has no tap listener.
            e.printStackTrace();
        }

    }



    @Override
    public int getItemCount() {

        // A null list counts as empty, so the view shows no rows instead of throwing.
        return tabSearchClinicsModels == null ? 0 :tabSearchClinicsModels.size();
    }







}
