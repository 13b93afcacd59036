/*
 * Renders ClinicalNotesModel items as rows of text. For each note, the non-blank parts are joined
 * into one labelled block with a newline between parts, and the creation date goes in a second
 * view. A divider separates the rows and is left out after the last one. The list is held by
 * reference, so changes made to it appear once the adapter is notified.
 */
package com.aldenia.app.AppointmentDetails.clinical_notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.views.RecordsViewInterface;

import java.util.ArrayList;

/**
 * Shows each clinical note as its labelled parts, leaving out the parts that are empty or "null".
 * Notes are read-only, so the context and RecordsViewInterface given are not needed.
 */
public class ClinicalNotesAdapter extends RecyclerView.Adapter<ClinicalNotesAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0 rows.
     */
    private ArrayList<ClinicalNotesModel> clinicalNotesModels;

    public ClinicalNotesAdapter(Context context, ArrayList<ClinicalNotesModel> clinicalNotesModels, RecordsViewInterface recordsViewInterface) {
        this.clinicalNotesModels = clinicalNotesModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clinical_notes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClinicalNotesModel note = clinicalNotesModels.get(position);
        // labels and values are parallel arrays: index i of one names index i of the other, so a
        // new field needs an entry in both at the same position.
        String[] labels = {"Complaint", "Observation", "Investigation", "Diagnosis", "Notes", "Advice"};
        String[] values = {note.complaint, note.observation, note.investigation, note.diagnosis, note.notes, note.advice};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < labels.length; i++) {
            // Example: complaint "Fever", observation "null" and diagnosis "Flu" give "Complaint:
            // Fever\nDiagnosis: Flu". A newline goes only before a part that follows another part.
            if (values[i] != null && !values[i].trim().isEmpty() && !values[i].equalsIgnoreCase("null")) {
                text.append(text.length() > 0 ? "\n" : "").append(labels[i]).append(": ").append(values[i]);
            }
        }
        holder.tv_apt_clinical_notes_txt.setText(text);
        holder.tv_apt_clinical_notes_date.setText(note.createddate);
        // Set on every bind because recycled row views keep whatever visibility they had before.
        holder.devider.setVisibility(position == clinicalNotesModels.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Guards the null list that the constructor accepts.
        return clinicalNotesModels == null ? 0 : clinicalNotesModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_apt_clinical_notes_txt, tv_apt_clinical_notes_date;
        View devider;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_apt_clinical_notes_txt = itemView.findViewById(R.id.tv_apt_clinical_notes_txt);
            tv_apt_clinical_notes_date = itemView.findViewById(R.id.tv_apt_clinical_notes_date);
            devider = itemView.findViewById(R.id.devider);
        }
    }
}
