/*
 * Lists Plan objects as RecyclerView rows inflated from a layout chosen by the caller, and opens
 * PlansDetailActivity when a row is tapped. createItemViewHolder caches each row's background
 * layout and its name and price TextViews in a PlanViewHolder. bindItem fills the texts and
 * attaches a click listener that passes the plan's name and price as "name" and "price" extras.
 * Taps are detected on the background LinearLayout, so a click on it anywhere opens the details.
 */
package com.velsavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavex.Activity.PlansDetailActivity;
import com.velsavex.R;
import com.velsavex.model.Plan;

import java.util.List;

public class PlansAdapter extends RecyclerView.Adapter <PlansAdapter.PlanViewHolder> {
    private Context context;
    private int layoutId;
    private List<Plan> items;

    /**
     * context is used to start PlansDetailActivity; an Activity context lets startActivity run
     * without FLAG_ACTIVITY_NEW_TASK.
     */
    public PlansAdapter(Context context, int layoutId, List<Plan> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public PlanViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new PlanViewHolder(view);
    }

    public void bindItem(PlanViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture the plan for this
        // position.
        final Plan data = items.get(position);
        holder.nameView.setText(data.getPlan());
        holder.priceView.setText(data.getPrice());

        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a recycled row always opens the plan it currently shows.
        holder.backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, PlansDetailActivity.class);
                intent.putExtra("name", data.getPlan());
                intent.putExtra("price", data.getPrice());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows and so no clickable items.
        return items != null ? items.size() : 0;
    }


    public class PlanViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout backgroundView;
        private TextView nameView;
        private TextView priceView;
        public PlanViewHolder(View view) {
            super(view);
            // selectplan_background must be a LinearLayout in the inflated layout, or this cast
            // throws ClassCastException.
            backgroundView = (LinearLayout) view.findViewById(R.id.selectplan_background);
            nameView = (TextView) view.findViewById(R.id.selectplan_name);
            priceView = (TextView) view.findViewById(R.id.selectplan_rupee);
        }
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
