/*
 * Shows the boarding point for the PNR passed in the launching intent: its name, address, date and
 * times, and a number to call. When location is available it also shows a map with the user's
 * position, the boarding point, a driving route and a distance with arrival time. Control starts
 * in onCreate, which asks for both location permissions and then runs init, which checks the
 * location settings and starts fused location updates. The first fix that finds the map ready
 * places the current-location marker and sends the details request. The response fills the views
 * and, when it has coordinates, starts the route download, route parse and distance-matrix tasks.
 * If permission or the settings change is refused, the map and location panels are hidden and the
 * details are fetched without a location.
 */
package com.pelvemex.mba.humsafar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.BoardingPointDetailsResponse;
import com.pelvemex.mba.humsafar.util.WorkaroundMapFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import config.AppConstants;

import databinding.ActivityBoardingPointDetailsBinding;

import okhttp3.Request;
import okhttp3.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import request.BoardingPointDetailsRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.SessionManager;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.DirectionsJSONParser;
import utils.ProgressHelper;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Implements the map-ready and marker-click callbacks, the GoogleApiClient connection callbacks
 * and the LocationListener interface. The connection callbacks have empty bodies.
 * onLocationChanged is reached from the fused location callback in startLocationUpdates.
 */
public class BoardingPointDetailsActivity extends AppCompatActivity implements com.google.android.gms.maps.OnMapReadyCallback,
        com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    /**
     * Apart from pnrNumber, which comes from the "PnrNumber" intent extra, these are copied from
     * the first result row of a status-1 details response. latitude and longitude are kept as text
     * and parsed with Double.parseDouble each time they are used.
     */
    private String responseStatus, statusMessage, pickupAddress, travelDate, travelTime, reportingTime, longitude, latitude, pointId, routeId, boardingPointTitle, pnrNumber, croPhone, pointName;
    /**
     * Shown by fetchBoardingPointDetails before the call is enqueued and dismissed in every
     * callback branch.
     */
    private ProgressHelper progressHelper = new ProgressHelper(this);
    private SessionManager session;
    private ActivityBoardingPointDetailsBinding binding;
    /**
     * Kept in a field so that onRequestPermissionsResult can start the same call once CALL_PHONE
     * is granted under request code 1.
     */
    private Intent callIntent;
    private Bundle intentExtras;
    private WorkaroundMapFragment mapFragment;
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * currentMarker is added on the first fix that finds the map ready. boardingMarker is added
     * only after a status-1 response with coordinates while a location is known. Both feed the
     * camera bounds and the navigate button.
     */
    private com.google.android.gms.maps.model.Marker currentMarker, boardingMarker;

    private com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
    private Location currentLocation;
    /**
     * CALL_PHONE is requested under request code 1. That code is also used for the settings
     * resolution, but the two arrive in different callbacks, onRequestPermissionsResult and
     * onActivityResult.
     */
    private String callPermission = Manifest.permission.CALL_PHONE;
    /**
     * Both entries are requested together under code 509. onRequestPermissionsResult needs both
     * results to be granted before it runs init.
     */
    private String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * This flag limits the address lookup, the current marker and the details fetch to the first
     * location fix that finds the map ready. Later fixes only update currentLocation.
     */
    private boolean isFirstLocationUpdate = true;
    private com.google.android.gms.location.SettingsClient settingsClient;
    /**
     * Built once in init and reused by every startLocationUpdates call, including the one made
     * after the settings dialog returns RESULT_OK.
     */
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    /**
     * Rebuilt for each route while the directions response is parsed, so it holds the points of
     * the last route handled.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * Removed before a new route is drawn, so the map keeps at most one polyline from this field.
     */
    private com.google.android.gms.maps.model.Polyline routePolyline;
    /**
     * Written on the background thread of DistanceMatrixTask and read in its onPostExecute. Its
     * start value of "" makes the JSON parse throw a JSONException, which is caught, when no body
     * was ever read.
     */
    private String distanceResponse = "";
    /**
     * Assigned inside the requestLocationUpdates call, so it always names the last registered
     * callback. That is the only one onDestroy can remove.
     */
    private com.google.android.gms.location.LocationCallback locationCallback;
    /**
     * One Retrofit service per activity instance, built from ApiClient's shared client when the
     * activity is constructed.
     */
    private final ApiInterface apiService =
            ApiClient.getClient().create(ApiInterface.class);

    public BoardingPointDetailsActivity() {
        new com.google.gson.Gson();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before any listener or callback below touches its views, so
        // inflation comes first.
        binding = ActivityBoardingPointDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Replaces the process-wide default handler, so uncaught exceptions on any thread go to
        // CrashHandler from the moment this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(BoardingPointDetailsActivity.this, "BoardingPointDetailsActivity"));

        session = new SessionManager(BoardingPointDetailsActivity.this);

        binding.toolbar.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs before the exit transition is applied.
                finish();
                ActivityTransitions.animateExit(BoardingPointDetailsActivity.this);
            }
        });

        // checkPlayServices only reports a problem through a dialog or a toast. Any exception from
        // it or from buildGoogleApiClient is printed and onCreate carries on, so the map and
        // location steps still run.
        try {
            checkPlayServices();
            buildGoogleApiClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field copy is what showPermissionRationale and onActivityResult use to hide the map
        // view.
        mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);

        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_map);

        // The touch listener stops the surrounding scroll view from intercepting touches, so
        // dragging on the map pans the map instead of scrolling the page.
        if (mapFragment != null) {
            mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    binding.scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        }
        // onMapReady arrives later on the main thread. Until then googleMap stays null and
        // first-fix processing waits. The layout must hold a WorkaroundMapFragment with id
        // fragment_map, since there is no null check here.
        mapFragment.getMapAsync(this);

        // With no extras pnrNumber stays null, and every details request built afterwards carries
        // that null.
        intentExtras = getIntent().getExtras();

        if (intentExtras != null) {
            pnrNumber = intentExtras.getString("PnrNumber");
        }

        // From API 23 location permissions are granted at runtime, so init waits for the 509
        // result unless both are already held. On older releases they come with the install and
        // init runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasLocationPermissions(this, locationPermissions)) {
                androidx.core.app.ActivityCompat.requestPermissions(
                        this,
                        locationPermissions,
                        509);
            } else {
                init();
            }
        } else {
            init();
        }

        // This reads both markers. currentMarker appears on the first location fix, and
        // boardingMarker only after a details response with coordinates and a known location.
        // Until both are set (or when location was refused) a tap does nothing.
        binding.btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMarker != null && boardingMarker != null) {
                    // Create a Uri from an intent string. Use the result to create an Intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr="
                                    + currentMarker.getPosition().latitude + "," + currentMarker.getPosition().longitude + "&daddr=" + boardingMarker.getPosition().latitude + "," + boardingMarker.getPosition().longitude));

