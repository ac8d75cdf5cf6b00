/*
 * Shows a three-column grid of user profiles, fetched page by page from a server endpoint, and
 * opens a full profile when one is tapped. onCreateView builds the grid, wires a scroll listener
 * and makes the first browseUsers call. Each call posts the stored user's id, token and current
 * page, appends the returned users to profiles and refreshes the adapter. The page counter and the
 * isLoading flag are shared between the scroll listener and the response callback, so a new
 * request starts only once the previous one has answered. Host activities must implement
 * OnFragmentInteractionListener.
 */
package com.jalvarex.pinpalsdating.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.Form;
import com.jalvarex.pinpalsdating.Activities.CreatePasswordActivity;
import com.jalvarex.pinpalsdating.Activities.FullUserProfileActivity;
import com.jalvarex.pinpalsdating.Adapters.BrowseUsersAdapter;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BaseBrowseFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BaseBrowseFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class BaseBrowseFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Zero-based page index sent with each request. It advances only after a successful response,
     * so a failed or rejected page is requested again the next time a load is triggered.
     */
    private int page;
    private String mParam1;
    private String mParam2;

    private Type collectionType;
    /**
     * Backing list handed to the adapter. browseUsers only appends to it, and both the click and
     * scroll listeners read positions from it.
     */
    List<User> profiles = new ArrayList<>();

    private com.jalvarex.pinpalsdating.Utils.User user;
    private User me;
    private BrowseUsersAdapter adapter;
    /**
     * True while a request is in flight. It stops the scroll listener from firing duplicate page
     * requests until the callback clears it, whether the call succeeded or failed.
     */
    private boolean isLoading;


    private OnFragmentInteractionListener mListener;

    public BaseBrowseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BaseBrowseFragment.
     */
    public static BaseBrowseFragment newInstance(String param1, String param2) {
        BaseBrowseFragment fragment = new BaseBrowseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_suggested_users, container, false);

        // Endpoint path for this browse list, read from the arguments under "url" and appended to
        // Request.api in browseUsers. This line expects arguments to be set.
        String url = getArguments().getString("url");

        RecyclerView recyclerView = view.findViewById(R.id.rvUsers);
        // Three columns, scrolling vertically, not reversed.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        adapter = new BrowseUsersAdapter(getContext(), profiles);

        // position indexes straight into profiles. Any failure, such as an out-of-range index, is
        // printed and the tap is ignored.
        adapter.setClickListener((view1, position) -> {
            try{
                goToFullUserProfile(profiles.get(position));
            }catch(Exception e){
                e.printStackTrace();
            }

        });

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading) {
                    // Example: with 30 profiles loaded, scrolling until item 29 is fully visible
                    // requests the next page.
                    int lastPos = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                    // The next page loads once the last loaded member is fully in view.
                    if (lastPos == profiles.size() - 1) browseUsers(url);
                }
            }
        });

        // Loads the first page as soon as the view is created.
        browseUsers(url);

        return view;
    }

    public void browseUsers(String url){
        // Assigns the shared static Gson that the response callback and goToFullUserProfile both
        // use, so those depend on this line having run first.
        com.jalvarex.pinpalsdating.Utils.User.gson = new Gson();
        user = new com.jalvarex.pinpalsdating.Utils.User(getContext());

        // If the stored user cannot be read, the session is logged out and the user is sent back
        // to CreatePasswordActivity.
        try {
            me = user.getUserModel();
        } catch (Exception e) {
            user.logOut();
            Intent intent = new Intent();
            intent.setClass(getContext(), CreatePasswordActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        try {

            // Request body: the stored user's credentials plus the page index.
            Form form = new Form()
                    .add("user_id", me.user_id)
                    .add("token", me.token)
                    .add("page", page);

            // Set before posting so that scrolls during the request do not start another one.
            isLoading = true;
            Bridge.post(Request.api + url)
                    .body(form)
                    .asString((response, bodyModel, e) -> {
                        isLoading = false;
                        if (e == null) {
                            String raw = response.asString();
                            String data = ResponseUtility.getData(raw);

                            if (ResponseUtility.isSuccessful(raw)) {
                                // A TypeToken keeps the List<User> element type, which a plain
                                // List.class would lose, so Gson builds User objects.
                                collectionType = new TypeToken<List<User>>() {
                                }.getType();

                                List<User> people = com.jalvarex.pinpalsdating.Utils.User.gson.fromJson(data, collectionType);

                                // New users are appended and the whole adapter is refreshed, then
                                // page moves on. For example, after page 0 returns 15 users the
                                // list holds 15 and the next request sends page 1.
                                profiles.addAll(people);
                                System.out.println("--------- " + profiles.size());

                                adapter.notifyDataSetChanged();

                                page++;

                            } else {
                                System.out.println(response.asString());
                                // Server-side failures show the server's message as a long error
                                // notification and leave page unchanged.
                                String message = ResponseUtility.getMessage(raw);
                                Notification.show(getContext(), message, Toast.LENGTH_LONG, Notification.ERROR);
                            }

                        } else {
                            System.out.println("================ ERROR DEY================ " + e.getMessage());
                            // Transport errors get a generic message, and page is again left as it
                            // is.
                            Notification.show(getContext(), "A network error occurred", Toast.LENGTH_LONG, Notification.ERROR);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes the profile to FullUserProfileActivity as a JSON string extra named "data". Any
     * exception is caught and ignored, so a failure simply opens nothing.
     */
    public void goToFullUserProfile(User profile){
        try {
            String data = com.jalvarex.pinpalsdating.Utils.User.gson.toJson(profile);
            Intent intent = new Intent(getContext(), FullUserProfileActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException during attach if the host activity does not implement the
        // listener interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so onButtonPressed does nothing once the fragment is no longer
        // attached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
