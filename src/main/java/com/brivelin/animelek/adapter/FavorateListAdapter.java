/*
 * Shows a fixed menu of up to four rows, each with a title from the favorate string array and one
 * of four heat icons chosen by position. The int array passed to setUserDatas sets only the row
 * count. getItem returns its values, but getView never draws them.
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

public class FavorateListAdapter extends BaseAdapter {
    private Context _context;
    ImageLoader _imageLoader;
    private Fragment fragment = null;
    /**
     * Holds four slots by default, so four rows show before setUserDatas is called.
     */
    int[] title = new int[4];

    public FavorateListAdapter(Context c) {
        this._context = c;
    }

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
            convertView = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.favorate_tem, null);
            holder.imv_image = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Titles are taken from the resource array by position, so it needs at least getCount
        // entries.
        String[] title = this._context.getResources().getStringArray(R.array.favorate);
        holder.title.setText(title[position]);
        // Positions 0 to 3 pick heat1 to heat4. Any other position leaves 0, which getDrawable
        // rejects, so the row count must stay at four or fewer.
        int resid = 0;
        if (position == 0) {
            resid = R.drawable.heat1;
        } else if (position == 1) {
            resid = R.drawable.heat2;
        } else if (position == 2) {
            resid = R.drawable.heat3;
        } else if (position == 3) {
            resid = R.drawable.heat4;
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
