/*
 * Backs a searchable list of episode entries, each row showing an image, name, year and status.
 * setUserDatas stores the caller's list in _allitems as the full set and copies it into items,
 * which getCount, getItem and getView read. filter rebuilds items from _allitems on every call, so
 * queries never stack and an empty query restores the full set. Rows reuse inflated views through
 * a ViewHolder kept in each view's tag, and Picasso loads or cancels each row's picture.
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
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.utils.HangulUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

import xdroid.core.Global;

public class AnimeListAdapter extends BaseAdapter {
    private Context _context;
    ImageLoader _imageLoader;
    private Fragment fragment = null;
    /**
     * Rows currently shown, rebuilt from _allitems in its order by setUserDatas and filter.
     */
    private ArrayList<EpisodesEntity> items = new ArrayList<>();
    /**
     * Holds the caller's own list, not a copy, so a later filter sees any changes the caller has
     * made to it.
     */
    private ArrayList<EpisodesEntity> _allitems = new ArrayList<>();

    public AnimeListAdapter(Context c, Fragment fragment) {
        this._context = c;
        this.fragment = fragment;
    }

    public void setUserDatas(ArrayList<EpisodesEntity> _adaptercontens) {
        this.items.clear();
        this._allitems = _adaptercontens;
        this.items.addAll(this._allitems);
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
        // Ids are just positions, so they shift whenever filter changes items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row brings its holder in the
        // tag, which skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_episodesitem, null);
            holder.imv_image = (ImageView) convertView.findViewById(R.id.imv_episodes);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txv_title);
            holder.txv_episodes = (TextView) convertView.findViewById(R.id.txv_episodes);
            holder.txv_status = (TextView) convertView.findViewById(R.id.txv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EpisodesEntity episodesEntity = this.items.get(position);
        // An image value of "null" or empty cancels the row's pending load, clears its picture and
        // shows a white background. A null value throws here.
        if (episodesEntity.getImage().equals("null") || episodesEntity.getImage().equals("")) {
            Picasso.with(Global.getContext()).cancelRequest(holder.imv_image);
            holder.imv_image.setImageDrawable(null);
            holder.imv_image.setBackgroundColor(this._context.getResources().getColor(R.color.white));
        } else {
            // Picasso ties the request to the ImageView, so an older load started for a recycled
            // row does not overwrite the new picture.
            Picasso.with(Global.getContext()).load(episodesEntity.getImage()).fit().into(holder.imv_image);
        }
        holder.txt_title.setText(episodesEntity.getName());
        holder.txv_episodes.setText(episodesEntity.getYear());
        holder.txv_status.setText(episodesEntity.getStatus());
        holder.txv_status.setVisibility(View.VISIBLE);
        return convertView;
    }

    public class ViewHolder {
        public ImageView imv_image;
        public TextView txt_title;
        public TextView txv_episodes;
        public TextView txv_status;

        public ViewHolder() {
        }
    }

    /**
     * Lowercases the query and keeps each entry whose lowercased keywords contain it or pass
     * HangulUtils.isHangulInitialSound. For example, "NAR" keeps an entry with keywords "Naruto",
     * since "nar" is in "naruto". A null query or null keywords throw.
     */
    public void filter(String charText) {
        char c;
        String charText2 = charText.toLowerCase();
        this.items.clear();
        if (charText2.length() == 0) {
            this.items.addAll(this._allitems);
        } else {
            Iterator<EpisodesEntity> it = this._allitems.iterator();
            while (it.hasNext()) {
                EpisodesEntity w = it.next();
                String wordText = w.getKeywords().toLowerCase();
                if (wordText.contains(charText2)) {
                    // c records the outcome: 0 for a substring hit, 1 for an isHangulInitialSound
                    // hit and 2 for no match; only 0 and 1 keep the entry.
                    c = 0;
                } else {
                    c = HangulUtils.isHangulInitialSound(wordText, charText2) ? (char) 1 : (char) 2;
                }
                if (c == 0 || c == 1) {
                    this.items.add(w);
                }
            }
        }
        notifyDataSetChanged();
    }
}
