/*
 * Shows the user's profile photos in a RecyclerView and forwards taps on a photo to the listener.
 * Each Photo's file_path is loaded through Glide at a fixed 300x300 request size.
 * onCreateViewHolder also creates a User helper and a loading dialog from the parent's context
 * each time it runs, so those fields always hold objects from the most recent holder creation.
 */
package com.jalvarex.pinpalsdating.Adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.Activities.EditProfileActivity;
import com.jalvarex.pinpalsdating.Models.Photo;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.PinPalsLoadingDialog;
import com.jalvarex.pinpalsdating.Utils.User;

import java.util.ArrayList;

public class EditProfileAdapter extends RecyclerView.Adapter<EditProfileAdapter.ViewHolder> {

    /**
     * Public, so callers can set it directly as well as through setClickListener; while it is
     * null, taps are dropped.
     */
    public ItemClickListener mClickListener;

    private ArrayList<Photo> mDataset;
    private ViewGroup lastParent;
    AlertDialog alertDialog;

    ProgressDialog progressDialog;

    private Dialog dialog;
    private ImageView imgDP;
    private EditProfileActivity editProfileActivity = new EditProfileActivity();
    public Notification notification;
    User user;

    public PinPalsLoadingDialog loading;


    /**
     * The inflated root must be a RelativeLayout that contains a userPictures image view, or the
     * cast in onCreateViewHolder or the listener setup will fail.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public RelativeLayout layout;

        public ViewHolder(RelativeLayout v) {
            super(v);
            layout = v;
            imageView = layout.findViewById(R.id.userPictures);
            imageView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Writes a marker line to standard output on every tap before forwarding it.
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>> CLICKED <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
            // Passes the holder's current adapter position, which a listener can use as an index
            // into the photo list.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    public EditProfileAdapter(ArrayList<Photo> myDataset) {
        // Keeps the caller's list without copying it, so changes the caller makes become visible
        // after a notify call.
        mDataset = myDataset;

    }


    @Override
    public EditProfileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_full_profile_pictures, parent, false);
        ViewHolder vh = new ViewHolder(v);

        // Runs once per new holder, not once per adapter, so these objects are replaced each time
        // the RecyclerView needs another row view.
        user = new User(parent.getContext());
        loading = new PinPalsLoadingDialog(parent.getContext());
        lastParent = parent;

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The override asks Glide for a 300x300 result whatever size the view is, and the
        // placeholder is shown while loading and on failure.
        Glide.with(holder.imageView.getContext())
                .load(mDataset.get(position).file_path)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()

                        .dontAnimate()
                        .dontTransform()
                        .override(300, 300)
                )
                .into(holder.imageView);


    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
