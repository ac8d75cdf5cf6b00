/*
 * Shows a user's photos as 300x300 thumbnails loaded from each Photo's file_path. Tapping a
 * thumbnail serialises the whole photo list to JSON and opens ImageViewerActivity with that JSON
 * and the tapped position. zoomer shows a given bitmap in a full-width dialog whose labelShare
 * view writes the displayed image to external storage as a JPEG.
 */
package com.jalvarex.pinpalsdating.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.Activities.BaseActivity;
import com.jalvarex.pinpalsdating.ImageViewer.ImageViewerActivity;
import com.jalvarex.pinpalsdating.Models.Photo;
import com.jalvarex.pinpalsdating.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserspicslistAdapter extends RecyclerView.Adapter<UserspicslistAdapter.ViewHolder> {

    /**
     * Held by reference and read at click time, so the JSON sent to the viewer reflects the list
     * as it is then, not as it was when the row was bound.
     */
    private ArrayList<Photo> mDataset;
    private ItemClickListener mClickListener;

    /**
     * Serves as the Intent context, the inflater source, the dialog owner and the place where
     * rootView is looked up for the zoom layout.
     */
    private final BaseActivity activity;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout layout;
        public ImageView imageView;

        public ViewHolder(RelativeLayout v) {
            super(v);

            layout = v;
            imageView = (ImageView) layout.findViewById(R.id.userPictures);
            // onBindViewHolder later sets its own listener on the same image view, which replaces
            // this one.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Takes a second parameter; when a listener is set, it forwards the view and the adapter
         * position to mClickListener.
         */
        public void onClick(View view, ViewHolder viewHolder) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public UserspicslistAdapter(BaseActivity activity, ArrayList<Photo> user_photos) {
        this.mDataset = user_photos;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_full_profile_pictures, parent, false);
        return new ViewHolder(layout);
    }

    /**
     * Rewritten on every thumbnail click; it holds the List<Photo> type that Gson needs to
     * serialise the generic list.
     */
    private Type collectionType;

    @Override
    public void onBindViewHolder(UserspicslistAdapter.ViewHolder holder, final int position) {
        // override(300, 300) asks Glide for a 300x300 pixel image, which keeps each decoded
        // thumbnail bitmap small.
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

        holder.imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The anonymous TypeToken subclass captures List<Photo>, so Gson keeps the element
                // type that erasure removes from a plain List.
                collectionType = new TypeToken<List<Photo>>(){}.getType();
                Gson gson = new Gson();
                String photoSTR = gson.toJson(mDataset, collectionType);

                Intent intent = new Intent(activity, ImageViewerActivity.class);
                intent.putExtra("data", photoSTR);
                // The position captured at bind time: tapping the third row, bound as position 2,
                // sends 2 along with the JSON of all photos.
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for clicks on a picture
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Builds a dialog with no title and a transparent background; requestFeature has to run before
     * setContentView, or Android throws.
     */
    void zoomer(Bitmap bitmap) {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is not attached to rootView, so that the dialog can take it as its content.
        View layout = inflater.inflate(R.layout.image_zoom,
                (ViewGroup) activity.findViewById(R.id.rootView), false);

        final ImageView image = (ImageView) layout.findViewById(R.id.zoomedPicture);
        image.setImageBitmap(bitmap);

        dialog.getWindow().getAttributes().windowAnimations = R.style.zoom;           //set scene animation
        dialog.getWindow().setGravity(Gravity.CENTER);                                //set dialog gravity to center
        dialog.setContentView(layout);

        // Copies the current attributes, including the animation and gravity set above, and
        // changes only the width, so setAttributes keeps those settings.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();

        ImageView shareButton = (ImageView) layout.findViewById(R.id.labelShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes the displayed image as a quality-100 JPEG to DCIM/Camera/image.jpg,
                // overwriting any earlier file there. A failure is printed and told to the user.
                image.setDrawingCacheEnabled(true);
                // getDrawingCache relies on the cache enabled just above; if it returns null,
                // compress throws and the catch shows the toast.
                Bitmap bitmap = image.getDrawingCache();
                File root = Environment.getExternalStorageDirectory();
                File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image.jpg");
                try {
                    // createNewFile throws if DCIM/Camera does not exist, because no parent
                    // folders are created here, and the catch then reports the failure.
                    cachePath.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(cachePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    ostream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "The picture could not be saved", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
