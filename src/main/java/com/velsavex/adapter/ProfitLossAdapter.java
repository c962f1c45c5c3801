/*
 * Shows profit/loss records as RecyclerView rows inflated from a layout chosen by the caller.
 * createItemViewHolder caches each row's date, symbol and result TextViews plus an arrow ImageView
 * in a ProfitLossViewHolder. bindItem fills the texts and colours the row: the exact string
 * "Profit" gets a green arrow and green text, and anything else gets red. Colours are resolved
 * through the constructor's context.
 */
package com.velsavex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.model.ProfitLossItem;

import java.util.List;

public class ProfitLossAdapter extends RecyclerView.Adapter <ProfitLossAdapter.ProfitLossViewHolder> {
    private int layoutId;
    private List<ProfitLossItem> items;
    private Context context;

    /**
     * context must stay valid while rows are bound, because bindItem uses its resources to resolve
     * the green and red colours.
     */
    public ProfitLossAdapter(Context context, int layoutId, List<ProfitLossItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public ProfitLossViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ProfitLossViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ProfitLossViewHolder(view);
    }

    public void bindItem(ProfitLossViewHolder holder, int position) {
        ProfitLossItem data = items.get(position);
        holder.dateView.setText(data.getDate());
        holder.symbolView.setText(data.getSymbol());
        // The result string is shown as-is and also decides the colour below.
        holder.profitView.setText(data.getProfitLoss());

        // Case-sensitive equality: "Profit" gives green, while "profit", "Loss" or "" give red; a
        // null value throws here. Both branches set both the image and the colour, which matters
        // because recycled rows would otherwise keep the previous row's styling.
        if (data.getProfitLoss().equals("Profit")){
            holder.arrowView.setImageResource(R.drawable.green);
            holder.profitView.setTextColor(context.getResources().getColor(R.color.green));
        }else{
            holder.arrowView.setImageResource(R.drawable.red);
            holder.profitView.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }


    public class ProfitLossViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView symbolView;
        private TextView profitView;
        private ImageView arrowView;
        public ProfitLossViewHolder(View view) {
            super(view);
            // The layout must supply arrow, date, symbols and loos_profit, with arrow being an
            // ImageView, or the casts and later setters fail.
            arrowView = (ImageView) view.findViewById(R.id.arrow);
            dateView = (TextView) view.findViewById(R.id.date);
            symbolView = (TextView) view.findViewById(R.id.symbols);
            profitView = (TextView) view.findViewById(R.id.loos_profit);
        }
    }

    @Override
    public void onBindViewHolder(ProfitLossViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
