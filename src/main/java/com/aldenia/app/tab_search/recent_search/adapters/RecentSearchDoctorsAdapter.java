/*
 * Shows recent doctor searches in a RecyclerView, one row per stored string made of a display
 * name, the separator "_url_" and a url. Rows use the shared speciality cell with its header
 * hidden; populateItemRows splits each string, shows the name and wires a row tap to
 * DoctorsRecentSearchInterface. The doctorsRecentSearchModel field is overwritten on every bind,
 * so the tap handler uses captured locals instead of it.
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
import com.aldenia.app.tab_search.recent_search.interfaces.DoctorsRecentSearchInterface;
import com.aldenia.app.tab_search.recent_search.models.DoctorsRecentSearchModel;

import java.util.ArrayList;

public class RecentSearchDoctorsAdapter extends RecyclerView.Adapter<RecentSearchDoctorsAdapter.ViewHolder> {

    private ArrayList<DoctorsRecentSearchModel> doctorsRecentSearchModels;
    private DoctorsRecentSearchModel doctorsRecentSearchModel;
    private DoctorsRecentSearchInterface doctorsRecentSearchInterface;
    private String keyword = "";

    public RecentSearchDoctorsAdapter(ArrayList<DoctorsRecentSearchModel> arrayList,
                                      DoctorsRecentSearchInterface doctorsRecentSearchInterface,
                                      String keyword) {
        this.doctorsRecentSearchModels = arrayList;
        this.doctorsRecentSearchInterface = doctorsRecentSearchInterface;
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
     * Any failure while binding, such as a null name or a string without "_url_", is caught and
     * printed, and the row gets no new text or click listener.
     */
    private void populateItemRows(ViewHolder holder, int position) {
        try {
            doctorsRecentSearchModel = doctorsRecentSearchModels.get(position);

            holder.tv_speciality_hdr.setVisibility(View.GONE);

            String mainString = doctorsRecentSearchModel.getName();

            // Here the name comes first: with limit 2, "A_url_B_url_C" gives name "A" and url
            // "B_url_C", while a string with no separator leaves one element and ss[1] throws.
            final String[] ss = mainString.split("_url_", 2);
            final String name = ss[0];
            final String url = ss[1];

            holder.tv_speciality_txt.setText(name);

            // The listener captures the final locals url and mainString, so a later bind that
            // reassigns the shared model field does not change what this row reports.
            holder.rootview_rl_cell_Search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url goes into the interface's first parameter and the full unsplit
                    // stored string into the second.
                    doctorsRecentSearchInterface.RS_doctorDetails(url, mainString);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return doctorsRecentSearchModels == null ? 0 : doctorsRecentSearchModels.size();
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

            rootview_rl_cell_Search = itemView.findViewById(R.id.rootview_rl_cell_Search);
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " +
                    getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }

    }

}
