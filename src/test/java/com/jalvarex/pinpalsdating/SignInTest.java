/*
 * Checks the phone-number screen and the two screens it leads to. A known number opens login,
 * where the password signs in; an unknown number opens registration, which stores the new member
 * and moves on to random search. phoneScreen waits until the country codes have loaded and the
 * default code is selected, and proceed submits a number and returns whatever screen the app asked
 * for. numberCheck pins down the number rules for the default code and for other codes. Each path
 * ends by reading the signed-in member back from the session store.
 */
package com.jalvarex.pinpalsdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvarex.pinpalsdating.Activities.CreatePasswordActivity;
import com.jalvarex.pinpalsdating.Activities.LoginActivity;
import com.jalvarex.pinpalsdating.Activities.RandomSearchActivity;
import com.jalvarex.pinpalsdating.Activities.RegistrationActivity;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.Utils.Utilities;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    private CreatePasswordActivity phoneScreen() {
        CreatePasswordActivity screen = start(CreatePasswordActivity.class);
        Spinner codes = screen.findViewById(R.id.spinnerCountryCode);
        // The screen is ready only when all 241 codes are listed and position 159, the default
        // code, is selected. idle then runs any pending selection callbacks.
        waitFor(() -> codes.getCount() == 241 && codes.getSelectedItemPosition() == 159);
        idle();
        return screen;
    }

    /** Types a number, taps Continue and lets 2.3 s pass: the screen the app then asked for, or null. */
    private Intent proceed(CreatePasswordActivity screen, String number) {
        // Clears earlier toasts so that toast() reports only this attempt.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.editTextNumber)).setText(number);
        click(screen, R.id.btnProceed);
        waitFor(() -> !screen.loading.isShowing());
        // The registration screen is started after a delay that unknownNumberRegisters places
        // between 2.2 s and 2.3 s, so 2.3 s is enough for it to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void knownNumberSignsInWithPassword() throws Exception {
        CreatePasswordActivity screen = phoneScreen();
        Spinner codes = screen.findViewById(R.id.spinnerCountryCode);
        assertEquals("+234", codes.getSelectedItem());
        RecyclerView featured = screen.findViewById(R.id.recyclerViewFeaturedUsers);
        waitFor(() -> featured.getAdapter().getItemCount() == 5);
        // The screen stores the country list it loaded, and index 159 in it matches the selected
        // code.
        String kept = app().getSharedPreferences(Utilities.COUNTRIES, 0).getString("countries", "[]");
        assertEquals("Nigeria", new JSONArray(kept).getJSONObject(159).getString("name"));

        // Chidi's number typed with its leading 0: opens the login screen, once.
        ((EditText) screen.findViewById(R.id.editTextNumber)).setText("08010000001");
        click(screen, R.id.btnProceed);
        waitFor(() -> !screen.loading.isShowing());
        assertEquals("+2348010000001", shadowOf(app()).peekNextStartedActivity().getStringExtra("username"));
        LoginActivity login = startNext(LoginActivity.class);
        // After the login screen has been taken, the queue must be empty, so the login screen was
        // started only once.
        assertNull(shadowOf(app()).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.editTextPassword)).setText("wrong");
        click(login, R.id.sign_in_button);
        // A wrong password shows a toast and starts no screen.
        waitFor(() -> "Incorrect password".equals(toast()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.editTextPassword)).setText("chidi123");
        click(login, R.id.sign_in_button);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startNext(RandomSearchActivity.class);
        // A successful login stores the member, read back here through the session store.
        User me = new com.jalvarex.pinpalsdating.Utils.User(app()).getUserModel();
        assertEquals(1, me.user_id);
        assertEquals("+2348010000001", me.phone);
    }

    @Test
    public void unknownNumberRegisters() {
        String phone = newPhone();
        CreatePasswordActivity screen = phoneScreen();
        ((EditText) screen.findViewById(R.id.editTextNumber)).setText(phone.substring(4));
        click(screen, R.id.btnProceed);
        waitFor(() -> !screen.loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        // Nothing has started at 2.2 s, and the registration screen has started by 2.3 s; this
        // brackets the delay.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(app()).peekNextStartedActivity();
        assertEquals(phone, next.getStringArrayExtra("data")[0]);
        // With the stored countries cleared, the registration screen must fetch them again, which
        // the check below confirms.
        app().getSharedPreferences(Utilities.COUNTRIES, 0).edit().clear().commit();
        RegistrationActivity reg = startNext(RegistrationActivity.class);

        Spinner countries = reg.findViewById(R.id.countries);
        waitFor(() -> countries.getCount() == 241);
        assertTrue(app().getSharedPreferences(Utilities.COUNTRIES, 0).contains("countries"));
        RecyclerView featured = reg.findViewById(R.id.recyclerViewFeaturedUsers);
        waitFor(() -> featured.getAdapter().getItemCount() == 5);

        // Nothing filled in: every field is flagged by the one tap.
        click(reg, R.id.btnRegister);
        assertEquals("Please enter a valid name", ((EditText) reg.findViewById(R.id.editTextName)).getError());
        assertEquals("Please enter a valid password", ((EditText) reg.findViewById(R.id.editTextPassword)).getError());
        assertEquals("Please enter a valid age", ((EditText) reg.findViewById(R.id.datePicker)).getError());
        assertEquals("Please select your Gender", toast());

        ((EditText) reg.findViewById(R.id.editTextName)).setText("Ada Obi");
        ((EditText) reg.findViewById(R.id.editTextPassword)).setText("ada123");
        click(reg, R.id.datePicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 0 is January and the field shows "01/15/1998".
        picker.updateDate(1998, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("01/15/1998", text(reg, R.id.datePicker));
        ((Spinner) reg.findViewById(R.id.genderOpt)).setSelection(2);
        // Country position 85 is stored as country_id "86", as checked below.
        countries.setSelection(85); // Ghana, id 86
        idle();

        click(reg, R.id.btnRegister);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startNext(RandomSearchActivity.class);
        User me = new com.jalvarex.pinpalsdating.Utils.User(app()).getUserModel();
        assertEquals(phone, me.phone);
        assertEquals("86", me.country_id);
        assertEquals("Female", me.gender);
        assertEquals("Ada Obi", me.name);
    }

    @Test
    public void numberCheck() {
        CreatePasswordActivity screen = phoneScreen();
        // +234: one leading 0 dropped, then exactly 10 digits.
        for (String bad : new String[]{"0801000000", "080100000012"}) {
            assertNull(bad, proceed(screen, bad));
            assertEquals("Invalid Phone number", toast());
        }
        // Only one 0 is dropped: "00801000000" leaves "0801000000", which has 10 digits, so it
        // gives "+2340801000000".
        Intent next = proceed(screen, "00801000000");
        assertEquals("+2340801000000", next.getStringArrayExtra("data")[0]);

        // Other codes: the number as typed, 10 to 15 characters.
        Spinner codes = screen.findViewById(R.id.spinnerCountryCode);
        codes.setSelection(85);
        idle();
        assertEquals("+233", codes.getSelectedItem());
        // With other codes, the typed number must have 10 to 15 characters: 9 and 16 both fail.
        for (String bad : new String[]{"240000004", "2400000040000000"}) {
            assertNull(bad, proceed(screen, bad));
            assertEquals("Invalid Phone number", toast());
        }
        // A leading 0 is kept with other codes, so "0240000004" gives "+2330240000004".
        next = proceed(screen, "0240000004");
        assertEquals("+2330240000004", next.getStringArrayExtra("data")[0]);
    }
}
