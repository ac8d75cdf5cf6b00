/*
 * Shows a horizontal strip of featured users in a RecyclerView, where the first cell is always a
 * fixed "Show me here" prompt rather than a user. The other cells show the user's name and a photo
 * loaded through Glide with full disk caching. Taps on a cell's image go to the listener given to
 * setClickListener, along with the row's adapter position, which lets the caller tell the prompt
 * at position 0 from a real user.
 */
package com.jalvarex.pinpalsdating.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;

import java.util.ArrayList;
import java.util.List;

public class FeaturedUsersAdapter extends RecyclerView.Adapter<FeaturedUsersAdapter.ViewHolder> {

    private ItemClickListener mClickListener;
    List<User> data = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Stored by the constructor but not read by any method shown here.
     */
    private final Context context;

    public FeaturedUsersAdapter(Context context, List<User> data) {

        mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }


    @NonNull
    @Override
    public FeaturedUsersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells reuse the item_favourite_users layout, which must contain userImageView and
        // txtName.
        View view = mInflater.inflate(R.layout.item_favourite_users, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FeaturedUsersAdapter.ViewHolder holder, final int position) {

        try {

            // The entry at index 0 is read but not displayed, so a real user placed there would
            // not appear; the list needs a placeholder entry at that index.
            User user = data.get(position);

            if (position == 0) {
                // A fixed drawable and text, so a holder recycled into position 0 loses any
                // earlier user image and name.
                holder.userImageView.setImageResource(R.drawable.feature_me);
                holder.txtName.setText("Show me here");
            } else {

                holder.txtName.setText(user.name);

                // DiskCacheStrategy.ALL caches both the downloaded image and its resized version,
                // so a photo seen again loads from disk.
                Glide.with(holder.userImageView.getContext())
                        .load(user.photo)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.placeholder)
                                .centerInside()
                                .dontAnimate()
                                .dontTransform()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .into(holder.userImageView);
            }

        } catch (Exception e) {
            // A failure while binding is printed and skipped, so the cell keeps whatever content
            // it showed before.
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView userImageView;
        TextView txtName;


        ViewHolder(View itemView) {
            super(itemView);

            userImageView = itemView.findViewById(R.id.userImageView);
            txtName = itemView.findViewById(R.id.txtName);
            // Only the image listens for taps; tapping the name does nothing.
            userImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position 0 is reported like any other position, so the listener must handle the
            // prompt cell itself.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    /**
     * Package-private; for position 0 this returns the placeholder entry, not a displayed user.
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
