/*
 * Adapts a list of BannerItem to rows inflated from R.layout.list_row, loading each item's image
 * URL into a NetworkImageView and its title into a TextView. The Volley ImageLoader comes from the
 * shared RequestManager, and positions double as item ids.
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
 * Custom Adapter class for showing Thumbnails and Title for a list
 */
class BannerListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BannerItem> items;
    ImageLoader imageLoader;

    protected BannerListAdapter(Context context, ArrayList<BannerItem> items) {
        this.context = context;
        this.items = items;
        // initialize stores this context in RequestManager's static field and returns its single
        // instance, creating it on first use.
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

        // The inflater is looked up on the first getView call and reused for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            // A recycled convertView is reused as is, and both of its views are overwritten below;
            // only a missing one is inflated, without a parent.
            convertView = inflater.inflate(R.layout.list_row, null);
        }

        // Fetched again here in case the field was set to null after construction.
        if (imageLoader == null) {
            imageLoader = RequestManager.initialize(context).getImageLoader();
        }
        NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        // items.get throws for a position outside the list, which getCount keeps the list view
        // from asking for.
        BannerItem bannerItem = items.get(position);
        // thumbnail image
        thumbNail.setImageUrl(bannerItem.getImageUrl(), imageLoader);
        // title
        title.setText(bannerItem.getTitle());

        return convertView;
    }

}
