/*
 * Turns an uncaught exception into a report for ExceptionHandlerActivity. Once installed as a
 * thread's handler, it builds the stack trace, the time, the device and Android release, the
 * screen name and the stored app version as intent extras. It then starts that activity in a fresh
 * task and kills this process.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.pelvemex.mba.humsafar.activity.ExceptionHandlerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import storage.SessionManager;

/**
 * Catches a screen's uncaught exception and hands the report to ExceptionHandlerActivity, which sends it and
 * offers to start the app again; the crashed process then ends.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final String screenName;

    public CrashHandler(Context context, String screenName) {
        this.context = context;
        this.screenName = screenName;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        StringWriter stackTrace = new StringWriter();
        // The full trace, causes included, is printed into a string so that it can travel as an
        // intent extra.
        error.printStackTrace(new PrintWriter(stackTrace));
        Intent intent = new Intent(context, ExceptionHandlerActivity.class);
        intent.putExtra("DNT_REPORT", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        intent.putExtra("STACKTRACE_REPORT", stackTrace.toString());
        intent.putExtra("DEVICEINFO_REPORT", Build.MANUFACTURER + " " + Build.MODEL + " :: Android " + Build.VERSION.RELEASE);
        intent.putExtra("ACTIVITY_NAME", screenName);
        // Read from the stored version_name, so it is "" if no version was ever saved.
        intent.putExtra("VERSIONNAME_REPORT", new SessionManager(context).getAppVersion());
        // NEW_TASK is needed to start from a context that may not be an activity; CLEAR_TASK drops
        // the crashed screens from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Runs after startActivity, so the request is already with the system when the process
        // ends.
        Process.killProcess(Process.myPid());
    }
}
