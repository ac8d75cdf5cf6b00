/*
 * Builds the rows of a ListView of user profiles for both the favourites screen and the search
 * screen, choosing the layout from BaseActivity.CURRENT_ACTIVITY. Each row can open a chat, open
 * the full profile, or save the user as a phone contact for WhatsApp. Saving a contact needs the
 * READ_CONTACTS permission, sends a contactUser request to the API using the signed-in user's id
 * and token, and then adds the contact locally. On the favourites screen, the row's delete button
 * calls back into FavouritesActivity to remove the entry.
 */
package com.jalvarex.pinpalsdating.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.Activities.BaseActivity;
import com.jalvarex.pinpalsdating.Activities.ChatActivity;
import com.jalvarex.pinpalsdating.Activities.FavouritesActivity;
import com.jalvarex.pinpalsdating.Activities.FullUserProfileActivity;
import com.jalvarex.pinpalsdating.Dialogs.PleaseUpgradeDialog;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavouritesAdapter extends ArrayAdapter<User> {

    private ArrayList<User> data;
    private Context context;
    /**
     * Helper for the signed-in user's stored data and for adding contacts; addToWhatsapp replaces
     * it with a new instance on each call.
     */
    private com.jalvarex.pinpalsdating.Utils.User user;
    public FavouritesAdapter adapter ;
    /**
     * Loaded once in the constructor; contactUser reads its user_id and token, so it must be
     * non-null when a contact is saved.
     */
    private User me = null;
    public ArrayList<User> fav;
    private Type collectionType;

    AppSettings app;
    Fragment fragment;



    // View lookup cache
    private static class ViewHolder {
        TextView name;
        TextView gender;
        CardView btnWhatsApp;
        CardView btnChat;
        RelativeLayout layout;
        ImageView imgView;
        ImageButton deleteFav;
    }

    public FavouritesAdapter(Context context, ArrayList<User> data) {
        // The layout passed to the super constructor is not used for rows, because getView
        // inflates its own layout.
        super(context, R.layout.activity_favourites_items, data);
        this.data = data;
        this.context = context;
        user = new com.jalvarex.pinpalsdating.Utils.User(context);
        // The signed-in user's model is read here once, so a later login or token change is not
        // seen by an adapter that already exists.
        me = user.getUserModel();
        app = new AppSettings(context);

    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final User profile = data.get(position);

        // Every call inflates a fresh view and ignores convertView, so no row view is reused and
        // the holder is built from scratch each time.
        ViewHolder holder = new ViewHolder(); //Bad hack. Obvious..

        LayoutInflater inflater = LayoutInflater.from(getContext());


        // The search screen uses item_search and every other screen uses the favourites row
        // layout, so both layouts must contain the view ids looked up below.
        if (BaseActivity.CURRENT_ACTIVITY == BaseActivity.ACTIVITY_SEARCH) {
            convertView = inflater.inflate(R.layout.item_search, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.activity_favourites_items, parent, false);
        }


        holder.name = convertView.findViewById(R.id.txtName);
        holder.name.setText(profile.name);

        holder.gender = convertView.findViewById(R.id.txtGender);
        holder.gender.setText(profile.gender);


        holder.btnWhatsApp = convertView.findViewById(R.id.btnWhatsapp);
        holder.btnWhatsApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap while permission is missing only prompts or explains; the contact is not
                // added, and the user must tap again once permission has been granted.
                boolean permitted = permitted();
                if (permitted) {
                    // Reads data at click time with the position captured at bind time, so the
                    // list must not be reordered without refreshing the view.
                    addToWhatsapp(context, data.get(position));
                }
            }
        });
        holder.btnChat = convertView.findViewById(R.id.btnChat);
        holder.btnChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.setClass(v.getContext(), ChatActivity.class);
                // The whole profile is serialized to JSON with Gson and passed under
                // RECEIVER_EXTRAS for ChatActivity to read.
                intent.putExtra("RECEIVER_EXTRAS", new Gson().toJson(profile));
                v.getContext().startActivity(intent);
            }
        });

        holder.layout = convertView.findViewById(R.id.fitmeslayout);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFullUserProfile(profile);
            }
        });
        holder.imgView = convertView.findViewById(R.id.imgViewPhoto);

        final ImageView profilePhoto = holder.imgView;

        Glide.with(profilePhoto.getContext())
                .load(profile.photo)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()
                )
                .into(profilePhoto);


        convertView.setTag(holder);



        // The delete button is wired only on the favourites screen, and the handler casts context
        // to FavouritesActivity, so this adapter must have been created with that activity there.
        if(BaseActivity.CURRENT_ACTIVITY == BaseActivity.ACTIVITY_FAVOURITES){

            holder.deleteFav = convertView.findViewById(R.id.deleteFav);
            holder.deleteFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((FavouritesActivity) context).removeFav(position,context);

                }
            });

        }


        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it either just shows an
     * error toast, when the system suggests showing a rationale, or requests the permission with
     * request code 1 and shows the same toast, and in both cases returns false. The cast requires
     * context to be an Activity.
     */
    public boolean permitted() {
        Context context = this.context;
        Activity activity = (Activity) context;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                Toasty.error(context, "Permission not granted to read contacts!!!", Toast.LENGTH_LONG, true).show();

            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        1);
                Toasty.error(context, "Permission not granted to read contacts!!!", Toast.LENGTH_LONG, true).show();

            }

            return false;
        } else {
            return true;
        }
    }

    public void addToWhatsapp(final Context ctx, final User profile) {

        // A phone value containing "not allowed" leads to the upgrade dialog, and the method
        // returns before any request is sent or contact is added.
        if(profile.phone != null && profile.phone.contains("not allowed")){
            new PleaseUpgradeDialog(context).show();
            return;
        }

        // Missing name or phone values are replaced with "N/A" so that the contact can still be
        // built; the toasts below still use the raw name.
        String display_name = profile.name == null? "N/A" : profile.name;
        String phone_number = profile.phone == null? "N/A" : profile.phone;

        // The API request is sent before the contact is written and runs asynchronously, so it is
        // sent even when adding the contact then fails.
        contactUser(profile);

        user = new com.jalvarex.pinpalsdating.Utils.User(ctx);
        try{
            // The saved display name is the profile name followed by " Via Pin Pals", and the same
            // phone value is passed in two positions.
            user.addContact(ctx, display_name + " Via Pin Pals","", phone_number,phone_number,"","","Pin Pals","");
        }catch (Exception e){
            System.out.println(e + " !!!!!!!!!!");
            Toasty.error(context, profile.name + " could not be added to your contacts.", Toast.LENGTH_LONG, true).show();
            return;
        }

        Toasty.success(context,profile.name + " has been added to your contacts.\nGo to WhatsApp to chat with them",Toast.LENGTH_LONG,true).show();
    }

    public void goToFullUserProfile(final User user) {
        // Any failure while serializing or starting the activity is caught and ignored, so the tap
        // does nothing visible.
        try {
            final String json = new Gson().toJson(user);
            Intent intent = new Intent(context, FullUserProfileActivity.class);
            intent.putExtra("data", json);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }


    public void contactUser(final User user){

        // The form identifies the caller by me.user_id and me.token and the target by profile_id.
        Form form = new Form().
                add("user_id", me.user_id).
                add("token", me.token).
                add("profile_id", user.user_id);

        Bridge.post(Request.api + "/profile/contactUser")
                .body(form)
                .connectTimeout(200000)
                .readTimeout(200000)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(Response response, String output, BridgeException e) {
                        if (e == null) {
                            // Only an unsuccessful response is acted on: its message is shown as
                            // an error notification, and a successful response produces no
                            // feedback here.
                            String res = response.asString();

                            ResponseUtility.getData(res);

                            boolean isSuccess = ResponseUtility.isSuccessful(res);

                            if (!isSuccess) {
                                System.out.println(response.asString());
                                String message = ResponseUtility.getMessage(res);
                                Notification.show(context,message, Toast.LENGTH_LONG,Notification.ERROR);
                            }
                        } else {
                            // Transport errors are only printed; the user sees nothing, and the
                            // contact is still added by addToWhatsapp.
                            System.out.println("================ ERROR INCREMENTING SENT AND RECEIVED REQUEST================ " + e.getMessage());

                        }
                    }
                });
    }


    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

}
