/*
 * Lists company branches and their contact details, by city. When online, onCreate sends a contact
 * request. The callback then builds an HTML summary of each active and enabled branch, rewrites
 * the local contact cache with the received branches, and fills the city spinner and autocomplete
 * from the cache. When offline, on a failure or on any unusable answer, the same pickers are
 * filled from whatever the cache already holds. Picking a city in either control saves its city
 * code in the session and loads that city's cached branches into the RecyclerView, with cityNames,
 * cityList and branches shared between the callback and the listeners.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.ContactResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import adapters.BranchListAdapter;
import config.AppConstants;
import storage.DatabaseHelper;
import storage.SessionManager;
import databinding.ContactBinding;
import requests.ContactRequest;
import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_ContactUs extends AppCompatActivity {
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private ContactBinding binding;
    /**
     * Same names as cityNames without the prompt, so entry k here is cityNames[k + 1]; the
     * autocomplete listener matches typed text against it.
     */
    private List<String> cityList;
    /**
     * Index 0 holds a prompt string and the later indexes hold cached city names; the spinner
     * shows this array directly, so a spinner position equals an index here.
     */
    private String[] cityNames;
    private SessionManager sessionManager;
    /**
     * Parallel arrays indexed like the branches list of the last answer, one slot per branch.
     */
    private String[] branchNames, branchAddresses, branchPhones, branchEmails, branchFaxes, branchTimings;
    private int[] branchIds, branchActiveFlags, branchEnabledFlags;
    private DatabaseHelper dbHelper;
    private ArrayAdapter<String> branchSpinnerAdapter;
    private BranchListAdapter branchListAdapter;
    /**
     * Grows by appending in onResponse; each qualifying branch adds one block of lines.
     */
    private String htmlBody = "";
    /**
     * Holds the received branches after a usable answer and the chosen city's cached branches
     * after a pick.
     */
    private List<ContactResponse.ContactBranch> branches;

    /**
     * Every outcome ends with the city pickers filled, either from the rewritten cache or from the
     * cache as it stood.
     */
    private void loadContacts(ContactRequest contactRequest) {
        Call<ContactResponse> call = apiService.ContactDetailsList(contactRequest);
        call.enqueue(new Callback<ContactResponse>() {
            @Override
            public void onFailure(Call<ContactResponse> call, Throwable t) {
                // Clears the waiting text so the cached list is shown without a stale prompt.
                binding.tvPleaseWait.setText("");
                Cursor cursor = dbHelper.getCities();
                // get the total count to maintain in string and for that we have added +1
                int count = cursor.getCount() + 1;
                cityNames = new String[count];
                // The prompt takes index 0; with 3 cached cities, cityNames gets 4 slots and the
                // names fill indexes 1 to 3.
                cityNames[0] = getString(R.string.SelectBranchCity);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        int i = 1;
                        do {
                            cityNames[i++] = cursor.getString(cursor.getColumnIndex("City_Name"));
                        } while (cursor.moveToNext());
                    }
                }
                //convert string array to arraylist
                cityList = new ArrayList<>(Arrays.asList(cityNames));
                // Removing the prompt leaves only real names in cityList, 3 in the example above.
                cityList.remove(0);
                branchSpinnerAdapter = new ArrayAdapter<>(Activity_ContactUs.this, R.layout.spinner_item, cityNames);
                branchSpinnerAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                binding.spinnerBranchCity.setAdapter(branchSpinnerAdapter);
                // Both pickers share one adapter, so they list the same entries, prompt included.
                binding.autoCompleteCity.setAdapter(branchSpinnerAdapter);
            }

            @Override
            public void onResponse(Call<ContactResponse> call, Response<ContactResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Only code 1 with a non-null, non-empty branch list counts as usable;
                    // anything else goes to the dialog below.
                    if (response.body().getCode() == 1 && response.body().getResult().getBranches() != null
                            && response.body().getResult().getBranches().size() > 0) {
                        binding.tvPleaseWait.setText("");
                        branches = response.body().getResult().getBranches();
                        branchNames = new String[branches.size()];
                        branchAddresses = new String[branches.size()];
                        branchPhones = new String[branches.size()];
                        branchEmails = new String[branches.size()];
                        branchFaxes = new String[branches.size()];
                        branchTimings = new String[branches.size()];

                        branchActiveFlags = new int[branches.size()];
                        branchIds = new int[branches.size()];
                        branchEnabledFlags = new int[branches.size()];

                        for (int i = 0; i < branches.size(); i++) {
                            branchNames[i] = branches.get(i).getName();
                            branchAddresses[i] = branches.get(i).getAddress();
                            branchPhones[i] = branches.get(i).getPhone();
                            branchEmails[i] = branches.get(i).getEmail();
                            branchFaxes[i] = branches.get(i).getFax();
                            branchTimings[i] = branches.get(i).getTimings();

                            branchActiveFlags[i] = branches.get(i).getActiveFlag();
                            branchIds[i] = branches.get(i).getBranchId();
                            branchEnabledFlags[i] = branches.get(i).getEnabledFlag();
                            // Every branch gets the first entry of the counts list parsed as an
                            // integer, so all branches carry the same count; a non-numeric value
                            // makes Integer.parseInt throw NumberFormatException here.
                            int count = Integer.parseInt(response.body().getResult().getCounts().get(0).getCount());
                            branches.get(i).setCount(count);
                        }
                        if (branchIds != null && branchIds.length > 0) {
                            for (int i = 0; i < branchIds.length; i++) {
                                // A branch joins the summary only when both its active and enabled
                                // flags equal 1; flags 1 and 0 leave it out.
                                if (1 == branchActiveFlags[i] && 1 == branchEnabledFlags[i]) {
                                    // The separator goes before every block but the first, so two
                                    // qualifying branches give block one, a line break, then block
                                    // two.
                                    if (!htmlBody.equals("")) {
                                        htmlBody += "<br/>";
                                    }
                                    // Escaped "&lt;" is turned back into "<" so that Html.fromHtml
                                    // renders the server's markup as tags.
                                    htmlBody += branchAddresses[i].replaceAll("&lt;", "<") + "<br/>" + branchPhones[i].replaceAll("&lt;", "<") + "<br/>"
                                            + branchNames[i].replaceAll("&lt;", "<") + "<br/>" + branchEmails[i].replaceAll("&lt;", "<") + "<br/>"
                                            + branchFaxes[i].replaceAll("&lt;", "<") + "<br>" + branchTimings[i].replaceAll("&lt;", "<");
                                }
                            }
                            // The summary is wrapped in body and paragraph tags and Html.fromHtml
                            // turns it into styled text, with line breaks coming from the br tags.
                            binding.tvContactDetails.setText(Html.fromHtml("<body><p>\n" +
                                    htmlBody + "\n</p></body>"));
                        }

                        if (branches != null && branches.size() > 0) {
                            // Contacts are deleted and the received branches inserted before
                            // updateCities and getCities run, so the city list is read after the
                            // cache changes.
                            dbHelper.deleteContacts();
                            dbHelper.insertContacts(branches);
                            dbHelper.updateCities();
                            Cursor cursor = dbHelper.getCities();
                            // get the total count to maintain in string and for that we have added +1
                            int count = cursor.getCount() + 1;
                            cityNames = new String[count];
                            // On this path the prompt comes from sp_branchCity instead of
                            // SelectBranchCity, and spinner rows use the feedback_item layout.
                            cityNames[0] = getString(R.string.sp_branchCity);

                            // On an empty cursor moveToFirst returns false, the loop is skipped
                            // and only the prompt remains.
                            if (cursor.moveToFirst()) {
                                int i = 1;
                                do {
                                    cityNames[i++] = cursor.getString(cursor.getColumnIndex("City_Name"));
                                } while (cursor.moveToNext());
                            }
                            //convert string array to arraylist
                            cityList = new ArrayList<>(Arrays.asList(cityNames));
                            cityList.remove(0);
                            branchSpinnerAdapter = new ArrayAdapter<>(Activity_ContactUs.this, R.layout.feedback_item, cityNames);
                            branchSpinnerAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                            binding.spinnerBranchCity.setAdapter(branchSpinnerAdapter);
                            binding.autoCompleteCity.setAdapter(branchSpinnerAdapter);
                        } else {
                            Cursor cursor = dbHelper.getCities();
                            // get the total count to maintain in string and for that we have added +1
                            int count = cursor.getCount() + 1;
                            cityNames = new String[count];
                            cityNames[0] = getString(R.string.sp_branchCity);
                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    int i = 1;
                                    do {
                                        cityNames[i++] = cursor.getString(cursor.getColumnIndex("City_Name"));
                                    } while (cursor.moveToNext());
                                }
                            }
                            //convert string array to arraylist
                            cityList = new ArrayList<>(Arrays.asList(cityNames));
                            cityList.remove(0);
                            branchSpinnerAdapter = new ArrayAdapter<>(Activity_ContactUs.this, R.layout.feedback_item, cityNames);
                            branchSpinnerAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                            binding.spinnerBranchCity.setAdapter(branchSpinnerAdapter);
                            binding.autoCompleteCity.setAdapter(branchSpinnerAdapter);
                        }
                        // Closed once the cache and the city list have been written.
                        dbHelper.close();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ContactUs.this);
                        // Shows the server's message in a dialog that only OK closes; it is
                        // skipped when the activity is finishing.
                        builder.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                        final AlertDialog alert = builder.create();
                        if (!isFinishing()) {
                            alert.show();
                        }
                        // A refusal or no branches still lists the cached cities, as a failure does.
                        onFailure(call, null);
                    }
                } else {
                    // An HTTP error or an empty body lists the cached cities, as a failure does.
                    onFailure(call, null);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityTransitions.animateExit(Activity_ContactUs.this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ContactBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "ContactUs Activity"));

        //check for internet
        final NetworkChecker networkChecker = new NetworkChecker(this);

        binding.toolbar.imgActionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
                ActivityTransitions.animateExit(Activity_ContactUs.this);
            }
        });
        //set title of app bar
        binding.toolbar.txtToolbarTitle.setText(getString(R.string.contactUsTitle));

        // assign linearlayoutmanager to recyclerview for linear listing
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // The RecyclerView needs a layout manager before the branch adapters set by the city
        // listeners can lay out rows.
        binding.rvBranchList.setLayoutManager(mLayoutManager);

        // initiate session manager
        sessionManager = new SessionManager(this);

        // One helper serves the callback, the offline path and both city listeners.
        dbHelper = new DatabaseHelper(this);

        // The stored contact date is read as year-month-day and sent as day-month-year.
        final SimpleDateFormat sdf_source = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat sdf_target = new SimpleDateFormat("dd-MM-yyyy");

        // Starts empty so branches is not null before an answer or a city pick replaces it.
        branches = new ArrayList<>();
        binding.tvPleaseWait.setText(R.string.PleaseWait);
        binding.tvPleaseWait.setVisibility(View.VISIBLE);

        // When offline, no request is sent and the pickers are filled straight from the cache
        // below.
        if (networkChecker.isConnected()) {
            final String version = "humsafartravels";
            String contactUsDate = null;
            String contactDate = sessionManager.getContactUsDate();
            // An unparsable stored date is printed and leaves contactUsDate null in the request; a
            // null or empty stored date sends a single space instead.
            if (contactDate != null && !contactDate.equals("")) {

                String inputDate = contactDate;
                try {
                    Date result = sdf_source.parse(inputDate);
                    contactUsDate = sdf_target.format(result);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                contactUsDate = " ";
            }
            ContactRequest contactRequest = new ContactRequest(contactUsDate,
                    sessionManager.getSessionId(),
                    sessionManager.getDeviceId(),
                    String.valueOf(sessionManager.getAppVersionCode()),
                    version,
                    sessionManager.getLanguage(),
                    sessionManager.getUserId(),
                    2,
                    AppConstants.APP_KEY);
            loadContacts(contactRequest);
        } else {
            // Same fill as the failure path: SelectBranchCity prompt and spinner_item rows.
            binding.tvPleaseWait.setText("");
            Cursor cursor = dbHelper.getCities();
            // get the total count to maintain in string and for that we have added +1
            int count = cursor.getCount() + 1;
            cityNames = new String[count];
            cityNames[0] = getString(R.string.SelectBranchCity);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int i = 1;
                    do {
                        cityNames[i++] = cursor.getString(cursor.getColumnIndex("City_Name"));
                    } while (cursor.moveToNext());
                }
            }
            //convert string array to arraylist
            cityList = new ArrayList<>(Arrays.asList(cityNames));
            cityList.remove(0);
            branchSpinnerAdapter = new ArrayAdapter<>(Activity_ContactUs.this, R.layout.spinner_item, cityNames);
            branchSpinnerAdapter.setDropDownViewResource(R.layout.autocomplete_items);
            binding.spinnerBranchCity.setAdapter(branchSpinnerAdapter);
            binding.autoCompleteCity.setAdapter(branchSpinnerAdapter);
        }

        AdapterView.OnItemSelectedListener citySpinnerListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
                // Only the pass where i equals the position acts, so a non-zero position p picks
                // cityNames[p]; position 2 picks the second cached city, and position 0, the
                // prompt, does nothing.
                for (int i = 0; i <= cityNames.length; i++) {
                    if (position != 0) {
                        if (position == i) {
                            String city_name = cityNames[i];

                            //save session details
                            sessionManager = new SessionManager(Activity_ContactUs.this);

                            // The city's code from the cache goes into the session, then its
                            // cached branches replace the list shown.
                            String cityCode = dbHelper.getCityCode(city_name);
                            sessionManager.setCityCode(cityCode);

                            branches = dbHelper.getBranchesByCity(city_name);
                            branchListAdapter = new BranchListAdapter(Activity_ContactUs.this, branches);
                            binding.rvBranchList.setAdapter(branchListAdapter);

                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> arg0) {
            }
        };
        binding.spinnerBranchCity.setOnItemSelectedListener(citySpinnerListener);

        binding.autoCompleteCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
                // Typed text is trimmed and must equal a cached city name exactly; the first match
                // is used and the loop breaks, so text that matches no city changes nothing.
                for (int i = 0; i < cityList.size(); i++) {
                    if (binding.autoCompleteCity.getText().toString().trim().equals(cityList.get(i))) {
                        final String city_name = cityList.get(i);

                        //save session details
                        sessionManager = new SessionManager(Activity_ContactUs.this);

                        String cityCode = dbHelper.getCityCode(city_name);
                        sessionManager.setCityCode(cityCode);

                        branches = dbHelper.getBranchesByCity(city_name);
                        branchListAdapter = new BranchListAdapter(Activity_ContactUs.this, branches);
                        binding.rvBranchList.setAdapter(branchListAdapter);

                        // Get the InputMethodManager
                        try {
                            // The keyboard is hidden only when the window token and the service
                            // are both present; an exception while hiding is ignored and the
                            // selection stays in effect.
                            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (binding.autoCompleteCity.getWindowToken() != null && imm != null) {
                                // Hide the soft keyboard
                                imm.hideSoftInputFromWindow(binding.autoCompleteCity.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    }
                }
            }
        });

        binding.autoCompleteCity.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View arg0, final MotionEvent arg1) {
                // Opens the suggestion list on every touch; returning false lets the view still
                // handle the touch, so focus and typing work as usual.
                binding.autoCompleteCity.showDropDown();
                return false;
            }
        });

        binding.autoCompleteCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {


            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Clearing the field detaches the branch adapter so the list empties, while the
                // saved city code stays as it was.
                if (editable.toString().equals("") || editable.toString().length() == 0) {
                    binding.rvBranchList.setAdapter(null);
                }
            }


        });
    }
}
