/*
 * Reads the stops from the intent's JSON and shows each as a multiple-choice row labelled with its
 * details and name. It ticks the rows whose stop id is in the incoming selection list. The stops
 * list and the ListView are kept in fields, so the Done handler reads the ticked positions back
 * against the same stop order.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvemex.mba.humsafar.R;

import java.util.ArrayList;
import java.util.List;

import databinding.ToolbarBinding;
import model.BusItem;
import utils.ActivityTransitions;

/**
 * The filter screen's boarding (type "1") or dropping (type "2") point picker: the stops of the listed buses, with the
 * ones already chosen ticked. Done returns the ticked stops' ids as "SelectedID".
 */
public class BoardingDroppingListActivityFilter extends AppCompatActivity {

    private List<BusItem> stops;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boarding_dropping_filter);
        // Any type other than "1", including a missing extra, is treated as dropping. The same
        // flag picks both the title and which selected-id extra is read.
        boolean boarding = "1".equals(getIntent().getStringExtra("BoardingDroppingType"));
        ToolbarBinding toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar));
        toolbar.titleText.setText(boarding ? R.string.filter_boarding_points : R.string.filter_dropping_points);
        toolbar.backButton.setOnClickListener(v -> onBackPressed());

        stops = new Gson().fromJson(getIntent().getStringExtra("BoardingDroppingData"),
                new TypeToken<List<BusItem>>() {
                }.getType());
        // Gson returns null for a null or empty JSON string, so a missing extra leaves an empty
        // list and the loops below run zero times.
        if (stops == null) {
            stops = new ArrayList<>();
        }
        List<String> chosen = getIntent().getStringArrayListExtra(boarding ? "SelectedBoardingID" : "SelectedDroppingID");
        List<String> labels = new ArrayList<>();
        for (BusItem stop : stops) {
            // Labels are added in stop order, so list position i always stands for stops.get(i);
            // both the pre-ticking and the Done handler rely on that.
            labels.add(stop.getStopDetails() + " (" + stop.getStopName() + ")");
        }
        list = findViewById(R.id.list_points);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < stops.size(); i++) {
            // A null selection list ticks nothing. Otherwise a row is ticked only when its stop id
            // occurs in the list, compared with String equality.
            list.setItemChecked(i, chosen != null && chosen.contains(stops.get(i).getStopId()));
        }

        Button done = findViewById(R.id.btn_done);
        done.setOnClickListener(v -> {
            ArrayList<String> ids = new ArrayList<>();
            // getCheckedItemPositions holds only positions that were checked at some point, and
            // get(i) gives false for any other position, so unticked stops are skipped.
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < stops.size(); i++) {
                if (checked.get(i)) {
                    ids.add(stops.get(i).getStopId());
                }
            }
            setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("SelectedID", ids));
            finish();
            ActivityTransitions.animateExit(this);
        });
    }
}
