/*
 * Shows the signed-in user's name, about text and profile photo, and saves edits back to the
 * server. The photo grid comes from me.photo alone, so it holds one Photo or none. On save, the
 * server's reply decides what happens: on success the returned user JSON replaces the stored
 * session and me is read again; otherwise the message is shown as an error.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.Form;
import com.jalvarex.pinpalsdating.Adapters.EditProfileAdapter;
import com.jalvarex.pinpalsdating.Models.Photo;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;

import java.util.ArrayList;

/**
 * The user's own profile: photos, and the name and about text, saved to the server and to the
 * stored user.
 */
public class EditProfileActivity extends BaseActivity {
    private EditText editTextName, editTextAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        editTextName = findViewById(R.id.editTextName);
        editTextAbout = findViewById(R.id.editTextAbout);
        editTextName.setText(me.name);
        editTextAbout.setText(me.about);

        ArrayList<Photo> photos = new ArrayList<>();
        // A null or empty photo path leaves the list empty instead of adding a Photo that has no
        // file.
        if (me.photo != null && !me.photo.isEmpty()) {
            Photo photo = new Photo();
            photo.file_path = me.photo;
            photos.add(photo);
        }
        RecyclerView rvPhotos = findViewById(R.id.rvPhotos);
        // Three columns, though with at most one photo the grid shows zero or one cell.
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        rvPhotos.setAdapter(new EditProfileAdapter(photos));

        findViewById(R.id.btnBack).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.btnSave).setOnClickListener(view -> save());
    }

    private void save() {
        // The dialog is shown before the post and is dismissed first thing in the callback,
        // whatever the outcome.
        loading.show();
        // user_id and token identify the session. Name and about are sent exactly as typed, empty
        // text included.
        Form form = new Form()
                .add("user_id", me.user_id)
                .add("token", me.token)
                .add("name", editTextName.getText().toString())
                .add("about", editTextAbout.getText().toString());
        Bridge.post(Request.api + "/user/updateProfile")
                .body(form)
                .asString((response, body, e) -> {
                    loading.dismiss();
                    if (e != null) {
                        Notification.show(this, "A network error occurred", Notification.ERROR);
                    } else if (ResponseUtility.isSuccessful(body)) {
                        // Stores the reply's data as the new session JSON, then reads me again so
                        // this screen's copy matches what is now stored.
                        user.storeUser(ResponseUtility.getData(body));
                        me = user.getUserModel();
                        Notification.show(this, ResponseUtility.getMessage(body));
                    } else {
                        Notification.show(this, ResponseUtility.getMessage(body), Notification.ERROR);
                    }
                });
    }
}
