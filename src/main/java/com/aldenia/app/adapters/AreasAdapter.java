/*
 * Shows each AreasList entry as one text row in a RecyclerView and reports taps back by position.
 * onCreateViewHolder inflates list_location and records the parent. onBindViewHolder fills the row
 * and attaches a click listener that calls AreasViewInterface.onSelectArea. The list passed to the
 * constructor is kept by reference, so getItemCount always reflects its current size.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.AreasList;
import com.aldenia.app.views.AreasViewInterface;

import java.util.ArrayList;

public class AreasAdapter extends RecyclerView.Adapter<AreasAdapter.ViewHolder> {

    private ArrayList<AreasList> areasList;
    private AreasList userAreasList;
    private Context context;
    public ViewGroup Parent;
    private int position;
    private AreasViewInterface areasViewInterface;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textArea;

        public ViewHolder(View itemView) {
            super(itemView);
            textArea  = (TextView) itemView.findViewById(R.id.textArea);

        }
        @Override
        public void onClick(View view) {

        }
    }

    public AreasAdapter(Context context, ArrayList<AreasList> areasList,AreasViewInterface areasViewInterface) {
        this.context = context;
        this.areasList = areasList;
        this.areasViewInterface = areasViewInterface;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.list_location, parent, false);
        Parent = parent;
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Overwritten on every bind, so this field holds the last position bound, not the one the
        // user selected.
        this.position = position;
        try {
            userAreasList = areasList.get(position);

            String textArea = userAreasList.getName();
            String areaCity = userAreasList.getCity();
            // Name and city collapse to one word when equal: name "Central", city "Central" shows
            // "Central"; name "North", city "Central" shows "North, Central".
            if(textArea.equals(areaCity)){
                holder.textArea.setText(textArea);
            }
            else{
                holder.textArea.setText(textArea+", "+areaCity);
            }

            holder.textArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time and passed back instead of the item
                    // itself, so the receiver indexes its own copy of the list.
                    areasViewInterface.onSelectArea(position);
                }
            });

        } catch (Throwable e) {
            // Any failure, such as a null name throwing at equals, is only printed; the row then
            // keeps its previous text and listener.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return areasList.size();
    }


}
