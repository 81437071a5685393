/*
 * Builds a fixed list of eight navigation rows, each with a title from the navigation string array
 * and an icon picked by position. The int array from setUserDatas only sets how many rows show;
 * getItem returns its values, but getView never reads them. The context must be a MainActivity.
 */
package com.brivelin.animelek.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivelin.animelek.R;
import com.brivelin.animelek.main.MainActivity;

public class NavigationListAdapter extends BaseAdapter {
    private MainActivity _context;
    ImageLoader _imageLoader;
    private Fragment fragment = null;
    /**
     * Holds eight slots by default, one for each of the eight icons below.
     */
    int[] title = new int[8];

    public NavigationListAdapter(MainActivity c) {
        this._context = c;
    }

    /**
     * Replaces the array reference itself, so the caller's array sets the row count.
     */
    public void setUserDatas(int[] _adaptercontens) {
        this.title = _adaptercontens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.title.length;
    }

    @Override
    public Object getItem(int position) {
        return this.title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.navigationitem, null);
            holder.imv_image = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Titles are read by position, so the array resource needs at least as many entries as
        // getCount.
        String[] title = this._context.getResources().getStringArray(R.array.navigation);
        holder.title.setText(title[position]);
        // Positions 0 to 7 map to the eight icons in order. A position of 8 or more leaves 0,
        // which getDrawable rejects, so the row count must not exceed eight.
        int resid = 0;
        if (position == 0) {
            resid = R.drawable.new1;
        } else if (position == 1) {
            resid = R.drawable.list;
        } else if (position == 2) {
            resid = R.drawable.lover;
        } else if (position == 3) {
            resid = R.drawable.news;
        } else if (position == 4) {
            resid = R.drawable.calendar;
        } else if (position == 5) {
            resid = R.drawable.eye;
        } else if (position == 6) {
            resid = R.drawable.email;
        } else if (position == 7) {
            resid = R.drawable.ic_settings;
        }
        holder.imv_image.setImageDrawable(this._context.getResources().getDrawable(resid));
        return convertView;
    }

    public class ViewHolder {
        public ImageView imv_image;
        public TextView title;

        public ViewHolder() {
        }
    }
}
