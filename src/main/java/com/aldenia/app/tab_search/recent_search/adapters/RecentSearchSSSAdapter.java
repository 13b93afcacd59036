/*
 * Shows recent category searches as plain text rows, each taken unchanged from the name of a
 * ModelSearchCategory. Rows use the same speciality cell as the clinic and doctor adapters, with
 * the header text hidden, and tapping a row sends its name to SearchCategoryInterface.onView. The
 * modelSearchCategory field is reassigned on every bind, and the tap handler does not read it.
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
import com.aldenia.app.dashboard.category_search.ModelSearchCategory;
import com.aldenia.app.views.SearchCategoryInterface;

import java.util.ArrayList;

public class RecentSearchSSSAdapter
        extends RecyclerView.Adapter<RecentSearchSSSAdapter.ViewHolder> {

    private ArrayList<ModelSearchCategory> modelSearchCategories;
    private ModelSearchCategory modelSearchCategory;
    private SearchCategoryInterface searchCategoryInterface;
    private String keyword = "";

    public RecentSearchSSSAdapter(ArrayList<ModelSearchCategory> arrayList,
                                  SearchCategoryInterface searchCategoryInterface,
                                  String keyword) {
        this.modelSearchCategories = arrayList;
        this.searchCategoryInterface = searchCategoryInterface;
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
     * Unlike the clinic and doctor adapters, the stored name is shown and reported as it is, with
     * no separator to split; any exception here, such as from a null element, is caught and
     * printed.
     */
    private void populateItemRows(ViewHolder holder, int position) {
        try {

            // Category names
            modelSearchCategory = modelSearchCategories.get(position);

            // Set on every bind rather than once, so each row, reused cells included, keeps the
            // header hidden.
            holder.tv_speciality_hdr.setVisibility(View.GONE);

            String mainString = modelSearchCategory.getName();

            holder.tv_speciality_txt.setText(mainString);

            // The listener captures the local mainString, so it reports this row's name even after
            // the shared field has moved on to other rows.
            holder.rootview_rl_cell_Search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchCategoryInterface.onView(mainString);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return modelSearchCategories == null ? 0 : modelSearchCategories.size();
    }

    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        RelativeLayout rootview_rl_cell_Search;

        TextView tv_speciality_txt,
                tv_speciality_hdr;

        /**
         * Looks up the row's views once per cell so later binds can reuse them.
         */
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
