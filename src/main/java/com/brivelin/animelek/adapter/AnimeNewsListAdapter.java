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
import com.brivelin.animelek.model.AniNewsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import xdroid.core.Global;

/**
 * News list showing an image and a title. It has no filter, so items always mirrors the last
 * list passed to setUserDatas.
 */
public class AnimeNewsListAdapter extends BaseAdapter {
    private Context _context;
    ImageLoader _imageLoader;
    private Fragment fragment = null;
    private ArrayList<AniNewsModel> items = new ArrayList<>();
    private ArrayList<AniNewsModel> _allitems = new ArrayList<>();

    public AnimeNewsListAdapter(Context c, Fragment fragment) {
        this._context = c;
        this.fragment = fragment;
    }

    /**
     * Keeps the caller's list reference and copies its elements into items. Later changes by the
     * caller are not shown until this is called again.
     */
    public void setUserDatas(ArrayList<AniNewsModel> _adaptercontens) {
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
    public Object getItem(int position) {
        return this.items.get(position);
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
            convertView = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dates_item3, null);
            holder.imv_image = (ImageView) convertView.findViewById(R.id.imv_episodes);
            holder.txv_episodes = (TextView) convertView.findViewById(R.id.txv_episodes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AniNewsModel aniNewsModel = this.items.get(position);
        // An image of "null" or empty cancels the row's pending load, clears its picture and gets
        // a white background instead. A null value throws.
        if (aniNewsModel.getImage().equals("null") || aniNewsModel.getImage().equals("")) {
            Picasso.with(Global.getContext()).cancelRequest(holder.imv_image);
            holder.imv_image.setImageDrawable(null);
            holder.imv_image.setBackgroundColor(this._context.getResources().getColor(R.color.white));
        } else {
            Picasso.with(Global.getContext()).load(aniNewsModel.getImage()).fit().into(holder.imv_image);
        }
        // The title goes into the txv_episodes view. The holder's txt_title is never assigned for
        // this layout.
        holder.txv_episodes.setText(aniNewsModel.getTitle());
        return convertView;
    }

    public class ViewHolder {
        public ImageView imv_image;
        public TextView txt_title;
        public TextView txv_episodes;

        public ViewHolder() {
        }
    }
}
