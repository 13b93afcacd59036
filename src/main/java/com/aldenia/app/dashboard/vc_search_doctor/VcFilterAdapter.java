/*
 * Shows VcSearchModel names in a list and narrows them with a Filter that does a case-insensitive
 * substring match. The first filtering pass saves the constructor's list in orig, and every later
 * pass matches against orig, so a shorter query widens the results again. publishResults swaps the
 * shown list and refreshes it. Tapping a row sends its name to the SearchCategoryInterface.
 */
package com.aldenia.app.dashboard.vc_search_doctor;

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

public class VcFilterAdapter extends BaseAdapter implements Filterable {

    public Context context;
    public ArrayList<VcSearchModel> ModelSearchArrayList;
    SearchCategoryInterface searchCategoryInterface;
    public ArrayList<VcSearchModel> orig;


    public VcFilterAdapter(Context context, ArrayList<VcSearchModel> searchArrayList, SearchCategoryInterface searchCategory) {
        this.context = context;

        this.ModelSearchArrayList = searchArrayList;
        this.searchCategoryInterface = searchCategory;
    }

    public Filter getFilter() {

        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the matches; orig keeps the full list.
                ModelSearchArrayList = (ArrayList<VcSearchModel>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<VcSearchModel> FilteredArrayNames = new ArrayList<VcSearchModel>();

                // keep the unfiltered list on first use
                if (orig == null) {
                    orig = ModelSearchArrayList;
                }
                if (constraint != null) {

                    if (orig != null && orig.size() > 0) {
                        for (VcSearchModel g : orig) {
                            // Case-insensitive substring match, e.g. "card" keeps "Cardiology"; an
                            // empty constraint keeps every name.
                            if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                FilteredArrayNames.add(g);
                        }

                    }
                    results.values = FilteredArrayNames;
                }

                return results;
            }
        };
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    public int getCount() {
        return ModelSearchArrayList.size();
    }

    public Object getItem(int position) {
        return ModelSearchArrayList.get(position);
    }

    /**
     * The row position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the row's holder from the view tag and sets the click listener again on each bind, so
     * a recycled row reports the name it now shows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ModelCouncilHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_search_category, parent, false);
            holder = new ModelCouncilHolder();
            holder.name = (TextView) convertView.findViewById(R.id.txtName);
            convertView.setTag(holder);
        } else {
            holder = (ModelCouncilHolder) convertView.getTag();
        }

        final String name = ModelSearchArrayList.get(position).getName();

        holder.name.setText(name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCategoryInterface.onView(name);
            }
        });

        return convertView;
    }

    public class ModelCouncilHolder {
        TextView name;
    }

}
