/*
 * Lets the user pick a city for one of six selection modes and hands the choice back to the
 * calling screen as an activity result. onCreate binds the layout and calls initViews, which reads
 * the mode string and the two already chosen city ids from the launching intent, wires the search
 * box and starts one network request: loadSources for mode "1", loadDestinations for every other
 * mode. Both callbacks fill two lists: a short list of sources sorted by their order value, and a
 * full list of cities sorted by name with the city at the other end of the trip removed. A tap in
 * either list maps the mode to a result code, stores the from or to id in the session for modes
 * "1" and "3", sets the result and finishes.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.SourcesResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import adapter.CityAdapter;
import adapter.CityNameAdapter;

import model.RecentSearch;

import config.AppConstants;

import storage.DatabaseHelper;
import storage.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.ActivityCitySelectionBinding;

import request.DestinationsRequest;
import request.SourcesRequest;

import utils.CrashHandler;
import utils.ProgressHelper;

/**
 * The mode string is not cached in a field. Every tap handler reads it again from extras, so all
 * of them depend on extras staying the bundle captured in initViews.
 */
public class CitySelectionActivity extends AppCompatActivity {

    /**
     * The first key names the incoming mode string and the other two name the outgoing result
     * extras. The id is always put into the result as a String, whichever list was tapped.
     */
    private static final String KEY_CITY_SELECTION = "CitySelection";
    private static final String KEY_CITY_NAME      = "CityName";
    private static final String KEY_CITY_ID        = "CityID";

    /**
     * Result codes per mode: "1" gives 100, "2" gives RESULT_FROM_CITY + 1 = 101, "3" gives 102,
     * "4" gives 103, "5" gives 104 and "6" gives 105, so each mode returns a distinct value.
     */
    private static final int RESULT_FROM_CITY  = 100;
    private static final int RESULT_TO_CITY    = 102;
    private static final int RESULT_TRIP_TO    = 103;
    private static final int RESULT_BUS_ROUTE  = 104;
    private static final int RESULT_BUS_TO     = 105;

    // UI & Networking
    private ActivityCitySelectionBinding binding;
    /**
     * A Retrofit service is built once per activity instance from the shared client, and both load
     * methods enqueue their calls on it.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * The dialog helper is created with this activity during field initialization. Both load
     * methods show it before each request, and every callback path dismisses it again.
     */
    private final ProgressHelper loadingDialog = new ProgressHelper(this);

    // Helpers
    private SessionManager sessionPrefs;
    /**
     * Local storage supplies the initial sources and the recent searches, and loadSources writes
     * fresh cities and sources back into it.
     */
    private DatabaseHelper cityStorage;

    // State
    private Bundle extras;
    /**
     * The adapter over cities stays null until a successful response or an emptied search box
     * creates it. The search box can filter only while it exists.
     */
    private CityAdapter cityAdapter;
    /**
     * The adapter for the short sources list is built from parallel name and id lists and is
     * replaced on each successful response.
     */
    private CityNameAdapter cityNameAdapter;
    /**
     * The list starts empty and is replaced by the response list, which is then trimmed and sorted
     * in place. An adapter rebuilt later by the search box therefore sees the same trimmed, sorted
     * cities.
     */
    private List<SourcesResponse.CityInfo> cities;
    /**
     * The list is read from local storage in initViews and overwritten by any successful response.
     * It is sorted by order value only when it comes from a response.
     */
    private List<SourcesResponse.CityGroup> sources;
    /**
     * Ids of the origin and destination already chosen, taken from the launching intent. Each
     * stays 0 when its extra is absent, since Bundle.getInt defaults to 0. Mode "1" removes the
     * destination id from the city list, and every other mode removes the origin id.
     */
    private int selectedFromCityId;
    private int selectedToCityId;

