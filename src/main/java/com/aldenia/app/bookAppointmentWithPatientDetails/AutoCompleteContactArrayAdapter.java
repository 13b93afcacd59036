/*
 * Supplies name suggestions for an autocomplete field from a list of maps, showing each map's
 * "name" value in the family-member row layout. getView, getCount and getItem all read
 * mContactList. When the filter publishes results and replaces that list, the shown rows, the
 * count and the items follow the new list. The filter ignores the typed text.
 */
package com.aldenia.app.bookAppointmentWithPatientDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.aldenia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoCompleteContactArrayAdapter extends ArrayAdapter<Map<String, String>> implements Filterable {


    private Context mContext;
    /**
     * Starts as the caller's list and is replaced by publishResults with the filter's list.
     */
    private List<Map<String, String>> mContactList;

    public AutoCompleteContactArrayAdapter(Context context, List<Map<String, String>> contactList) {
        super(context, R.layout.row_apt_booking_family_member, contactList);
        mContext = context;
        mContactList = contactList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused; a map without a
        // "name" key shows empty text.
        View row = inflater.inflate(R.layout.row_apt_booking_family_member, parent, false);
        TextView tvName = row.findViewById(R.id.tv_family_member_name_txt);
        tvName.setText(mContactList.get(position).get("name"));

        return row;
    }

    @Override
    public int getCount() {
        return mContactList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mContactList.get(position);
    }

    @Override
    public Filter getFilter() {
        Filter nameFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Returns a fixed list regardless of the constraint
                ArrayList<Map<String, String>> filteredList = new ArrayList<>();
                Map<String, String> firstEntry = new HashMap<>();
                firstEntry.put("name", "key");
                filteredList.add(firstEntry);

                Map<String, String> secondEntry = new HashMap<>();
                secondEntry.put("name", "is");
                filteredList.add(secondEntry);

                Map<String, String> thirdEntry = new HashMap<>();
                thirdEntry.put("name", "another");
                filteredList.add(thirdEntry);
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A non-empty result replaces the backing list and refreshes the views, while an
                // empty one marks the data invalid. With the fixed three-entry list, the first
                // branch is always taken.
                if (results.count > 0) {
                    mContactList = (ArrayList<Map<String, String>>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

        return nameFilter;
    }
}
