/*
 * Lists category names in a BaseAdapter and narrows them with a case-insensitive substring filter.
 * On its first run the filter saves the list it finds in orig and searches that saved list from
 * then on. publishResults swaps the displayed list and refreshes the view. Tapping a row passes
 * its trimmed name to the SearchCategoryInterface callback.
 */
package com.aldenia.app.dashboard.category_search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.aldenia.app.R;
import com.aldenia.app.views.SearchCategoryInterface;

import java.util.ArrayList;

public class AdapterSearchCategory extends BaseAdapter implements Filterable {
    public Context context;
    public ArrayList<ModelSearchCategory> ModelSearchArrayList;
    SearchCategoryInterface searchCategoryInterface;


    public AdapterSearchCategory(Context context, ArrayList<ModelSearchCategory> value, final SearchCategoryInterface searchCategoryInterface1) {
        this.context = context;
        this.ModelSearchArrayList = value;
        searchCategoryInterface = searchCategoryInterface1;

    }

    /**
     * Full unfiltered list, taken from the constructor's list object on the first filter run, so
     * later queries are not narrowed by earlier results.
     */
    public ArrayList<ModelSearchCategory> orig;

    @Override
    public Filter getFilter() {
        Filter contactFilter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override

            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ModelSearchCategory> nArrayList = new ArrayList<>();

                if (orig == null)
                    orig = ModelSearchArrayList;
                // A null query restores the full saved list instead of filtering.
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (final ModelSearchCategory g : orig) {

                            // Both sides are lowercased before the contains check, so the query
                            // "car" keeps a name such as "Cardiology".
                            if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {

                                nArrayList.add(g);
                            }
                        }

                    }
                    results.values = nArrayList;
                } else {
                    results.values = orig;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread after filtering, so the displayed list is swapped here and
                // not in performFiltering.
                ModelSearchArrayList = (ArrayList<ModelSearchCategory>) results.values;
                notifyDataSetChanged();
            }
        };
        return contactFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Counts the current list, which is the filtered one after any filter has been published.
        return ModelSearchArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return ModelSearchArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public class ModelCouncilHolder {
        TextView name;

    }


    @Override
    public View getView(int position, View row, final ViewGroup parent) {
        ModelCouncilHolder holder;

        // A null row means there is no reused view, so one is inflated and its holder stored as
        // the tag; otherwise the tag gives back the holder.
        if (row == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.row_search_category, parent, false);
            holder = new ModelCouncilHolder();

            holder.name = (TextView) row.findViewById(R.id.txtName);
            row.setTag(holder);
        } else
            holder = (ModelCouncilHolder) row.getTag();


        final String name = ModelSearchArrayList.get(position).getName().trim();

        holder.name.setText(name);
        // The listener is replaced on every call because a reused row may have shown a different
        // name.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchCategoryInterface.onView(name);
            }
        });


        return row;
    }
}
