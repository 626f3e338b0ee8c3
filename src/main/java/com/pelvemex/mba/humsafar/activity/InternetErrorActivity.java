/*
 * Gives the button and Back the same retry action. Without a caller it clears the task and
 * restarts from SplashScreen; otherwise it just closes, so the screen below shows again.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvemex.mba.humsafar.R;

/**
 * Shown when a call to the server fails. Try again goes back to the screen named by the optional "caller" extra,
 * which is still open beneath; without one (the start), it starts the app again from SplashScreen. Back does the same.
 */
public class InternetErrorActivity extends Activity {

    private String caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_error);
        caller = getIntent().getStringExtra("caller");
        findViewById(R.id.btnTryAgain).setOnClickListener(view -> tryAgain());
    }

    @Override
    public void onBackPressed() {
        tryAgain();
    }

    private void tryAgain() {
        // Only whether a caller was given is checked, never its value. finish runs in both
        // branches, so this screen never stays in the back stack.
        if (caller == null) {
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
