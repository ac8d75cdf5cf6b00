/*
 * Inflates a single image page and has Glide load the URL from the "photoURL" argument into it,
 * fitted to the view, with a placeholder shown while loading.
 */
package com.jalvarex.pinpalsdating.ImageViewer;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.R;

/**
 * One page of the image viewer: shows the photo at its "photoURL" argument.
 */
public class ImageViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_view, container, false);
        ImageView photo = view.findViewById(R.id.imgPhoto);
        // The URL comes only from the fragment's arguments, so whoever creates the fragment must
        // set "photoURL" before it is shown.
        Glide.with(this)
                .load(getArguments().getString("photoURL"))
                .apply(new RequestOptions().placeholder(R.drawable.placeholder).fitCenter())
                .into(photo);
        return view;
    }

    /**
     * A callback interface for host activities; nothing in this class calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
