/*
 * Shows a list of slot times. Each bind converts the slot string through DateUtility.getTime12,
 * uppercases it, and wires a tap that reports the row's position with the fixed label "morning" to
 * SlotSelectionViewInterface.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.MorningSlotsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.views.SlotSelectionViewInterface;

import java.util.ArrayList;

public class SlotsAdapter extends RecyclerView.Adapter<SlotsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MorningSlotsList> slotsList;
    private int position;
    private MorningSlotsList doctorSlotsList;
    public ViewGroup Parent;
    SlotSelectionViewInterface slotSelectionViewInterface;

    public SlotsAdapter(Context context, ArrayList<MorningSlotsList> slotsList, SlotSelectionViewInterface slotSelectionViewInterface) {
        this.context = context;
        this.slotsList = slotsList;
        this.slotSelectionViewInterface = slotSelectionViewInterface;
    }

    @NonNull
    @Override
    public SlotsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_slot, parent, false);
        Parent = parent;
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final SlotsAdapter.ViewHolder holder, final int position) {
        // The position and slot fields only hold the values from the most recent bind; the click
        // listener uses the captured parameter instead.
        this.position = position;
        try {
            // Any exception from the lookup, the time conversion or uppercasing is printed, and
            // the row keeps its previous text and listener.
            doctorSlotsList = slotsList.get(position);
            String time = DateUtility.getTime12(doctorSlotsList.getSlot());
            holder.textSlot.setText(time.toUpperCase());

            holder.textSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is always "morning" here, whatever list this adapter was given,
                    // and the position is the one captured at bind time.
                    slotSelectionViewInterface.selectSlot(position, "morning");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return slotsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textSlot;
        Button buttonAppointment;

        public ViewHolder(View view) {
            super(view);
            // Only the slot text is looked up; the click listener is attached to it in
            // onBindViewHolder.
            textSlot = (TextView) view.findViewById(R.id.textSlot);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
