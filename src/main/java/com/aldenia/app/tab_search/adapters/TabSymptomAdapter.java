/*
 * Displays symptom search results in a RecyclerView, styling the typed keyword inside each symptom
 * name and reporting row taps through a ViewSymptomDetailsInterface. onCreateViewHolder inflates
 * the shared cell_searched_speciality layout, and onBindViewHolder sends each holder to
 * populateItemRows. That method loads the model, hides the header, applies bold and black spans to
 * the first keyword match and attaches the tap listener. The list and keyword are set once in the
 * constructor and held by reference. A null list shows nothing.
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
import com.aldenia.app.tab_search.interfaces.ViewSymptomDetailsInterface;
import com.aldenia.app.tab_search.models.TabSymptomModel;

import java.util.ArrayList;

public class TabSymptomAdapter extends RecyclerView.Adapter<TabSymptomAdapter.ViewHolder> {

    private ArrayList<TabSymptomModel> tabSymptomModels;

    /**
     * Per-bind scratch slot for the model being drawn; it holds the last bound row afterwards.
     */
    private TabSymptomModel tabSymptomModel;

    /**
     * Case-sensitive text looked up in each symptom name; the constructor supplies it.
     */
    String keyword = "";

    ViewSymptomDetailsInterface viewSymptomDetailsInterface;

    public TabSymptomAdapter(ArrayList<TabSymptomModel> tabSymptomModels,
                             ViewSymptomDetailsInterface viewSymptomDetailsInterface,
                             String keyword) {
        this.tabSymptomModels = tabSymptomModels;
        this.viewSymptomDetailsInterface = viewSymptomDetailsInterface;
        this.keyword = keyword;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        TextView tv_speciality_txt,
                tv_speciality_hdr;


        /**
         * Root of the cell, where the tap listener is attached so the whole row is clickable.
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

        // Passes for any non-null holder, so binding always reaches populateItemRows.
        if (holder instanceof ViewHolder) {
            populateItemRows(holder, position);

        }

    }

    private void populateItemRows(ViewHolder holder, final int position) {

        try{

            // A position outside the list throws, and the outer catch then leaves the row unbound.
            tabSymptomModel = tabSymptomModels.get(position);

            // Symptom rows hide the header text of the shared layout.
            holder.tv_speciality_hdr.setVisibility(View.GONE);

            String name = tabSymptomModel.getName();

            // Case-sensitive, first-match highlighting. For example, "Back Pain" with keyword
            // "Pain" gives start 5 and end 9, while "pain" would not match and the name would be
            // plain.
            if (name.contains(keyword)) {

                SpannableString str = new SpannableString(name);
                //here we are setting the input word as bold in the search result.
                str.setSpan(new StyleSpan(Typeface.BOLD), name.indexOf(keyword), name.indexOf(keyword) + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // If the colour span fails, the error is swallowed and the bold span still shows.
                try {
                    //here we are setting black color to the typed text
                    str.setSpan(new ForegroundColorSpan(Color.BLACK), name.indexOf(keyword)
                            , name.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.getMessage();
                }
                holder.tv_speciality_txt.setText(str);

            } else {

                // Names lacking the keyword get no spans.
                holder.tv_speciality_txt.setText(name);

            }

            // The position captured at bind time is what the symptom interface receives on a tap.
            holder.rootview_rl_cell_Search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewSymptomDetailsInterface.ViewSymptomDetails(position);

                }
            });

        } catch (Throwable e) {
            // Errors such as a null name or keyword are printed and dropped; the row keeps its
            // defaults and gets no tap listener.
            e.printStackTrace();
        }

    }



    @Override
    public int getItemCount() {

        // A null list counts as zero rows rather than throwing.
        return tabSymptomModels == null ? 0 :tabSymptomModels.size();
    }


}
