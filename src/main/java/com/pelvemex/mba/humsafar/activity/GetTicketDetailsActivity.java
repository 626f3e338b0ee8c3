/*
 * Looks up a booked bus ticket by PNR and mobile number, shows its details and seat list, and lets
 * the user share a picture of it. onCreate wires the screen: a six-character captcha is generated
 * on the device and must match the typed one before the search builds a PnrRequest from the inputs
 * and session values and hands it to fetchTicketDetails. That callback fills the ticket fields
 * (pnrNumber, travelDate, fromCity, toCity and others), which the modify, rate and boarding-point
 * buttons later pass on, so those values stay unset until a search succeeds. Sharing draws the
 * ticket view into a bitmap, inserts it into the media store and sends its Uri through a chooser.
 * On API 23 and later it first needs both storage permissions, and after a grant it carries on in
 * onRequestPermissionsResult.
 */
package com.pelvemex.mba.humsafar.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.TicketPrintResponse;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import adapters.TicketAdapter;

import config.AppConstants;

import storage.SessionManager;

import databinding.ActivityTicketDetailsBinding;

import permission.PermissionUtils;

import requests.PnrRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTicketDetailsActivity extends AppCompatActivity {
    private ActivityTicketDetailsBinding binding;
    /**
     * Filled from the first ticket detail row in fetchTicketDetails and read later by the button
     * handlers set up in onCreate, so every handler sees the result of the most recent successful
     * search.
     */
    private String status, passengerName, busName, pnrNumber, referenceNo, ticketId, seatCount, ticketName, travelDate, boardingPoint, toCity, fromCity;
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * Built at field initialisation with this activity as its context; it is shown before each
     * request and dismissed in every callback branch.
     */
    private final ProgressHelper loadingDialog = new ProgressHelper(this);
    private SessionManager sessionManager;
    /**
     * The captcha currently on screen. The search compares the trimmed input to it with a
     * case-sensitive equals, and each refresh replaces it, so an older code no longer matches.
     */
    private String captchaCode;

    /**
     * Both permissions are requested together with code 523. onRequestPermissionsResult expects
     * exactly two grant results and both granted, so the count here must stay in step with that
     * check.
     */
    private final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private TicketAdapter ticketAdapter;
    /**
     * Parallel lists: index i of each gives one row of TicketAdapter. Both are filled in the same
     * loop, so their lengths always match.
     */
    private List<String> passengerNames;
    private List<String> seatNumbers;

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap. The background or
     * plain white is painted first so the image has an opaque base under the view's content.
     * Bitmap.createBitmap throws if the width or height is zero, so the view must already have
     * been measured and laid out.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) bgDrawable.draw(canvas);
        else canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Runtime grants only exist from API 23, so below that, or with a null context or permissions
     * array, it returns true. Otherwise it returns false at the first permission not granted, and
     * an empty array yields true.
     */
    public static boolean hasStoragePermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (PermissionUtils.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows the loading dialog and enqueues the request asynchronously. Retrofit delivers the
     * callbacks on the main thread, which is why they can touch the views directly.
     */
    private void fetchTicketDetails(PnrRequest pnrRequest) {
        loadingDialog.show("Fetching PNR Details...");
        apiService.GetALLTicketPrint(pnrRequest).enqueue(new Callback<TicketPrintResponse>() {
            @Override
            public void onResponse(Call<TicketPrintResponse> call, Response<TicketPrintResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    loadingDialog.dismiss();
                    // A body status of "1" means the lookup was handled. Any other value sends the
                    // server's message to a dialog instead.
                    if (response.body().getStatus().equals("1")) {
                        // Only the first entry of the ticket status list is read, and that list
                        // must be non-empty here.
                        status = response.body().getData().getTicketStatuses().get(0).getStatus();
                        // Only a ticket status of "1" with at least one detail row shows the
                        // ticket. Anything else falls through to the empty state.
                        if (status != null && !status.equals("") && status.equals("1") && response.body().getData().getTicketDetails().size() > 0) {
                            passengerName = response.body().getData().getTicketDetails().get(0).getPassengerName();
                            boardingPoint = response.body().getData().getTicketDetails().get(0).getBoardingPoint();
                            toCity = response.body().getData().getTicketDetails().get(0).getToCity();
                            fromCity = response.body().getData().getTicketDetails().get(0).getFromCity();
                            busName = response.body().getData().getTicketDetails().get(0).getBusName();
                            ticketName = response.body().getData().getTicketDetails().get(0).getTicketName();

                            seatCount = String.valueOf(response.body().getData().getTicketDetails().get(0).getSeatCount());
                            travelDate = response.body().getData().getTicketDetails().get(0).getTravelDate();
                            pnrNumber = response.body().getData().getTicketDetails().get(0).getPnr();
                            referenceNo = response.body().getData().getTicketDetails().get(0).getReferenceNo();
                            ticketId = response.body().getData().getTicketDetails().get(0).getTicketId();
                            // Reveals the six ticket sections and hides the empty state. The else
                            // branch reverses exactly these views, so both branches must change
                            // together.
                            binding.emptyState.setVisibility(View.GONE);
                            binding.ticketLayout.setVisibility(View.VISIBLE);
                            binding.detailsLayout.setVisibility(View.VISIBLE);
                            binding.footerLayout.setVisibility(View.VISIBLE);
                            binding.actionLayout.setVisibility(View.VISIBLE);
                            binding.shareButton.setVisibility(View.VISIBLE);
                            binding.busNameView.setText(busName);
                            binding.passengerNameView.setText(passengerName);
                            binding.confirmText.setText("Confirm , ");

                            binding.referenceNoView.setText(referenceNo);
                            binding.travelDateView.setText(travelDate);
                            binding.fromCityView.setText(fromCity);
                            binding.pnrView.setText(pnrNumber);
                            binding.toCityView.setText(toCity);
                            binding.boardingPointView.setText(boardingPoint);
                            binding.travelDateValue.setText(travelDate);
                            binding.ticketIdView.setText(ticketId);
                            binding.seatCountView.setText(seatCount);
                            // New lists on every successful search, so searching again does not
                            // add rows to the previous results.
                            passengerNames = new ArrayList<>();
                            seatNumbers = new ArrayList<>();


                            // Builds a comma-separated list: the primary seat first, then the
                            // additional seats. For example, seat "A1" and additional "A2,A3" give
                            // "A1,A2,A3". If only the additional value is present, it is used
                            // alone.
                            String seatNumber = "";
                            if (!TextUtils.isEmpty(response.body().getData().getTicketDetails().get(0).getSeatNumber())) {
                                if (TextUtils.isEmpty(seatNumber)) {
                                    seatNumber = response.body().getData().getTicketDetails().get(0).getSeatNumber();
                                }
                            }
                            if (!TextUtils.isEmpty(response.body().getData().getTicketDetails().get(0).getAdditionalSeatNumber())) {
                                if (TextUtils.isEmpty(seatNumber)) {
                                    seatNumber = response.body().getData().getTicketDetails().get(0).getAdditionalSeatNumber();

                                } else {
                                    seatNumber += "," + response.body().getData().getTicketDetails().get(0).getAdditionalSeatNumber();

                                }
                            }
                            if (seatNumber != null && !seatNumber.equals("")) {
                                // Each comma-separated piece becomes one row labelled with the
                                // ticket name, so "A1,A2,A3" yields three rows with the same
                                // label. The pieces are not trimmed, so "A1, A2" gives the seat "
                                // A2".
                                String[] split = seatNumber.split(",");
                                for (String eachString : split) {
                                    passengerNames.add(response.body().getData().getTicketDetails().get(0).getTicketName());
                                    seatNumbers.add(eachString);
                                }
                            }

                            // A new adapter is built and attached on each successful search.
                            ticketAdapter = new TicketAdapter(GetTicketDetailsActivity.this, passengerNames, seatNumbers, new TicketAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(String item, int position) {

                                }
                            });
                            binding.ticketList.setAdapter(ticketAdapter);

                        } else {
                            Toast.makeText(GetTicketDetailsActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();

                            binding.emptyState.setVisibility(View.VISIBLE);
                            binding.ticketLayout.setVisibility(View.GONE);
                            binding.detailsLayout.setVisibility(View.GONE);
                            binding.footerLayout.setVisibility(View.GONE);
                            binding.actionLayout.setVisibility(View.GONE);
                            binding.shareButton.setVisibility(View.GONE);

                        }
                    } else {
                        // The server's message is shown in a dialog that only the OK button
                        // closes. Any ticket already on screen is left as it was.
                        AlertDialog.Builder builder = new AlertDialog.Builder(GetTicketDetailsActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    // An HTTP error or an empty body shows a generic toast and leaves the screen
                    // unchanged.
                    loadingDialog.dismiss();
                    Toast.makeText(GetTicketDetailsActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TicketPrintResponse> call, Throwable t) {
                // Network or conversion failures open InternetErrorActivity on top of this screen.
                loadingDialog.dismiss();
                Intent intent = new Intent(GetTicketDetailsActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * MediaStore.Images.Media.insertImage writes the bitmap to the device's images and returns its
     * content URI as a string. Any exception is printed and yields null, which the callers put
     * into EXTRA_STREAM as it is.
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
            return Uri.parse(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the result code is 150 and data is present. It reads the "DateOnward"
        // extra as dd-MM-yyyy.
        if (resultCode == 150 && data != null) {
            String strDate_Onward = data.getStringExtra("DateOnward");

            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
            Date dateObj = null;
            try {
                dateObj = curFormater.parse(strDate_Onward);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Parsing into a Date and formatting it again with the same pattern turns the text
            // into two-digit day and month form before it is shown.
            SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy");
            String newDateStr_Onward = postFormater.format(dateObj);
            binding.dateSelector.setText(postFormater.format(dateObj));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTicketDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Replaces the default handler for the whole process, so uncaught exceptions on any thread
        // after this point go to CrashHandler tagged with this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(GetTicketDetailsActivity.this, "GetTicketDetailsActivity"));

        // Set up the ticket list
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        // The RecyclerView needs a layout manager before the adapter's rows can appear.
        binding.ticketList.setLayoutManager(layoutManager2);


        sessionManager = new SessionManager(this);


        // Closes the screen and then applies the exit transition.
        binding.toolbar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.animateExit(GetTicketDetailsActivity.this);
            }
        });
        binding.toolbar.titleView.setText("Ticket Details");


        binding.dateSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the calendar with today's date preselected in the same dd-MM-yyyy pattern
                // that onActivityResult parses. The request code is 150.
                Intent intent = new Intent(GetTicketDetailsActivity.this, CustomCalenderActivity.class);
                Date myDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String strDate = sdf.format(myDate);
                intent.putExtra("SelectedDate", strDate);
                intent.putExtra("DateType", "1");
                intent.putExtra("Redirect", "0");
                startActivityForResult(intent, 150);
            }

        });
        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: PNR present, mobile present, mobile at least 10 characters,
                // captcha present, captcha matches. The first failure shows a toast and stops.
                // Only the mobile's length is checked, so any 10 or more characters pass.
                if (binding.pnrInput.getText().toString().trim().equals("") || !(binding.pnrInput.getText().toString().trim().length() > 0)) {

                    Toast.makeText(GetTicketDetailsActivity.this, "Enter PNR No", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(binding.mobileInput.getText().toString().trim())) {
                    Toast.makeText(GetTicketDetailsActivity.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();

                } else if (binding.mobileInput.getText().toString().trim().length() < 10) {
                    Toast.makeText(GetTicketDetailsActivity.this, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(binding.captchaInput.getText().toString().trim())) {
                    Toast.makeText(GetTicketDetailsActivity.this, "Enter Captcha Code", Toast.LENGTH_SHORT).show();

                } else if (!binding.captchaInput.getText().toString().trim().equals(captchaCode)) {
                    Toast.makeText(GetTicketDetailsActivity.this, "Enter Valid Captcha Code", Toast.LENGTH_SHORT).show();

                } else {
                    // Combines the trimmed PNR and mobile with the session's user id, auth token,
                    // company id, device token and language, plus the literal values and
                    // AppConstants.APP_KEY, in the order PnrRequest's constructor takes them.
                    PnrRequest pnrRequest = new PnrRequest(binding.pnrInput.getText().toString().trim(), binding.mobileInput.getText().toString().trim(), sessionManager.getUserId(), sessionManager.getAuthToken(), String.valueOf(sessionManager.getCompanyId()), "exampleoperator", sessionManager.getDeviceToken(), sessionManager.getLanguage(), 2, AppConstants.APP_KEY);
                    fetchTicketDetails(pnrRequest);

                }
            }
        });

        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and later sharing waits for storage permission. Below that it shares
                // at once. The same share steps appear here twice and again in
                // onRequestPermissionsResult, so a change must be made in all three places.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermissions(GetTicketDetailsActivity.this, storagePermissions)) {
                        // Code 523 is the one onRequestPermissionsResult matches, and sharing
                        // resumes there after a grant.
                        ActivityCompat.requestPermissions(GetTicketDetailsActivity.this, storagePermissions, 523);
                    } else {
                        Bitmap ticketBitmap = captureViewBitmap(binding.ticketCaptureView);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, saveBitmapToUri(GetTicketDetailsActivity.this, ticketBitmap));
                        intent.setType("image/jpeg");
                        startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
                    }
                } else {
                    Bitmap ticketBitmap = captureViewBitmap(binding.ticketCaptureView);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, saveBitmapToUri(GetTicketDetailsActivity.this, ticketBitmap));
                    intent.setType("image/jpeg");
                    startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
                }

            }
        });


        // The found ticket's own screens: modify (cancel or reschedule), its boarding point, and rating the journey.
        binding.modifyButton.setOnClickListener(v -> startActivity(new Intent(this, ModifyTicketOptionActivity.class)
                .putExtra("PNRNumber", pnrNumber).putExtra("JourneyDate", travelDate)
                .putExtra("MobileNumber", binding.mobileInput.getText().toString().trim())));
        // Opened for a result with code 210. onActivityResult here acts only on result code 150.
        binding.rateButton.setOnClickListener(v -> startActivityForResult(new Intent(this, RatingAndReviewActivity.class)
                .putExtra("FromCity", fromCity).putExtra("ToCity", toCity).putExtra("PNRNumber", pnrNumber), 210));
        binding.boardingPointButton.setOnClickListener(v -> startActivity(new Intent(this, BoardingPointDetailsActivity.class)
                .putExtra("PnrNumber", pnrNumber)));

        // 10 digits plus 26 lowercase letters give 36 symbols, so there are 36^6 = 2,176,782,336
        // possible codes. Matching is case-sensitive, so typing capitals fails.
        final String ALPHA_NUM = "0123456789qwertyuiopasdfghjklzxcvbnm";

        // Generate a six-character captcha
        StringBuilder sb = new StringBuilder(6);
        Random rnd = new Random();
        // Each of the six passes picks an index from 0 to 35 with Random.nextInt(36) and appends
        // that symbol.
        for (int j = 0; j < 6; j++) {
            sb.append(ALPHA_NUM.charAt(rnd.nextInt(ALPHA_NUM.length())));
        }
        captchaCode = sb.toString();
        binding.captchaText.setText(sb.toString());
        // Regenerates the code the same way and updates captchaCode along with the text, so the
        // code shown before stops matching.
        binding.captchaRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder(6);
                Random rnd = new Random();
                for (int j = 0; j < 6; j++) {
                    sb.append(ALPHA_NUM.charAt(rnd.nextInt(ALPHA_NUM.length())));
                }
                binding.captchaText.setText(sb.toString());
                captchaCode = sb.toString();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Matches the 523 request from the share button. Both grants are needed. Any denial or a
        // different number of results shows the camera_permisssion string as a long toast and does
        // not share.
        if (requestCode == 523) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Bitmap ticketBitmap = captureViewBitmap(binding.ticketCaptureView);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, saveBitmapToUri(GetTicketDetailsActivity.this, ticketBitmap));
                intent.setType("image/jpeg");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
            } else {
                Toast.makeText(this, getString(R.string.camera_permisssion), Toast.LENGTH_LONG).show();
            }
        }
    }

}
