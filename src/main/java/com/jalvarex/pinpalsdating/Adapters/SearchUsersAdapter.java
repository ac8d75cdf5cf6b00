/*
 * Shows search results as a list of user images, one per Search item, loading each item's image
 * with Glide into an item_favourite_users row. A click on an image goes through the holder to an
 * optional ItemClickListener set by setClickListener, which receives the clicked view and its
 * adapter position. getItem maps that position back to its Search. The list given to the
 * constructor replaces the empty default list.
 */
package com.jalvarex.pinpalsdating.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.Models.Search;
import com.jalvarex.pinpalsdating.R;

import java.util.ArrayList;
import java.util.List;

public class SearchUsersAdapter extends RecyclerView.Adapter<SearchUsersAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with its argument, so a null argument fails at the
     * size print that follows.
     */
    List<Search> data = new ArrayList<Search>();
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public SearchUsersAdapter(Context context, List<Search> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        // Prints the result count to standard output each time an adapter is built.
        System.out.println(data.size()+"0000000000000000========000000000000000000" );
    }

    @Override
    public SearchUsersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_favourite_users, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchUsersAdapter.ViewHolder holder, final int position) {

        Search search = data.get(position);
        System.out.println("---------- PROFILE "+search.image);

        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, so
        // showing the same image again can skip both download and decode.
        Glide.with(holder.userImageView.getContext())
                .load(search.image)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(holder.userImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Registers itself as the image's click handler once, at creation; the position is read at
     * click time, so it follows later moves of the item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView userImageView;
        ViewHolder(View itemView) {
            super(itemView);
            userImageView = (ImageView) itemView.findViewById(R.id.userImageView);
            userImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, a click does nothing; getAdapterPosition can return
            // NO_POSITION (-1) if the item was removed before the click is handled.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());

        }
    }

    // convenience method for getting data at click position
    Search getItem(int id) {
        // A position outside 0 to size minus 1, such as -1, throws IndexOutOfBoundsException.
        return data.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for clicks on a user image
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
