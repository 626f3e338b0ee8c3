/*
 * Looks up a booking by PNR number and journey date and, when the server allows rescheduling, lets
 * the user pick a new date and go to the route list for the same cities. A lookup can start
 * automatically from intent extras in onCreate or from the search button. Both paths build the
 * same request from session credentials and pass it to fetchRescheduleDetails, whose callback
 * stores trip values in fields shared with the click listeners. Two calendar screens return dates
 * through onActivityResult: 150 for the journey date and 151 for the reschedule date. The
 * reschedule button needs a reschedule date first; it then writes the date, cities and reschedule
 * mode to the session and opens the route list.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.RescheduleDetailsResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import config.AppConstants;

import storage.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.UpdateTicketDetailsBinding;

import request.RescheduleDetailsRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;

public class UpdateTicketDetailsActivity extends AppCompatActivity {


    private SessionManager session;
    private UpdateTicketDetailsBinding binding;
    /**
     * One Retrofit service per activity instance, reused by every lookup.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private ProgressHelper loadingHelper = new ProgressHelper(this);
    /**
     * Fields shared between the network callback and the click listeners. journeyDate is kept as
     * yyyy-MM-dd for requests, while rescheduleDate is kept as dd-MM-yyyy for the session.
     */
    private String serviceNumber, operatorName, totalFare, tripId, boardingPoint, busId, destinationCity, seatLayout, statusCode, message, rescheduleFlag, fromCityId, toCityId, fromCityName, toCityName, pnrNumber, journeyDate, rescheduleDate;
    private Bundle extras;

    /**
     * Runs asynchronously: the progress view opens here and each callback branch closes it. A
     * network failure opens InternetErrorActivity on top of this screen rather than replacing it.
     */
    private void fetchRescheduleDetails(RescheduleDetailsRequest rescheduleDetailsRequest) {
        loadingHelper.show("Loading....");
        apiService.GetRescheduleDetails(rescheduleDetailsRequest).enqueue(new Callback<RescheduleDetailsResponse>() {
            @Override
            public void onFailure(Call<RescheduleDetailsResponse> call, Throwable t) {
                loadingHelper.dismiss();
                Intent i = new Intent(UpdateTicketDetailsActivity.this, InternetErrorActivity.class);
                startActivity(i);
            }

            @Override
            public void onResponse(Call<RescheduleDetailsResponse> call, Response<RescheduleDetailsResponse> response) {

                // Only an HTTP success with a body goes on; anything else closes the progress view
                // and shows a generic toast.
                if (response.isSuccessful() && response.body() != null) {
                    loadingHelper.dismiss();
                    // A body status of 1 means the lookup ran. Any other value shows the body's
                    // own message in a dialog.
                    if (response.body().getStatus() == 1) {

                        // statusCode and message come from the first status entry only. If the
                        // list is null or empty, both keep what an earlier lookup on this screen
                        // left, which is null on the first lookup.
                        if (response.body().getResult().getStatusList() != null && response.body().getResult().getStatusList().size() > 0) {
                            statusCode = String.valueOf(response.body().getResult().getStatusList().get(0).getCode());
                            message = response.body().getResult().getStatusList().get(0).getMessage();
                        }
                        // Trip data is read only when that first code is "1" and at least one
                        // reschedule entry exists. Otherwise the else branch shows the status
                        // message.
                        if (statusCode != null && !statusCode.equals("") && statusCode.equals("1")
                                && response.body().getResult().getRescheduleInfo() != null
                                && response.body().getResult().getRescheduleInfo().size() > 0) {
                            // Only element 0 of the reschedule info and of the trip details is
                            // used.
                            tripId = String.valueOf(response.body().getResult().getRescheduleInfo().get(0).getTripId());
                            rescheduleFlag = String.valueOf(response.body().getResult().getRescheduleInfo().get(0).getRescheduleFlag());

                            serviceNumber = response.body().getResult().getTripDetails().get(0).getServiceNumber();
                            fromCityId = response.body().getResult().getTripDetails().get(0).getFromCityId();
                            fromCityName = response.body().getResult().getTripDetails().get(0).getFromCityName();
                            toCityId = response.body().getResult().getTripDetails().get(0).getToCityId();
                            toCityName = response.body().getResult().getTripDetails().get(0).getToCityName();
                            operatorName = response.body().getResult().getTripDetails().get(0).getOperatorName();
                            totalFare = String.valueOf(response.body().getResult().getTripDetails().get(0).getTotalFare());
                            boardingPoint = response.body().getResult().getTripDetails().get(0).getBoardingPoint();
                            destinationCity = response.body().getResult().getTripDetails().get(0).getDestinationCity();
                            busId = response.body().getResult().getTripDetails().get(0).getBusId();
                            seatLayout = response.body().getResult().getTripDetails().get(0).getSeatLayout();

                            // Only a flag of "1" swaps the search form for the reschedule date row
                            // and button. Any other flag leaves the screen unchanged, and the trip
                            // is not saved to the session.
                            if (!rescheduleFlag.equals("") && rescheduleFlag.equals("1")) {
                                binding.layoutSearch.setVisibility(View.GONE);
                                binding.layoutRescheduleDate.setVisibility(View.VISIBLE);
                                binding.btnReschedule.setVisibility(View.VISIBLE);

                                // Each successful lookup re-attaches these listeners. They read
                                // the fields at click time, so they always use the latest trip.
                                binding.layoutRescheduleDate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The calendar opens with today as the selected date and
                                        // DateType "2". Its answer comes back through the 151
                                        // branch of onActivityResult.
                                        Intent intentDate = new Intent(UpdateTicketDetailsActivity.this, CustomCalenderActivity.class);
                                        Date selectedDate = new Date();
                                        intentDate.putExtra("SelectedDate", new SimpleDateFormat("dd-MM-yyyy").format(selectedDate));
                                        intentDate.putExtra("DateType", "2");
                                        startActivityForResult(intentDate, 151);
                                    }
                                });

                                binding.btnReschedule.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // rescheduleDate is set only by the 151 result, so the
                                        // button does nothing useful until a date has been picked.
                                        if (rescheduleDate != null && !rescheduleDate.equals("")) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            Date date = null;
                                            try {
                                                // "EEEE" gives the full weekday name in the default
                                                // locale. If parsing fails, the session journey date
                                                // is left as it was, but navigation still continues.
                                                date = simpleDateFormat.parse(rescheduleDate);
                                                SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
                                                String dayOfWeek = simpleDateformat.format(date);
                                                session.setJourneyDate(rescheduleDate, dayOfWeek);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            // The city ids from the trip details must be numeric
                                            // text; anything else makes parseInt throw.
                                            session.setFromCity(Integer.parseInt(fromCityId), fromCityName);
                                            session.setToCity(Integer.parseInt(toCityId), toCityName);
                                            Intent intent = new Intent(getApplicationContext(), AvailableRoutesActivityV2.class);
                                            startActivity(intent);
                                            ActivityTransitions.animateForward(UpdateTicketDetailsActivity.this);
                                            // startActivity only queues the launch, so these
                                            // session writes happen before the route list is
                                            // created.
                                            session.setRescheduleEnabled(true);
                                            session.setBookingMode(2);
                                            // The list shows the ticket's own cities on the chosen
                                            // date, whatever trip was searched before.
                                            session.setTripType(1);
                                        } else {
                                            Toast.makeText(UpdateTicketDetailsActivity.this, "Select Reschedule Date", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                // Saved as soon as the flag allows rescheduling, before any new
                                // date is picked.
                                session.setRescheduleDetails(serviceNumber, operatorName, totalFare, tripId, boardingPoint, busId, destinationCity, seatLayout);
                            }
                        } else {
                            // Reached when the first status code is not "1" or no reschedule entry
                            // came back. The dialog only dismisses itself and leaves the form as
                            // it is.
                            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateTicketDetailsActivity.this);
                            builder.setMessage(message)
                                    .setTitle(getString(R.string.Alert))
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();

                                                }

                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        // Top-level status other than 1: shows the server's message with a single
                        // OK button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateTicketDetailsActivity.this);
                        builder.setMessage(response.body().getMessage()).setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    loadingHelper.dismiss();
                    Toast.makeText(UpdateTicketDetailsActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 150) {
            if (null != data) {
                String selectedDate = data.getStringExtra("DateOnward");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                // Converts day-month-year to year-month-day for the request while still showing
                // day-month-year. A search after this uses the picked date rather than the one
                // from the extras.
                journeyDate = fromUser.format(date);
                binding.txtJourneyDate.setText(myFormat.format(date));
            }
        } else if (resultCode == 151) {
            if (null != data) {
                String selectedDate = data.getStringExtra("DateOnward");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                // Kept in dd-MM-yyyy, the format the reschedule button parses back to find the
                // weekday.
                rescheduleDate = myFormat.format(date);
                binding.txtRescheduleDate.setText(myFormat.format(date));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A PNR and journey date passed in the extras trigger an immediate lookup; without extras
        // the user fills the form and presses search.
        super.onCreate(savedInstanceState);
        binding = UpdateTicketDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "UpdateTicketDetailsActivity"));
        session = new SessionManager(this);
        binding.header.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back here only finishes this screen, returning to whatever launched it.
                finish();
                ActivityTransitions.animateExit(UpdateTicketDetailsActivity.this);
            }
        });
        binding.header.titleText.setText("Prepone/Postpone");

        extras = getIntent().getExtras();
        if (extras != null) {
            // JourneyDate is expected as dd-MM-yyyy. It is shown in that form but replaced by its
            // yyyy-MM-dd form for the request.
            pnrNumber = extras.getString("PNRNumber");
            journeyDate = extras.getString("JourneyDate");
            extras.getString("MobileNumber");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = simpleDateFormat.parse(journeyDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            binding.edtPnrNumber.setText(pnrNumber);
            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
            journeyDate = fromUser.format(date);
            binding.txtJourneyDate.setText(myFormat.format(date));
            // The request has the same shape as the one the search button builds: an empty second
            // argument, session credentials, the fixed mode 2 and the app key.
            RescheduleDetailsRequest rescheduleDetailsRequest = new RescheduleDetailsRequest(pnrNumber, "", journeyDate, session.getUserId(), session.getUserType(), String.valueOf(session.getCompanyId()), "humsafartravels", session.getDeviceId(), session.getAuthToken(), 2, AppConstants.APP_KEY);
            fetchRescheduleDetails(rescheduleDetailsRequest);
        }

        binding.layoutJourneyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The journey-date calendar uses DateType "1" with Redirect "0". It replies
                // through the 150 branch of onActivityResult.
                Intent intentDate = new Intent(UpdateTicketDetailsActivity.this, CustomCalenderActivity.class);
                Date selectedDate = new Date();
                intentDate.putExtra("SelectedDate", new SimpleDateFormat("dd-MM-yyyy").format(selectedDate));
                intentDate.putExtra("DateType", "1");
                intentDate.putExtra("Redirect", "0");
                startActivityForResult(intentDate, 150);
            }
        });

        binding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PNR must be non-blank after trimming, but the request below sends the
                // field's text untrimmed.
                if (!binding.edtPnrNumber.getText().toString().trim().equals("") && binding.edtPnrNumber.getText().toString().trim().length() > 0) {
                    // journeyDate comes from the extras or the 150 picker. If neither has run, it
                    // is null and a toast asks for a date.
                    if (journeyDate != null && !journeyDate.equals("")) {
                        try {
                            // Hides the keyboard before the lookup; any failure, such as having no
                            // focused view, is ignored.
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception ex) {
                        }

                        RescheduleDetailsRequest rescheduleDetailsRequest = new RescheduleDetailsRequest(binding.edtPnrNumber.getText().toString(), "", journeyDate, session.getUserId(), session.getUserType(), String.valueOf(session.getCompanyId()), "humsafartravels", session.getDeviceId(), session.getAuthToken(), 2, AppConstants.APP_KEY);
                        fetchRescheduleDetails(rescheduleDetailsRequest);
                    } else {
                        Toast.makeText(UpdateTicketDetailsActivity.this, "Select Journey Date", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(UpdateTicketDetailsActivity.this, "Enter PNR No.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
