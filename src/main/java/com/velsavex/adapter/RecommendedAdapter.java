/*
 * Shows RecommendedItem objects as RecyclerView rows inflated from a layout chosen by the caller.
 * createItemViewHolder caches the name and time TextViews of each row in a RecommendedViewHolder.
 * bindItem renders the name as HTML and sets the time as plain text. The list is held by
 * reference, so updates to it need a notify call.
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
import com.velsavex.model.RecommendedItem;

import java.util.List;

public class RecommendedAdapter extends RecyclerView.Adapter <RecommendedAdapter.RecommendedViewHolder> {
    private Context context;
    private int layoutId;
    private List<RecommendedItem> items;

    public RecommendedAdapter(Context context, int layoutId, List<RecommendedItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public RecommendedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecommendedViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new RecommendedViewHolder(view);
    }

    public void bindItem(RecommendedViewHolder holder, int position) {
        RecommendedItem data = items.get(position);
        // Html.fromHtml turns markup into styled text, so a name of "<b>ABC</b>" shows a bold
        // "ABC" rather than the tags; the time below is shown literally.
        holder.nameView.setText(Html.fromHtml(data.getName()));
        holder.timeView.setText(data.getTime());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }


    public class RecommendedViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        public RecommendedViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.recommended_name);
            timeView = (TextView) view.findViewById(R.id.recommended_time);
        }
    }

    @Override
    public void onBindViewHolder(RecommendedViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
