// Stand-in for the toast library es.dmoral.toasty (no registry serves it): coloured toasts.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    public static Toast success(Context context, CharSequence message, int duration) {
        return success(context, message, duration, true);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        // Marks success with a text tick, where the library shows an icon drawable.
        return make(context, withIcon ? "\u2714 " + message : message, duration, 0xFF388E3C);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, withIcon ? "\u2716 " + message : message, duration, 0xFFD32F2F);
    }

    private static Toast make(Context context, CharSequence message, int duration, int color) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(pad * 2);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        text.setBackground(background);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }
}
