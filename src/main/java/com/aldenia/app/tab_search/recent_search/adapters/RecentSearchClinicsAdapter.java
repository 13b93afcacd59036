/*
 * Shows recent clinic searches in a RecyclerView, one row per stored string made of an id, the
 * separator "_id_" and a display name. onCreateViewHolder inflates the shared speciality cell,
 * onBindViewHolder hands each row to populateItemRows, and that method hides the header text,
 * splits the stored string, shows the name and wires a row tap to ClinicRecentSearchInterface. The
 * clinicsRecentSearchModel field is overwritten on every bind, so the tap handler uses captured
 * locals instead.
 */
package com.aldenia.app.tab_search.recent_search.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.tab_search.recent_search.interfaces.ClinicRecentSearchInterface;
import com.aldenia.app.tab_search.recent_search.models.ClinicsRecentSearchModel;

import java.util.ArrayList;

public class RecentSearchClinicsAdapter extends RecyclerView.Adapter<RecentSearchClinicsAdapter.ViewHolder> {

    private ArrayList<ClinicsRecentSearchModel> clinicsRecentSearchModels;
    private ClinicsRecentSearchModel clinicsRecentSearchModel;
    private ClinicRecentSearchInterface clinicRecentSearchInterface;
    private String keyword = "";

    public RecentSearchClinicsAdapter(ArrayList<ClinicsRecentSearchModel> arrayList,
                                      ClinicRecentSearchInterface clinicRecentSearchInterface,
                                      String keyword) {
        this.clinicsRecentSearchModels = arrayList;
        this.clinicRecentSearchInterface = clinicRecentSearchInterface;
        this.keyword = keyword;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_searched_speciality, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            populateItemRows(viewHolder, position);
        }
    }

    /**
     * Any failure while binding, such as a null name or a string without "_id_", is caught and
     * printed, and the row is left without new text or a new click listener.
     */
    private void populateItemRows(ViewHolder holder, int position) {
        try {
            clinicsRecentSearchModel = clinicsRecentSearchModels.get(position);

            holder.tv_speciality_hdr.setVisibility(View.GONE);

            String mainString = clinicsRecentSearchModel.getName();

            // The limit of 2 splits only at the first separator, so "42_id_City_id_Care" gives id
            // "42" and name "City_id_Care"; with no separator ss has one element and ss[1] throws.
            final String[] ss = mainString.split("_id_", 2);
            final String id = ss[0];
            final String name = ss[1];

            holder.tv_speciality_txt.setText(name);

            // The listener captures the final locals id and mainString, so a later bind that
            // reassigns the shared model field does not change what this row reports.
            holder.rootview_rl_cell_Search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the id together with the whole unsplit stored string, not just the
                    // displayed name.
                    clinicRecentSearchInterface.RS_clinicDetails(id, mainString);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return clinicsRecentSearchModels == null ? 0 : clinicsRecentSearchModels.size();
    }

    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        RelativeLayout rootview_rl_cell_Search;

        TextView tv_speciality_txt,
                tv_speciality_hdr;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_speciality_txt = itemView.findViewById(R.id.tv_speciality_txt);
            tv_speciality_hdr = itemView.findViewById(R.id.tv_speciality_hdr);
            tv_speciality_hdr = itemView.findViewById(R.id.tv_speciality_hdr);

            rootview_rl_cell_Search = itemView.findViewById(R.id.rootview_rl_cell_Search);
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " +
                    getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }

    }

}
