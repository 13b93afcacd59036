/*
 * Shows one row per family member with name, relation and blood group. Each bind attaches a click
 * listener that captures that row's member. The listener starts VitalsActivity with the member's
 * id and name as a new task through the context held by the adapter.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.VitalsActivity;
import com.aldenia.app.model.VitalFamilyMembers;

import java.util.ArrayList;

/**
 * Lists family members by name, relation and blood group; a row tap opens that member's vitals.
 */
public class FamilyMembersVitalsAdapter extends RecyclerView.Adapter<FamilyMembersVitalsAdapter.ViewHolder> {

    /**
     * Used only to start the vitals screen from row taps.
     */
    private Context context;
    /**
     * Held by reference, so the row count follows this list and changes to it need a notify call
     * to show.
     */
    private ArrayList<VitalFamilyMembers> familyMembers;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textUserName, textUserRelation, textUserBloodGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            textUserName = itemView.findViewById(R.id.textUserName);
            textUserRelation = itemView.findViewById(R.id.textUserRelation);
            textUserBloodGroup = itemView.findViewById(R.id.textUserBloodGroup);
        }
    }

    public FamilyMembersVitalsAdapter(Context context, ArrayList<VitalFamilyMembers> familyMembers) {
        this.context = context;
        this.familyMembers = familyMembers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_family_member_vitals, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below opens the member bound here, not one a recycled holder
        // shows later.
        final VitalFamilyMembers member = familyMembers.get(position);
        holder.textUserName.setText(member.getName());
        // The text "null" from the server is shown as empty.
        holder.textUserRelation.setText("null".equals(member.getRelationship()) ? "" : member.getRelationship());
        // Same rule as the relation: the literal text "null" shows as an empty field, and any
        // other value is shown as it is.
        holder.textUserBloodGroup.setText("null".equals(member.getBloodGroup()) ? "" : member.getBloodGroup());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller passes the application context, so the screen opens in a new task.
                Intent intent = new Intent(context, VitalsActivity.class);
                // The vitals screen receives the member's id and name under these two keys.
                intent.putExtra("patientId", member.getId());
                intent.putExtra("patientName", member.getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return familyMembers.size();
    }
}
