/*
 * Manages the co-passenger list. onCreate sets up a vertical list and immediately fetches existing
 * passengers, and the add button opens a dialog for a name, age and gender. Saving validates those
 * fields and sends an insert request; the server replies with the refreshed list, which replaces
 * the adapter just as the initial fetch does. Both requests share the loading dialog, the
 * passengers field and the binding. The gender field carries the choice made with the dialog's
 * image buttons into the save handler.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.PassengerListResponse;

import java.util.ArrayList;
import java.util.List;

import adapters.PassengerAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.ActivityAddCoPassengerBinding;

import requests.SelectPassengerRequest;
import requests.InsertPassengerRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;

import permission.PermissionUtils;

import config.AppConstants;

import storage.SessionManager;

public class AddCoPassengerActivityV2 extends AppCompatActivity {

    private Dialog addPassengerDialog;
    private SessionManager session;
    private ActivityAddCoPassengerBinding binding;
    private PassengerAdapter passengerAdapter;
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * Empty means no gender has been chosen, and save refuses until a gender image is tapped,
     * which sets "M" or "F". The field is not reset when a new dialog opens, so an earlier choice
     * carries over.
     */
    private String gender = "";
    /**
     * Holds the latest list from either request; onCreate sets it to an empty list and each
     * successful response replaces it.
     */
    private List<PassengerListResponse.Passenger> passengers;
    private ProgressHelper loadingDialog = new ProgressHelper(this);
    private String message;

    /**
     * The insert response carries the complete updated list plus messages, so the screen is
     * rebuilt from it rather than appending the new passenger locally.
     */
    private void insertPassenger(InsertPassengerRequest insertPassengerRequest){
        loadingDialog.show("Loading....");
        apiService.InsertPassengersDetails(insertPassengerRequest).enqueue(new Callback<PassengerListResponse>() {
            @Override
            public void onResponse(Call<PassengerListResponse> call, Response<PassengerListResponse> response) {
                if(response.isSuccessful() && response.body()!=null){
                    loadingDialog.dismiss();
                    passengers = response.body().getData().getPassengers();
                    // The first message's text is kept and shown as a toast after the list has
                    // been updated.
                    message=response.body().getData().getMessages().get(0).getMessage();
                    // A non-empty list shows the RecyclerView and hides the empty text; an empty
                    // or null list does the opposite.
                    if(passengers!=null && passengers.size()>0){
                        // The item click listener is empty, so tapping a row does nothing.
                        passengerAdapter = new PassengerAdapter(AddCoPassengerActivityV2.this, passengers, (passenger, pos) -> {
                        });
                        binding.recyclerView.setAdapter(passengerAdapter);
                        binding.emptyText.setVisibility(View.GONE);
                        binding.recyclerView.setVisibility(View.VISIBLE);
                    }else {
                        binding.emptyText.setVisibility(View.VISIBLE);
                        binding.recyclerView.setVisibility(View.GONE);
                    }
                    Toast.makeText(AddCoPassengerActivityV2.this, ""+message, Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(AddCoPassengerActivityV2.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PassengerListResponse> call, Throwable t) {
                loadingDialog.dismiss();
                // An insert failure opens InternetErrorActivity, while a failure of the initial
                // load only dismisses the loader.
                Intent intent = new Intent(AddCoPassengerActivityV2.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Initial load, issued once at the end of onCreate; it applies the same visibility rules as
     * insertPassenger but shows no message toast.
     */
    private void selectPassengers(SelectPassengerRequest selectPassengerRequest) {
        loadingDialog.show("Loading....");
        apiService.SelectPassengersDetails(selectPassengerRequest).enqueue(new Callback<PassengerListResponse>() {
            @Override
            public void onResponse(Call<PassengerListResponse> call, Response<PassengerListResponse> response) {
                if(response.isSuccessful() && response.body()!=null){
                    loadingDialog.dismiss();
                    passengers = response.body().getData().getPassengers();
                    if(passengers!=null && passengers.size()>0){
                        passengerAdapter = new PassengerAdapter(AddCoPassengerActivityV2.this, passengers, (passenger, pos) -> {
                        });
                        binding.recyclerView.setAdapter(passengerAdapter);
                        binding.emptyText.setVisibility(View.GONE);
                        binding.recyclerView.setVisibility(View.VISIBLE);
                    }else {
                        binding.emptyText.setVisibility(View.VISIBLE);
                        binding.recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(AddCoPassengerActivityV2.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PassengerListResponse> call, Throwable t) {
                // Only the loader is removed, so the list and empty text keep the visibility the
                // layout gives them.
                loadingDialog.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddCoPassengerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "AddCoPassengerActivityV2"));
        // The default orientation is vertical, and the manager must be attached for the adapter's
        // rows to be laid out.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        session = new SessionManager(this);
        // Set to a non-null empty list so the size check after a save works before any response
        // has arrived.
        passengers=new ArrayList<>();
        binding.backButton.setOnClickListener(v -> {
            finish();
            ActivityTransitions.animateExit(this);
        });
        binding.titleText.setText(getResources().getString(R.string.co_passenger_title));
        binding.addButton.setOnClickListener(v -> {
            try {
                // A new Dialog is built on each tap, so the fields start empty; the views are
                // looked up from the dialog's own content after setContentView.
                addPassengerDialog = new Dialog(AddCoPassengerActivityV2.this);
                addPassengerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                addPassengerDialog.setCancelable(false);
                addPassengerDialog.setContentView(R.layout.dialog_add_passenger);
                final EditText nameEdit = addPassengerDialog.findViewById(R.id.edt_name);
                final EditText ageEdit = addPassengerDialog.findViewById(R.id.edt_age);
                final ImageView maleImage = addPassengerDialog.findViewById(R.id.img_male);
                final ImageView femaleImage = addPassengerDialog.findViewById(R.id.img_female);
                Button cancelButton = addPassengerDialog.findViewById(R.id.btn_cancel);
                Button saveButton = addPassengerDialog.findViewById(R.id.btn_save);
                cancelButton.setOnClickListener(view -> addPassengerDialog.dismiss());
                saveButton.setOnClickListener(view -> {

                    // Validation order is name (empty or only spaces), age (empty), minimum age,
                    // then gender; the first failure shows a toast and keeps the dialog open.
                    if (nameEdit.getText().toString().equals("") || nameEdit.getText().toString().trim().length() <= 0) {
                        Toast.makeText(AddCoPassengerActivityV2.this, "Enter Customer Name", Toast.LENGTH_SHORT).show();
                    } else if (ageEdit.getText().toString().equals("") || ageEdit.getText().toString().trim().length() <= 0) {
                        Toast.makeText(AddCoPassengerActivityV2.this, "Enter Age", Toast.LENGTH_SHORT).show();
                    }else if(Integer.parseInt(ageEdit.getText().toString().trim())<6){
                        Toast.makeText(this, "Age must be at least 6 years!",Toast.LENGTH_SHORT).show();
                    }else if (gender.equals("")) {
                        Toast.makeText(AddCoPassengerActivityV2.this, "Select Gender", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is dismissed before the request so the loading dialog is
                        // visible. The request sends the name and age as typed, together with the
                        // chosen gender and the same session fields as the select request.
                        addPassengerDialog.dismiss();
                        InsertPassengerRequest insertPassengerRequest =
                                new InsertPassengerRequest(
                                        1,
                                        session.getBusId(),
                                        nameEdit.getText().toString(),
                                        ageEdit.getText().toString(),
                                        gender,
                                        "",
                                        session.getUserId(),
                                        session.getAuthToken(),
                                        String.valueOf(session.getBusId()),
                                        "humsafartravels", session.getDeviceId(),
                                        session.getDeviceToken(),
                                        2,AppConstants.APP_KEY);
                        insertPassenger(insertPassengerRequest);

                        // Runs right after enqueueing, before the insert response has arrived, so
                        // it re-binds the adapter built by the previous load; the response handler
                        // installs the new one.
                        if (passengers != null && passengers.size() > 0) {
                            binding.recyclerView.setAdapter(passengerAdapter);
                        }
                    }


                });
                // Tapping female gives it the selected background and a white icon and returns
                // male to the unselected look; the male listener below mirrors this.
                femaleImage.setOnClickListener(view -> {
                    femaleImage.setBackground(getResources().getDrawable(R.drawable.bg_drawable_gender_selected));
                    femaleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_female_white));
                    // MULTIPLY with white leaves the white icon unchanged, while SRC_ATOP on the
                    // unselected icon paints its visible pixels fully in the button color.
                    femaleImage.setColorFilter(PermissionUtils.getColor(AddCoPassengerActivityV2.this, R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
                    gender = "F";
                    maleImage.setBackground(getResources().getDrawable(R.drawable.bg_drawable_gender_unselect));
                    maleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail_freen));
                    maleImage.setColorFilter(PermissionUtils.getColor(AddCoPassengerActivityV2.this, R.color.SearchBusButtonColor), android.graphics.PorterDuff.Mode.SRC_ATOP);

                });
                maleImage.setOnClickListener(view -> {
                    maleImage.setBackground(getResources().getDrawable(R.drawable.bg_drawable_gender_selected));
                    maleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_male_white));
                    maleImage.setColorFilter(PermissionUtils.getColor(AddCoPassengerActivityV2.this, R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
                    gender = "M";
                    femaleImage.setBackground(getResources().getDrawable(R.drawable.bg_drawable_gender_unselect));
                    femaleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_female_green));
                    femaleImage.setColorFilter(PermissionUtils.getColor(AddCoPassengerActivityV2.this, R.color.SearchBusButtonColor), android.graphics.PorterDuff.Mode.SRC_ATOP);

                });

                // The window is configured before showing: a transparent background lets the
                // layout's own shapes show, at full width and content height.
                if (addPassengerDialog.getWindow() != null) {
                    addPassengerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    addPassengerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Not shown if the activity is already finishing.
                    if (!isFinishing()) {
                        addPassengerDialog.show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The select request passes empty strings for the passenger fields along with the same
        // session identifiers, bus id text and app key as the insert request. It is sent only
        // after all listeners have been set up.
        SelectPassengerRequest selectPassengerRequest =
                new SelectPassengerRequest(
                        1,
                        session.getBusId(),
                        "",
                        "",
                        "",
                        "",
                        session.getUserId(),
                        session.getAuthToken(),
                        String.valueOf(session.getBusId()),
                        "humsafartravels",
                        session.getDeviceId(),
                        session.getDeviceToken(),
                        2,
                        AppConstants.APP_KEY);
        selectPassengers(selectPassengerRequest);
    }
}
