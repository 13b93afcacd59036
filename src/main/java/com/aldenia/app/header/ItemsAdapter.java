/*
 * RecyclerView adapter that shows a list of image URLs, one card per string. onCreateViewHolder
 * inflates card_single_item, and the holder caches the card's ImageView. onBindViewHolder then
 * loads the URL at that position into it with Picasso. The adapter keeps the caller's list by
 * reference, so changes to the list appear only after the caller notifies the adapter.
 */
package com.aldenia.app.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.CardViewHolder> {
    private Context mContext;
    private List<String> list;

    public ItemsAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ItemsAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_single_item, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsAdapter.CardViewHolder holder, int position) {
        Picasso.get().load(list.get(position)).into(holder.imageIV);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A card view holder class that stores the item's view objects
     */
    protected class CardViewHolder extends RecyclerView.ViewHolder {
        private View view;
        protected ImageView imageIV;

        public CardViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            // Looked up once per holder, so binding a recycled card skips the view search.
            imageIV = (ImageView) view.findViewById(R.id.imageIV);
        }

        public View getView() {
            return view;
        }
    }
}
