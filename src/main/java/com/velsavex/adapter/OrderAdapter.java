/*
 * Shows a list of Order objects as RecyclerView rows inflated from a layout chosen by the caller.
 * createItemViewHolder, reached through onCreateViewHolder, inflates a row and caches its name,
 * validity and price TextViews in an OrderViewHolder. bindItem, reached through onBindViewHolder,
 * fills those views from the Order at the given position. The list is kept by reference, so any
 * change to it has to be followed by a notify call.
 */
package com.velsavex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.model.Order;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter <OrderAdapter.OrderViewHolder> {
    private Context context;
    private int layoutId;
    private List<Order> items;

    /**
     * layoutId must provide order_name, order_validity and order_price views, or bindItem hits
     * null TextViews.
     */
    public OrderAdapter(Context context, int layoutId, List<Order> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public OrderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new OrderViewHolder(view);
    }

    public void bindItem(OrderViewHolder holder, int position) {
        // Every bind overwrites all three fields, so a recycled row never keeps text from the
        // order it showed before.
        Order data = items.get(position);
        holder.nameView.setText(data.getName());
        holder.validityView.setText(data.getValidity());
        holder.priceView.setText(data.getPrice());
    }

    @Override
    public int getItemCount() {
        // With a null list the RecyclerView simply stays empty.
        return items != null ? items.size() : 0;
    }


    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView validityView;
        private TextView priceView;
        public OrderViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.order_name);
            validityView = (TextView) view.findViewById(R.id.order_validity);
            priceView = (TextView) view.findViewById(R.id.order_price);
        }
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
