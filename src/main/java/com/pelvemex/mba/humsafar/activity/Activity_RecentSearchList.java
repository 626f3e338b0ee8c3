/*
 * Shows the recent searches stored in the local database. onCreate reads them once and closes the
 * database, then either binds them to a RecyclerView adapter or, when there are none, shows a
 * toast and finishes at once. Tapping an entry starts BaseActivity with the chosen RecentSearch in
 * the "data" extra.
 */
package com.pelvemex.mba.humsafar.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;

import java.util.List;

import adapters.RecentSearchAdapter;

import model.RecentSearch;

import databinding.ActivityRecentSearchBinding;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ToastHelper;

import storage.DatabaseHelper;

public class Activity_RecentSearchList extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
        ActivityTransitions.animateExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRecentSearchBinding binding = ActivityRecentSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "Activity RecentSearchList"));
        binding.toolbar.backButton.setOnClickListener(v -> {
            finish();
            ActivityTransitions.animateExit(Activity_RecentSearchList.this);
        });
        binding.toolbar.titleText.setText(getString(R.string.RecentSearch));

        DatabaseHelper databaseHelper = new DatabaseHelper(Activity_RecentSearchList.this);
        // The database must be opened before the query; it is closed straight after, because the
        // whole list is loaded before the adapter is built.
        databaseHelper.open();


        List<RecentSearch> list = databaseHelper.getRecentSearches();
        databaseHelper.close();
        // A null result and an empty list are treated the same way.
        if (list != null && list.size() > 0) {
            RecentSearchAdapter adapter = new RecentSearchAdapter(list, Activity_RecentSearchList.this, (recentSearch, pos) -> {
                Intent intent = new Intent(Activity_RecentSearchList.this, BaseActivity.class);
                // If BaseActivity is already in the task, CLEAR_TOP removes the screens above it,
                // so the user returns to it instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This overload compiles only because RecentSearch is Serializable or Parcelable,
                // so the receiver reads it back under the key "data".
                intent.putExtra("data",recentSearch);
                startActivity(intent);
                ActivityTransitions.animateExit(Activity_RecentSearchList.this);
            });
            binding.recyclerView.setAdapter(adapter);
        } else {
            ToastHelper.show(Activity_RecentSearchList.this, getString(R.string.EmptySearch));
            // Finishing here means the toast is the only feedback and no empty list is ever shown.
            finish();
        }
    }
}
