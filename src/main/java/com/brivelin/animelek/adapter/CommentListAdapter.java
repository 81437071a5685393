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
    private Context _context;
    ImageLoader _imageLoader;
    private ArrayList<CommentModel> reviews = new ArrayList<>();
    private ArrayList<CommentModel> _allwreviews = new ArrayList<>();

    public CommentListAdapter(Context c) {
        this._context = c;
    }

    public void setUserDatas(ArrayList<CommentModel> _adaptercontens) {
        this.reviews.clear();
        this._allwreviews = _adaptercontens;
        this.reviews.addAll(this._allwreviews);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return this.reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final because the click listeners capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JobHolder holder;
        if (convertView == null) {
            holder = new JobHolder();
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
            holder = (JobHolder) convertView.getTag();
        }
        final CommentModel reviewEntity = this.reviews.get(position);
        // A picture value of "null" or empty cancels the row's pending load and falls back to the
        // user drawable.
        if (reviewEntity.getProfilePicture().equals("null") || reviewEntity.getProfilePicture().equals("")) {
            Picasso.with(Global.getContext()).cancelRequest(holder.imv_image);
            holder.imv_image.setImageDrawable(this._context.getResources().getDrawable(R.drawable.user));
        } else {
            Picasso.with(Global.getContext()).load(reviewEntity.getProfilePicture()).fit().into(holder.imv_image);
        }
        holder.txt_name.setText(reviewEntity.getUsername());
        holder.txt_content.setText(reviewEntity.getContent());
        // Counts are converted to text. An int passed to setText would be read as a string
        // resource id.
        holder.txt_like.setText(String.valueOf(reviewEntity.getLike()));
        holder.txt_unlike.setText(String.valueOf(reviewEntity.getDislikes()));
        holder.txt_time.setText(reviewEntity.getTime());
        // Listeners are replaced on every bind, so a recycled row acts on its current comment and
        // position.
        holder.imv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Like sends action code 2 with the comment id, row position and, to CommentActivity,
                // the author id.
                if (CommentListAdapter.this._context instanceof EpisodesViewActivity)
                    ((EpisodesViewActivity) CommentListAdapter.this._context).SendComment(2, reviewEntity.getId(), position);
                else
                ((CommentActivity) CommentListAdapter.this._context).SendComment(2, reviewEntity.getId(), position, reviewEntity.getUserid());
            }
        });
        holder.imv_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same call as like, but with action code 3.
                if (CommentListAdapter.this._context instanceof EpisodesViewActivity)
                    ((EpisodesViewActivity) CommentListAdapter.this._context).SendComment(3, reviewEntity.getId(), position);
                else
                ((CommentActivity) CommentListAdapter.this._context).SendComment(3, reviewEntity.getId(), position, reviewEntity.getUserid());
            }
        });
        return convertView;
    }

    public class JobHolder {
        public ImageView imv_image;
        public ImageView imv_like;
        public ImageView imv_unlike;
        public TextView txt_content;
        public TextView txt_like;
        public TextView txt_name;
        public TextView txt_time;
        public TextView txt_unlike;

        public JobHolder() {
        }
    }
}
