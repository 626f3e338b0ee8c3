/*
 * Receives a referrer broadcast and, unless the referrer string contains utm_source, saves it in
 * the session and marks a referral as pending.
 */
package com.pelvemex.mba.humsafar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import storage.SessionManager;

public class MyReceiver extends BroadcastReceiver {
    private SessionManager session;
    /**
     * Static, so the last value received stays readable anywhere in the process; it is null when
     * the extra was missing.
     */
    public static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
        session = new SessionManager(context);
        if (referrer!=null && !referrer.contains("utm_source")){
            session.setReferralPending(true);
            session.saveReferrer(referrer);
        }
    }
}
