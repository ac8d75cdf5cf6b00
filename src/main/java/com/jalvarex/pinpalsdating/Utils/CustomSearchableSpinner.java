/*
 * Searchable spinner that uses a static flag, shared by every instance, to stop a second tap from
 * reopening the search dialog. The first ACTION_UP sets the flag and passes the event to the
 * library so the dialog opens. A later ACTION_UP clears the flag and consumes the event. Every
 * other path also posts a reset that clears the flag 500 ms later.
 */
package com.jalvarex.pinpalsdating.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class CustomSearchableSpinner extends SearchableSpinner implements Parcelable {
    public static boolean isSpinnerDialogOpen;

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouch(View view, final MotionEvent m) {
        if(m.getAction() == MotionEvent.ACTION_UP){
            // The flag is static, so an open dialog on any instance blocks this one too.
            if(!isSpinnerDialogOpen) {
                isSpinnerDialogOpen = true;
                return super.onTouch(view, m);
            }else{
                isSpinnerDialogOpen = false;
            }
        }
        // Reached by every event except the ACTION_UP that opens the dialog; a reset posted by the
        // same tap's ACTION_DOWN can therefore clear a flag set by its ACTION_UP.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSpinnerDialogOpen = false;
            }
        }, 500);

        // Consuming the event keeps the library from handling it a second time.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
