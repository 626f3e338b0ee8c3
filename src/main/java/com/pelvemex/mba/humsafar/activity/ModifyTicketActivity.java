/*
 * Lets a user look up a ticket by PNR and change its boarding point through two asynchronous
 * Retrofit calls. The search button builds a PickupListRequest from the PNR and SessionManager
 * fields and passes it to fetchPickupList. Its callback fills the parallel pickupIds and
 * pickupNames lists, copies ticket details from the first pickup, and shows either a read-only
 * boarding point or a spinner. The spinner's selection listener writes selectedBoardingPointId,
 * which the update button needs before it builds a BoardingPointUpdateRequest for
 * updateBoardingPoint. A search must therefore succeed before an update can be sent, and a
 * successful update closes the activity once its dialog is dismissed.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.BoardingPointUpdateResponse;
import com.pelvemex.mba.humsafar.response.PickupListResponse;

import java.util.ArrayList;
import java.util.List;

import adapter.BoardingPointAdapter;

import config.AppConstants;

import storage.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.ModifyTicketBinding;

import request.BoardingPointUpdateRequest;
import request.PickupListRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;

public class ModifyTicketActivity extends androidx.appcompat.app.AppCompatActivity {

	/**
	 * Built once per activity instance from the shared Retrofit client; both network methods
	 * enqueue their calls on it.
	 */
	private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
	/**
	 * Blocking progress indicator: each request shows it before enqueueing, and every callback
	 * path, success or failure, dismisses it.
	 */
	private ProgressHelper loader = new ProgressHelper(ModifyTicketActivity.this);
	private SessionManager userSession;
	private ArrayAdapter<String> pickupAdapter;
	private ModifyTicketBinding binding;
	/**
	 * pickupIds and pickupNames are filled together in fetchPickupList, so index i in one matches
	 * index i in the other; the spinner relies on that alignment.
	 */
	private List<String> pickupIds;
	private List<String> pickupNames;
	private String boardingPointList;
	/**
	 * Holds the String form of the server's editable flag, which decides whether fetchPickupList
	 * shows plain text or the spinner.
	 */
	private String boardingPointEditable;
	private String currentBoardingPointId;
	private String sourceCity;
	private String destinationCity;
	private String boardingPointName;
	private String journeyDate;
	/**
	 * Set only by the spinner's selection listener; it stays null while the boarding point is
	 * read-only, so the update button then refuses to send.
	 */
	private String selectedBoardingPointId;
	private String statusFlag;
	private String responseMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_ticket);
		setContentView((binding = ModifyTicketBinding.inflate(getLayoutInflater())).getRoot());
		
		// Thread.setDefaultUncaughtExceptionHandler is process-wide, so this replaces the handler
		// for all threads each time the activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "ModifyTicketActivity"));
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(ModifyTicketActivity.this);
		binding.pickupRecyclerView.setLayoutManager(layoutManager);
		
		userSession = new SessionManager(this);
		
		binding.toolbar.backButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ActivityTransitions.animateExit(ModifyTicketActivity.this);
			}
		});
		
		binding.toolbar.titleText.setText("Modify Ticket");
		
		binding.searchButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimming first means a PNR made only of spaces counts as empty, and no request
				// is sent.
				if (binding.pnrEditText.getText().toString().trim().equals("")
						|| binding.pnrEditText.getText().toString().trim().length() <= 0) {
					Toast.makeText(ModifyTicketActivity.this, "Enter PNR No.", Toast.LENGTH_SHORT).show();
				} else {
					// Hiding the keyboard is best effort: getCurrentFocus() returns null when no
					// view has focus, and the catch ignores that and any other error so the
					// request still goes out.
					try {
						InputMethodManager imm = (InputMethodManager) ModifyTicketActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ModifyTicketActivity.this.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {}
					// Pairs the trimmed PNR with the app key and the logged-in user's id, name,
					// company id, token and mobile from SessionManager.
					PickupListRequest pickupListRequest = new PickupListRequest(
							binding.pnrEditText.getText().toString().trim(),
							AppConstants.APP_KEY,
							userSession.getUserId(),
							userSession.getUserName(),
							String.valueOf(userSession.getCompanyId()),
							"humsafartravels",
							userSession.getAuthToken(),
							userSession.getMobile(), 2);
					fetchPickupList(pickupListRequest);
				}
			}
		});
		
		binding.updateButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order (a spinner selection, a non-empty mobile, then at least 10
				// characters after trimming) and only the first failure is reported; for example,
				// a 9-digit mobile stops at the third check.
				if (selectedBoardingPointId == null || selectedBoardingPointId.equals("") || selectedBoardingPointId.length() <= 0) {
					Toast.makeText(ModifyTicketActivity.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
				} else if (binding.mobileEditText.getText().toString().trim().equals("")
						|| binding.mobileEditText.getText().toString().trim().length() <= 0) {
					Toast.makeText(ModifyTicketActivity.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
				} else if (binding.mobileEditText.getText().toString().trim().length() < 10) {
					Toast.makeText(ModifyTicketActivity.this, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
				} else {
					try {
						InputMethodManager imm = (InputMethodManager) ModifyTicketActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ModifyTicketActivity.this.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {}
					// selectedBoardingPointId came from String.valueOf of a pickup id, so parseInt
					// turns it back into a number. The PNR is re-read from the field at tap time.
					BoardingPointUpdateRequest boardingPointUpdateRequest = new BoardingPointUpdateRequest(binding.pnrEditText.getText().toString().trim(),
							Integer.parseInt(selectedBoardingPointId),
							binding.mobileEditText.getText().toString().trim(),
							AppConstants.APP_KEY,
							userSession.getUserId(),
							userSession.getUserName(),
							String.valueOf(userSession.getCompanyId()),
							"humsafartravels",
							userSession.getAuthToken(),
							userSession.getMobile(), 2);
					updateBoardingPoint(boardingPointUpdateRequest);
				}
			}
		});
	}
	
	/**
	 * On status 1 this rebuilds the lists and shows the ticket's details. Any other status shows
	 * the server's message, a non-2xx or empty response shows a toast, and a transport failure
	 * opens InternetErrorActivity. On Android, Retrofit runs these callbacks on the main thread,
	 * so views are updated directly.
	 */
	private void fetchPickupList(PickupListRequest pickupListRequest) {
		loader.show("Loading....");
		apiService.GetPickupListForModify(pickupListRequest).enqueue(new Callback<PickupListResponse>() {
			@Override
			public void onResponse(Call<PickupListResponse> call, Response<PickupListResponse> response) {
				if (response.isSuccessful() && response.body() != null) {
					loader.dismiss();
					
					if (response.body().getStatus() == 1) {
						pickupIds = new ArrayList<>();
						pickupNames = new ArrayList<>();
						List<PickupListResponse.Pickup> pickups = response.body().getPickups();
						
						// A null or empty pickups list leaves the screen unchanged and shows no
						// message.
						if (pickups != null) {
							if (pickups.size() > 0) {
								for (int i = 0; i < pickups.size(); i++) {
									pickupIds.add(String.valueOf(pickups.get(i).getId()));
									pickupNames.add(pickups.get(i).getName());
								}
								
								// Ticket-level details come from the first pickup only; later
								// entries contribute only their id and name.
								sourceCity = pickups.get(0).getSourceCity();
								destinationCity = pickups.get(0).getDestinationCity();
								boardingPointName = pickups.get(0).getBoardingPointName();
								journeyDate = pickups.get(0).getJourneyDate();
								currentBoardingPointId = String.valueOf(pickups.get(0).getCurrentBoardingPointId());
								boardingPointList = pickups.get(0).getBoardingPointList();
								boardingPointEditable = String.valueOf(pickups.get(0).getBoardingPointEditable());
								
								if (pickupIds != null && pickupIds.size() > 0) {
									binding.detailsLayout.setVisibility(View.VISIBLE);
									binding.emptyLayout.setVisibility(View.GONE);
									// The search button is hidden after a successful lookup and
									// nothing here shows it again, so another PNR cannot be
									// searched on this screen.
									binding.searchButton.setVisibility(View.GONE);
									
									// Entries are "id,name" pairs separated by '*'
									List<String> boardingPointIds = new ArrayList<>();
									List<String> boardingPointNames = new ArrayList<>();
									// Without any '*' the whole string is read as one id,name
									// pair. For example, "12,Main Stop" gives id "12" and name
									// "Main Stop", and "12,A*15,B" gives ids 12 and 15.
									// String.split drops trailing empty parts, so "12,A*" yields
									// one entry.
									// An entry without an "id,name" pair (an empty list, or "15" in
									// "12,A*15") is left out.
									if (!boardingPointList.equals("") && boardingPointList.contains("*")) {
										String[] boardingPointArr = boardingPointList.split("\\*");
										for (int i = 0; i < boardingPointArr.length; i++) {
											String bp = boardingPointArr[i];
											String[] b = bp.split(",");
											if (b.length > 1) {
												boardingPointIds.add(b[0]);
												boardingPointNames.add(b[1]);
											}
										}
									} else {
										String[] b = boardingPointList.split(",");
										if (b.length > 1) {
											boardingPointIds.add(b[0]);
											boardingPointNames.add(b[1]);
										}
									}
									
									// The RecyclerView shows the points parsed from
									// boardingPointList, separately from the spinner, which uses
									// pickupNames.
									BoardingPointAdapter boardingPointAdapter = new BoardingPointAdapter(ModifyTicketActivity.this, boardingPointIds, boardingPointNames, new BoardingPointAdapter.OnItemClickListener() {
										@Override
										public void onItemClick(String boardingPoint, int pos) {

										}
									});
									binding.pickupRecyclerView.setAdapter(boardingPointAdapter);

									binding.pnrValueText.setText(binding.pnrEditText.getText().toString().trim());
									binding.pnrLabelText.setText(binding.pnrEditText.getText().toString().trim());
									binding.sourceCityText.setText(sourceCity);
									binding.destinationCityText.setText(destinationCity);
									// Prefills the mobile from the first pickup; the update button
									// validates whatever is in this field when it is tapped.
									binding.mobileEditText.setText(pickups.get(0).getMobile());
									
									// "0" means the boarding point cannot be changed
									if (boardingPointEditable != null && !boardingPointEditable.equals("") && boardingPointEditable.equals("0")) {
										// Read-only case: the point's name is shown as text and a
										// tap explains why. selectedBoardingPointId is not set on
										// this path.
										binding.boardingPointLayout.setVisibility(View.GONE);
										binding.boardingPointText.setText(boardingPointName);
										binding.boardingPointText.setVisibility(View.VISIBLE);
										binding.boardingPointText.setOnClickListener( new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												AlertDialog.Builder builder2 = new AlertDialog.Builder(ModifyTicketActivity.this);
												final String msg = "You Cannot Change Boarding Point For Details Please Contact Customer Support";
												builder2.setMessage(msg).setTitle(getString(R.string.alert)).setCancelable(false)
														.setPositiveButton("OK", new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
															}
														});
												AlertDialog alert2 = builder2.create();
												if (!ModifyTicketActivity.this.isFinishing()) {
													alert2.show();
												}
											}
										});
									} else {
										// Spinner items are pickupNames, so spinner position i
										// matches pickupIds.get(i).
										pickupAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.feedback_item, pickupNames);
										pickupAdapter.setDropDownViewResource(R.layout.autocomplete_items);
										binding.boardingPointSpinner.setAdapter(pickupAdapter);

										// Preselects the pickup whose id equals
										// currentBoardingPointId, skipping ids that parse to 0 or
										// less. For example, current "15" with pickupIds
										// ["12","15"] selects position 1; with no match the
										// spinner stays at position 0, and if ids repeat the last
										// match wins.
										for (int i = 0; i < pickupIds.size(); i++) {
											if (!currentBoardingPointId.equals("") && Integer.parseInt(currentBoardingPointId) > 0 && currentBoardingPointId.equals(pickupIds.get(i))) {
												binding.boardingPointSpinner.setSelection(i);
											}
										}
										
										binding.boardingPointSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
												// Maps the position back to an id through the
												// parallel list; this is the only place
												// selectedBoardingPointId is written.
												selectedBoardingPointId = pickupIds.get(i);
											}
											
											@Override
											public void onNothingSelected(AdapterView<?> adapterView) {
											}
										});
										
										binding.boardingPointLayout.setVisibility(View.VISIBLE);
										binding.boardingPointText.setVisibility(View.GONE);
									}
								} else {
									binding.detailsLayout.setVisibility(View.GONE);
								}
							}
						}
					} else {
						// For a non-1 status the server's message is shown only when non-empty;
						// otherwise the call ends with the loader dismissed and nothing shown.
						if (!response.body().getMessage().equals("")) {
							final AlertDialog.Builder builder1 = new AlertDialog.Builder(ModifyTicketActivity.this);
							final String msg = response.body().getMessage();
							builder1.setMessage(msg).setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
							AlertDialog alert = builder1.create();
							alert.show();
						}
					}
				} else {
					loader.dismiss();
					Toast.makeText(ModifyTicketActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Call<PickupListResponse> call, Throwable t) {
				loader.dismiss();
				// Transport failures, such as no connection or a response that cannot be
				// converted, hand off to InternetErrorActivity, and this activity stays open
				// beneath it.
				Intent intentToInternetError = new Intent(ModifyTicketActivity.this, InternetErrorActivity.class);
				startActivity(intentToInternetError);
			}
		});
	}
	
	/**
	 * Sends the new boarding point and mobile for the PNR. statusFlag and responseMessage are read
	 * from the first result only when the status is 1 and at least one result came back.
	 */
	private void updateBoardingPoint(BoardingPointUpdateRequest boardingPointUpdateRequest) {
		loader.show("Loading....");
		apiService.UpdateBoardingPoint(boardingPointUpdateRequest).enqueue(new Callback<BoardingPointUpdateResponse>() {
			@Override
			public void onResponse(Call<BoardingPointUpdateResponse> call, Response<BoardingPointUpdateResponse> response) {
				if (response.isSuccessful() && response.body() != null) {
					loader.dismiss();
					
					if (response.body().getStatus() == 1) {
						List<BoardingPointUpdateResponse.Result> result = response.body().getResults();
						
						if (result != null) {
							if (result.size() > 0) {
								statusFlag = String.valueOf(result.get(0).getStatusFlag());
								responseMessage = result.get(0).getResponseMessage();
								
								final AlertDialog.Builder builder1 = new AlertDialog.Builder(ModifyTicketActivity.this);
								// Flag "1" means the change was accepted, and tapping OK also
								// finishes the activity. Any other flag keeps the screen open so
								// the user can choose again.
								if (!statusFlag.equals("") && statusFlag.equals("1")) {
									final String msg = responseMessage;
									builder1.setMessage(msg).setTitle("Modify Ticket").setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
													ModifyTicketActivity.this.finish();
												}
											});
									builder1.create().show();
								} else {
									final String msg = responseMessage;
									builder1.setMessage(msg).setTitle("Modify Ticket").setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											});
									AlertDialog alert = builder1.create();
									if (!ModifyTicketActivity.this.isFinishing()) {
										alert.show();
									}
								}
							}
						}
						
					} else {
						// Same handling as the lookup: a non-1 status shows the server's message
						// only if it has one.
						if (!response.body().getMessage().equals("")) {
							final AlertDialog.Builder builder1 = new AlertDialog.Builder(ModifyTicketActivity.this);
							final String msg = response.body().getMessage();
							builder1.setMessage(msg).setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
							AlertDialog alert = builder1.create();
							alert.show();
						}
					}
				} else {
					loader.dismiss();
					Toast.makeText(ModifyTicketActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Call<BoardingPointUpdateResponse> call, Throwable t) {
				loader.dismiss();
				Intent intentToInternetError = new Intent(ModifyTicketActivity.this, InternetErrorActivity.class);
				startActivity(intentToInternetError);
			}
		});
	}
}
