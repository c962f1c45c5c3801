/*
 * Shows a list of NotificationItem objects as RecyclerView rows inflated from a layout chosen by
 * the caller. onCreateViewHolder delegates to createItemViewHolder, which inflates the layout once
 * per row and caches its title, message and time TextViews in a NotificationViewHolder.
 * onBindViewHolder delegates to bindItem, which copies one item's fields into those cached views.
 * The list is kept by reference and not copied, so after changing it the caller must notify the
 * adapter.
 */
package com.velsavex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.model.NotificationItem;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter <NotificationAdapter.NotificationViewHolder> {
    private Context context;
    private int layoutId;
    private List<NotificationItem> items;

    /**
     * layoutId must contain views with the ids notification_tittle, notification_msg and
     * notification_time; otherwise the holder fields stay null and bindItem fails on setText.
     */
    public NotificationAdapter(Context context, int layoutId, List<NotificationItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public NotificationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new NotificationViewHolder(view);
    }

    /**
     * position comes from RecyclerView and lies in 0..getItemCount()-1, so items.get cannot go out
     * of range while the list and the adapter agree.
     */
    public void bindItem(NotificationViewHolder holder, int position) {
        NotificationItem data = items.get(position);
        holder.titleView.setText(data.getTitle());
        holder.messageView.setText(data.getMessage());
        holder.timeView.setText(data.getTime());
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView messageView;
        private TextView timeView;
        public NotificationViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.notification_tittle);
            messageView = (TextView) view.findViewById(R.id.notification_msg);
            timeView = (TextView) view.findViewById(R.id.notification_time);
        }
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
