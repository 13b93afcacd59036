/*
 * Shows areas with their city in a searchable list and reports the tapped area through
 * ContactsAdapterListener. areaList holds every item and areaListFiltered holds the rows on
 * screen; both begin as the same list object passed to the constructor. getFilter builds a Filter
 * that matches the query against city and area name off the UI thread, then swaps in the result as
 * areaListFiltered and refreshes the list.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.model.AreaSearchModel;

import java.util.ArrayList;
import java.util.List;

public class AreaSearchAdapter extends RecyclerView.Adapter<AreaSearchAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private ContactsAdapterListener listener;
    private List<AreaSearchModel> areaList;
    /**
     * Binding, counting and clicks all read this list, never areaList, so they agree with each
     * other after every filter.
     */
    private List<AreaSearchModel> areaListFiltered;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textArea;
        TextView textCity;


        public MyViewHolder(View view) {
            super(view);
            textArea = (TextView) view.findViewById(R.id.areaName);
            textCity = (TextView) view.findViewById(R.id.cityName);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks read the filtered list, so the listener receives the area shown in
                    // the row. getAdapterPosition returns -1 while an update is pending, and
                    // such a click is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onContactSelected(areaListFiltered.get(position));
                    }
                }
            });
        }
    }


    public AreaSearchAdapter(Context context, List<AreaSearchModel> contactList, ContactsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.areaList = contactList;
        // Both fields refer to the caller's list itself, not a copy.
        this.areaListFiltered = contactList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_area_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AreaSearchModel area = areaListFiltered.get(position);
        holder.textCity.setText(area.getCity());
        holder.textArea.setText(area.getName());
    }

    @Override
    public int getItemCount() {
        // Throws if a null list was passed to the constructor.
        return areaListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is returned on every call; each one reads areaList and replaces
        // areaListFiltered, so the latest published result decides the rows shown.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both sides are lower-cased, so a query of "ar" keeps any row whose city or name
                // contains "ar", "AR" or "Ar".
                String charString = charSequence.toString();
                List<AreaSearchModel> result;
                if (charString.isEmpty()) {
                    // performFiltering runs on the filter's worker thread, so only a local is
                    // written here and publishResults sets the field on the UI thread.
                    result = areaList;
                } else {
                    List<AreaSearchModel> filteredList = new ArrayList<>();
                    for (AreaSearchModel row : areaList) {

                        // match on city or area name
                        if (row.getCity().toLowerCase().contains(charString.toLowerCase()) || row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and redraws every row; notifyDataSetChanged is used
                // because the filter does not track which rows changed.
                areaListFiltered = (ArrayList<AreaSearchModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface ContactsAdapterListener {
        void onContactSelected(AreaSearchModel area);
    }

}