    /**
     * The binding is inflated and set as the content view before initViews runs, because initViews
     * reads its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCitySelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Installs a process-wide default handler for uncaught exceptions on threads that have no
        // handler of their own. A new handler replaces the old one each time this activity is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "CitySelectionActivity"));
        initViews();
    }

    /**
     * Runs once from onCreate. It wires the back button and list layouts, loads stored data and
     * intent extras, attaches the search watcher and starts the mode's network request. Everything
     * shown in the two lists arrives later through the request callbacks.
     */
    private void initViews() {
        // Back finishes without calling setResult, so the caller receives the default cancelled
        // result and no city extras.
        binding.backButton.setOnClickListener(v -> finish());

        sessionPrefs = new SessionManager(this);

        // Recycler for sources…
        binding.sourcesList.setLayoutManager(new LinearLayoutManager(this));
        // Recycler for all cities…
        binding.citiesList.setLayoutManager(new LinearLayoutManager(this));

        cityStorage = new DatabaseHelper(this);
        // The mode string and both ids come from these extras, and every tap handler reads the
        // mode again from this same bundle.
        extras = getIntent().getExtras();
        cities = new ArrayList<>();

        selectedFromCityId = extras.getInt("SelectedFromCityId");
        selectedToCityId = extras.getInt("SelectedToCityId");

        sources = cityStorage.getSources();

        // Only mode "1" shows the from-city hint. Every other mode, including the trip and bus
        // modes, shows the to-city hint.
        binding.searchInput.setHint(extras.getString(KEY_CITY_SELECTION).equals("1")?"Search From City":"Search To City");

        // Typing filters the city adapter and hides the sources section. Clearing the box rebuilds
        // the full city list and shows the sources section again.
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering needs an existing adapter. With text but no adapter yet, neither
                // branch runs, so typing has no effect until a response has built one.
                if (s.length() > 0 && cityAdapter != null && cityAdapter.getFilter() != null) {
                    cityAdapter.getFilter().filter(s);
                    // The sources section stays hidden while a query is active, so only matching
                    // cities are visible.
                    binding.sourcesLabel.setVisibility(View.GONE);
                    binding.sourcesList.setVisibility(View.GONE);
                } else if (s.toString().length() == 0) {
                    // An empty box does not clear the filter. It builds a fresh adapter over the
                    // current cities. Because the callbacks have already trimmed and sorted
                    // cities, the rebuilt list keeps the other end's city out and stays in name
                    // order.
                    cityAdapter = new CityAdapter(CitySelectionActivity.this, cities, (city, position, clBg, llText, tvCity, imgCity) -> {
                        // The tapped row is restyled as selected just before the screen closes.
                        clBg.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_item_img_select));
                        llText.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_text_layout_select));
                        tvCity.setTextColor(getResources().getColor(R.color.white));
                        imgCity.setImageDrawable(getResources().getDrawable(R.drawable.ic_city_selection_orange));

                        try {
                            // Hides the keyboard before finishing. The null checks skip this when
                            // no view has focus, and any failure is swallowed so the selection
                            // still goes through.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null && getCurrentFocus() != null)
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception ignored) { }