// Make the Intent explicit by setting the Google Maps package
                    intent.setPackage("com.google.android.apps.maps");
                    // The URL puts the current position in saddr and the boarding point in daddr.
                    // For markers at 12.9,77.6 and 13.0,77.7 it reads
                    // "...maps?saddr=12.9,77.6&daddr=13.0,77.7".
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The progress dialog is dismissed on every answer; an error status or an empty body also shows
     * a "Something went wrong." toast.
     */
    private void fetchBoardingPointDetails(BoardingPointDetailsRequest boardingPointDetailsRequest) {
        progressHelper.show("Loading....");

        // Retrofit runs the request off the main thread and delivers onResponse or onFailure on
        // the main thread, so the callbacks can touch views directly.
        Call<BoardingPointDetailsResponse> call = apiService.GetBoardingPointDetails(boardingPointDetailsRequest);
        call.enqueue(new Callback<BoardingPointDetailsResponse>() {
            @Override
            public void onResponse(Call<BoardingPointDetailsResponse> call,
                                   Response<BoardingPointDetailsResponse> response) {
                // A non-2xx answer or a missing body goes to the toast branch at the end, whatever
                // the body's code.
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    // A top-level code other than 1 only shows the body's message when it is
                    // non-empty, and the screen stays open.
                    // A code 1 without any result row is taken the same way.
                    if (response.body().getCode() == 1 && response.body().getResult() != null && response.body().getResult().size() > 0) {
                        // Only a first-row status whose text is "1" fills the screen. Any other
                        // status shows the row's message in a dialog whose OK button closes the
                        // screen.
                        responseStatus = String.valueOf(response.body().getResult().get(0).getStatus());
                        statusMessage = response.body().getResult().get(0).getMessage();
                        if (responseStatus != null && !responseStatus.equals("") && responseStatus.equals("1")) {
                            if (response.body().getResult() != null && response.body().getResult().size() > 0) {
                                pickupAddress = response.body().getResult().get(0).getPickupAddress();
                                travelDate = response.body().getResult().get(0).getTravelDate();
                                travelTime = response.body().getResult().get(0).getTravelTime();
                                reportingTime = response.body().getResult().get(0).getReportingTime();
                                longitude = response.body().getResult().get(0).getLongitude();
                                latitude = response.body().getResult().get(0).getLatitude();
                                pointId = String.valueOf(response.body().getResult().get(0).getPointId());
                                routeId = String.valueOf(response.body().getResult().get(0).getRouteId());
                                boardingPointTitle = response.body().getResult().get(0).getBoardingPointTitle();
                                croPhone = response.body().getResult().get(0).getCroPhone();
                                pointName = response.body().getResult().get(0).getPointName();

                                ((TextView) findViewById(R.id.txt_toolbar_title)).setText(pointName + " Details");
                                // The point name drives both titles. For pointName "Boarding", the
                                // toolbar reads "Boarding Details" and the label reads "Boarding
                                // Time".
                                binding.txtTimeLabel.setText(pointName + " Time");
                                binding.txtTime.setText(response.body().getResult().get(0).getPointTime());

                                binding.txtBoardingPointName.setText(boardingPointTitle);
                                binding.txtAddress.setText(pickupAddress);
                                binding.txtDateTime.setText(travelDate + " " + travelTime);
                                binding.txtReportingTime.setText(reportingTime);

                                // The date-time row hides only when both parts are "-". If only
                                // one is "-", the row still shows, for example "- 10:30 AM".
                                if (travelTime.equals("-") && travelDate.equals("-")) {
                                    binding.layoutDateTime.setVisibility(View.GONE);
                                }

                                // A non-empty CRO phone becomes the number to call. Otherwise the
                                // session's support phone is shown and called instead.
                                if (!TextUtils.isEmpty(croPhone)) {
                                    binding.txtContactLabel.setText("CRO Phone");
                                    binding.txtContactNumber.setText(croPhone);
                                    binding.layoutCall.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // ACTION_CALL dials without the user's confirmation,
                                            // so it needs CALL_PHONE. Without it the permission is
                                            // requested, and callIntent waits in its field for the
                                            // result.
                                            callIntent = new Intent(Intent.ACTION_CALL);
                                            callIntent.setData(Uri.parse("tel:" + croPhone));
                                            if (androidx.core.content.ContextCompat.checkSelfPermission(BoardingPointDetailsActivity.this, callPermission)
                                                    != PackageManager.PERMISSION_GRANTED) {

                                                // Permission is not granted
                                                androidx.core.app.ActivityCompat.requestPermissions(BoardingPointDetailsActivity.this,
                                                        new String[]{callPermission},
                                                        1);
                                            } else {
                                                // Permission has already been granted
                                                startActivity(callIntent);
                                            }
                                        }
                                    });
                                } else {
                                    binding.txtContactLabel.setText("Customer Care");
                                    binding.txtContactNumber.setText(session.getSupportPhone());
                                    binding.layoutCall.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The support number is read from the session again at
                                            // tap time, not when the response arrived.
                                            callIntent = new Intent(Intent.ACTION_CALL);
                                            callIntent.setData(Uri.parse("tel:" + session.getSupportPhone()));
                                            if (androidx.core.content.ContextCompat.checkSelfPermission(BoardingPointDetailsActivity.this, callPermission)
                                                    != PackageManager.PERMISSION_GRANTED) {

                                                // Permission is not granted
                                                androidx.core.app.ActivityCompat.requestPermissions(BoardingPointDetailsActivity.this,
                                                        new String[]{callPermission},
                                                        1);
                                            } else {
                                                // Permission has already been granted
                                                startActivity(callIntent);
                                            }
                                        }
                                    });
                                }

                                // Route, markers, bounds and distance are handled only when a
                                // location is known and both coordinates are non-empty. These
                                // coordinates must parse as doubles. Otherwise the details are
                                // shown without any map work.
                                if (currentLocation != null && latitude != null && longitude != null && !latitude.isEmpty() && !longitude.isEmpty()) {
                                    // Origin of route
                                    LatLng origin = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                                    // Destination of route
                                    LatLng dest = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                                    // Building the url to the web service
                                    String url = getDirectionsUrl(origin, dest);

                                    // The route is drawn by a chain of two tasks: this one
                                    // downloads the directions JSON, and its onPostExecute starts
                                    // DirectionsParseTask on the result.
                                    DirectionsDownloadTask directionsDownloadTask = new DirectionsDownloadTask();

                                    // Start downloading json data from Google Directions API
                                    directionsDownloadTask.execute(url);

                                    // googleMap is read without a check here. On the first-fix
                                    // path the request was sent only after the map was ready.
                                    boardingMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                                            .position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                                            .title(boardingPointTitle).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_origin)));

                                    boardingMarker.showInfoWindow();

                                    // currentMarker was placed in the location callback before the
                                    // request was sent, so both markers exist when the bounds are
                                    // built.
                                    ArrayList<com.google.android.gms.maps.model.Marker> markers = new ArrayList<>();
                                    markers.add(boardingMarker);
                                    markers.add(currentMarker);

                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    for (com.google.android.gms.maps.model.Marker marker : markers) {
                                        builder.include(marker.getPosition());
                                    }
                                    LatLngBounds bounds = builder.build();
                                    // Fits both markers inside the map with 120 pixels of padding
                                    // on each side.
                                    com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 120);
                                    googleMap.moveCamera(cu);
                                    googleMap.animateCamera(cu);

                                    // Origin and destination are passed as "lat,lng" text, for
                                    // example "12.97,77.59", which the task puts straight into the
                                    // query.
                                    DistanceMatrixTask distanceMatrixTask = new DistanceMatrixTask(String.format("%s,%s",
                                            currentLocation.getLatitude(),
                                            currentLocation.getLongitude()), String.format("%s,%s",
                                            Double.parseDouble(latitude),
                                            Double.parseDouble(longitude)));
                                    distanceMatrixTask.execute();
                                }

                            }
                        } else {
                            // Not cancelable, so the only way out is OK, which also finishes the
                            // activity.
                            AlertDialog.Builder builder = new AlertDialog.Builder(BoardingPointDetailsActivity.this);

                            builder.setMessage(statusMessage).setTitle("Boarding Point Details")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    finish();
                                                }
                                            });

                            builder.create().show();
                        }
                    } else {
                        // A code other than 1 with an empty message shows nothing at all, and the
                        // progress dialog is already gone.
                        if (!response.body().getMessage().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BoardingPointDetailsActivity.this);

                            builder.setMessage(response.body().getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.create().show();

                        }
                    }
                } else {
                    progressHelper.dismiss();
                    Toast.makeText(BoardingPointDetailsActivity.this, R.string.something_went_wrong,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BoardingPointDetailsResponse> call, Throwable t) {
                // Any transport or conversion failure opens InternetErrorActivity on top, and this
                // screen stays underneath.
                progressHelper.dismiss();
                Intent intent = new Intent(BoardingPointDetailsActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    private void init() {
        // initialize location clients
        fusedLocationClient = playhost.StandInLocation.getFusedLocationProviderClient(this);
        // The settings client checks that the device's location settings can satisfy
        // locationRequest before updates are requested.
        settingsClient = playhost.StandInLocation.getSettingsClient(this);

        // initialize location request object
        locationRequest = new LocationRequest();
        // The requested interval is 100 ms, but the fastest interval of 500 ms bounds delivery, so
        // fixes arrive at most about twice a second.
        locationRequest.setInterval(100);
        locationRequest.setFastestInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // init all object dependes on locationRequest
        settingsRequest = builder.build();

        // Must run after locationRequest and settingsRequest are built, because
        // startLocationUpdates uses both.
        startLocationUpdates();
    }

    private void showPermissionRationale() {
        // The dialog has a single button and is not cancelable, so tapping it always hides the
        // location parts and fetches the details without a position. No route or distance is shown
        // on this path.
        new AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setMessage("location permissions not granted")
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (mapFragment != null && mapFragment.getView() != null) {
                            mapFragment.getView().setVisibility(View.GONE);
                        }
                        binding.layoutDistance.setVisibility(View.GONE);
                        binding.layoutCurrentLocation.setVisibility(View.GONE);

                        // The same request is built on the first-fix path and in onActivityResult.
                        // It carries the PNR, app key and session identity fields.
                        BoardingPointDetailsRequest boardingPointDetailsRequest = new BoardingPointDetailsRequest(pnrNumber, AppConstants.APP_KEY,
                                session.getCompanyId(), session.getDeviceId(), String.valueOf(session.getUserId()), "examplecoaches", session.getAuthToken(), session.getAppVersion(), 2);
                        fetchBoardingPointDetails(boardingPointDetailsRequest);
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    /**
     * Request code 508 tags the Play services error dialog. A user-resolvable problem shows that
     * dialog; any other failure only shows a toast. In both cases onCreate goes on.
     */
    private void checkPlayServices() {
        int REQUEST_CODE_RECOVER_PLAY_SERVICES = 508;
        com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode, REQUEST_CODE_RECOVER_PLAY_SERVICES)
                        .show();
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communication points url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();
            // Lines are read until the stream ends and appended without separators. This does no
            // harm to JSON, since line breaks there are only whitespace.
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        // Any exception in the try block is swallowed, and the caller then receives "".
        return data;
    }

    /**
     * Builds a directions query such as MAPS_URL +
     * "directions/json?origin=12.9,77.6&destination=13.0,77.7&sensor=false&key=" followed by the
     * key from the maps_api_key resource.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor flag
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = AppConstants.MAPS_URL + "directions/"
                + output + "?" + parameters + "&" + "key=" + getResources().getString(R.string.maps_api_key);

        return url;
    }

    /**
     * Returns false at the first permission that is not granted. It returns true below API 23, for
     * a null context or array, and for an empty array, since no check fails in those cases.
     */
    public static boolean hasLocationPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            String[] permissionList = permissions;
            int count = permissions.length;

            for (int index = 0; index < count; ++index) {
                String permission = permissionList[index];
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks the location settings first and requests updates only on success, so a refused
     * settings change means no fixes at all. Runs from init and again after the resolution dialog
     * returns RESULT_OK.
     */
    private void startLocationUpdates() {
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
                    // The lint check is silenced because every caller runs only after both
                    // location permissions are held, or below API 23.
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(com.google.android.gms.location.LocationSettingsResponse response) {
                        // initialize location requests here.
                        fusedLocationClient
                                .requestLocationUpdates(locationRequest, locationCallback = new com.google.android.gms.location.LocationCallback() {
                                    @Override
                                    public void onLocationResult(LocationResult locationResult) {
                                        // Every fix updates currentLocation, even before the map
                                        // is ready. That lets a later details response find a
                                        // known location.
                                        currentLocation = locationResult.getLastLocation();

                                        // The first-fix work waits for the map: a fix that
                                        // comes before the map-ready callback leaves the flag set.
                                        if (isFirstLocationUpdate && googleMap != null) {
                                            //This code will be executed once you locate user...
                                            Geocoder geocoder = new Geocoder(BoardingPointDetailsActivity.this, Locale.getDefault());
                                            // Asks for at most one address. Its first line fills
                                            // the current address text. An IOException or an empty
                                            // list leaves that text as it was, but the panel is
                                            // still shown.
                                            List<Address> addresses = null;
                                            try {
                                                addresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
                                                if (addresses != null && !addresses.isEmpty()) {
                                                    binding.txtCurrentAddress.setText(addresses.get(0).getAddressLine(0));
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            binding.layoutCurrentLocation.setVisibility(View.VISIBLE);

                                            // Placed once, from the first processed fix. Later
                                            // fixes change currentLocation but do not move this
                                            // marker.
                                            currentMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                                                    .position(new LatLng(currentLocation.getLatitude(),
                                                            currentLocation.getLongitude())).title("Current Location")
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)));

                                            BoardingPointDetailsRequest boardingPointDetailsRequest = new BoardingPointDetailsRequest(pnrNumber, AppConstants.APP_KEY,
                                                    session.getCompanyId(), session.getDeviceId(), String.valueOf(session.getUserId()), "examplecoaches", session.getAuthToken(), session.getAppVersion(), 2);
                                            fetchBoardingPointDetails(boardingPointDetailsRequest);

                                            // Cleared only after the request is sent, so each
                                            // activity instance sends one details request from
                                            // this path.
                                            isFirstLocationUpdate = false;
                                        }
                                        // Goes through the LocationListener method, which stores
                                        // the same location again.
                                        onLocationChanged(locationResult.getLastLocation());

                                    }
                                }, Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The settings check reports failures as ApiException, and the status code
                        // decides the case. Codes other than the two below are ignored, leaving
                        // the screen without details.
                        int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // RESOLUTION_REQUIRED shows the system dialog for turning location
                                // on. Its result comes back to onActivityResult under request code
                                // 1.
                                try {
                                    // Show the dialog and check the result in onActivityResult().
                                    ((com.google.android.gms.common.api.ResolvableApiException) e)
                                            .startResolutionForResult(BoardingPointDetailsActivity.this, 1);
                                } catch (IntentSender.SendIntentException sie) {
                                    // Ignore the error.
                                }
                                break;
                            // When the settings cannot be changed from here, only a toast is
                            // shown.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                                Toast.makeText(BoardingPointDetailsActivity.this,
                                        "Location settings are inadequate, and cannot be " +
                                                "fixed here. Fix in Settings.",
                                        Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
    }

    /**
     * The map is stored even without permission, which lets the first-fix path go ahead. The
     * my-location layer and its settings need fine or coarse permission, so they are set up only
     * when at least one is granted.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (this.googleMap != null) {
            // The blue-dot layer is enabled, but its button, the compass, the zoom controls and
            // the map toolbar are turned off, leaving the custom navigate button as the way to
            // open directions.
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.setOnMarkerClickListener(this);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.googleMap.getUiSettings().setCompassEnabled(false);
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        }
    }

    /**
     * Location updates run until the screen is gone; the callback is removed here.
     */
    @Override
    protected void onDestroy() {
        // Guards against both being null, which happens when init never ran or the settings check
        // failed before updates were requested.
        super.onDestroy();
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Returning false keeps the map's default marker behaviour: the camera moves to the marker and
     * its info window opens.
     */
    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        return false;
    }

    /**
     * The client is built and connected at once. Its connection callbacks below have empty bodies,
     * so nothing here depends on the connection's outcome.
     */
    protected synchronized void buildGoogleApiClient() {
        new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build()
                .connect();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Request code 1 here is the location-settings resolution. OK re-runs the settings check and
     * requests updates. Cancel hides the map and location panels and fetches the details without a
     * position, like the permission-refused path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (mapFragment != null && mapFragment.getView() != null) {
                            mapFragment.getView().setVisibility(View.GONE);
                        }
                        binding.layoutDistance.setVisibility(View.GONE);
                        binding.layoutCurrentLocation.setVisibility(View.GONE);

                        BoardingPointDetailsRequest boardingPointDetailsRequest = new BoardingPointDetailsRequest(pnrNumber, AppConstants.APP_KEY,
                                session.getCompanyId(), session.getDeviceId(), String.valueOf(session.getUserId()), "examplecoaches", session.getAuthToken(), session.getAppVersion(), 2);
                        fetchBoardingPointDetails(boardingPointDetailsRequest);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Stores the latest fix so the details response and its route steps can read it.
     */
    @Override
    public void onLocationChanged(Location location) {

        currentLocation = location;

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * For 509, both location results must be granted; an empty results array counts as refusal.
     * For code 1, only CALL_PHONE was requested, so the loop handles a single result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 509) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                showPermissionRationale();
            }
        } else if (requestCode == 1) {

            for (int result : grantResults) {

                if (result == PackageManager.PERMISSION_GRANTED) {

                    // Starts the call held in callIntent, which may be the CRO number or the
                    // support number.
                    startActivity(callIntent);
                } else {

                    // On refusal ACTION_DIAL opens the dialer, which needs no permission. It is
                    // filled with the session's support phone, even when the CRO number had been
                    // tapped.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + session.getSupportPhone()));

                    startActivity(dialIntent);
                }
            }
        }
    }

    /**
     * Runs the download off the main thread and hands the text to DirectionsParseTask from
     * onPostExecute, which runs on the main thread.
     */
    private class DirectionsDownloadTask extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {
            // For storing data from web service
            String data = "";
            // Any download failure leaves data as "". The parse task then fails to build a
            // JSONObject and ends with a null route list.
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {

            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // A new task instance is needed for each run, since an AsyncTask can be executed
                // only once.
                DirectionsParseTask parserTask = new DirectionsParseTask();

                // Invokes the thread for parsing the JSON data
                parserTask.execute(result);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * A class to parse the Google Directions response in JSON format
     */
    private class DirectionsParseTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask makes the background write
         * visible on the main thread.
         */
        private String status;

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                status = parser.getStatus(jObject);
                // Routes are parsed only for status "OK". Any other status text is kept so that
                // onPostExecute can toast it as is.
                if (status != null && status.equalsIgnoreCase("OK")) {
                    // Starts parsing data
                    routes = parser.parse(jObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // The old route polyline is removed before anything else, so a failed parse leaves the
            // map without a route line.
            routePoints = new ArrayList<>();
            if (routePolyline != null)
                try {
                    routePolyline.remove();
                } catch (Exception ignored) {
                }

            // route-------------------------

            if (result == null || result.size() <= 0) {
                // The service's own status text is shown when there is one. "Something went wrong"
                // is shown when parsing failed before a status was read.
                if (status != null && status.length() > 0) {
                    Toast.makeText(BoardingPointDetailsActivity.this, status, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BoardingPointDetailsActivity.this, R.string.something_went_wrong,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                com.google.android.gms.maps.model.PolylineOptions lineOptions = null;
                try {
                    // Traversing through all the routes
                    for (int i = 0; i < result.size(); i++) {

                        // lineOptions is replaced on each pass through the outer loop, so the
                        // single addPolyline below draws the options of the last route in the
                        // list.
                        routePoints = new ArrayList<>();
                        lineOptions = new com.google.android.gms.maps.model.PolylineOptions();
                        List<LatLng> points = new ArrayList<>();

                        // Fetching i-th route
                        List<HashMap<String, String>> path = result.get(i);

                        // Fetching all the points in i-th route
                        for (int j = 0; j < path.size(); j++) {
                            // The first two entries of each path hold distance and duration, not
                            // coordinates, and are skipped. A path of 5 entries yields 3 points.
                            HashMap<String, String> point = path.get(j);

                            if (j == 0) {    // Get distance from the list
                                String distance = (String) point.get("distance");
                                continue;
                            } else if (j == 1) { // Get duration from the list
                                String duration = (String) point.get("duration");
                                continue;
                            }

                            // A missing "lat" or "lng" makes parseDouble throw. The surrounding
                            // catch then drops the whole route, and no polyline is added.
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);

                            routePoints.add(position);
                        }

                        lineOptions.addAll(routePoints);
                        // The width is in screen pixels.
                        lineOptions.width(5);
                        lineOptions.color(Color.RED);
                    }

                    routePolyline = googleMap.addPolyline(lineOptions);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Runs one distance-matrix query between two "lat,lng" strings, then shows the travel
     * duration, the distance and the estimated arrival time.
     */
    private class DistanceMatrixTask extends AsyncTask<String, Void, String> {
        String origin;
        String destination;

        DistanceMatrixTask(String origin, String destination) {
            this.origin = origin;
            this.destination = destination;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Connect, write and read each time out after 120 seconds, so a slow network can keep
            // the task running for minutes.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();

            // For origin "12.97,77.59" and destination "13.0,77.7", this builds MAPS_URL +
            // "distancematrix/json?origins=12.97,77.59&destinations=13.0,77.7&sensor=false&mode=driving&key="
            // followed by the resource key.
            String directionsUrl =
                    AppConstants.MAPS_URL + "distancematrix/json?origins=";
            directionsUrl += origin + "&destinations=" + destination;
            directionsUrl += "&sensor=false&mode=driving&key=";
            directionsUrl += getResources().getString(R.string.maps_api_key);

            Request request = new Request.Builder()
                    .url(directionsUrl)
                    .build();

            try {
                // An IOException leaves distanceResponse as it was. Its start value is "", which
                // fails the JSON parse in onPostExecute.
                okhttp3.Response response = client.newCall(request).execute();
                if (response.body() != null) {
                    distanceResponse = response.body().string();
                } else {
                    distanceResponse = "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return distanceResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // Reads the field rather than result, which holds the same text. Any missing key
            // throws a JSONException, which is caught, so the distance panel stays hidden.
            try {
                JSONObject jObject;
                jObject = new JSONObject(distanceResponse);
                JSONArray rows = jObject.getJSONArray("rows");

                JSONObject jresponse;

                // Only the first row's first element is used, which matches the single origin and
                // single destination sent.
                jresponse = rows.getJSONObject(0).getJSONArray(
                        "elements").getJSONObject(0);

                JSONObject jDistance = jresponse.getJSONObject("distance");
                JSONObject jDuration = jresponse.getJSONObject("duration");

                String distance_in_meter = jDistance.getString("value");
                String distance_text = jDistance.getString("text");
                String distance = jDistance
                        .getString("value");


                String duration = jDuration
                        .getString("text");
                // The travel time in seconds, as the service gives it.
                int travelSeconds = jDuration.getInt("value");

                // The duration text from the service is shown as given, alongside the computed
                // arrival time below.
                binding.txtDuration.setText(duration);

                if (!distance.equals("")) {
                    // Arrival is the current time plus travelSeconds. For 3600 seconds starting at
                    // 10:15 AM, it gives 11:15 AM.
                    Calendar calendar = Calendar.getInstance();
                    int secondsPerMinute = 60;
                    calendar.add(Calendar.SECOND, travelSeconds);
                    // Both formats use the default locale. "hh:mm aa" is a 12-hour clock with an
                    // AM/PM marker.
                    SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa");
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
                    String strDateTime = sdfTime.format(calendar.getTime());

                    // Integer division compares whole minutes with one day. 86399 seconds gives
                    // 1439 minutes, so only the time is shown. 86400 seconds gives 1440, so the
                    // date is added too.
                    if (travelSeconds / secondsPerMinute < 1440) {
                        // The bullet separates distance from arrival time, for example "12.3 km •
                        // 11:15 AM".
                        binding.txtDistance.setText(distance_text + " \u2022 " + strDateTime);
                    } else {

                        String strDate = sdfDate.format(calendar.getTime());

                        // For long trips the arrival date comes first, as in "850 km • dd-MM-yyyy
                        // - hh:mm aa".
                        binding.txtDistance.setText(distance_text + " \u2022 " + strDate + " - " + strDateTime);
                    }
                }

                // Reached only when every key above was present, so a failed parse never reveals
                // the panel.
                binding.layoutDistance.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
