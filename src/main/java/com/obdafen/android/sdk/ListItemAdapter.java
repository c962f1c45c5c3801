/*
 * Adapts a list of CountryItem to rows inflated from R.layout.list_row, showing each item's name
 * in the title view and hiding the thumbnail. Like the other list adapters, it takes its Volley
 * ImageLoader from the shared RequestManager and uses positions as item ids.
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

class ListItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CountryItem> items;
    ImageLoader imageLoader;

    protected ListItemAdapter(Context context, ArrayList<CountryItem> items) {
        this.context = context;
        this.items = items;
        imageLoader = RequestManager.initialize(this.context).getImageLoader();
    }

    /**
     * Sets no fields: context, items and imageLoader stay null with this constructor.
     */
    protected ListItemAdapter(){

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

        if (inflater == null) {
            // Looked up once, on the first getView call, then reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            // Only a missing row is inflated; a recycled row is reused, and its thumbnail
            // visibility and title are set again below.
            convertView = inflater.inflate(R.layout.list_row, null);
        }

        if (imageLoader == null) {
            imageLoader = RequestManager.initialize(context).getImageLoader();
        }
        // GONE, unlike INVISIBLE, removes the thumbnail from layout, and it is applied on every
        // bind so recycled rows stay hidden too.
        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.thumbnail);

        // hide the thumbnail
        thumbNail.setVisibility(View.GONE);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        CountryItem countryItem = items.get(position);
        // The row shows the item's name, not a title field.
        title.setText(countryItem.getName());

        return convertView;
    }

}
