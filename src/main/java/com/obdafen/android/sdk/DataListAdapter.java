/*
 * Adapts a list of ItemData to rows inflated from R.layout.list_row, putting each item's title
 * into the title TextView. It takes a Volley ImageLoader from the shared RequestManager in the
 * constructor, or again in getView if the field is null, and uses positions as item ids.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter class for showing the Title for a list
 */
class DataListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ItemData> items;
    ImageLoader imageLoader;

    protected DataListAdapter(Context context, ArrayList<ItemData> items) {
        this.context = context;
        this.items = items;
        // initialize also stores this context as RequestManager's static context before returning
        // the shared instance.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once, on the first row, and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            // Only a missing row is inflated, without a parent; a recycled convertView keeps its
            // views and gets a new title below.
            convertView = inflater.inflate(R.layout.list_row, null);
        }

        if (imageLoader == null) {
            imageLoader = RequestManager.initialize(context).getImageLoader();
        }
        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.thumbnail);

        TextView title = (TextView) convertView.findViewById(R.id.title);

        // items.get throws for a position outside the list, the bound reported by getCount.
        ItemData itemData = items.get(position);

        // title
        title.setText(itemData.getTitle());

        return convertView;
    }

}
