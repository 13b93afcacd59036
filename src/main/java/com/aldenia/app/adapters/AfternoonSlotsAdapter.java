/*
 * Lists afternoon appointment slots as clickable times and reports the chosen index back through
 * SlotSelectionViewInterface. Each bind formats the slot with DateUtility.getTime12, shows it
 * upper-cased, and attaches a click listener that sends the bound position with the tag
 * "afternoon".
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.AfterNoonSlotsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.views.SlotSelectionViewInterface;

import java.util.ArrayList;

public class AfternoonSlotsAdapter extends RecyclerView.Adapter<AfternoonSlotsAdapter.ViewHolder> {


    public ViewGroup Parent;
    private Context context;
    private ArrayList<AfterNoonSlotsList> slotsList;
    private AfterNoonSlotsList doctorSlotsList;
    SlotSelectionViewInterface slotSelectionViewInterface;
    private int position;

    public AfternoonSlotsAdapter(Context context, ArrayList<AfterNoonSlotsList> slotsList, SlotSelectionViewInterface slotSelectionViewInterface) {

        this.context = context;
        this.slotsList = slotsList;
        this.slotSelectionViewInterface = slotSelectionViewInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_slot, parent, false);
        Parent = parent;

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // position and doctorSlotsList are overwritten on every bind and end up describing the row
        // bound last.
        this.position = position;

        try {

            doctorSlotsList = slotsList.get(position);
            String _time = DateUtility.getTime12(doctorSlotsList.getSlot());
            holder.textSlot.setText(_time.toUpperCase());

            // A new listener replaces the previous one on each bind, so a recycled holder reports
            // the position it was last bound to; that position is fixed at bind time and does not
            // follow items that move without a rebind.
            holder.textSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slotSelectionViewInterface.selectSlot(position, "afternoon");
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // slotsList must not be null, as it is read here without a check.
        return slotsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textSlot;
        Button buttonAppointment;

        public ViewHolder(View itemView) {
            super(itemView);
            textSlot = itemView.findViewById(R.id.textSlot);
        }

        @Override
        public void onClick(View view) {

        }
    }

}
