/*
 * Shows Tip objects as RecyclerView rows inflated from a layout chosen by the caller.
 * createItemViewHolder caches each row's name and time TextViews in a TipViewHolder. bindItem
 * renders the name as HTML and the time as plain text. The list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package com.velsavex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.model.Tip;

import java.util.List;

public class TipsAdapter extends RecyclerView.Adapter <TipsAdapter.TipViewHolder> {
    private Context context;
    private int layoutId;
    private List<Tip> items;

    public TipsAdapter(Context context, int layoutId, List<Tip> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TipViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new TipViewHolder(view);
    }

    public void bindItem(TipViewHolder holder, int position) {
        Tip data = items.get(position);
        // The name passes through Html.fromHtml, so for example "a &amp; b" displays as "a & b"
        // and tags become styling.
        holder.nameView.setText(Html.fromHtml(data.getName()));
        holder.timeView.setText(data.getTime());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return items != null ? items.size() : 0;
    }


    public class TipViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        public TipViewHolder(View view) {
            super(view);
            // The layout must contain tip_name and tip_time, or the bind step hits null views.
            nameView = (TextView) view.findViewById(R.id.tip_name);
            timeView = (TextView) view.findViewById(R.id.tip_time);
        }
    }

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
