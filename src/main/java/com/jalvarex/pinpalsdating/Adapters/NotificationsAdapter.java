/*
 * Shows a list of images, one for each string in the notifications array, each loaded with Glide
 * from that string into the userPictures view of an item_notifications row. The array is stored as
 * passed, and its length is the item count.
 */
package com.jalvarex.pinpalsdating.Adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.R;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    private String[] notifications;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout;
        public ImageView imageView;

        public ViewHolder(RelativeLayout v) {
            super(v);

            layout = v;
            imageView = (ImageView) layout.findViewById(R.id.userPictures);
        }
    }

    public NotificationsAdapter(String[] notifications) {
        this.notifications = notifications;
    }

    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflated root is cast to RelativeLayout, so item_notifications must have a
        // RelativeLayout at its root or the cast throws.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications, parent, false);
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationsAdapter.ViewHolder holder, final int position) {

        // Each string is given to Glide as the load source; the placeholder shows until it loads
        // and centerCrop fills the view.
        Glide.with(holder.imageView.getContext())
                .load(notifications[position])
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                )
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return notifications.length;
    }

}
