/*
 * Supplies RecyclerView rows that show each family member's name, relation and photo, from a list
 * held by reference from the caller. A tap on a row is forwarded to FamilyViewInterface.onView
 * with the row's current adapter position, and the interface decides what happens next.
 */
package com.aldenia.app.medical_records;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.FamilymembersList;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.views.FamilyViewInterface;

import java.util.ArrayList;

public class MemberSelectionAdapter extends RecyclerView.Adapter<MemberSelectionAdapter.ViewHolder> {

    private Context context;
    int position;
    public ViewGroup Parent;
    private ArrayList<FamilymembersList> familymembersLists;
    private FamilymembersList userFamilymembersList;

    private FamilyViewInterface familyViewInterface;
    int LayoutPosition = -1;
    public static String clinic_doctor_id_selected;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textUserName, textUserRelation;
        ImageView familyMemberIV;

        public ViewHolder(View itemView) {
            super(itemView);

            textUserName = (TextView)itemView.findViewById(R.id.nameTV);
            textUserRelation = (TextView)itemView.findViewById(R.id.relationTV);
            familyMemberIV = (ImageView)itemView.findViewById(R.id.familyMemberIV);

            // The whole row is the click target; the tap is handled by this listener, not by the
            // holder's own empty onClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so it reflects the row's current
                    // place in the list rather than the position it was bound at.
                    familyViewInterface.onView(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }

    public MemberSelectionAdapter(Context context, ArrayList<FamilymembersList> familymembersLists, FamilyViewInterface familyViewInterface)
    {
        this.context = context;
        this.familymembersLists = familymembersLists;
        this.familyViewInterface = familyViewInterface;
    }

    @Override
    public MemberSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member_selection, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // Keeps only the most recent parent passed in.
        Parent = parent;

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MemberSelectionAdapter.ViewHolder holder, final int position) {

        this.position = position;
        try {
            // The shared field is overwritten on every bind, so it always holds the most recently
            // bound member.
            userFamilymembersList = familymembersLists.get(position);

            holder.textUserName.setText(userFamilymembersList.getName());
            String doc_gender_patient = userFamilymembersList.getGender();
            String doctor_image_id_patient = userFamilymembersList.getImage();
            // ImageViewUtility gets both the image id and the gender, so it can choose an image
            // even when the id alone gives nothing.
            ImageViewUtility.loadDoctorImagePicassoPatient(context, doctor_image_id_patient, doc_gender_patient, holder.familyMemberIV);

            // The relation may arrive as the literal text "null"; that case is shown as blank text
            // instead.
            if (!"null".equals(userFamilymembersList.getRelationship()))
                holder.textUserRelation.setText(userFamilymembersList.getRelationship());
            else
                holder.textUserRelation.setText("");
        }
        catch (Throwable throwable)
        {
            // On an error the row keeps whatever was set before the failure.
            throwable.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return familymembersLists.size();
    }
}
