package com.jalvarex.pinpalsdating.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvarex.pinpalsdating.R;

import xdroid.core.Global;

/**
 * Shows colored toast messages built from the notification layout. The main show inflates the
 * layout, sets the text, fills its background with a color parsed from a hex string and places the
 * toast at the bottom across the full width. The two shorter overloads fix the duration at 3 and
 * build the toast on the global context. The static toast field keeps the toast most recently
 * shown.
 */
public class Notification {
    private static Toast toast;
    public static String ERROR = "#ed7979";
    public static String NOTICE = "#FFA500";
    public static String SUCCESS = "#00ff00";

    public static Toast show(Context context, String message, int duration, String color) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.notification, null);

        TextView text = (TextView) layout.findViewById(R.id.notificationText);
        text.setText(message);

        GradientDrawable gd = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // color constants must stay in #RRGGBB form.
        gd.setColor(Color.parseColor(color));
        text.setBackground(gd);
        // The toast is built on the global context, not the caller's; only the inflater uses the
        // context argument.
        toast = new Toast(Global.getContext());

        toast.setDuration(duration * 2);
        toast.setView(layout);
        // Anchored to the bottom and stretched across the screen width, 100 px above the bottom
        // edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 100);

        toast.show();
        return toast;
    }

    public static void show(Context context, String message){
        // The context argument is ignored here; the global context, duration 3 and SUCCESS green
        // are used.
        Notification.show(Global.getContext(),message,3, SUCCESS);
    }

    public static void show(Context context, String message, String color){
        Notification.show(Global.getContext(),message, 3, color);
    }

    public static float convertDpToPixel(Context context,float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels are dp times display density; for example 10 dp at density 2.0 gives 20 px.
        float px = dp * metrics.density;
        return px;
    }
}
