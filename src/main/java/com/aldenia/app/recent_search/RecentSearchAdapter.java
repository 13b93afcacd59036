/*
 * List adapter that shows each recent-search title in a cell_recent_search row and hands a tapped
 * title to the SearchCategoryInterface callback. Rows are recycled, with a holder stored as the
 * view tag caching each row's views. Count, items and row text all come straight from the list
 * given to the constructor.
 */
package com.aldenia.app.recent_search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.aldenia.app.R;
import com.aldenia.app.dashboard.category_search.ModelSearchCategory;
import com.aldenia.app.views.SearchCategoryInterface;

import java.util.ArrayList;

public class RecentSearchAdapter extends BaseAdapter implements Filterable {

    public Context context;
    SearchCategoryInterface searchCategoryInterface;
    public ArrayList<String> ModelSearchArrayList;
    public ArrayList<ModelSearchCategory> orig;

    /**
     * Keeps the caller's list by reference, so RecentSearchActivity's searchList is read directly
     * on each getCount and getView.
     */
    public RecentSearchAdapter(Context context, ArrayList<String> ModelSearchArrayList,SearchCategoryInterface searchCategoryInterface) {
        this.context = context;
        this.ModelSearchArrayList = ModelSearchArrayList;
        this.searchCategoryInterface = searchCategoryInterface;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ModelSearchArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return ModelSearchArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a title.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ModelCouncilHolder holder;

        // Views are inflated only when no recycled row is given; the holder in the tag saves
        // repeat findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_recent_search, parent, false);
            holder = new ModelCouncilHolder();
            holder.name = (TextView) convertView.findViewById(R.id.txtName);
            holder.lastBeforeCell = convertView.findViewById(R.id.v_beforeLastCell);

            convertView.setTag(holder);

        } else {
            holder = (ModelCouncilHolder) convertView.getTag();
        }
        final String name = ModelSearchArrayList.get(position);
        holder.name.setText(name);


        // A new listener is set on every bind, so a recycled row reports the title it now shows
        // rather than the one it was inflated for.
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
        View lastCell, lastBeforeCell;


    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
