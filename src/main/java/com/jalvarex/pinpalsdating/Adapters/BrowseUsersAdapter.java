/*
 * Shows a grid or list of user photos and marks the ones currently online. The RecyclerView calls
 * onCreateViewHolder to inflate item_browse_user, then onBindViewHolder to load each User's photo
 * with Glide and to toggle the status card from the presence text. Taps on the photo go to the
 * listener given to setClickListener, along with the row's adapter position.
 */
package com.jalvarex.pinpalsdating.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class BrowseUsersAdapter extends RecyclerView.Adapter<BrowseUsersAdapter.ViewHolder> {

    /**
     * Null until setClickListener is called; taps before then are ignored.
     */
    private ItemClickListener mClickListener;
   List<User> data = new ArrayList<>();
    private LayoutInflater mInflater;

    public BrowseUsersAdapter(Context context, List<User> data) {

        mInflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, so the caller must call a notify method after
        // changing the list for rows to update.
        this.data = data;
    }



    @NonNull
    @Override
    public BrowseUsersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_browse_user, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BrowseUsersAdapter.ViewHolder holder, final int position) {
        // Throws if position is outside the list, so the list must not shrink without a matching
        // notify call.
        User user = data.get(position);

        // The placeholder is shown while the photo loads and also when user.photo cannot be
        // loaded.
        Glide.with(holder.userImageView.getContext())
                .load(user.photo)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .centerInside()
                        .encodeQuality(100)
                        .dontAnimate()
                        .dontTransform()
                )
                .into(holder.userImageView);


        // The substring check also matches any presence text that merely contains "Online", and a
        // null presence counts as offline.
        if (user.presence != null && user.presence.contains("Online")) {
            holder.cardViewStatus.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because holders are recycled, so a view marked online
            // for an earlier user would otherwise keep showing the card.
            holder.cardViewStatus.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Only the photo view listens for taps; a tap elsewhere on the row does nothing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircularImageView userImageView;
        CardView cardViewStatus;

        ViewHolder(View itemView) {
            super(itemView);
            cardViewStatus = itemView.findViewById(R.id.cardViewStatus);
            userImageView = itemView.findViewById(R.id.userImageView);
            userImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position at tap time, not the position it
            // had when it was bound.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    /**
     * Package-private lookup that a listener in this package can use to turn a tapped position
     * back into a User.
     */
    User getItem(int position) {
        return data.get(position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
