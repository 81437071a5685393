/*
 * Feeds a sticky-header list. setUserDatas copies the given rows into the adapter's own list, and
 * getView draws each row's picture, name, year and status. getHeaderId returns the row's day, so
 * neighbouring rows with the same day share one header drawn by getHeaderView. Headers group only
 * neighbours, so rows of one day that are not next to each other each get their own header.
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

import com.brivelin.animelek.R;
import com.brivelin.animelek.model.EpisodesEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import xdroid.core.Global;

/**
 * Episode dates: rows already sorted by day, under a sticky header naming the day (R.array.days,
 * indexed by the day number).
 */
public class DatesEpisdoesListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context _context;
    private ArrayList<EpisodesEntity> items = new ArrayList<>();

    public DatesEpisdoesListAdapter(Context c, Fragment fragment) {
        this._context = c;
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list
     * show only after another call; an empty list empties the view.
     */
    public void setUserDatas(ArrayList<EpisodesEntity> _adaptercontens) {
        this.items.clear();
        this.items.addAll(_adaptercontens);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public EpisodesEntity getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a reused view keeps its old picture and texts until they are
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(this._context).inflate(R.layout.new_episodesitem, parent, false);
        }
        EpisodesEntity entity = this.items.get(position);
        ImageView imv_image = (ImageView) convertView.findViewById(R.id.imv_episodes);
        // getImage must not be null; both the text "null" and an empty string mean the row has no
        // picture.
        if (entity.getImage().equals("null") || entity.getImage().equals("")) {
            // Cancelling stops a load started for the row this recycled view showed before, which
            // could otherwise land after the blank is set.
            Picasso.with(Global.getContext()).cancelRequest(imv_image);
            imv_image.setImageDrawable(null);
            imv_image.setBackgroundColor(this._context.getResources().getColor(R.color.white));
        } else {
            // fit() scales the picture to the ImageView's measured size.
            Picasso.with(Global.getContext()).load(entity.getImage()).fit().into(imv_image);
        }
        ((TextView) convertView.findViewById(R.id.txv_title)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.txv_episodes)).setText(entity.getYear());
        ((TextView) convertView.findViewById(R.id.txv_status)).setText(entity.getStatus());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this._context).inflate(R.layout.dates_header, parent, false);
        }
        // getDay must be a valid index of R.array.days; day 0 takes its first entry.
        String[] days = this._context.getResources().getStringArray(R.array.days);
        ((TextView) convertView).setText(days[this.items.get(position).getDay()]);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Same number as the header's array index. For example, days 2, 2, 5 give ids 2, 2, 5 and
        // so two headers.
        return this.items.get(position).getDay();
    }
}
