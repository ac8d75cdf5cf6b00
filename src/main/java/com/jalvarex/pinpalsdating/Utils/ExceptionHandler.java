/*
 * Uncaught-exception handler that, on any crash, starts the random search screen with a CRASHED
 * marker, prints the trace and then kills the app's process.
 */
package com.jalvarex.pinpalsdating.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.jalvarex.pinpalsdating.Activities.RandomSearchActivity;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity myContext;
    private Thread.UncaughtExceptionHandler mDefaultUEH;


    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // The extra "data" = "CRASHED" lets the started screen know it was opened after a crash.
        Intent intent = new Intent(myContext, RandomSearchActivity.class);
        intent.putExtra("data", "CRASHED");
        myContext.startActivity(intent);
        exception.printStackTrace();



        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // The process is killed right after the activity start is requested, so the handler never
        // returns to the failing thread.
        Process.killProcess(Process.myPid());
		System.exit(10);

    }

}
