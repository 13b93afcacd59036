/*
 * Shows each feedback reason in a RecyclerView row with a vote icon that toggles the reason's id
 * in and out of the static selectedReasons list. onBindViewHolder draws the icon from that list,
 * so recycled rows keep their selection while scrolling. The click listener updates both the icon
 * and the list. Constructing an adapter replaces the list with an empty one, so the selections
 * belong to the latest adapter and other classes can read them through the static field.
 */
package com.aldenia.app.post_appointment_booking.feedback;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedbackReasonsAdapter extends
        RecyclerView.Adapter<FeedbackReasonsAdapter.ViewHolder> {
    ViewGroup view;
    private Context context;
    /**
     * Holds reason ids, not positions, as Integer values so that contains and removeAll compare by
     * value.
     */
    public static ArrayList<Integer> selectedReasons;
    private ArrayList<ReasonsModel> reasonModelList;
    public ViewGroup Parent;
    private ReasonsModel reasonsModels;

    public FeedbackReasonsAdapter(Context context,
                                  ArrayList<ReasonsModel> reasonModelList) {
        this.context = context;
        this.reasonModelList = reasonModelList;
        selectedReasons = new ArrayList<>();
        selectedReasons.clear();

    }

    @Override
    public FeedbackReasonsAdapter.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        Log.d("patientAdapterCreate1=>", viewGroup.toString());
        view = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_feedback_reason, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Holds only the position of the most recent bind; the click listener uses its own captured
     * parameter instead.
     */
    int position;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        this.position = position;

        try {
            reasonsModels = reasonModelList.get(position);
            holder.tv_reason_txt.setText(reasonsModels.getReason());
            holder.iv_vote.setImageResource(checkIsReasonSelected(reasonsModels.getId())
                    ? R.drawable.ic_upvote_selected : R.drawable.ic_upvote);

            // A new listener is attached on each bind, replacing the one from the row's previous
            // item.
            holder.iv_vote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reasonsModels = reasonModelList.get(position);
                    final int id = reasonsModels.getId();
                    if (checkIsReasonSelected(id))
                    {
                        holder.iv_vote.setImageResource(R.drawable.ic_upvote);
                        // removeAll with a boxed list removes every copy of the id by value,
                        // whereas remove(int) would treat the id as an index.
                        selectedReasons.removeAll(Arrays.asList(id));}
                    else {
                        holder.iv_vote.setImageResource(R.drawable.ic_upvote_selected);
                        selectedReasons.add(id); }
                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private boolean checkIsReasonSelected(int id) {
        if (selectedReasons.contains(id))
            return true;
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if (reasonModelList != null)
            return reasonModelList.size();
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_reason_txt;
        ImageView iv_vote;
        View v_devider;

        public ViewHolder(View view) {
            super(view);
            iv_vote = (ImageView) view.findViewById(R.id.iv_vote);
            tv_reason_txt = (TextView) view.findViewById(R.id.tv_reason_txt);
            v_devider = view.findViewById(R.id.v_devider);
        }

        @Override
        public void onClick(View view) {

        }
    }

}
