/*
 * Filters the family-member list as the user types a patient name. The adapter keeps a fixed copy
 * of every member and a separate list of the current matches. getCount, getItem and getView read
 * only the current matches. The Filter rebuilds that match list from the full copy on each query
 * and swaps it in when it publishes.
 */
package com.aldenia.app.bookAppointmentWithPatientDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.aldenia.app.R;

/**
 * Patient-name suggestions from the family members: those whose name starts with the typed text,
 * ignoring case. Picking one puts its name into the field.
 */
public class nameAdapter extends ArrayAdapter<FamilyMemberModel> {

    private int resource;
    /**
     * A copy taken in the constructor, so narrowing the shown list never loses members that a
     * later, shorter query must bring back.
     */
    private ArrayList<FamilyMemberModel> allMembers;
    /**
     * Starts as the caller's own list and is replaced by each published filter result.
     */
    private List<FamilyMemberModel> shownMembers;

    public nameAdapter(Context context, int resource, ArrayList<FamilyMemberModel> familyMembers) {
        super(context, resource, familyMembers);
        this.resource = resource;
        this.allMembers = new ArrayList<>(familyMembers);
        this.shownMembers = familyMembers;
    }

    @Override
    public int getCount() {
        return shownMembers.size();
    }

    @Override
    public FamilyMemberModel getItem(int position) {
        return shownMembers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a fresh row is inflated; a recycled row just gets the new name.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_family_member_name_txt)).setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<FamilyMemberModel> matches = new ArrayList<>();
                // A null query becomes "", which every name starts with, so all members show.
                // Example: " Ra " becomes "ra" and matches "Rahul" and "RAVI" but not "Arav".
                String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                for (FamilyMemberModel member : allMembers) {
                    if (member.getName().toLowerCase().startsWith(typed)) {
                        matches.add(member);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the UI thread, so the shown list is swapped there before the
                // redraw.
                shownMembers = (List<FamilyMemberModel>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This is the text the field receives when a suggestion is picked.
                return ((FamilyMemberModel) resultValue).getName();
            }
        };
    }
}