                        // In mode "1" the tapped city becomes the stored from city and is returned
                        // with result 100.
                        if (extras.getString(KEY_CITY_SELECTION).equals("1")) {
                            sessionPrefs.setFromCityId(city.getId());
                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                            intent.putExtra(KEY_CITY_NAME, city.getName());
                            intent.putExtra(KEY_CITY_ID, String.valueOf(city.getId()));
                            setResult(RESULT_FROM_CITY, intent);
                            finish();
                        } else if (extras.getString(KEY_CITY_SELECTION).equals("2")) {
                            // Mode "2" returns the city with 101 and writes nothing to the
                            // session.
                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                            intent.putExtra(KEY_CITY_NAME, city.getName());
                            intent.putExtra(KEY_CITY_ID, String.valueOf(city.getId()));
                            setResult(RESULT_FROM_CITY + 1, intent);
                            finish();
                        } else if (extras.getString(KEY_CITY_SELECTION).equals("3")) {
                            // Mode "3" stores the tapped city as the to city before returning 102.
                            sessionPrefs.setToCityId(city.getId());
                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                            intent.putExtra(KEY_CITY_NAME, city.getName());
                            intent.putExtra(KEY_CITY_ID, String.valueOf(city.getId()));
                            setResult(RESULT_TO_CITY, intent);
                            finish();
                        } else if (extras.getString(KEY_CITY_SELECTION).equals("4")) {
                            // Modes "4", "5" and "6" only return the city, with 103, 104 and 105.
                            // A mode outside "1" to "6" matches no branch, so the tap restyles the
                            // row but the screen stays open with no result set.
                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                            intent.putExtra(KEY_CITY_NAME, city.getName());
                            intent.putExtra(KEY_CITY_ID, String.valueOf(city.getId()));
                            setResult(RESULT_TRIP_TO, intent);
                            finish();
                        } else if (extras.getString(KEY_CITY_SELECTION).equals("5")) {
                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                            intent.putExtra(KEY_CITY_NAME, city.getName());
                            intent.putExtra(KEY_CITY_ID, String.valueOf(city.getId()));
                            setResult(RESULT_BUS_ROUTE, intent);
                            finish();
                        } else if (extras.getString(KEY_CITY_SELECTION).equals("6")) {
                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                            intent.putExtra(KEY_CITY_NAME, city.getName());
                            intent.putExtra(KEY_CITY_ID, String.valueOf(city.getId()));
                            setResult(RESULT_BUS_TO, intent);
                            finish();
                        }
                    });

                    // Showing the sources section again restores what typing a query had hidden.
                    binding.citiesList.setAdapter(cityAdapter);
                    binding.sourcesLabel.setVisibility(View.VISIBLE);
                    binding.sourcesList.setVisibility(View.VISIBLE);
                }
            }
        });

        List<RecentSearch> getRecentSearches = cityStorage.getRecentSearches();
        List<String> sourceNamesFetchedFromRecentSearch = new ArrayList<>();
        List<String> sourceIdsFetchedFromRecentSearch = new ArrayList<>();

        if(null != getRecentSearches && getRecentSearches.size() > 0) {
            if(extras.getString("CitySelection").equals("1")) {
                for (int i = 0; i < getRecentSearches.size(); i++) {
                    if (!sourceNamesFetchedFromRecentSearch.contains(getRecentSearches.get(i).getFromCity()) && !getRecentSearches.get(i).getFromCityId().equals(String.valueOf(selectedToCityId)))
                        sourceNamesFetchedFromRecentSearch.add(getRecentSearches.get(i).getFromCity());
                    if (!sourceIdsFetchedFromRecentSearch.contains(getRecentSearches.get(i).getFromCityId()) && !getRecentSearches.get(i).getFromCityId().equals(String.valueOf(selectedToCityId)))
                        sourceIdsFetchedFromRecentSearch.add(getRecentSearches.get(i).getFromCityId());
                }

                for (int i = 0; i < getRecentSearches.size(); i++) {
                    if (!sourceNamesFetchedFromRecentSearch.contains(getRecentSearches.get(i).getToCity()) && !getRecentSearches.get(i).getToCityId().equals(String.valueOf(selectedToCityId)))
                        sourceNamesFetchedFromRecentSearch.add(getRecentSearches.get(i).getToCity());
                    if (!sourceIdsFetchedFromRecentSearch.contains(getRecentSearches.get(i).getToCityId()) && !getRecentSearches.get(i).getToCityId().equals(String.valueOf(selectedToCityId)))
                        sourceIdsFetchedFromRecentSearch.add(getRecentSearches.get(i).getToCityId());
                }
            } else {
                for (int i = 0; i < getRecentSearches.size(); i++) {
                    if (!sourceNamesFetchedFromRecentSearch.contains(getRecentSearches.get(i).getFromCity()) && !getRecentSearches.get(i).getFromCityId().equals(String.valueOf(selectedFromCityId)))
                        sourceNamesFetchedFromRecentSearch.add(getRecentSearches.get(i).getFromCity());
                    if (!sourceIdsFetchedFromRecentSearch.contains(getRecentSearches.get(i).getFromCityId()) && !getRecentSearches.get(i).getFromCityId().equals(String.valueOf(selectedFromCityId)))
                        sourceIdsFetchedFromRecentSearch.add(getRecentSearches.get(i).getFromCityId());
                }

                for (int i = 0; i < getRecentSearches.size(); i++) {
                    if (!sourceNamesFetchedFromRecentSearch.contains(getRecentSearches.get(i).getToCity()) && !getRecentSearches.get(i).getToCityId().equals(String.valueOf(selectedFromCityId)))
                        sourceNamesFetchedFromRecentSearch.add(getRecentSearches.get(i).getToCity());
                    if (!sourceIdsFetchedFromRecentSearch.contains(getRecentSearches.get(i).getToCityId()) && !getRecentSearches.get(i).getToCityId().equals(String.valueOf(selectedFromCityId)))
                        sourceIdsFetchedFromRecentSearch.add(getRecentSearches.get(i).getToCityId());
                }
            }

        }

        // Mode "1" fetches origins. Every other mode fetches destinations, keyed by the stored
        // from city of trip 2 for "4", of trip 3 for "6", and of the onward trip for "2", "3", "5"
        // and any other value.
        if (extras.getString(KEY_CITY_SELECTION).equals("1"))
            loadSources(new SourcesRequest(sessionPrefs.getUserId(), sessionPrefs.getUserName(),
                    String.valueOf(sessionPrefs.getCompanyId()), "exampleoperator",
                    sessionPrefs.getDeviceId(), sessionPrefs.getMobile(),
                    2, AppConstants.APP_KEY));
        else if (extras.getString(KEY_CITY_SELECTION).equals("4")) {
            loadDestinations(new DestinationsRequest(sessionPrefs.getUserId(), sessionPrefs.getUserName(),
                    String.valueOf(sessionPrefs.getCompanyId()), "exampleoperator",
                    sessionPrefs.getDeviceId(), sessionPrefs.getMobile(),
                    2, AppConstants.APP_KEY, sessionPrefs.getTrip2FromCityId()));
        } else if (extras.getString(KEY_CITY_SELECTION).equals("6")) {
            loadDestinations(new DestinationsRequest(sessionPrefs.getUserId(), sessionPrefs.getUserName(),
                    String.valueOf(sessionPrefs.getCompanyId()), "exampleoperator",
                    sessionPrefs.getDeviceId(), sessionPrefs.getMobile(),
                    2, AppConstants.APP_KEY, sessionPrefs.getTrip3FromCityId()));
        } else
            loadDestinations(new DestinationsRequest(sessionPrefs.getUserId(), sessionPrefs.getUserName(),
                    String.valueOf(sessionPrefs.getCompanyId()), "exampleoperator",
                    sessionPrefs.getDeviceId(), sessionPrefs.getMobile(),
                    2, AppConstants.APP_KEY, sessionPrefs.getFromCityId()));

    }

    /**
     * Load sources from API
     */
    private void loadSources(SourcesRequest sourcesRequest) {
        // The loading dialog is shown before the request is queued. It is dismissed in onFailure,
        // or once any response arrives.
        loadingDialog.show("Loading City....");

        // The call is enqueued asynchronously, so initViews returns before either list is filled.
        Call<SourcesResponse> call = apiService.GetSources_B2CV2(sourcesRequest);

        call.enqueue(new Callback<SourcesResponse>() {
            @Override
            public void onResponse(@NonNull Call<SourcesResponse> call, @NonNull Response<SourcesResponse> response) {
                // This branch needs a 2xx response with a parsed body. Any other response falls to
                // the toast branch at the end.
                if (response.isSuccessful() && response.body() != null) {
                    loadingDialog.dismiss();
                    // Status 1 means the data can be used. Any other status shows the server's
                    // message in a dialog and leaves the lists as they were.
                    if (response.body().getStatus() == 1) {
                        // Cities must be non-null and non-empty, and sources non-null, for either list
                        // to be rebuilt. Otherwise, even with status 1, the screen keeps whatever
                        // it showed before.
                        if(null != response.body().getData().getCities() && response.body().getData().getCities().size() > 0 &&
                        null != response.body().getData().getSources()) {
                            // Both fields are replaced before the adapters are built, so the tap
                            // handlers and the search watcher work on this response's lists.
                            sources = response.body().getData().getSources();
                            cities = response.body().getData().getCities();

                            if (null != sources && sources.size() > 0) {
                                // Sorts sources by ascending order value, so orders 3, 1, 2 become
                                // 1, 2, 3. Below KitKat the comparator returns 0 for every pair,
                                // and because Collections.sort is stable the server order is kept
                                // as it came.
                                Collections.sort(sources, (o1, o2) -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        return Integer.compare(o1.getOrder(), o2.getOrder());
                                    }
                                    return 0;
                                });

                                // sourceNames and sourceIds are parallel lists. Index i of both
                                // describes the same source, so they must keep the same length and
                                // order when handed to CityNameAdapter.
                                List<String> sourceNames = new ArrayList<>();
                                List<String> sourceIds = new ArrayList<>();
                                for (int i = 0; i < sources.size(); i++) {
                                    sourceNames.add(sources.get(i).getName());
                                    sourceIds.add(String.valueOf(sources.get(i).getId()));
                                }

                                // Each row in the sources list hands back the name and the id
                                // string taken from the parallel lists at the tapped index.
                                cityNameAdapter = new CityNameAdapter(CitySelectionActivity.this, sourceNames, sourceIds, (name, id, position, llImg, llText, tvCity, imgCity) -> {
                                        llImg.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_item_img_select));
                                        llText.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_text_layout_select));
                                        tvCity.setTextColor(getResources().getColor(R.color.white));
                                        imgCity.setImageDrawable(getResources().getDrawable(R.drawable.ic_city_selection_orange));

                                        // Hides the keyboard. With no focused view,
                                        // getCurrentFocus returns null and the resulting exception
                                        // is caught, so the tap still completes.
                                        try {
                                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                        } catch (Exception e) {
                                        }

                                        // Ids from the sources list are strings. Modes "1" and "3"
                                        // parse them back to int for the session, and the other
                                        // modes pass the string through unchanged. An id that is
                                        // not numeric would make the parse throw in those two
                                        // modes.
                                        if (extras.getString(KEY_CITY_SELECTION).equals("1")) {
                                            sessionPrefs.setFromCityId(Integer.parseInt(id));
                                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                            intent.putExtra(KEY_CITY_NAME, name);
                                            intent.putExtra(KEY_CITY_ID, id);
                                            setResult(RESULT_FROM_CITY, intent);
                                            finish();
                                        } else if (extras.getString(KEY_CITY_SELECTION).equals("2")) {
                                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                            intent.putExtra(KEY_CITY_NAME, name);
                                            intent.putExtra(KEY_CITY_ID, id);
                                            setResult(RESULT_FROM_CITY + 1, intent);
                                            finish();
                                        } else if (extras.getString(KEY_CITY_SELECTION).equals("3")) {
                                            // Mode "3" saves the to city, mirroring mode "1"
                                            // saving the from city.
                                            sessionPrefs.setToCityId(Integer.parseInt(id));
                                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                            intent.putExtra(KEY_CITY_NAME, name);
                                            intent.putExtra(KEY_CITY_ID, id);
                                            setResult(RESULT_TO_CITY, intent);
                                            finish();
                                        } else if (extras.getString(KEY_CITY_SELECTION).equals("4")) {
                                            // Modes "4" to "6" return the same two extras with
                                            // their own codes and leave the session untouched.
                                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                            intent.putExtra(KEY_CITY_NAME, name);
                                            intent.putExtra(KEY_CITY_ID, id);
                                            setResult(RESULT_TRIP_TO, intent);
                                            finish();
                                        } else if (extras.getString(KEY_CITY_SELECTION).equals("5")) {
                                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                            intent.putExtra(KEY_CITY_NAME, name);
                                            intent.putExtra(KEY_CITY_ID, id);
                                            setResult(RESULT_BUS_ROUTE, intent);
                                            finish();
                                        } else if (extras.getString(KEY_CITY_SELECTION).equals("6")) {
                                            Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                            intent.putExtra(KEY_CITY_NAME, name);
                                            intent.putExtra(KEY_CITY_ID, id);
                                            setResult(RESULT_BUS_TO, intent);
                                            finish();
                                        }
                                    });

                                binding.sourcesList.setAdapter(cityNameAdapter);
                            } else {
                                // An empty source list hides the section and its label instead of
                                // showing an empty list.
                                binding.sourcesList.setVisibility(View.GONE);
                                binding.sourcesLabel.setVisibility(View.GONE);
                            }

                            // Store cities and sources..
                            cityStorage.saveCities(cities);
                            // Both lists are written before the removal and sort below. Only
                            // loadSources writes them; loadDestinations never touches storage.
                            cityStorage.saveSources(sources);

                            // Removes the city already chosen for the other end, so a trip cannot
                            // start and end in the same city. For example, in mode "1" with
                            // selectedToCityId 7, city 7 is dropped. Removal goes through the
                            // iterator because removing through the list during the loop could
                            // throw.
                            if (null != cities && cities.size() > 0) {
                                Iterator<SourcesResponse.CityInfo> i = cities.iterator();
                                while (i.hasNext()) {
                                    SourcesResponse.CityInfo city = i.next();
                                    if (extras.getString(KEY_CITY_SELECTION).equals("1")) {
                                        if (city.getId() == selectedToCityId) i.remove();
                                    } else {
                                        if (city.getId() == selectedFromCityId) i.remove();
                                    }
                                }
                                // The remaining cities are then ordered by name ignoring case, so
                                // "ab", "Ac", "b" keep that order regardless of capitals.
                                Collections.sort(cities, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
                                // This is the full-list tap handler. Its session parameter is the
                                // tapped city, and the city's int id is turned into a string for
                                // the result extra.
                                cityAdapter = new CityAdapter(CitySelectionActivity.this, cities, ((session, position, clBg, llText, tvCity, imgCity) -> {
                                    clBg.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_item_img_select));
                                    llText.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_text_layout_select));
                                    tvCity.setTextColor(getResources().getColor(R.color.white));
                                    imgCity.setImageDrawable(getResources().getDrawable(R.drawable.ic_city_selection_orange));
                                    try {
                                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                                hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                    }

                                    // Uses the same mode-to-result mapping as the other four tap
                                    // handlers in this class. A change to one mode's code or
                                    // session write has to be made in all five handlers to stay
                                    // consistent.
                                    if (extras.getString(KEY_CITY_SELECTION).equals("1")) {
                                        sessionPrefs.setFromCityId(session.getId());
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_FROM_CITY, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("2")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_FROM_CITY + 1, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("3")) {
                                        sessionPrefs.setToCityId(session.getId());
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_TO_CITY, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("4")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_TRIP_TO, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("5")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_BUS_ROUTE, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("6")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_BUS_TO, intent);
                                        finish();
                                    }
                                }));

                                // Replaces any adapter the search box built earlier, so a
                                // watcher-built list is discarded when this response arrives.
                                binding.citiesList.setAdapter(cityAdapter);
                            }
                        }
                    } else {
                        // The dialog shows the server's message. setCancelable(false) means back
                        // or an outside tap cannot close it; only OK does.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CitySelectionActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                        AlertDialog alert = builder.create();
                        // The dialog is skipped while the activity is finishing, because a dialog
                        // attached to a closing window could fail to show.
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    // Non-2xx responses and empty bodies only get a short toast, and the lists
                    // keep their earlier content.
                    Toast.makeText(CitySelectionActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<SourcesResponse> call, @NonNull Throwable t) {
                // Network and conversion failures open the connection error screen on top of this
                // one, which stays open underneath with its lists unchanged.
                loadingDialog.dismiss();
                Intent intentError = new Intent(CitySelectionActivity.this, InternetErrorActivity.class);
                intentError.putExtra("caller", "NavigationDrawerActivity");
                startActivity(intentError);
            }
        });
    }

    /**
     * Load destinations from API
     */
    private void loadDestinations(DestinationsRequest destinationsRequest) {
        // Follows the same flow as loadSources, but with a destination request. This variant
        // numbers the cities and does not write anything to local storage.
        loadingDialog.show("Loading City....");

        Call<SourcesResponse> call = apiService.GetDestinationsBasedOnSource(destinationsRequest);

        call.enqueue(new Callback<SourcesResponse>() {
            @Override
            public void onResponse(@NonNull Call<SourcesResponse> call, @NonNull Response<SourcesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    loadingDialog.dismiss();
                    if (response.body().getStatus() == 1) {
                        // Uses the same guard as loadSources: sources must be non-null and cities
                        // non-empty, or the screen keeps its current lists even with status 1.
                        if(null != response.body().getData().getSources() &&
                                null != response.body().getData().getCities() && response.body().getData().getCities().size() > 0) {
                            sources = response.body().getData().getSources();
                            cities = response.body().getData().getCities();

                            // Numbers cities 1, 2, 3 and so on in server order, before the removal
                            // and sort, so each city keeps its server position after reordering.
                            // For example, the third city from the server keeps position 3 even if
                            // it sorts first by name.
                            for(int i = 0; i < cities.size(); i++) {
                                SourcesResponse.CityInfo cityInfo = cities.get(i);
                                cityInfo.setPosition(i+1);
                            }

                            if (null != sources && sources.size() > 0) {
                                // Orders the sources by order value, with the same stable fallback
                                // to server order below KitKat as in loadSources.
                                Collections.sort(sources, (o1, o2) -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        return Integer.compare(o1.getOrder(), o2.getOrder());
                                    }
                                    return 0;
                                });

                                // The int ids become strings here, and the tap handler parses them
                                // back with Integer.parseInt for modes "1" and "3".
                                List<String> sourceNames = new ArrayList<>();
                                List<String> sourceIds = new ArrayList<>();
                                for (int i = 0; i < sources.size(); i++) {
                                    sourceNames.add(sources.get(i).getName());
                                    sourceIds.add(String.valueOf(sources.get(i).getId()));
                                }

                                // Builds the sources adapter the same way as in loadSources, with
                                // its own copy of the mode-to-result mapping.
                                cityNameAdapter = new CityNameAdapter(CitySelectionActivity.this, sourceNames, sourceIds, (name, id, position, llImg, llText, tvCity, imgCity) -> {
                                    llImg.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_item_img_select));
                                    llText.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_text_layout_select));
                                    tvCity.setTextColor(getResources().getColor(R.color.white));
                                    imgCity.setImageDrawable(getResources().getDrawable(R.drawable.ic_city_selection_orange));

                                    try {
                                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                                hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                    }

                                    // Mode "1" stores the parsed id as the from city, and mode "3"
                                    // further down stores it as the to city. The other modes only
                                    // return name and id.
                                    if (extras.getString(KEY_CITY_SELECTION).equals("1")) {
                                        sessionPrefs.setFromCityId(Integer.parseInt(id));
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, name);
                                        intent.putExtra(KEY_CITY_ID, id);
                                        setResult(RESULT_FROM_CITY, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("2")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, name);
                                        intent.putExtra(KEY_CITY_ID, id);
                                        setResult(RESULT_FROM_CITY + 1, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("3")) {
                                        sessionPrefs.setToCityId(Integer.parseInt(id));
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, name);
                                        intent.putExtra(KEY_CITY_ID, id);
                                        setResult(RESULT_TO_CITY, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("4")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, name);
                                        intent.putExtra(KEY_CITY_ID, id);
                                        setResult(RESULT_TRIP_TO, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("5")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, name);
                                        intent.putExtra(KEY_CITY_ID, id);
                                        setResult(RESULT_BUS_ROUTE, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("6")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, name);
                                        intent.putExtra(KEY_CITY_ID, id);
                                        setResult(RESULT_BUS_TO, intent);
                                        finish();
                                    }
                                });

                                binding.sourcesList.setAdapter(cityNameAdapter);
                            } else {
                                // With no sources, the section and its label are hidden, and they
                                // stay hidden until typing and then clearing the search box shows
                                // them again.
                                binding.sourcesList.setVisibility(View.GONE);
                                binding.sourcesLabel.setVisibility(View.GONE);
                            }

                            // Drops the other end's city and sorts by name as in loadSources.
                            // Positions set above are not renumbered, so a removal leaves a gap:
                            // if the city at position 2 is removed, the rest keep positions 1 and
                            // 3.
                            if (null != cities && cities.size() > 0) {
                                Iterator<SourcesResponse.CityInfo> i = cities.iterator();
                                while (i.hasNext()) {
                                    SourcesResponse.CityInfo city = i.next();
                                    if (extras.getString(KEY_CITY_SELECTION).equals("1")) {
                                        if (city.getId() == selectedToCityId) i.remove();
                                    } else {
                                        if (city.getId() == selectedFromCityId) i.remove();
                                    }
                                }
                                Collections.sort(cities, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
                                // The city tap handler returns the tapped city's name and string
                                // id with the code for the current mode, and writes the session
                                // only for modes "1" and "3".
                                cityAdapter = new CityAdapter(CitySelectionActivity.this, cities, ((session, position, clBg, llText, tvCity, imgCity) -> {
                                    clBg.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_item_img_select));
                                    llText.setBackground(getResources().getDrawable(R.drawable.bg_city_selection_text_layout_select));
                                    tvCity.setTextColor(getResources().getColor(R.color.white));
                                    imgCity.setImageDrawable(getResources().getDrawable(R.drawable.ic_city_selection_orange));
                                    try {
                                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                                hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                    }

                                    if (extras.getString(KEY_CITY_SELECTION).equals("1")) {
                                        sessionPrefs.setFromCityId(session.getId());
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_FROM_CITY, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("2")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_FROM_CITY + 1, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("3")) {
                                        sessionPrefs.setToCityId(session.getId());
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_TO_CITY, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("4")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_TRIP_TO, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("5")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_BUS_ROUTE, intent);
                                        finish();
                                    } else if (extras.getString(KEY_CITY_SELECTION).equals("6")) {
                                        Intent intent = new Intent(CitySelectionActivity.this, BaseActivity.class);
                                        intent.putExtra(KEY_CITY_NAME, session.getName());
                                        intent.putExtra(KEY_CITY_ID, String.valueOf(session.getId()));
                                        setResult(RESULT_BUS_TO, intent);
                                        finish();
                                    }
                                }));

                                // Replaces whatever adapter the city list had, including one built
                                // by the search box.
                                binding.citiesList.setAdapter(cityAdapter);
                            }
                        }
                    } else {
                        // Shows the server's message when the status is not 1. The dialog can be
                        // closed only with OK.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CitySelectionActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                        AlertDialog alert = builder.create();
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }
                } else {
                    // A non-2xx response or missing body only produces a toast.
                    loadingDialog.dismiss();
                    Toast.makeText(CitySelectionActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<SourcesResponse> call, @NonNull Throwable t) {
                // On failure the dialog is dismissed and the connection error screen opens over
                // this activity, which is not finished.
                loadingDialog.dismiss();
                Intent intentError = new Intent(CitySelectionActivity.this, InternetErrorActivity.class);
                intentError.putExtra("caller", "NavigationDrawerActivity");
                startActivity(intentError);
            }
        });
    }
}
