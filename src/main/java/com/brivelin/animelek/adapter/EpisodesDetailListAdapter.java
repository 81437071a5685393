/*
 * Lists the related episodes of one series, each row a swipeable item with a picture, title,
 * optional filter label and check mark. The swipe reveals confirm and delete actions, which set
 * the mark and the item's check field and write the change through Database.createRelative or
 * Database.deleteRelative. Tapping a row opens EpisodesViewActivity with the tapped episode and
 * the series entity. Swipe state lives in a ViewBinderHelper, which saveStates and restoreStates
 * carry across a Bundle.
 */
package com.brivelin.animelek.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.brivelin.animelek.R;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.main.EpisodesViewActivity;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.EpRelative;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.utils.Database;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import xdroid.core.Global;

public class EpisodesDetailListAdapter extends BaseAdapter {
    /**
     * Tracks open and closed swipe rows; getView binds each row to it and then closes the row.
     */
    private final ViewBinderHelper binderHelper;
    /**
     * Typed as MainActivity and used for inflating, for resources and for starting
     * EpisodesViewActivity.
     */
    private MainActivity _context;
    /**
     * The series entity given at construction, sent as "your_obj" with every row tap.
     */
    private EpisodesEntity episodesEntity;
    ImageLoader _imageLoader;
    private Fragment fragment = null;
    private ArrayList<EpRelative> items = new ArrayList<>();
    private ArrayList<EpRelative> _allitems = new ArrayList<>();
    private String AnimiName = "";

    public EpisodesDetailListAdapter(MainActivity c, EpisodesEntity episodesEntity) {
        this._context = c;
        this.episodesEntity = episodesEntity;
        this.binderHelper = new ViewBinderHelper();
    }

    /**
     * Copies the caller's elements into items and keeps the caller's list itself as _allitems.
     */
    public void setUserDatas(ArrayList<EpRelative> _adaptercontens) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates dates_item2 and caches its eight views in a holder; a recycled row
        // takes its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dates_item2, null);
            holder.imv_image = (ImageView) convertView.findViewById(R.id.imv_episodes);
            holder.imv_check = (ImageView) convertView.findViewById(R.id.imv_check);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txv_title);
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.txt_confirm = (TextView) convertView.findViewById(R.id.confirm);
            holder.txt_delete = (TextView) convertView.findViewById(R.id.delete);
            holder.frame_layout = (FrameLayout) convertView.findViewById(R.id.frame_layout);
            holder.txv_filter = (TextView) convertView.findViewById(R.id.txv_filter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EpRelative epRelative = this.items.get(position);
        // A check value of 1 shows the mark. Any other value hides it.
        if (epRelative.getCheck() == 1) {
            holder.imv_check.setVisibility(View.VISIBLE);
        } else {
            holder.imv_check.setVisibility(View.GONE);
        }
        // Every row is bound under the same key "aa" and is then closed below, so each bind starts
        // the row closed.
        this.binderHelper.bind(holder.swipeLayout, "aa");
        // The filter label shows only for a value that is neither empty nor "null". For example,
        // "Dub" shows, while "" and "null" hide it.
        if (epRelative.getFiler() != "" && !epRelative.getFiler().equals("null") && !epRelative.getFiler().equals(null) && !epRelative.getFiler().equals("")) {
            holder.txv_filter.setText(epRelative.getFiler());
            holder.txv_filter.setVisibility(View.VISIBLE);
        } else {
            holder.txv_filter.setVisibility(View.GONE);
        }
        holder.swipeLayout.close(true);
        // Listeners are reset on each bind, so they act on the item this row now shows and on this
        // row's own views.
        holder.txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The mark appears before Database.createRelative runs. epRelative's own check
                // field follows, so a rebind and the clear button see the mark.
                holder.imv_check.setVisibility(View.VISIBLE);
                epRelative.setCheck(1);
                Database.createRelative(epRelative.getId());
                holder.swipeLayout.close(true);
            }
        });
        holder.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = 21)
            public void onClick(View arg0) {
                // Hides the mark and closes the row before Database.deleteRelative. The item's
                // check field follows.
                holder.imv_check.setVisibility(View.GONE);
                epRelative.setCheck(0);
                holder.swipeLayout.close(true);
                Database.deleteRelative(epRelative.getId());
            }
        });
        // Both objects go in as Serializable extras, so EpRelative and EpisodesEntity must
        // implement Serializable. The keys "your_relative" and "your_obj" must match the ones
        // EpisodesViewActivity reads.
        holder.frame_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("your_relative", epRelative);
                bundle.putSerializable("your_obj", EpisodesDetailListAdapter.this.episodesEntity);
                Intent intent = new Intent(EpisodesDetailListAdapter.this._context, EpisodesViewActivity.class);
                intent.putExtras(bundle);
                EpisodesDetailListAdapter.this._context.startActivity(intent);
            }
        });
        // Constants.imagehidden == 1 forces the placeholder color and skips every network load;
        // a pending load of the row's earlier episode is cancelled.
        if (epRelative.getImage170().equals("null") || epRelative.getImage170().equals("") || Constants.imagehidden == 1) {
            Picasso.with(Global.getContext()).cancelRequest(holder.imv_image);
            holder.imv_image.setImageDrawable(this._context.getResources().getDrawable(R.color.ep_imagecolor));
        } else {
            Picasso.with(Global.getContext()).load(epRelative.getImage170()).fit().into(holder.imv_image);
        }
        holder.txt_title.setText(epRelative.getName());
        return convertView;
    }

    public class ViewHolder {
        FrameLayout frame_layout;
        public ImageView imv_check;
        public ImageView imv_image;
        public SwipeRevealLayout swipeLayout;
        TextView txt_confirm;
        TextView txt_delete;
        public TextView txt_title;
        TextView txv_filter;

        public ViewHolder() {
        }
    }

    /**
     * These two methods forward to the helper so that open swipe rows can be kept across
     * recreation. Call saveStates from the host's state-saving callback, and call restoreStates
     * with the Bundle it filled.
     */
    public void saveStates(Bundle outState) {
        this.binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        this.binderHelper.restoreStates(inState);
    }
}
