package com.brivelin.animelek.adapter;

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

/**
 * Eight-row navigation menu. Labels come from R.array.navigation and icons are fixed by position.
 * The int values only set the row count.
 */
public class NavigationListAdapter extends BaseAdapter {
    private MainActivity _context;
    ImageLoader _imageLoader;
    private Fragment helperProfileListFragment = null;
    int[] title = new int[8];

    public NavigationListAdapter(MainActivity c) {
        this._context = c;
    }

    public void setUserDatas(int[] _adaptercontens) {
        this.title = _adaptercontens;
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.title.length;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return Integer.valueOf(this.title[position]);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkerHolder holder;
        if (convertView == null) {
            holder = new WorkerHolder();
            convertView = ((LayoutInflater) this._context.getSystemService("layout_inflater")).inflate(R.layout.navigationitem, (ViewGroup) null);
            holder.imv_image = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (WorkerHolder) convertView.getTag();
        }
        // Indexed by position, so R.array.navigation must have at least getCount() entries.
        String[] title = this._context.getResources().getStringArray(R.array.navigation);
        int pos = position;
        holder.title.setText(title[pos]);
        int resid = 0;
        // Positions 0 to 7 each map to one icon. Outside that range resid stays 0, and
        // getDrawable(0) throws Resources.NotFoundException.
        if (pos == 0) {
            resid = R.drawable.new1;
        } else if (pos == 1) {
            resid = R.drawable.list;
        } else if (pos == 2) {
            resid = R.drawable.lover;
        } else if (pos == 3) {
            resid = R.drawable.news;
        } else if (pos == 4) {
            resid = R.drawable.calendar;
        } else if (pos == 5) {
            resid = R.drawable.eye;
        } else if (pos == 6) {
            resid = R.drawable.email;
        } else if (pos == 7) {
            resid = R.drawable.ic_settings;
        }
        holder.imv_image.setImageDrawable(this._context.getResources().getDrawable(resid));
        return convertView;
    }

    public class WorkerHolder {
        public ImageView imv_image;
        public TextView title;

        public WorkerHolder() {
        }
    }
}
