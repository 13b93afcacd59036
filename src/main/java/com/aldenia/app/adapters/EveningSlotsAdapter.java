/*
 * Shows evening appointment slots as tappable text in a RecyclerView. Each slot value is converted
 * by DateUtility.getTime12 and upper-cased before display. A tap reports the bound position
 * together with the tag "evening" to SlotSelectionViewInterface.selectSlot, so the receiver knows
 * which slot list the position indexes.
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
import com.aldenia.app.repositories.EveningSlotsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.views.SlotSelectionViewInterface;

import java.util.ArrayList;

public class EveningSlotsAdapter extends RecyclerView.Adapter<EveningSlotsAdapter.ViewHolder> {

    private ArrayList<EveningSlotsList> slotsList;
    private EveningSlotsList doctorSlotsList;
    private Context context;
    public ViewGroup Parent;
    private int position;
    SlotSelectionViewInterface slotSelectionViewInterface;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textSlot;
        Button buttonAppointment;

        public ViewHolder(View itemView) {
            super(itemView);
            textSlot  = (TextView) itemView.findViewById(R.id.textSlot);

        }

        @Override
        public void onClick(View view) {

        }
    }

    public EveningSlotsAdapter(Context context, ArrayList<EveningSlotsList> slotsList, SlotSelectionViewInterface slotSelectionViewInterface) {
        this.context = context;
        this.slotsList = slotsList;
        this.slotSelectionViewInterface = slotSelectionViewInterface;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.list_slot, parent, false);
        Parent = parent;
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Overwritten on each bind; this field only remembers the last position bound.
        this.position = position;
        try {
            doctorSlotsList = slotsList.get(position);

            // Upper-cases whatever getTime12 returns; if it returned "6:30 pm" the row would read
            // "6:30 PM".
            String slot = DateUtility.getTime12(doctorSlotsList.getSlot());
            holder.textSlot.setText(slot.toUpperCase());

            holder.textSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fixed "evening" tag is what tells the selection handler which list this
                    // position belongs to.
                    slotSelectionViewInterface.selectSlot(position, "evening");
                }
            });

        } catch (Throwable e) {
            // A failure here, for example a null result from getTime12 reaching toUpperCase, is
            // only printed; a recycled row then keeps its old text and its old click listener.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return slotsList.size();
    }
}
