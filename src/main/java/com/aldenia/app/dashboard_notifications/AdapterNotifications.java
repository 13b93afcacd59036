/*
 * Binds each ModelNotifications of the given list to one row_notification view, one row per
 * element in list order. Each ViewHolder looks up its three TextViews once, and binding only
 * copies the title, description and date strings into them.
 */
package com.aldenia.app.dashboard_notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;

import java.util.ArrayList;

/**
 * Lists notifications with their title, description and date.
 */
public class AdapterNotifications extends RecyclerView.Adapter<AdapterNotifications.ViewHolder> {

    /**
     * The caller's list is kept as passed, not copied. Any change the caller makes must be
     * followed by a notify call on this adapter.
     */
    private ArrayList<ModelNotifications> notificationsList;

    public AdapterNotifications(Context context, ArrayList<ModelNotifications> notificationsList) {
        this.notificationsList = notificationsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so the lookup stays within
        // the list.
        ModelNotifications notification = notificationsList.get(position);
        holder.tv_notification_title.setText(notification.getTitle());
        holder.tv_notification_description.setText(notification.getDescription());
        holder.tv_notification_date.setText(notification.getDate());
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    /**
     * The three TextViews are found once per holder and reused each time the row is bound again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_notification_title, tv_notification_description, tv_notification_date;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_notification_title = itemView.findViewById(R.id.tv_notification_title);
            tv_notification_description = itemView.findViewById(R.id.tv_notification_description);
            tv_notification_date = itemView.findViewById(R.id.tv_notification_date);
        }
    }
}
