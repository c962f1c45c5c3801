/*
 * Feeds a list view one row per payment option. Each row shows the option's logo, fetched through
 * a Volley image loader, beside its payment method name.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter class for showing the banks' logos and names for a list
 */
class NetBankingListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PaymentOption> items;
    ImageLoader imageLoader;

    protected NetBankingListAdapter(Context context, ArrayList<PaymentOption> items) {
        this.context = context;
        this.items = items;
        // The image loader comes from RequestManager for this context, and every row requests its
        // logo through it.
        imageLoader = RequestManager.initialize(this.context).getImageLoader();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names the same option only while the list stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created on first use, then reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        if (convertView == null) {
            // Only new rows are inflated; a recycled convertView already holds the thumbnail and
            // title views, which are rebound below. No parent is passed, so the root's layout
            // params from the XML are not applied.
            convertView = inflater.inflate(R.layout.list_row, null);
        }
        NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        PaymentOption option = items.get(position);
        // Setting the URL on a recycled row replaces the logo of the option that row showed
        // before.
        thumbNail.setImageUrl(option.getLogo(), imageLoader);
        title.setText(option.getPaymentMethod());
        return convertView;
    }

}
