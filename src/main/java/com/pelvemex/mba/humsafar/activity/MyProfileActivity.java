/*
 * Shows the signed-in user's profile and lets them edit it. On create it wires the view listeners,
 * fills the GST state list from the SessionManager cache or from the BindState call, then requests
 * the profile through MyBookingLogin and fills the form from the first user-details entry. The
 * Edit button unlocks the fields. The Update button validates them and sends a
 * ProfileUpdateRequest carrying yyyy-MM-dd dates and an optional Base64 PNG photo. Fields such as
 * stateIds, stateNames, selectedStateId, dobApiDate, anniversaryApiDate and photoBase64 carry
 * values between the network callbacks, the date pickers, the photo results and the update
 * request.
 */
package com.pelvemex.mba.humsafar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.BindStateResponse;
import com.pelvemex.mba.humsafar.response.MyBookingLoginResponse;
import com.pelvemex.mba.humsafar.response.ProfileUpdateResponse;
import com.pelvemex.mba.humsafar.util.ImageUtils;
import com.pelvemex.mba.humsafar.util.Tooltip;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.SessionManager;

import databinding.ActivityProfileBinding;

import request.BindStateRequest;
import request.MyBookingLoginRequest;
import request.ProfileUpdateRequest;

import config.AppConstants;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;
import utils.ToastHelper;

public class MyProfileActivity extends AppCompatActivity
{

  /**
   * Filled from the profile or update response; loadProfile checks the Female radio button when it
   * equals "Female" ignoring case, and the Male one otherwise.
   */
  private String gender;

  private ActivityProfileBinding binding;
  private SessionManager userPrefs;

  private String name;
  private String phone;
  private String email;
  private String nearDearPhone;
  private String dateOfBirth;
  private String anniversaryDate;
  private String profileImageUrl;
  private int accountId;
  /**
   * Status string of the first result in the profile response; user details are applied only when
   * it equals "1". It keeps its earlier value (null at start) when a response carries no results.
   */
  private String resultCode;
  /**
   * All three are checked and requested together under request code 555;
   * onRequestPermissionsResult expects exactly three grant results in this order.
   */
  private final String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
  private Dialog captureDialog, logoutDialog;
  private String responseMessage;
  /**
   * The yyyy-MM-dd forms sent in the update request, kept beside the dd-MM-yyyy text shown in the
   * fields; each stays empty until a date is loaded or picked.
   */
  private String dobApiDate = "";
  private String anniversaryApiDate = "";
  /**
   * photoBitmap and photoBytes are used by the camera path; photoBase64 stays empty until a photo
   * is picked and is passed to the update request as it stands.
   */
  private Bitmap photoBitmap;
  private byte[] photoBytes;
  private String photoBase64 = "";
  private String gstNumber;
  private String gstName;
  private String gstStateId;
  private String displayName;
  /**
   * Parallel lists: the id at index i belongs to the state name at index i, and the autocomplete
   * adapter is built from stateNames.
   */
  private List<String> stateIds;
  private List<String> stateNames;
  private ArrayAdapter<String> stateAdapter;
  /**
   * Lower bound for both date pickers, set to 1900-01-01 in onCreate.
   */
  private Date minDate = null;
  /**
   * Id of the GST state whose name exactly matches the autocomplete text, or "0" when none
   * matches; Update rejects "0" when GST is checked and passes the value through Integer.parseInt.
   */
  private String selectedStateId = "0";

  /**
   * Values read from the update response and written to SessionManager; the on-screen fields are
   * not refilled from them.
   */
  private String updateStatus;

  private String updatedName;
  private String updatedEmail;
  private String updatedPhone;
  private String updatedNearDearPhone;
  private String updateMessage;
  private String updatedAddress;
  private String updatedDob;
  private String updatedAnniversary;
  private String updatedProfileId;

  /**
   * Built once per activity instance; every network call below is queued on it.
   */
  private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

  private final Gson jsonConverter = new Gson();
  private final ProgressHelper progressDialog = new ProgressHelper(this);

