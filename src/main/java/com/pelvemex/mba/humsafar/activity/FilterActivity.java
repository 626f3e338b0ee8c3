/*
 * Lets the user choose bus search filters and saves them through DatabaseHelper for the current
 * route. The filters are departure time windows, AC or non-AC, Grand or Platinum, seater or
 * sleeper, no dinner break, and boarding and dropping stops. onCreate reads the current selections
 * from the launching intent and, when SessionManager reports a filter as applied, checks the
 * matching boxes before any listener is attached. Each checkbox listener then adds or removes a
 * string code in one of the shared lists. Stops are picked in BoardingDroppingListActivityFilter,
 * and the picked ids return through onActivityResult by request code 100 or 101. Apply and Clear
 * both write the filter state for the route chosen from the trip settings, return all seven lists
 * to the caller under the keys read at start, and finish.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;

import java.util.ArrayList;

import com.google.gson.Gson;

import model.BusItem;

import storage.DatabaseHelper;
import storage.SessionManager;

import databinding.ActivityFilterBinding;

import utils.ActivityTransitions;
import utils.CrashHandler;

public class FilterActivity extends AppCompatActivity {
    /**
     * View binding for the screen; it is inflated first in onCreate because every later step and
     * listener reaches its views through it.
     */
    private ActivityFilterBinding binding;

    /**
     * Writes the saved filters for a city pair through applyFilters, or drops them through
     * clearFilters.
     */
    private DatabaseHelper searchHelper;
    /**
     * Session settings read here: the filter-applied flag, trip type, multi-city flag, city ids
     * and names, and the one-time Grand and Platinum info flags.
     */
    private SessionManager preferences;
    private Bundle intentExtras;

    /**
     * Departure window codes "1" to "4", in the order the boxes were tapped; the code-to-box
     * mapping is given at the restore step in onCreate.
     */
    private ArrayList<String> selectedTimings;
    private ArrayList<String> selectedBusTypes;
    /**
     * Holds the literal words "Grand" and "Platinum" rather than numeric codes, and they are
     * compared case-sensitively.
     */
    private ArrayList<String> selectedGrandPlatinum;
    private ArrayList<String> selectedNoDinnerBreak;
    /**
     * "1" means seater and "2" means sleeper, and both may be present at once.
     */
    private ArrayList<String> selectedSeatSleeper;

    /**
     * Dropping stop ids chosen in the picker. onActivityResult replaces this list with the
     * picker's list instead of merging into it, and Clear empties it in place.
     */
    private ArrayList<String> droppingIds;
    private ArrayList<String> boardingIds;
    /**
     * All stops for the route. The two stop buttons split it by stop type, "1" for boarding and
     * "2" for dropping.
     */
    private ArrayList<BusItem> boardingDroppingData;
    /**
     * Set only while restoring in onCreate, when any of the seven lists is non-empty; it decides
     * nothing except whether Clear is shown.
     */
    private boolean hasFilters = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            boardingIds = data.getStringArrayListExtra("SelectedID");
            if (boardingIds!= null && boardingIds.size() > 0){
                binding.btnBoardingPoint.setBackground(getResources().getDrawable(R.drawable.bg_search_bus));
                binding.btnBoardingPoint.setTextColor(getResources().getColor(R.color.white));
            } else {
                binding.btnBoardingPoint.setBackground(getResources().getDrawable(R.drawable.bg_signup_btn));
                binding.btnBoardingPoint.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        } else if (requestCode == 101 && data != null) {
            // Mirrors the boarding branch for the dropping list; the reply's "SelectedID" extra
            // replaces droppingIds as a whole.
            droppingIds = data.getStringArrayListExtra("SelectedID");
            if (droppingIds != null && droppingIds.size() > 0) {
                binding.btnDroppingPoint.setBackground(getResources().getDrawable(R.drawable.bg_search_bus));
                binding.btnDroppingPoint.setTextColor(getResources().getColor(R.color.white));
            } else {
                binding.btnDroppingPoint.setBackground(getResources().getDrawable(R.drawable.bg_signup_btn));
                binding.btnDroppingPoint.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityFilterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Installs a process-wide default handler for uncaught exceptions on threads without their
        // own handler, tagged with this screen's name; it replaces any default handler set
        // earlier.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "FilterActivity"));

        binding.toolbar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult is made on this path, so the caller gets RESULT_CANCELED with no
                // data, and no database call is made.
                finish();
                ActivityTransitions.animateExit(FilterActivity.this);
            }
        });
        binding.toolbar.titleText.setText("Filter");

        searchHelper = new DatabaseHelper(FilterActivity.this);
        preferences = new SessionManager(FilterActivity.this);

        // These empty lists are the values used when the screen opens with no extras. With extras,
        // each list is replaced by the intent's list, which is null when its key is absent.
        selectedTimings = new ArrayList<>();
        selectedBusTypes = new ArrayList<>();
        selectedGrandPlatinum = new ArrayList<>();
        selectedNoDinnerBreak = new ArrayList<>();
        selectedSeatSleeper = new ArrayList<>();
        droppingIds = new ArrayList<>();
        boardingIds = new ArrayList<>();

        // Every list below is read under the same keys that Apply and Clear write into their
        // result intent, so passing a result back in restores the screen.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            selectedTimings = intentExtras.getStringArrayList("listSelectedTiming");
            selectedBusTypes = intentExtras.getStringArrayList("ListSelectedBusType");
            selectedGrandPlatinum = intentExtras.getStringArrayList("ListGrandPlatinum");
            selectedNoDinnerBreak = intentExtras.getStringArrayList("listNoDinnerBreak");
            selectedSeatSleeper = intentExtras.getStringArrayList("ListSeatSleeper");
            droppingIds = intentExtras.getStringArrayList("SelectedDroppingID");
            boardingIds = intentExtras.getStringArrayList("SelectedBoardingID");
            // BoardingDroppingData is assigned only here. The boarding and dropping buttons
            // iterate over it; a route list that found no buses sends none, read as no stops.
            boardingDroppingData = (ArrayList<BusItem>) getIntent().getSerializableExtra("BoardingDroppingData");
            if (boardingDroppingData == null) boardingDroppingData = new ArrayList<>();
        }

        // Boxes are checked here, before their listeners are attached further down. That ordering
        // means restoring a box does not add its code to the list a second time; with the order
        // swapped, a restored ["1"] would become ["1","1"]. Without extras or the applied flag, no
        // box is restored and Clear is hidden.
        if (intentExtras != null && preferences.isFilterApplied()) {
            // A stop button is highlighted whenever its id list is non-empty, and hasFilters goes
            // true for that list alone.
            if (droppingIds != null && droppingIds.size() > 0){
                hasFilters = true;
                binding.btnDroppingPoint.setBackground(getResources().getDrawable(R.drawable.bg_search_bus));
                binding.btnDroppingPoint.setTextColor(getResources().getColor(R.color.white));
            } else {
                binding.btnDroppingPoint.setBackground(getResources().getDrawable(R.drawable.bg_signup_btn));
                binding.btnDroppingPoint.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            if (boardingIds != null && boardingIds.size() > 0){
                hasFilters = true;
                binding.btnBoardingPoint.setBackground(getResources().getDrawable(R.drawable.bg_search_bus));
                binding.btnBoardingPoint.setTextColor(getResources().getColor(R.color.white));
            } else {
                binding.btnBoardingPoint.setBackground(getResources().getDrawable(R.drawable.bg_signup_btn));
                binding.btnBoardingPoint.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            // Bus type codes: "1" is AC and "0" is non-AC. These are the same strings the cbAc and
            // cbNonAc listeners add and remove; any other value is ignored.
            if (selectedBusTypes != null && selectedBusTypes.size() > 0){
                hasFilters = true;
                for (int i = 0; i < selectedBusTypes.size(); i++){
                    // Each entry is matched on its own, so ["0","1"] checks both the non-AC and
                    // the AC box.
                    if (selectedBusTypes.get(i).equals("0")) {
                        binding.cbNonAc.setChecked(true);
                        binding.cbNonAc.setTextColor(getResources().getColor(R.color.white));
                        binding.cbNonAc.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_non_ac_tap), null, null);
                    }
                    if (selectedBusTypes.get(i).equals("1")) {
                        binding.cbAc.setChecked(true);
                        binding.cbAc.setTextColor(getResources().getColor(R.color.white));
                        binding.cbAc.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_ac_tap), null, null);
                    }
                }
            }

            // Any non-empty list sets hasFilters, even one whose values match no box; for example
            // ["x"] checks nothing here but still makes Clear visible.
            if (selectedGrandPlatinum != null && selectedGrandPlatinum.size() > 0){
                hasFilters = true;
                for (int i = 0; i < selectedGrandPlatinum.size(); i++){
                    if (selectedGrandPlatinum.get(i).equals("Grand")){
                        binding.cbGrand.setChecked(true);
                        binding.cbGrand.setTextColor(getResources().getColor(R.color.white));
                        binding.cbGrand.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_grand_select), null, null);
                    }
                    if (selectedGrandPlatinum.get(i).equals("Platinum")) {
                        binding.cbPlatinum.setChecked(true);
                        binding.cbPlatinum.setTextColor(getResources().getColor(R.color.white));
                        binding.cbPlatinum.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_platinum_select), null, null);
                    }
                }
            }

            if (selectedNoDinnerBreak != null && selectedNoDinnerBreak.size() > 0) {
                hasFilters = true;
                for (int i = 0; i < selectedNoDinnerBreak.size(); i++){
                    // Only "1" is recognised for this box, which is the code its listener adds.
                    if (selectedNoDinnerBreak.get(i).equals("1")) {
                        binding.cbNoDinnerBreak.setChecked(true);
                        binding.cbNoDinnerBreak.setTextColor(getResources().getColor(R.color.white));
                        binding.cbNoDinnerBreak.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_no_dinner_break_white), null, null);
                    }
                }

            }

            if (selectedSeatSleeper != null && selectedSeatSleeper.size() > 0){
                hasFilters = true;
                for (int i = 0; i < selectedSeatSleeper.size(); i++){
                    // "1" checks the seater box and "2" the sleeper box, the same codes their
                    // listeners add.
                    if (selectedSeatSleeper.get(i).equals("1")) {
                        binding.cbSeater.setChecked(true);
                        binding.cbSeater.setTextColor(getResources().getColor(R.color.white));
                        binding.cbSeater.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_seater_tap), null, null);
                    }
                    if (selectedSeatSleeper.get(i).equals("2")) {
                        binding.cbSleeper.setChecked(true);
                        binding.cbSleeper.setTextColor(getResources().getColor(R.color.white));
                        binding.cbSleeper.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_sleeper_tap), null, null);
                    }
                }
            }

            // Timing codes "1" to "4" map, in order, to six to twelve, twelve to six, after six and
            // before six, matching the timing listeners. Any other value is ignored.
            if (selectedTimings != null && selectedTimings.size() > 0){
                hasFilters = true;
                for (int i = 0; i < selectedTimings.size(); i++){
                    // Entries can arrive in any order because the lists keep tap order, so every
                    // entry is tested against all four codes.
                    if (selectedTimings.get(i).equals("4")) {
                        binding.cbTimingBeforeSix.setChecked(true);
                        binding.cbTimingBeforeSix.setTextColor(getResources().getColor(R.color.white));
                        binding.cbTimingBeforeSix.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_before_six_pm_tap), null, null);
                    }
                    if (selectedTimings.get(i).equals("1")) {
                        binding.cbTimingSixToTwelve.setChecked(true);
                        binding.cbTimingSixToTwelve.setTextColor(getResources().getColor(R.color.white));
                        binding.cbTimingSixToTwelve.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_six_am_to_twelve_pm_tap), null, null);
                    }
                    if (selectedTimings.get(i).equals("2")) {
                        binding.cbTimingTwelveToSix.setChecked(true);
                        binding.cbTimingTwelveToSix.setTextColor(getResources().getColor(R.color.white));
                        binding.cbTimingTwelveToSix.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_twelve_pm_to_six_pm_tap), null, null);
                    }
                    if (selectedTimings.get(i).equals("3")) {
                        binding.cbTimingAfterSix.setChecked(true);
                        binding.cbTimingAfterSix.setTextColor(getResources().getColor(R.color.white));
                        binding.cbTimingAfterSix.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.after_six_pm_tap), null, null);
                    }
                }
            }

            // When the applied flag is set but every list is empty, btnClear keeps whatever
            // visibility the layout gives it.
            if (hasFilters) {
                binding.btnClear.setVisibility(View.VISIBLE);
            }

        } else {
            binding.btnClear.setVisibility(View.GONE);
        }

        /********** Seat, Sleeper **************/

        binding.cbSeater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedSeatSleeper.add("1");
                    binding.cbSeater.setTextColor(getResources().getColor(R.color.white));
                    binding.cbSeater.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_seater_tap), null, null);
                } else {
                    // remove(Object) takes out one occurrence of "1"; since a box alternates
                    // between checked and unchecked, each add is matched by one remove.
                    selectedSeatSleeper.remove("1");
                    binding.cbSeater.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbSeater.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_seat_normal), null, null);
                }
            }
        });

        binding.cbSleeper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Sleeper shares selectedSeatSleeper with seater and uses code "2", so both
                    // codes can sit in the list together, e.g. ["1","2"].
                    selectedSeatSleeper.add("2");
                    binding.cbSleeper.setTextColor(getResources().getColor(R.color.white));
                    binding.cbSleeper.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_sleeper_tap), null, null);
                } else {
                    selectedSeatSleeper.remove("2");
                    binding.cbSleeper.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbSleeper.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_sleeper_normal), null, null);
                }
            }
        });
        /********** AC, Non AC *************/

        binding.cbAc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // AC adds "1" and non-AC adds "0" to the same list, matching the codes
                    // restored in onCreate.
                    selectedBusTypes.add("1");
                    binding.cbAc.setTextColor(getResources().getColor(R.color.white));
                    binding.cbAc.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_ac_tap), null, null);

                } else {
                    selectedBusTypes.remove("1");
                    binding.cbAc.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbAc.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_ac_normal), null, null);
                }
            }
        });

        binding.cbNonAc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedBusTypes.add("0");
                    binding.cbNonAc.setTextColor(getResources().getColor(R.color.white));
                    binding.cbNonAc.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_non_ac_tap), null, null);

                } else {
                    selectedBusTypes.remove("0");
                    binding.cbNonAc.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbNonAc.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_non_ac_normal), null, null);
                }
            }
        });

        /********** Grand, Platinum *************/

        binding.cbGrand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                   // The info dialog shows on the first Grand check while the session flag is
                   // pending; the flag is then cleared so later checks skip it. Restoring in
                   // onCreate does not trigger it because this listener is not yet attached at
                   // that point.
                   if (preferences.isGrandInfoPending()) {
                       showGrandDialog();
                       preferences.setGrandInfoPending(false);
                   }

                    selectedGrandPlatinum.add("Grand");
                    binding.cbGrand.setTextColor(getResources().getColor(R.color.white));
                    binding.cbGrand.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_grand_select), null, null);
                } else {
                    selectedGrandPlatinum.remove("Grand");
                    binding.cbGrand.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbGrand.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_grand_deselected), null, null);
                }
            }
        });

        binding.cbPlatinum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same one-time pattern as Grand, using the session's separate Platinum flag.
                    if (preferences.isPlatinumInfoPending()) {
                        showPlatinumDialog();
                        preferences.setPlatinumInfoPending(false);
                    }
                    selectedGrandPlatinum.add("Platinum");
                    binding.cbPlatinum.setTextColor(getResources().getColor(R.color.white));
                    binding.cbPlatinum.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_platinum_select), null, null);
                } else {
                    selectedGrandPlatinum.remove("Platinum");
                    binding.cbPlatinum.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbPlatinum.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_platinum_deselect), null, null);
                }
            }
        });

        /********** Timings *************/

        // Before 6PM

        binding.cbTimingBeforeSix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Code "4" belongs to this box and must stay the same as the "4" branch in the
                    // restore step of onCreate.
                    selectedTimings.add("4");
                    binding.cbTimingBeforeSix.setTextColor(getResources().getColor(R.color.white));
                    binding.cbTimingBeforeSix.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_before_six_pm_tap), null, null);
                } else {
                    selectedTimings.remove("4");
                    binding.cbTimingBeforeSix.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbTimingBeforeSix.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_before_six_pm_normal), null, null);
                }
            }
        });

        // 6AM to 12PM

        binding.cbTimingSixToTwelve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Code "1" belongs to this window; Apply sends it joined with the other timing
                    // codes.
                    selectedTimings.add("1");
                    binding.cbTimingSixToTwelve.setTextColor(getResources().getColor(R.color.white));
                    binding.cbTimingSixToTwelve.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_six_am_to_twelve_pm_tap), null, null);
                } else {
                    selectedTimings.remove("1");
                    binding.cbTimingSixToTwelve.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbTimingSixToTwelve.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_six_am_to_twelve_pm_normal), null, null);
                }
            }
        });

        // 12PM to 6PM

        binding.cbTimingTwelveToSix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Code "2" belongs to this window.
                    selectedTimings.add("2");
                    binding.cbTimingTwelveToSix.setTextColor(getResources().getColor(R.color.white));
                    binding.cbTimingTwelveToSix.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_twelve_pm_to_six_pm_tap), null, null);
                } else {
                    selectedTimings.remove("2");
                    binding.cbTimingTwelveToSix.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbTimingTwelveToSix.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_twelve_pm_to_six_pm_normal), null, null);
                }
            }
        });

        // After 6PM

        binding.cbTimingAfterSix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Code "3" belongs to this window.
                    selectedTimings.add("3");
                    binding.cbTimingAfterSix.setTextColor(getResources().getColor(R.color.white));
                    binding.cbTimingAfterSix.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.after_six_pm_tap), null, null);
                } else {
                    selectedTimings.remove("3");
                    binding.cbTimingAfterSix.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbTimingAfterSix.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.after_six_pm_normal), null, null);
                }
            }
        });

        /********** No Dinner Break *************/

        binding.cbNoDinnerBreak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // This list holds at most the single code "1" as long as the box and the list
                    // stay in step.
                    selectedNoDinnerBreak.add("1");
                    binding.cbNoDinnerBreak.setTextColor(getResources().getColor(R.color.white));
                    binding.cbNoDinnerBreak.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_no_dinner_break_white), null, null);
                } else {
                    selectedNoDinnerBreak.remove("1");
                    binding.cbNoDinnerBreak.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.cbNoDinnerBreak.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_no_dinner_break), null, null);
                }
            }
        });

        // Sends the picker only the stops whose stop type is "1", serialised with Gson as a JSON
        // string, along with type "1" and both current id lists. With no stops, the JSON sent is
        // "[]".
        binding.btnBoardingPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<BusItem> boarding = new ArrayList<>();
                for (int i = 0; i < boardingDroppingData.size(); i++){
                    // Stops of any other type are skipped, and getStopType is called on every stop
                    // in the list.
                    if (boardingDroppingData.get(i).getStopType().equals("1")) {
                        boarding.add(boardingDroppingData.get(i));
                    }
                }
                Intent intent = new Intent(FilterActivity.this, BoardingDroppingListActivityFilter.class);
                intent.putExtra("BoardingDroppingData", new Gson().toJson(boarding));
                intent.putExtra("BoardingDroppingType", "1");
                intent.putStringArrayListExtra("SelectedDroppingID", droppingIds);
                intent.putStringArrayListExtra("SelectedBoardingID", boardingIds);
                // Request code 100 makes onActivityResult store the reply in boardingIds.
                startActivityForResult(intent, 100);
            }
        });

        // Mirrors the boarding button with stop type "2", and its request code 101 sends the reply
        // to droppingIds.
        binding.btnDroppingPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<BusItem> dropping = new ArrayList<>();
                for (int i = 0; i < boardingDroppingData.size(); i++){
                    if (boardingDroppingData.get(i).getStopType().equals("2")) {
                        dropping.add(boardingDroppingData.get(i));
                    }
                }
                Intent intent = new Intent(FilterActivity.this, BoardingDroppingListActivityFilter.class);
                intent.putExtra("BoardingDroppingData", new Gson().toJson(dropping));
                intent.putExtra("BoardingDroppingType", "2");
                intent.putStringArrayListExtra("SelectedDroppingID", droppingIds);
                intent.putStringArrayListExtra("SelectedBoardingID", boardingIds);
                startActivityForResult(intent, 101);
            }
        });

        binding.btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each list is joined with commas in tap order, e.g. timings ["3","1"] become
                // "3,1"; a null or empty list becomes "".
                String timings = selectedTimings != null && selectedTimings.size() > 0 ? TextUtils.join(",", selectedTimings) : "";
                String types = selectedBusTypes != null && selectedBusTypes.size() > 0 ? TextUtils.join(",", selectedBusTypes) : "";
                String grandPlatinum = selectedGrandPlatinum != null && selectedGrandPlatinum.size() > 0 ? TextUtils.join(",", selectedGrandPlatinum) : "";
                String seatsleeper = selectedSeatSleeper != null && selectedSeatSleeper.size() > 0 ? TextUtils.join(",", selectedSeatSleeper) : "";
                String boarding = boardingIds != null && boardingIds.size() > 0 ? TextUtils.join(",", boardingIds) : "";
                String dropping = droppingIds != null && droppingIds.size() > 0 ? TextUtils.join(",", droppingIds) : "";
                String nodinner = selectedNoDinnerBreak != null && selectedNoDinnerBreak.size() > 0 ? TextUtils.join(",", selectedNoDinnerBreak) : "";

                // The city pair comes from the trip settings. A multi-city search on trip type 2
                // uses the trip-2 cities. A non-multi-city search on trip type 2 passes the
                // to-city as origin and the from-city as destination. Any other case passes the
                // from-city, then the to-city. For example, with from A to B, trip type 2 and no
                // multi-city, filters are saved with B first and A second.
                if (preferences.isMultiCity() && preferences.getTripType() == 2){
                    // The filtered query runs only when at least one list has an entry. With none,
                    // the plain clearFilters call drops the saved filters of the same leg.
                    // These size calls need every list to be non-null.
                    if (selectedNoDinnerBreak.size() > 0 || droppingIds.size() > 0 || boardingIds.size() > 0 || selectedSeatSleeper.size() > 0 || selectedGrandPlatinum.size() > 0 || selectedTimings.size() > 0 || selectedBusTypes.size() > 0) {
                        searchHelper.applyFilters(preferences.getTrip2FromCityId(), preferences.getTrip2FromCityName(), preferences.getTrip2ToCityId(), preferences.getTrip2ToCityName(), timings, types, seatsleeper, dropping, boarding, nodinner, grandPlatinum);
                    } else {
                        searchHelper.clearFilters(preferences.getTrip2FromCityId(), preferences.getTrip2ToCityId());
                    }

                } else if (!preferences.isMultiCity() && preferences.getTripType() == 2) {
                    if (selectedNoDinnerBreak.size() > 0 || droppingIds.size() > 0 || boardingIds.size() > 0 || selectedSeatSleeper.size() > 0 || selectedGrandPlatinum.size() > 0 || selectedTimings.size() > 0 || selectedBusTypes.size() > 0) {
                        // Same seven-list test as the first branch, with the city arguments
                        // reversed as described at the branch choice.
                        searchHelper.applyFilters(preferences.getToCityId(), preferences.getToCityName(), preferences.getFromCityId(), preferences.getFromCityName(), timings, types, seatsleeper, dropping, boarding, nodinner, grandPlatinum);
                    } else {
                        searchHelper.clearFilters(preferences.getToCityId(), preferences.getFromCityId());
                    }

                } else {
                    if (selectedNoDinnerBreak.size() > 0 || droppingIds.size() > 0 || boardingIds.size() > 0 || selectedSeatSleeper.size() > 0 || selectedGrandPlatinum.size() > 0 || selectedTimings.size() > 0 || selectedBusTypes.size() > 0) {
                        // Default branch: origin and destination are passed in their stored order.
                        searchHelper.applyFilters(preferences.getFromCityId(), preferences.getFromCityName(), preferences.getToCityId(), preferences.getToCityName(), timings, types, seatsleeper, dropping, boarding, nodinner, grandPlatinum);
                    } else {
                        searchHelper.clearFilters(preferences.getFromCityId(), preferences.getToCityId());
                    }
                }

                // The lists go back as they stand, empty ones included, under the keys onCreate
                // reads, so they can restore this screen on its next launch.
                Intent intent = new Intent();
                intent.putExtra("listSelectedTiming", selectedTimings);
                intent.putExtra("ListSelectedBusType", selectedBusTypes);
                intent.putExtra("ListGrandPlatinum", selectedGrandPlatinum);
                intent.putExtra("listNoDinnerBreak", selectedNoDinnerBreak);
                intent.putExtra("ListSeatSleeper", selectedSeatSleeper);
                intent.putStringArrayListExtra("SelectedBoardingID", boardingIds);
                intent.putStringArrayListExtra("SelectedDroppingID", droppingIds);
                // RESULT_OK with data is returned on both Apply and Clear; the back button returns
                // neither.
                setResult(Activity.RESULT_OK, intent);
                finish();
                ActivityTransitions.animateExit(FilterActivity.this);
            }
        });

        // Unchecking each box fires its listener, which removes that box's code and resets its
        // look; setChecked(false) on a box that is already unchecked fires nothing. The stop ids
        // have no checkbox, so they are emptied directly below. The route's saved filters are then
        // dropped, and the lists are returned just as Apply returns them.
        binding.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*************** TIMINGS *****************/
                binding.cbTimingAfterSix.setChecked(false);
                binding.cbTimingTwelveToSix.setChecked(false);
                binding.cbTimingSixToTwelve.setChecked(false);
                binding.cbTimingBeforeSix.setChecked(false);

                /*************** SLEEPER *****************/
                binding.cbSleeper.setChecked(false);

                /*************** AC OR NON AC *****************/
                binding.cbAc.setChecked(false);
                binding.cbNonAc.setChecked(false);

                /*************** SEATER, NO DINNER BREAK *****************/
                binding.cbSeater.setChecked(false);
                binding.cbNoDinnerBreak.setChecked(false);

                /*************** GRAND OR PLATINUM *****************/
                binding.cbGrand.setChecked(false);
                binding.cbPlatinum.setChecked(false);

                // Emptied in place, so these same list objects go into the result intent below.
                if (boardingIds != null){
                    boardingIds.clear();
                }
                if (droppingIds != null) {
                    droppingIds.clear();
                }

                // Reload the unfiltered bus list
                if (preferences.isMultiCity() && preferences.getTripType() == 2) {
                    // Uses the same three route branches as Apply, so Clear drops the filters for
                    // the same city pair that Apply wrote.
                    searchHelper.clearFilters(preferences.getTrip2FromCityId(), preferences.getTrip2ToCityId());
                } else if (!preferences.isMultiCity() && preferences.getTripType() == 2) {
                    searchHelper.clearFilters(preferences.getToCityId(), preferences.getFromCityId());
                } else {
                    searchHelper.clearFilters(preferences.getFromCityId(), preferences.getToCityId());
                }

                Intent intent = new Intent();
                intent.putExtra("listSelectedTiming", selectedTimings);
                intent.putExtra("ListSelectedBusType", selectedBusTypes);
                intent.putExtra("ListGrandPlatinum", selectedGrandPlatinum);
                intent.putExtra("listNoDinnerBreak", selectedNoDinnerBreak);
                intent.putExtra("ListSeatSleeper", selectedSeatSleeper);
                intent.putStringArrayListExtra("SelectedBoardingID", boardingIds);
                intent.putStringArrayListExtra("SelectedDroppingID", droppingIds);
                setResult(Activity.RESULT_OK, intent);
                finish();
                ActivityTransitions.animateExit(FilterActivity.this);
            }
        });
    }

    /**
     * Builds a cancellable, untitled dialog from the Grand info layout, with a close icon that
     * cancels it. The dialog is shown only when it has a window, with a transparent background,
     * full width, content height and the DialogAnimation style. Any exception while building it is
     * printed and swallowed, so the checkbox change that called it still completes.
     */
    public void showGrandDialog() {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_grand_filter);

            ImageView imgClose = dialog.findViewById(R.id.img_close);

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                dialog.getWindow().setAttributes(lp);

                // The animation style is put on the window's attributes object after setAttributes
                // and just before show.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showGrandDialog with the Platinum info layout. It is called from the Platinum
     * listener only while the session's Platinum flag is pending.
     */
    public void showPlatinumDialog() {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_platinum_filter);

            ImageView imgClose = dialog.findViewById(R.id.img_close);

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                dialog.getWindow().setAttributes(lp);

                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
