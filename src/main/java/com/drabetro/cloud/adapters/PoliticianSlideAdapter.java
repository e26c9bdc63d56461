package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabetro.cnhubei.R;

/**
 * Card slide adapter whose items add a location view that reports clicks through its own listener
 * type.
 */
public class PoliticianSlideAdapter extends CardSlideAdapter {
    public PoliticianSlideAdapter(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Overrides the parent setter; the overload below takes OnPoliticianClickListener and sets
     * clickListener instead.
     */
    @Override
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected OnPoliticianClickListener clickListener;

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, final int position) {
        // The parent binds title, tag, image and card sizing first; this method then adds the
        // location click.
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder always returns a PoliticianViewHolder.
        PoliticianViewHolder closeViewHolder=(PoliticianViewHolder)holder;
        closeViewHolder.locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public CardSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.politician_slide_view_item, parent, false);
        // The item listener is passed in at creation, so setListener has to be called before the
        // first holders are created.
        return new PoliticianViewHolder(view, listener);
    }

    public void setListener(OnPoliticianClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPoliticianClickListener {
        void onItemClick(View view, int position);
    }



    public static class PoliticianViewHolder extends CardSlideAdapter.CardSlideViewHolder{
        public LinearLayout locationView;
        public PoliticianViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            locationView=(LinearLayout)itemView.findViewById(R.id.politician_location);
        }

    }

}