  /**
   * Returns false at the first permission not granted, otherwise true; below Android M, or with a
   * null context or null permissions, no check runs and the result is true. Example: camera
   * granted but storage denied gives false.
   */
  public static boolean hasPermissions(Context context, String... permissions) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
      for (String permission : permissions) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Shows the progress dialog, then queues the BindState call; on status 1 with states it rebuilds
   * the parallel id and name lists, caches them, and attaches the adapter and a TextWatcher that
   * keeps selectedStateId in step with the typed text.
   */
  private void loadStates(BindStateRequest bindStateRequest){
    progressDialog.show("Loading....");

    // Retrofit's enqueue delivers these callbacks on the Android main thread, so the views can be
    // touched directly inside them.
    apiService.BindState(bindStateRequest).enqueue(new Callback<BindStateResponse>() {
      @Override
      public void onResponse(Call<BindStateResponse> call, Response<BindStateResponse> response) {
        if (response.isSuccessful()) {
          if (response.body() != null) {
            // Dismissed before the status check so the progress dialog closes on both the status-1
            // and the error-message branches.
            progressDialog.dismiss();
            if (response.body().getStatus() == 1) {
              if (response.body().getStates() != null && response.body().getStates().size() > 0) {
                // The lists are replaced only when the response holds at least one state;
                // otherwise they keep their earlier contents, which may be null.
                stateIds = new ArrayList<>();
                stateNames = new ArrayList<>();
                for (int i = 0; i < response.body().getStates().size(); i++) {
                  stateIds.add(String.valueOf(response.body().getStates().get(i).getId()));
                  stateNames.add(response.body().getStates().get(i).getName());
                }
              }

              // Both lists are stored through stateConverter.toJson so later launches can read them
              // back via getStateIds and getStateNames without a network call.
              if (stateNames != null && stateNames.size() > 0) {

                Gson stateConverter = new Gson();
                String stateIdString = stateConverter.toJson(stateIds);
                userPrefs.saveStateIds(stateIdString);

                String stateNameString = stateConverter.toJson(stateNames);
                userPrefs.saveStateNames(stateNameString);

                stateAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.autocomplete_items, stateNames);
                binding.actvGstState.setAdapter(stateAdapter);
                binding.actvGstState.addTextChangedListener(new TextWatcher() {
                  @Override
                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                  }

                  @Override
                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                  }

                  @Override
                  public void afterTextChanged(Editable s) {

                    // Compares the text with every name, exactly and case-sensitively. Example:
                    // names [A, B] and text "B": i=0 sets "0", i=1 matches, takes stateIds[1] and
                    // stops. Partial text matches nothing and ends at "0".
                    if (stateNames != null && stateNames.size() > 0) {
                      for (int i = 0; i < stateNames.size(); i++) {
                        if ((stateNames.get(i)).equals((s.toString()))) {
                          // Hiding the keyboard is wrapped so that any failure there still lets
                          // the matching id be stored.
                          try {
                            InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            in.hideSoftInputFromWindow(binding.actvGstState.getWindowToken(), 0);
                          } catch (Exception e) {
                          }
                          selectedStateId = stateIds.get(i);
                          break;
                        } else {
                          selectedStateId = String.valueOf(0);
                        }
                      }
                    }
                  }
                });
              }
            } else {
              // A non-1 status shows the server message in a blocking alert, but only when the
              // message is not empty.
              if (!response.body().getMessage().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
                builder.setMessage(response.body().getMessage())
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                      public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                      }
                    });
                final AlertDialog alert = builder.create();
                alert.show();
              }
            }
          }
        }
        // Runs separately from the block above to cover HTTP errors and empty bodies, which the
        // success path never reached; the progress dialog is closed here for those cases.
        if (!response.isSuccessful() || response.body() == null) {
          progressDialog.dismiss();
          Toast.makeText(MyProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void onFailure(Call<BindStateResponse> call, Throwable t) {
        // On a transport failure such as no network, the error screen is started on top of this
        // activity, which stays in the back stack.
        progressDialog.dismiss();
        Intent in = new Intent(MyProfileActivity.this, InternetErrorActivity.class);
        startActivity(in);
      }
    });
  }

  /**
   * Requests the profile by phone and auth token. When the outer status and the first result
   * status are both "1", it stores the first user-details entry in fields and SessionManager, then
   * fills the form, the photo, the gender, the dates and the GST section.
   */
  private void loadProfile(MyBookingLoginRequest myBookingLoginRequest) {

    progressDialog.show("Loading....");

    apiService.MyBookingLogin(myBookingLoginRequest).enqueue(new Callback<MyBookingLoginResponse>() {
      @Override
      public void onResponse(Call<MyBookingLoginResponse> call, Response<MyBookingLoginResponse> response) {
        if (response.isSuccessful()) {
          if (response.body() != null) {
            progressDialog.dismiss();

            if (response.body().getStatus() == 1) {

              // Message and status come from the first result entry only; an empty or missing
              // result list leaves both at their earlier values.
              if (response.body().getData().getResults() != null && response.body().getData().getResults().size() > 0) {
                responseMessage = response.body().getData().getResults().get(0).getMessage();
                resultCode = response.body().getData().getResults().get(0).getStatus();
              }
              // Written as "1".equals so that a null resultCode falls to the alert branch instead
              // of throwing.
              if ("1".equals(resultCode) && response.body().getData().getUserDetails() != null && response.body().getData().getUserDetails().size() > 0) {

                accountId = response.body().getData().getUserDetails().get(0).getUserId();
                name = response.body().getData().getUserDetails().get(0).getName();
                email = response.body().getData().getUserDetails().get(0).getEmail();
                phone = response.body().getData().getUserDetails().get(0).getPhone();
                nearDearPhone = response.body().getData().getUserDetails().get(0).getNearDearPhone();
                displayName = response.body().getData().getUserDetails().get(0).getDisplayName();
                profileImageUrl = response.body().getData().getUserDetails().get(0).getProfileImage();
                gender = response.body().getData().getUserDetails().get(0).getGender();
                dateOfBirth = response.body().getData().getUserDetails().get(0).getDateOfBirth();
                anniversaryDate = response.body().getData().getUserDetails().get(0).getAnniversaryDate();
                gstStateId = String.valueOf(response.body().getData().getUserDetails().get(0).getGstStateId());
                gstName = response.body().getData().getUserDetails().get(0).getGstName();
                gstNumber = response.body().getData().getUserDetails().get(0).getGstNumber();

                // Both detail sets are persisted before the views are filled, so they are saved
                // even if a later step throws.
                userPrefs.saveGstDetails(gstStateId, gstName, gstNumber);

                userPrefs.saveUserDetails(true, name, phone, email, gender, dateOfBirth, nearDearPhone, anniversaryDate);

                binding.etName.setText(name);
                binding.etPhone.setText(phone);
                binding.etEmail.setText(email);
                binding.tvUserName.setText(name);
                binding.etNearDearNumber.setText(nearDearPhone);
                // Skips starting an image load for an activity that is already finishing.
                if (!isFinishing()) {
                  Glide.with(MyProfileActivity.this).load(profileImageUrl).into(binding.imgProfile);
                }
                if (gender.equalsIgnoreCase("Female")) {
                  binding.rbFemale.setChecked(true);
                } else {
                  binding.rbMale.setChecked(true);
                }

                // The server gives dates as dd-MM-yyyy; the API copy is reformatted, e.g.
                // "05-03-1990" becomes "1990-03-05". On a parse error the API copy keeps its
                // earlier value.
                SimpleDateFormat newDateForm = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat apiDateFom = new SimpleDateFormat("yyyy-MM-dd");

                if (!TextUtils.isEmpty(anniversaryDate)) {
                  try {
                    Date oldDate = newDateForm.parse(anniversaryDate);
                    anniversaryApiDate = apiDateFom.format(oldDate);

                  } catch (ParseException e) {
                    e.printStackTrace();
                  }
                }

                if (!TextUtils.isEmpty(dateOfBirth)) {
                  try {
                    Date oldDate = newDateForm.parse(dateOfBirth);
                    dobApiDate = apiDateFom.format(oldDate);
                  } catch (ParseException e) {
                    e.printStackTrace();
                  }
                }

                binding.etDateOfBirth.setText(dateOfBirth);
                binding.etAnniversaryDate.setText(anniversaryDate);

                // A state id of 0 or an empty one leaves the GST name, number and state fields
                // untouched.
                if (gstStateId != null && !gstStateId.isEmpty() && Integer.parseInt(gstStateId) != 0) {

                  // The name is found by the id's index in the parallel lists; if the state lists
                  // are not filled yet (their load is also asynchronous), the state field is left
                  // blank.
                  if (stateNames != null && stateNames.size() > 0 && stateIds != null && stateIds.size() > 0) {
                    for (int i = 0; i < stateIds.size(); i++) {
                      if (stateIds.get(i).equals(gstStateId)) {
                        // Setting this text fires the state TextWatcher, when one is attached,
                        // which then sets selectedStateId to the matching id.
                        binding.actvGstState.setText(stateNames.get(i));
                        break;
                      }
                    }
                  }

                  binding.etGstName.setText(gstName);
                  binding.etGstNumber.setText(gstNumber);
                }
              } else {
                // Outer status 1 but no usable result or user details: the result message is shown
                // in an alert titled with the alert string.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
                builder.setMessage(responseMessage)
                    .setTitle(getString(R.string.alert))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                      public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                      }
                    });
                final AlertDialog alert = builder.create();
                if (!isFinishing()) {
                  alert.show();
                }
              }
            } else {
              AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
              builder.setMessage(response.body().getMessage())
                  .setCancelable(false)
                  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                      dialog.cancel();
                    }
                  });
              final AlertDialog alert = builder.create();
              alert.show();
            }
          }
        }
        if (!response.isSuccessful() || response.body() == null) {
          progressDialog.dismiss();
          Toast.makeText(MyProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void onFailure(Call<MyBookingLoginResponse> call, Throwable t) {
        progressDialog.dismiss();
        Intent in = new Intent(MyProfileActivity.this, InternetErrorActivity.class);
        // Tags the error screen with a caller name through the "caller" extra.
        in.putExtra("caller", "AboutUsActivity");
        startActivity(in);
      }
    });
  }

  /**
   * Sends the edited profile. On outer status 1 it stores any returned details when the first
   * result status is "1", then shows the result message. Pressing OK re-locks the form, which
   * reverses the Edit button's handler.
   */
  private void updateProfile(ProfileUpdateRequest profileUpdateRequest) {

    progressDialog.show("Sending User Info....");
    apiService.UpdateProfile(profileUpdateRequest).enqueue(new Callback<ProfileUpdateResponse>() {
      @Override
      public void onResponse(Call<ProfileUpdateResponse> call, Response<ProfileUpdateResponse> response) {
        if (response.isSuccessful()) {
          if (response.body() != null) {
            progressDialog.dismiss();

            if (response.body().getStatus() == 1) {

              if (response.body().getData().getResults() != null && response.body().getData().getResults().size() > 0) {
                updateMessage = response.body().getData().getResults().get(0).getMessage();
                updateStatus = response.body().getData().getResults().get(0).getStatus();
              }

              // Details are saved only for result status "1", but the alert below is shown for
              // every outer-status-1 response, including failures reported inside the result.
              if (updateStatus != null && !updateStatus.equals("")) {
                if (updateStatus.equals("1")) {
                  if (response.body().getData().getUserDetails() != null && response.body().getData().getUserDetails().size() > 0) {
                    updatedProfileId = response.body().getData().getUserDetails().get(0).getProfileId();
                    gender = response.body().getData().getUserDetails().get(0).getGender();
                    updatedDob = response.body().getData().getUserDetails().get(0).getDateOfBirth();
                    updatedAnniversary = response.body().getData().getUserDetails().get(0).getAnniversaryDate();
                    updatedPhone = response.body().getData().getUserDetails().get(0).getPhone();
                    updatedName = response.body().getData().getUserDetails().get(0).getName();
                    updatedNearDearPhone = response.body().getData().getUserDetails().get(0).getNearDearPhone();
                    updatedEmail = response.body().getData().getUserDetails().get(0).getEmail();
                    updatedAddress = response.body().getData().getUserDetails().get(0).getAddress();
                    gstStateId = response.body().getData().getUserDetails().get(0).getGstStateId();
                    gstName = response.body().getData().getUserDetails().get(0).getGstName();
                    gstNumber = response.body().getData().getUserDetails().get(0).getGstNumber();

                    // Only SessionManager is updated; the form already shows what the user typed,
                    // so it is not refreshed from these values.
                    userPrefs.saveUserDetails(true, updatedName, updatedPhone, updatedEmail, gender, updatedDob, updatedNearDearPhone, updatedAnniversary);

                    userPrefs.saveGstDetails(gstStateId, gstName, gstNumber);
                  }
                }
              }
              AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
              builder.setMessage(updateMessage)
                  .setTitle("Update Profile")
                  .setCancelable(false)
                  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // Disables the same inputs the Edit handler enabled (the date fields aside)
                    // and swaps Update back to Edit.
                    public void onClick(final DialogInterface dialog, final int id) {
                      dialog.cancel();
                      binding.etName.setEnabled(false);
                      binding.etNearDearNumber.setEnabled(false);
                      binding.etEmail.setEnabled(false);
                      binding.etPhone.setEnabled(false);
                      binding.rbMale.setEnabled(false);
                      binding.rbFemale.setEnabled(false);
                      binding.imgEditPhoto.setEnabled(false);
                      binding.cbGst.setEnabled(false);
                      binding.btnEdit.setVisibility(View.VISIBLE);
                      binding.btnUpdate.setVisibility(View.GONE);
                    }
                  });
              final AlertDialog alert = builder.create();

              // The alert is created either way but shown only while the activity is not
              // finishing.
              if (!isFinishing()) {
                alert.show();
              }

            } else {
              AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
              builder.setMessage(response.body().getMessage())
                  .setCancelable(false)
                  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                      dialog.cancel();
                    }
                  });
              final AlertDialog alert = builder.create();
              alert.show();
            }
          }
        }
        if (!response.isSuccessful() || response.body() == null) {
          progressDialog.dismiss();
          Toast.makeText(MyProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void onFailure(Call<ProfileUpdateResponse> call, Throwable t) {
        progressDialog.dismiss();
        Intent in = new Intent(MyProfileActivity.this, InternetErrorActivity.class);
        in.putExtra("caller", "AboutUsActivity");
        startActivity(in);
      }
    });
  }

  /**
   * Reads only the image bounds first, then doubles the sample size while both halved sides stay
   * at least 100. Example: 4000x3000 gives 2000x1500, 1000x750, 500x375, then 250x187 with scale
   * 16, and stops because 93 < 100. Any Throwable, out-of-memory included, returns null.
   */
  public Bitmap decodeSampledBitmap(String pathName){
    Bitmap bitmap = null;
    try{
      final int REQUIRED_SIZE = 100;

      BitmapFactory.Options o = new BitmapFactory.Options();
      // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
      // pixels.
      o.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(pathName, o);

      int width_tmp = o.outWidth;
      int height_tmp = o.outHeight;
      int scale = 1;


      while(true) {
        if (width_tmp / 2 < REQUIRED_SIZE
            || height_tmp / 2 < REQUIRED_SIZE) {
          break;
        }
        width_tmp /= 2;
        height_tmp /= 2;
        scale *= 2;
      }
      BitmapFactory.Options o2 = new BitmapFactory.Options();
      o2.inSampleSize = scale;
      bitmap = BitmapFactory.decodeFile(pathName, o2);
    } catch (Throwable e) {

    }
    return bitmap;
  }


  /**
   * Looks up the file path in the media DATA column of the first row for the Uri, or returns null
   * when the query gives no cursor; managedQuery ties the cursor's lifecycle to this activity.
   */
  public String getRealPathFromUri(Uri uri)
  {
    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
    if (cursor != null)
    {
      int column_index = cursor
          .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      return cursor.getString(column_index);
    }
    else
      return null;
  }

  /**
   * Builds a fresh chooser dialog on each call. Request code 0 (camera) and 1 (gallery) must match
   * the checks in onActivityResult, and each option closes the dialog after launching.
   */
  public void showImageSourceDialog() {
    captureDialog = new Dialog(this);
    captureDialog.setTitle("Capture Image");
    captureDialog.setContentView(R.layout.layout_dialog_capture_image);

    TextView takePhoto = captureDialog.findViewById(R.id.tv_take_photo);
    TextView choosePhoto = captureDialog.findViewById(R.id.tv_choose_photo);
    TextView cancelText = captureDialog.findViewById(R.id.tv_cancel);

    takePhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE); startActivityForResult(intent, 0);
        captureDialog.dismiss();
      }
    });

    choosePhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 1);
        captureDialog.dismiss();
      }
    });

    cancelText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        captureDialog.dismiss();
      }
    });

    if (!isFinishing()) {
      captureDialog.show();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // 555 is the code used by the photo edit button. The dialog opens only if all three grants are
    // present and granted; any denial shows the camera permission toast instead.
    if (requestCode == 555) {
      if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
          grantResults[1] == PackageManager.PERMISSION_GRANTED &&
          grantResults[2] == PackageManager.PERMISSION_GRANTED) {
        showImageSourceDialog();
      } else {
        Toast.makeText(this, getString(R.string.camera_permisssion), Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Handles both photo sources. Each one sets the preview image and fills photoBase64 for the next
   * update request; other request codes, or results that are not RESULT_OK, are ignored.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Gallery path: file path, then a sampled decode, then ImageUtils rotation, then preview and
    // Base64. Any exception is swallowed, so photoBase64 keeps its earlier value if a step fails.
    if(requestCode == 1 && resultCode == RESULT_OK){
      try {
         String realPath = getRealPathFromUri(data.getData());
        Bitmap unrotatedBitmap = decodeSampledBitmap(realPath);
        Bitmap rotatedBitmap = ImageUtils.rotateIfRequired(realPath,unrotatedBitmap);
        binding.imgProfile.setImageBitmap(rotatedBitmap);
        photoBase64 = encodeBitmapToBase64(rotatedBitmap);
      } catch (Exception e) {
      }
    }
    if (requestCode == 0 && resultCode == RESULT_OK) {
      try {
        // Without a data Uri the camera returns only a small thumbnail bitmap in the "data" extra;
        // with one, the full image is read through the content resolver.
        if (data.getData() == null) {
          photoBitmap = (Bitmap) data.getExtras().get("data");
        } else {
          photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
        }

        binding.imgProfile.setImageBitmap(photoBitmap);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        photoBytes = byteArrayOutputStream.toByteArray();

        // onActivityResult already runs on the main thread, so runOnUiThread runs this encoding at
        // once, before the method returns.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            photoBase64 = Base64.encodeToString(photoBytes, Base64.DEFAULT);
          }
        });
      } catch (Exception e) {
        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onBackPressed() {
    Intent mIntent = new Intent(MyProfileActivity.this, BaseActivity.class);
    startActivity(mIntent);
    finish();
    ActivityTransitions.animateExit(MyProfileActivity.this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityProfileBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    // Replaces the process-wide default uncaught exception handler each time this activity is
    // created.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "MyProfileActivity"));

    userPrefs = new SessionManager(MyProfileActivity.this);

    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
    try {
      minDate = ft.parse("1900-01-01");
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // Unchecking GST hides the section and clears its three fields and the state id, so the update
    // request then carries state 0 and empty GST strings.
    binding.cbGst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          binding.layoutGst.setVisibility(View.VISIBLE);
        } else {
          binding.layoutGst.setVisibility(View.GONE);
          binding.etGstNumber.setText("");
          binding.actvGstState.setText("");
          binding.etGstName.setText("");
          selectedStateId = "0";
        }
      }
    });



    binding.imgNearDearInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(MyProfileActivity.this);
        builder.anchorView(binding.imgNearDearInfo);
        builder.text("Your Near & Dear get bus tracking link");
        builder.gravity(Gravity.TOP);
        builder.animated(true);
        builder.arrowColor(Color.parseColor("#999999"));
        builder.backgroundColor(Color.parseColor("#999999"));
        builder.textColor(MyProfileActivity.this.getResources().getColor(R.color.white));
        builder.modal();
        builder.show();
      }
    });

    binding.tvAddCoPassenger.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent in = new Intent(MyProfileActivity.this, AddCoPassengerActivityV2.class);
        startActivity(in);
      }
    });

    // The photo can be changed only after Edit is pressed, which enables this button.
    binding.imgEditPhoto.setEnabled(false);

    // Enable Editing in Profile Data
    binding.btnEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        binding.etName.setEnabled(true);
        binding.etNearDearNumber.setEnabled(true);
        binding.etPhone.setEnabled(true);
        binding.rbMale.setEnabled(true);
        binding.rbFemale.setEnabled(true);
        binding.imgEditPhoto.setEnabled(true);
        binding.cbGst.setEnabled(true);
        binding.btnEdit.setVisibility(View.GONE);
        binding.btnUpdate.setVisibility(View.VISIBLE);

        // Dates and email become editable only when the loaded value is empty, so values already
        // on record cannot be changed here.
        if(TextUtils.isEmpty(anniversaryDate)){
          binding.etAnniversaryDate.setEnabled(true);
        }

        if(TextUtils.isEmpty(dateOfBirth)){
          binding.etDateOfBirth.setEnabled(true);
        }

        if(TextUtils.isEmpty(email)){
          binding.etEmail.setEnabled(true);
        }
      }
    });

    // From Android M on, missing permissions are requested first and the chooser opens from
    // onRequestPermissionsResult; otherwise it opens at once.
    binding.imgEditPhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (!hasPermissions(MyProfileActivity.this, requiredPermissions)) {
            ActivityCompat.requestPermissions(MyProfileActivity.this, requiredPermissions, 555);
          } else {
            showImageSourceDialog();
          }
        } else {
          showImageSourceDialog();
        }
      }
    });

    ImageView iv = findViewById(R.id.img_action_back);
    iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent mIntent = new Intent(MyProfileActivity.this, BaseActivity.class);
        startActivity(mIntent);
        finish();
        ActivityTransitions.animateExit(MyProfileActivity.this);
      }
    });

    TextView txtActvityName = findViewById(R.id.txt_from_city);

    txtActvityName.setText("My Profile");

    binding.btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent mIntent = new Intent(MyProfileActivity.this, BaseActivity.class);
        startActivity(mIntent);
        finish();
        ActivityTransitions.animateExit(MyProfileActivity.this);
      }
    });

    // Opens a day-month-year picker limited to minDate through today and preset to the current
    // field text; blank or unparsable text leaves the preset date null.
    binding.etDateOfBirth.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        SimpleDateFormat oldDate = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
          date = oldDate.parse(binding.etDateOfBirth.getText().toString().trim());

        } catch (ParseException e) {
          e.printStackTrace();
        }

        new com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog.Builder(MyProfileActivity.this)
            .bottomSheet()
            .curved()
            .displayMinutes(false)
            .displayHours(false)
            .displayDays(false)
            .displayMonth(true)
            .displayYears(true)
            .title("Date Of Birth")
            .mainColor(getResources().getColor(R.color.SearchBusButtonColor))
            .displayDaysOfMonth(true)
            .titleTextColor(getResources().getColor(R.color.UpcomingBookingTextColor))
            .minDateRange(minDate)
            .defaultDate(date)
            .maxDateRange(new Date())
            .listener(new com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog.Listener() {

              @Override
              public void onDateSelected(Date date) {

                // Age in whole years: the year difference, less one if this year's birthday
                // day-of-year has not been reached. Example: born 10 Aug 2018 and today 1 Mar 2024
                // gives 6, then 5 because day 222 > day 61, so the date is rejected as under 6.
                Calendar start = toCalendar(date);
                Calendar end = toCalendar(new Date());

                int diff = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
                if (start.get(Calendar.DAY_OF_YEAR) > end.get(Calendar.DAY_OF_YEAR)) {
                  diff--;  // Not a complete year of difference
                }
                if(diff < 6){
                  Toast.makeText(MyProfileActivity.this, "Your Age Must be greater than Or Equal 6 Years", Toast.LENGTH_SHORT).show();
                }else{
                  if(date.after(new Date())){
                    Toast.makeText(MyProfileActivity.this, "Birth Date cannot Not be before today", Toast.LENGTH_SHORT).show();
                  }else{
                    // Stores the API form and shows the display form, e.g. 1990-03-05 and
                    // 05-03-1990.
                    SimpleDateFormat dobApi = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat dobUpdateDate = new SimpleDateFormat("dd-MM-yyyy");
                    dobApiDate = dobApi.format(date);
                    String actualDate = dobUpdateDate.format(date);
                    binding.etDateOfBirth.setText(actualDate);
                  }
                }

              }
            }).display();
      }
    });

    // The same picker and range as the birth date, but any date the picker allows is accepted
    // without an age check.
    binding.etAnniversaryDate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        SimpleDateFormat oldDate = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
          date = oldDate.parse(binding.etAnniversaryDate.getText().toString().trim());

        } catch (ParseException e) {
          e.printStackTrace();
        }

        new com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog.Builder(MyProfileActivity.this)
            .bottomSheet()
            .curved()
            .displayMinutes(false)
            .displayHours(false)
            .displayDays(false)
            .displayMonth(true)
            .displayYears(true)
            .title("Anniversary Date")
            .mainColor(getResources().getColor(R.color.SearchBusButtonColor))
            .displayDaysOfMonth(true)
            .titleTextColor(getResources().getColor(R.color.UpcomingBookingTextColor))
            .minDateRange(minDate)
            .defaultDate(date)
            .maxDateRange(new Date())
            .listener(new com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog.Listener() {

              @Override
              public void onDateSelected(Date date) {

                SimpleDateFormat anniApi = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat anniUpdateDate = new SimpleDateFormat("dd-MM-yyyy");
                anniversaryApiDate = anniApi.format(date);
                String anniDate = anniUpdateDate.format(date);
                binding.etAnniversaryDate.setText(anniDate);
              }
            }).display();
      }
    });

    binding.tvChangePassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent in = new Intent(MyProfileActivity.this, ChangePasswordActivity.class);
        startActivity(in);
      }
    });

    binding.btnUpdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // getCheckedRadioButtonId returns -1 when no option is selected; findViewById(-1) then
        // yields null, which the gender check below catches.
        int selectedId = binding.rgGender.getCheckedRadioButtonId();
        RadioButton radioSexButton = (RadioButton) findViewById(selectedId);

        // Validation stops at the first failing rule and shows its toast; the request is sent only
        // when every rule passes.
        if (binding.etName.getText().toString().trim().length() > 0 && binding.etName.getText().toString().trim().length() > 0 && binding.etName.getText().toString().trim().length() > 0) {
          if (!binding.etEmail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
            ToastHelper.show(MyProfileActivity.this, getString(R.string.validEmail));
          } else if (!binding.etPhone.getText().toString().matches("^[0-9]{10}$")) {
            ToastHelper.show(MyProfileActivity.this, getString(R.string.Tendegitphoneno));
          } else if (!TextUtils.isEmpty(binding.etNearDearNumber.getText().toString().trim()) && binding.etNearDearNumber.getText().toString().trim().length() < 10) {
            ToastHelper.show(MyProfileActivity.this, "Enter Valid Near &amp; Dear Number");
          } else if (radioSexButton == null) {
            ToastHelper.show(MyProfileActivity.this, "Select Gender");
          } else if (binding.cbGst.isChecked() && (binding.etGstNumber.getText().toString().equals("") || binding.etGstNumber.getText().toString().trim().length() <= 0))  {
            ToastHelper.show(MyProfileActivity.this, "Enter Registered GST ID");
          } else if (binding.cbGst.isChecked() && (binding.etGstName.getText().toString().equals("") || binding.etGstName.getText().toString().trim().length() <= 0))  {
            ToastHelper.show(MyProfileActivity.this, "Enter GST Name");
          } else if (binding.cbGst.isChecked() && (binding.actvGstState.getText().toString().equals("") || binding.actvGstState.getText().toString().trim().length() <= 0))  {
            ToastHelper.show(MyProfileActivity.this, "Enter GST State");
          } else if (binding.cbGst.isChecked() && (selectedStateId.equals("") || selectedStateId.length() <= 0 || selectedStateId.equals("0")))  {
            ToastHelper.show(MyProfileActivity.this, "Enter GST State");
          } else {
            // Dates go in yyyy-MM-dd form, and the empty string is sent when none is set.
            // photoBase64 is empty unless a new photo was picked, and the GST state id is parsed
            // from selectedStateId.
            ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest(binding.etName.getText().toString().trim(), binding.etEmail.getText().toString().trim(), radioSexButton.getText().toString(), binding.etPhone.getText().toString().trim(), binding.etNearDearNumber.getText().toString().trim(), userPrefs.getAuthToken(), 0, "0", "", photoBase64, userPrefs.getUserId(), dobApiDate, anniversaryApiDate, Integer.parseInt(selectedStateId), binding.etGstName.getText().toString().trim(), binding.etGstNumber.getText().toString().trim(), userPrefs.getDeviceId(), userPrefs.getDeviceName(), String.valueOf(userPrefs.getUserId()), "humsafartravels", userPrefs.getAppVersion(), userPrefs.getOsVersion(), 2, AppConstants.APP_KEY);
            updateProfile(profileUpdateRequest);
          }
        }else{
          ToastHelper.show(MyProfileActivity.this, getString(R.string.fillDetails));
        }
      }
    });

    // A null cached id list means the states were never stored, so they are fetched from the
    // network; otherwise the cached lists are used and the same exact-match watcher is attached
    // here.
    if(userPrefs.getStateIds() == null){
      BindStateRequest bindStateRequest = new BindStateRequest(AppConstants.APP_KEY, userPrefs.getDeviceId(), userPrefs.getDeviceName(), String.valueOf(userPrefs.getUserId()), "humsafartravels", userPrefs.getAppVersion(), userPrefs.getOsVersion(), 2);
      loadStates(bindStateRequest);
    }else{
      stateNames = userPrefs.getStateNames();
      stateIds = userPrefs.getStateIds();
      if (stateNames != null && stateNames.size() > 0) {
        stateAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.autocomplete_items, stateNames);
        binding.actvGstState.setAdapter(stateAdapter);
        binding.actvGstState.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable s) {

            if (stateNames != null && stateNames.size() > 0) {
              for (int i = 0; i < stateNames.size(); i++) {
                if ((stateNames.get(i)).equals((s.toString()))) {
                  try {
                    InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(binding.actvGstState.getWindowToken(), 0);
                  } catch (Exception e) {
                  }
                  selectedStateId = stateIds.get(i);
                  break;
                } else {
                  selectedStateId = String.valueOf(0);
                }
              }
            }
          }
        });
      }
    }

    String phn = "";

    // Uses the stored mobile number, falling back to the other stored mobile value when the first
    // is empty.
    if(TextUtils.isEmpty(userPrefs.getMobileNumber())){
      phn = userPrefs.getMobile();
    }else{
      phn = userPrefs.getMobileNumber();
    }

    // Both requests start asynchronously, with the state list queued first; the profile response
    // fills the form whenever it arrives.
    MyBookingLoginRequest myBookingLoginRequest = new MyBookingLoginRequest(phn, userPrefs.getAuthToken(), userPrefs.getDeviceId(), userPrefs.getDeviceName(), String.valueOf(userPrefs.getUserId()), "humsafartravels", userPrefs.getAppVersion(), userPrefs.getOsVersion(), 2, AppConstants.APP_KEY);
    loadProfile(myBookingLoginRequest);

    // Logout Functinality
    binding.tvLogout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A logged-in user must confirm through a dialog, and confirming clears the login details.
        // Otherwise the guest flags and stored user details are reset at once. Both paths set
        // login type 0, turn remember-me off and open LoginActivity.
        if (userPrefs.isLoggedIn()) {
          logoutDialog = new Dialog(MyProfileActivity.this);
          logoutDialog.setTitle(getResources().getString(R.string.alert));
          logoutDialog.setContentView(R.layout.exitdialog);
          logoutDialog.setCancelable(false);
          TextView tvTitle = logoutDialog.findViewById(R.id.txtTitle);
          tvTitle.setText(getResources().getString(R.string.aresurelogout));

          Button btnPositive = logoutDialog.findViewById(R.id.btnPositive);
          Button btnNegative = logoutDialog.findViewById(R.id.btnNegative);

          btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              logoutDialog.cancel();
              userPrefs.saveLoginDetails(false, "", "", "");
              userPrefs.setLoginType(0);
              userPrefs.setRememberMe(false);
              Intent mIntent = new Intent(MyProfileActivity.this, LoginActivity.class);
              // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
              // cannot return to this profile.
              mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              startActivity(mIntent);
              finish();
              try {
                ActivityTransitions.animateExit(MyProfileActivity.this);
              } catch (Exception ex) {
              }
            }
          });

          btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              logoutDialog.cancel();
            }
          });

          if (!isFinishing()) {
            logoutDialog.show();
          }
        } else {
          userPrefs.setLoginType(0);
          userPrefs.setGuestMode(false);
          userPrefs.saveUserDetails(false, "", "", "", "", "","", "");
          userPrefs.setRememberMe(false);

          Intent mIntent = new Intent(MyProfileActivity.this, LoginActivity.class);
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(mIntent);
          finish();
          try {
            ActivityTransitions.animateExit(MyProfileActivity.this);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    });

  }

  /**
   * Wraps the date in a Calendar for the default time zone and locale; the age check reads YEAR
   * and DAY_OF_YEAR from it.
   */
  private Calendar toCalendar(Date date){
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return cal;
  }


  /**
   * Compresses to lossless PNG and encodes with Base64.DEFAULT, which breaks the output into
   * lines; a null bitmap throws here and is caught by the caller's catch block.
   */
  private String encodeBitmapToBase64(Bitmap bitmap) {

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
    byte[] imageBytes = byteArrayOutputStream.toByteArray();
    String base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
    return base64;
  }
}
