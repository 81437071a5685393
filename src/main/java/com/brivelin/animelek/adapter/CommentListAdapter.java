/*
 * Shows a list of comments, each with the author's picture, name, text, time and like and dislike
 * counts. setUserDatas copies the given list into items, which the list reads for its count and
 * rows. Each bind attaches fresh click listeners to a row's like and dislike icons, capturing that
 * row's comment and position. These listeners pass the vote to the hosting activity's SendComment.
 */
package com.brivelin.animelek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivelin.animelek.R;
import com.brivelin.animelek.main.CommentActivity;
import com.brivelin.animelek.main.EpisodesViewActivity;
import com.brivelin.animelek.model.CommentModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import xdroid.core.Global;

/**
 * Comment list with like and dislike icons. The context is the CommentActivity or the
 * EpisodesViewActivity that shows the list; the click handlers hand the vote to its SendComment.
 */
public class CommentListAdapter extends BaseAdapter {
    /**
     * Also the receiver of votes: on click, any context that is not an EpisodesViewActivity is
     * cast to CommentActivity.
     */
    private Context _context;
    ImageLoader _imageLoader;
    private ArrayList<CommentModel> items = new ArrayList<>();
    private ArrayList<CommentModel> _allitems = new ArrayList<>();

    public CommentListAdapter(Context c) {
        this._context = c;
    }

    /**
     * Keeps the caller's list as _allitems and copies its elements into items, so changes the
     * caller makes afterwards appear only after another call.
     */
    public void setUserDatas(ArrayList<CommentModel> _adaptercontens) {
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the views only for a new row; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comment_item, null);
            holder.imv_image = (ImageView) convertView.findViewById(R.id.imv_image);
            holder.imv_unlike = (ImageView) convertView.findViewById(R.id.imv_unlike);
            holder.imv_like = (ImageView) convertView.findViewById(R.id.imv_like);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_like = (TextView) convertView.findViewById(R.id.txt_like);
            holder.txt_unlike = (TextView) convertView.findViewById(R.id.txt_unlike);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentModel commentModel = this.items.get(position);
        // A picture value of "null" or empty cancels the row's pending load and falls back to the
        // user drawable.
        if (commentModel.getProfilePicture().equals("null") || commentModel.getProfilePicture().equals("")) {
            Picasso.with(Global.getContext()).cancelRequest(holder.imv_image);
            holder.imv_image.setImageDrawable(this._context.getResources().getDrawable(R.drawable.user));
        } else {
            Picasso.with(Global.getContext()).load(commentModel.getProfilePicture()).fit().into(holder.imv_image);
        }
        holder.txt_name.setText(commentModel.getUsername());
        holder.txt_content.setText(commentModel.getContent());
        // The counts go through String.valueOf because setText with an int would look the number
        // up as a string resource id.
        holder.txt_like.setText(String.valueOf(commentModel.getLike()));
        holder.txt_unlike.setText(String.valueOf(commentModel.getDislikes()));
        holder.txt_time.setText(commentModel.getTime());
        // Listeners are replaced on every bind, so a recycled row always votes for the comment it
        // now shows and sends that row's current position.
        holder.imv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Like sends action code 2 with the comment id, row position and, to CommentActivity,
                // the author id.
                if (CommentListAdapter.this._context instanceof EpisodesViewActivity)
                    ((EpisodesViewActivity) CommentListAdapter.this._context).SendComment(2, commentModel.getId(), position);
                else
                ((CommentActivity) CommentListAdapter.this._context).SendComment(2, commentModel.getId(), position, commentModel.getUserid());
            }
        });
        // Dislike sends action code 3 with the same arguments as like. The counts on screen are
        // not changed here.
        holder.imv_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommentListAdapter.this._context instanceof EpisodesViewActivity)
                    ((EpisodesViewActivity) CommentListAdapter.this._context).SendComment(3, commentModel.getId(), position);
                else
                ((CommentActivity) CommentListAdapter.this._context).SendComment(3, commentModel.getId(), position, commentModel.getUserid());
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView imv_image;
        public ImageView imv_like;
        public ImageView imv_unlike;
        public TextView txt_content;
        public TextView txt_like;
        public TextView txt_name;
        public TextView txt_time;
        public TextView txt_unlike;

        public ViewHolder() {
        }
    }
}
