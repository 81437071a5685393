/*
 * Supplies the rows of an episode list to a RecyclerView. setDate swaps in a new list and forces a
 * full redraw. Each row is inflated from the episodesitem layout, and onBindViewHolder fills it
 * with the episode's picture and name. Taps on a row reach the optional ItemClickListener together
 * with the row's current adapter position. The adapter reads the list field each time it binds or
 * counts rows, so it always reflects the last list passed in.
 */
package com.brivelin.animelek.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.animelek.R;
import com.brivelin.animelek.model.EpisodesEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import xdroid.core.Global;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before setDate is first called.
     */
    private ArrayList<EpisodesEntity> item = new ArrayList<>();
    private ItemClickListener clickListener ;
    public RecycleViewAdapter(Context context)
    {
        this.context = context;
    }
    public void setClickListener(ItemClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
    public void setDate(ArrayList<EpisodesEntity> item)
    {
        // The adapter keeps the caller's list object itself, so later changes the caller makes to
        // that list show up only after another notify call.
        this.item = item;
        this.notifyDataSetChanged();

    }

    @Override
    public RecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        View view    = LayoutInflater.from(parent.getContext()).inflate(R.layout.episodesitem,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleViewAdapter.ViewHolder holder, int position) {


        // The local deliberately shadows the list field, so inside this method item means this
        // row's episode.
        final EpisodesEntity item = this.item.get(position);

        // An image of "" or the literal text "null" cancels the row's pending load and clears its
        // picture, and the row gets a white background instead.
        if (!item.getImage().equals("null") && !item.getImage().equals(""))
          Picasso.with(Global.getContext()).load(item.getImage()).fit().into(holder.imv_episodes);
        else {
            Picasso.with(Global.getContext()).cancelRequest(holder.imv_episodes);
            holder.imv_episodes.setImageDrawable(null);
            holder.imv_episodes.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // This runs on every bind because holders are recycled, and a reused holder would
        // otherwise keep the previous episode's name.
        holder.txv_episodes.setText(item.getName());


    }

    @Override
    public int getItemCount() {
        return this.item.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txv_episodes;
        private ImageView imv_episodes;
        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, not just the image or text.
            itemView.setOnClickListener(this);
            txv_episodes = itemView.findViewById(R.id.txv_episodes);
            imv_episodes = itemView.findViewById(R.id.imv_episodes);
        }

        @Override
        public void onClick(View v) {
            if(clickListener!=null)
            {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed
                // before the tap was handled.
                clickListener.onClick(v,getAdapterPosition());
            }
        }
    }
    public interface ItemClickListener{
        void onClick(View view, int position);
    }
}
