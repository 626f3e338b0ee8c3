/*
 * Shows the disabled-notice layout. If the launching intent carries an "Activity" extra, with any
 * value, the container background becomes the splash-screen drawable.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelvemex.mba.humsafar.R;

import databinding.ActivityDisabledBinding;

public class DisabledActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityDisabledBinding binding = ActivityDisabledBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getIntent().hasExtra("Activity")) {
            binding.container.setBackgroundResource(R.drawable.splash_screen);
        }
    }
}
