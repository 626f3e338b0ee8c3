/*
 * Shows the seat map for the current leg of a bus booking and lets the user pick seats, with a
 * gender for each when gender mode is 0. It stores the chosen seats and their fare totals, then
 * opens the boarding and dropping screen. onCreate chooses one of three storage helpers by the
 * session's trip type, fills the point spinners and seat colours, and calls loadSeatArrangement,
 * which splits the response into lower and upper parallel arrays. Each drawn Button's id is its
 * array index, and lowerDeckSelected decides which deck's arrays that id reads. Seat taps update
 * selectedSeats, and Continue turns that list into strings and totals for saveSeatSelection.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse;
import com.pelvemex.mba.humsafar.response.ColorSchemeResponse;
import com.pelvemex.mba.humsafar.response.SeatArrangementResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import adapter.SeatAdapter;
import config.AppConstants;
import storage.AltReservationHelper;
import storage.BoardingRequestHelper;
import storage.DatabaseHelper;
import storage.DroppingRequestHelper;
import storage.RouteLegStore;
import storage.SessionManager;
import model.LegendItem;
import model.SelectedSeat;
import request.SeatRequest;
import utils.ActivityTransitions;
import utils.CrashHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick below serves the view-selection button, the continue button and every seat button,
 * and it tells them apart by view id. All other controls get their own anonymous listeners in
 * onCreate.
 */
public class SeatArrangementActivity extends AppCompatActivity implements View.OnClickListener {

    // boarding points
    private String[] bpTime;
    /**
     * The boarding point arrays share one index. Slot 0 is the prompt entry, with an empty id and
     * time. Slots 1 to n come from the "#"-separated "id|time|name" records of the raw boarding
     * string. A spinner position can therefore index all four arrays directly.
     */
    private String[] bpName;
    private String[] bpLabel;
    String[] bpId;
    // dropping points
    private String[] dpLabel;
    /**
     * The dropping point arrays use the same layout as the boarding arrays. They are one slot
     * longer than the number of "#"-separated records, and slot 0 holds the prompt entry.
     */
    String[] dpId;
    String[] dpTime;
    String[] dpName;

    /**
     * Every Continue press clears these strings and the totals below and rebuilds them from
     * selectedSeats. They are then passed together, in one call, to a storage helper's
     * saveSeatSelection.
     */
    private String fareCsv;
    private String extraFareCsv;
    private String taxFareCsv;
    private String categoryCsv;
    private String passengerDetailsStarCsv;
    private String passengerDetailsHashCsv;
    private String selectedSeatIdsCsv;
    private String genderBlocks;
    private String genderCodesCsv;
    /**
     * Holds the number of selected seats at the moment Continue is pressed. It bounds the loop
     * that builds the strings and totals, so it must be set before that loop runs.
     */
    private int passengerCount;
    /**
     * Counts seats, and sums their fares, for categories 0, 1 and 2 separately. A seat's category
     * is copied from its response status. A seat with any other category still counts in the
     * overall fare totals but in none of these three.
     */
    private int categoryZeroCount;
    private int categoryOneCount;
    private int categoryTwoCount;
    private double categoryOneFare;
    private double categoryZeroFare;
    private double taxFareTotal;
    private double extraFareTotal;
    private double seatFareTotal;
    private double categoryTwoFare;
    private double surchargeTotal;

    /**
     * The boarding spinner listener fills these fields. Choosing position 0 stores the prompt
     * label with an empty id and time, so an empty id means no real point was chosen.
     */
    private String selectedBoardingLabel;
    private String selectedBoardingTime;
    private String selectedBoardingName;
    String selectedBoardingId;
    /**
     * The dropping spinner listener fills these fields in the same way as the boarding ones.
     * Position 0 also gives an empty id here.
     */
    String selectedDroppingId;
    String selectedDroppingTime;
    String selectedDroppingName;
    String selectedDroppingLabel;

    // lower deck
    private int[] lowerSeatIds;
    /**
     * These are the lower-deck parallel arrays. Each has one slot per response seat whose type
     * matches "LB" ignoring case and whose status is not 3, kept in response order. A slot's index
     * is also the id of that seat's Button, so onClick reads every field of a tapped seat with
     * view.getId().
     */
    private String[] lowerSeatNames;
    private String[] lowerBookedFlags;
    private int[] lowerSeatNumbers;
    private int[] lowerSeatColumns;
    /**
     * A fare of 0 makes the draw method paint the seat in the reserved colour and disable it. This
     * value is also the total fare shown in the seat dialogs and summed on Continue.
     */
    private int[] lowerSeatFares;
    private int[] lowerSeatRows;
    private int[] lowerSeatCols;
    private int[] lowerSeatHorizontal;
    private int[] lowerSeatVertical;
    /**
     * Holds each seat's response status rather than a separate category field. addPassengerSeat
     * and Continue treat it as the seat's category.
     */
    private int[] lowerSeatCategories;
    private String[] lowerSeatTypes;
    private String[] lowerSeatDescriptions;
    private int[] lowerSeatGstFlags;
    private int[] lowerSeatGst;
    /**
     * Holds the base fare truncated to an int and stored as a double. For example, a base fare of
     * 476 is stored as 476.0.
     */
    private double[] lowerSeatTotalFares;
    private int[] lowerSeatBaseFares;
    private String[] lowerSeatNotes;
    /**
     * Holds each surcharge as text. The seat dialogs parse it with Double.parseDouble when the
     * surcharge flag is "1", and Continue sums it when the text is not empty.
     */
    private String[] lowerSeatSurcharges;

    // upper deck
    private int[] upperSeatIds;
    /**
     * These are the upper-deck parallel arrays, filled the same way from seats whose type matches
     * "UB" ignoring case. Their indexes restart at 0, so an upper seat's button can have the same
     * id as a lower seat's button.
     */
    private String[] upperSeatNames;
    private String[] upperBookedFlags;
    private int[] upperSeatNumbers;
    private int[] upperSeatColumns;
    private int[] upperSeatFares;
    private int[] upperSeatRows;
    private int[] upperSeatCols;
    private int[] upperSeatHorizontal;
    private int[] upperSeatVertical;
    private int[] upperSeatCategories;
    private String[] upperSeatTypes;
    private String[] upperSeatDescriptions;
    private int[] upperSeatGstFlags;
    private int[] upperSeatGst;
    private double[] upperSeatTotalFares;
    private int[] upperSeatBaseFares;
    private String[] upperSeatNotes;
    private String[] upperSeatSurcharges;

    /**
     * Hold the type and status of every response seat in response order. This includes seats with
     * status 3, which get no button.
     */
    private String[] seatTypes;
    int[] seatStatusCodes;
    /**
     * Read from the active storage helper in onCreate. Continue writes it into each passenger
     * record of the "*"-separated string.
     */
    private int routeId;

    private SessionManager sessionManager;
    /**
     * Storage helpers, chosen by trip type. sharedPrefs serves type 1 and any type without its own
     * branch. sharedReturnPrefs serves type 2. sharedPackagePrefs serves type 3 of a multi-city
     * trip. The same choice decides both what onCreate reads and where Continue saves.
     */
    private BoardingRequestHelper sharedPrefs;
    private AltReservationHelper sharedReturnPrefs;
    private DroppingRequestHelper sharedPackagePrefs;
    private Dialog exitDialog;
    private String journeyDate;
    private String operatorCode;
    private String journeyDay;

    private RelativeLayout lowerArrangementPanel;
    private RelativeLayout upperArrangementPanel;
    /**
     * Holds the seats picked so far, in tap order. Entries are found again by seat name, so a
     * deselect or a gender change affects every entry with the tapped seat's name.
     */
    private List<SelectedSeat> selectedSeats;
    private Spinner boardingSpinner;
    private Spinner droppingSpinner;
    private Button continueButton;
    private Button viewSelectionButton;
    private Button discardButton;
    private ArrayAdapter<String> boardingAdapter;
    private ArrayAdapter<String> droppingAdapter;
    private TextView journeyDateText;
    private TextView fromToText;
    private TextView routeNameSeatText;
    private ScrollView scrollView;
    private Button lowerButton;
    private Button upperButton;
    LinearLayout upperButtonLayout;
    ImageView boardingIcon;
    ImageView droppingIcon;
    TextView fareTotalText;
    TextView seatNamesText;
    Button doneButton;
    View upperLayoutView;
    View lowerLayoutView;
    TextView routeNameText;
    TextView seatsTab;
    TextView cancellationTab;
    TextView amenitiesTab;
    LinearLayout seatColorLegend;
    LinearLayout bottomFareLayout;
    /**
     * Holds every seat button of both decks. onClick finds buttons by their text here to change
     * their text colour when a seat is selected or deselected in gender mode 1.
     */
    List<Button> seatButtons;
    /**
     * Marks the active tab. The seats tab writes 0 and the amenities tab writes 2. The
     * cancellation tab reads the value but never writes it. The field starts at 0.
     */
    int selectedTab;
    private Dialog loadingDialog;
    ListPopupWindow colorLegendPopup;
    RecyclerView amenitiesList;
    LinearLayout seatTitleLayout;
    LinearLayout amenitiesTitleLayout;
    LinearLayout cancellationTitleLayout;
    RelativeLayout cancellationPanel;
    RelativeLayout noAmenitiesPanel;
    List<String> amenityNames;
    RelativeLayout lowerDeckButtonPanel;
    /**
     * Holds the full seat list of the last response. findSameDeckSeats scans this list unfiltered,
     * so seats with status 3 are included there.
     */
    List<SeatArrangementResponse.SeatItem> seatList;
    /**
     * Hold seats whose type equals "UB" or "LB" exactly and whose status is not 3, in response
     * order. onClick indexes them by button id to get the tapped seat's row and column for the
     * neighbour check.
     */
    List<SeatArrangementResponse.SeatItem> upperSeatsList;
    List<SeatArrangementResponse.SeatItem> lowerSeatsList;

    String[] boardingPointEntries;
    String[] droppingPointEntries;
    String droppingPointsRaw;
    String boardingPointsRaw;
    /**
     * Scratch state reused while onCreate parses each boarding and dropping record. Each record
     * gets a new tokenizer.
     */
    StringTokenizer pointTokenizer;
    String currentPointEntry;
    List<String> boardingLabelList;
    List<String> droppingLabelList;
    LinearLayout droppingLayout;

    private View availableView;
    private View bookedView;
    private View selectedView;
    private View ladiesView;
    /**
     * Holds the app status from the session, split on commas. onCreate reads index 13 to set the
     * gender mode, and both draw methods read index 11 for the dropping controls. The status
     * therefore needs at least 14 parts.
     */
    private String[] tripConfigParts;
    private List<ColorSchemeResponse.ColorScheme> colorSchemes;
    private DatabaseHelper colorDatabase;
    private GradientDrawable availableDrawable;
    private GradientDrawable bookedDrawable;
    private GradientDrawable selectedDrawable;
    private GradientDrawable ladiesDrawable;
    /**
     * Seat colours parsed from the stored colour schemes. When there are several schemes the last
     * one wins. When there are none, each colour keeps the int default 0.
     */
    private int availableColor;
    private int reservedColor;
    private int ladiesColor;
    private int selectedColor;
    private Typeface fontRegular;

    /**
     * True while the lower-deck panel is active. The deck buttons set it. Every seat lookup by
     * button id uses it to pick the lower or upper arrays and list.
     */
    private boolean lowerDeckSelected = true;
    /**
     * Gender mode. With 0, each new seat tap asks for a gender in a dialog. With 1, seats are
     * selected and deselected directly, with an empty gender.
     */
    private int genderMode = 0;
    String screenName = "SeatArrangement Activity";
    private String regularFontPath = "fonts/font_regular.ttf";
    private String mediumFontPath = "fonts/font_medium.ttf";
    /**
     * Records whether the legend click handler last closed the popup. The popup opens only when
     * this is true and the popup is not already showing.
     */
    boolean popupClosed = true;
    /**
     * Retrofit service, built once per activity instance from the shared ApiClient.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    /**
     * Requests the seat layout. On a status-1 response with seats, it fills seatList, the per-deck
     * lists and the parallel arrays, then shows the deck buttons and draws the panels. Retrofit
     * delivers callbacks on the main thread after onCreate returns, so the deck button listeners
     * this may trigger are already set.
     */
    private void loadSeatArrangement(SeatRequest request) {

        // The dialog is created here, before the request. It must exist before any
        // dismissLoadingDialog call, because that method reads the field without a null check.
        showLoadingDialog("Loading Seats....");
        apiService.GetSeatArrangementDetails_STax(request).enqueue(new Callback<SeatArrangementResponse>() {
            // A network failure closes the dialog and opens the error screen. This activity stays
            // on the back stack.
            @Override
            public void onFailure(Call<SeatArrangementResponse> call, Throwable t) {
                dismissLoadingDialog();
                Intent intent = new Intent(SeatArrangementActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(Call<SeatArrangementResponse> call, Response<SeatArrangementResponse> response) {
                // Only a successful HTTP status with a body reaches the seat handling. Both error
                // cases below still close the loading dialog.
                if (response.isSuccessful() && response.body() != null) {
                    // The loading dialog is dismissed here for a successful response with a body.
                    // Other responses dismiss it below and show a message.
                    dismissLoadingDialog();
                    // Only status 1 fills the seat map. Any other status shows the server message
                    // in an alert when that message is not empty. A status-1 response with a null
                    // or empty seat list draws nothing and shows no message.
                    if (response.body().getStatus().intValue() == 1) {
                        if (response.body().getSeats() != null && response.body().getSeats().size() > 0) {
                            seatList = response.body().getSeats();

                            //Initialize arraylists
                            upperSeatsList = new LinkedList<>();
                            lowerSeatsList = new LinkedList<>();
                            seatTypes = new String[seatList.size()];
                            seatStatusCodes = new int[seatList.size()];
                            int lowerCount = 0, upperCount = 0;

                            // The first pass only counts each deck's seats, so every parallel
                            // array can be sized exactly. The second pass fills them using the
                            // same test. For example, 20 seats with 12 "LB" and 8 "UB", none with
                            // status 3, give lower arrays of length 12 and upper arrays of length
                            // 8.
                            for (int i = 0; i < seatList.size(); i++) {
                                seatTypes[i] = seatList.get(i).getSeatType();
                                seatStatusCodes[i] = seatList.get(i).getStatus();

                                if (seatList.get(i).getSeatType().equals("UB") && seatList.get(i).getStatus().intValue() != 3) {
                                    upperSeatsList.add(seatList.get(i));

                                } else if (seatList.get(i).getSeatType().equals("LB") && seatList.get(i).getStatus().intValue() != 3) {
                                    lowerSeatsList.add(seatList.get(i));
                                }
                                if (seatTypes[i] != null && seatTypes[i].length() > 0
                                        && seatTypes[i].equalsIgnoreCase("UB") && seatStatusCodes[i] != 3) {
                                    upperCount++;
                                } else if (seatTypes[i] != null && seatTypes[i].length() > 0
                                        && seatTypes[i].equalsIgnoreCase("LB") && seatStatusCodes[i] != 3) {
                                    lowerCount++;
                                }
                            }

                            // Every lower array gets lowerCount slots, so index i refers to the
                            // same seat in all of them.
                            lowerSeatIds = new int[lowerCount];
                            lowerSeatNames = new String[lowerCount];
                            lowerBookedFlags = new String[lowerCount];
                            lowerSeatNumbers = new int[lowerCount];
                            lowerSeatColumns = new int[lowerCount];
                            lowerSeatFares = new int[lowerCount];
                            lowerSeatRows = new int[lowerCount];
                            lowerSeatCols = new int[lowerCount];
                            lowerSeatHorizontal = new int[lowerCount];
                            lowerSeatVertical = new int[lowerCount];
                            lowerSeatCategories = new int[lowerCount];
                            lowerSeatTypes = new String[lowerCount];
                            lowerSeatDescriptions = new String[lowerCount];
                            lowerSeatGstFlags = new int[lowerCount];
                            lowerSeatGst = new int[lowerCount];
                            lowerSeatTotalFares = new double[lowerCount];
                            lowerSeatBaseFares = new int[lowerCount];
                            lowerSeatNotes = new String[lowerCount];
                            lowerSeatSurcharges = new String[lowerCount];

                            upperSeatIds = new int[upperCount];
                            upperSeatNames = new String[upperCount];
                            upperBookedFlags = new String[upperCount];
                            upperSeatNumbers = new int[upperCount];
                            upperSeatColumns = new int[upperCount];
                            upperSeatFares = new int[upperCount];
                            upperSeatRows = new int[upperCount];
                            upperSeatCols = new int[upperCount];
                            upperSeatHorizontal = new int[upperCount];
                            upperSeatVertical = new int[upperCount];
                            upperSeatCategories = new int[upperCount];
                            upperSeatTypes = new String[upperCount];
                            upperSeatDescriptions = new String[upperCount];
                            upperSeatGstFlags = new int[upperCount];
                            upperSeatGst = new int[upperCount];
                            upperSeatTotalFares = new double[upperCount];
                            upperSeatBaseFares = new int[upperCount];
                            upperSeatNotes = new String[upperCount];
                            upperSeatSurcharges = new String[upperCount];
                            // The counters are reset so the second pass can reuse them as write
                            // positions.
                            lowerCount = upperCount = 0;
                            for (int i = 0; i < seatList.size(); i++) {
                                seatTypes[i] = seatList.get(i).getSeatType();
                                seatStatusCodes[i] = seatList.get(i).getStatus();

                                // A seat matching "LB" goes into lower slot lowerCount, and then
                                // the counter advances. Because the test matches the counting
                                // pass, the counter ends exactly at the array length.
                                if (seatTypes[i] != null && seatTypes[i].length() > 0
                                        && seatTypes[i].equalsIgnoreCase("LB") && seatStatusCodes[i] != 3) {
                                    lowerSeatIds[lowerCount] = seatList.get(i).getSeatId();
                                    lowerSeatNames[lowerCount] = seatList.get(i).getSeatName();
                                    lowerBookedFlags[lowerCount] = seatList.get(i).getBookedFlag();
                                    // The seat number is filled from the seat id, so it always
                                    // equals the value in lowerSeatIds.
                                    lowerSeatNumbers[lowerCount] = seatList.get(i).getSeatId();
                                    lowerSeatColumns[lowerCount] = seatList.get(i).getColumns();
                                    lowerSeatFares[lowerCount] = seatList.get(i).getFare();
                                    lowerSeatRows[lowerCount] = seatList.get(i).getRow();
                                    lowerSeatCols[lowerCount] = seatList.get(i).getColumn();
                                    lowerSeatHorizontal[lowerCount] = seatList.get(i).getHorizontalSleeper();
                                    lowerSeatVertical[lowerCount] = seatList.get(i).getVerticalSleeper();
                                    lowerSeatCategories[lowerCount] = seatList.get(i).getStatus();
                                    lowerSeatTypes[lowerCount] = seatList.get(i).getSeatType();
                                    lowerSeatDescriptions[lowerCount] = seatList.get(i).getDescription();
                                    lowerSeatGstFlags[lowerCount] = seatList.get(i).getGstFlag();
                                    lowerSeatGst[lowerCount] = seatList.get(i).getGst();
                                    // The base fare is cut to an int before being stored in the
                                    // double array.
                                    lowerSeatTotalFares[lowerCount] = seatList.get(i).getBaseFare().intValue();
                                    lowerSeatBaseFares[lowerCount] = seatList.get(i).getBaseFare();
                                    lowerSeatNotes[lowerCount] = seatList.get(i).getDescription();
                                    lowerSeatSurcharges[lowerCount] = String.valueOf(seatList.get(i).getSurcharge());
                                    lowerCount++;
                                } else if (seatTypes[i] != null && seatTypes[i].length() > 0
                                        && seatTypes[i].equalsIgnoreCase("UB") && seatStatusCodes[i] != 3) {
                                    // Upper-deck seats are copied the same way into the upper
                                    // arrays, using upperCount as the write position.
                                    upperSeatIds[upperCount] = seatList.get(i).getSeatId();
                                    upperSeatNames[upperCount] = seatList.get(i).getSeatName();
                                    upperBookedFlags[upperCount] = seatList.get(i).getBookedFlag();
                                    upperSeatNumbers[upperCount] = seatList.get(i).getSeatId();
                                    upperSeatColumns[upperCount] = seatList.get(i).getColumns();
                                    upperSeatFares[upperCount] = seatList.get(i).getFare();
                                    upperSeatRows[upperCount] = seatList.get(i).getRow();
                                    upperSeatCols[upperCount] = seatList.get(i).getColumn();
                                    upperSeatHorizontal[upperCount] = seatList.get(i).getHorizontalSleeper();
                                    upperSeatVertical[upperCount] = seatList.get(i).getVerticalSleeper();
                                    upperSeatCategories[upperCount] = seatList.get(i).getStatus();
                                    upperSeatTypes[upperCount] = seatList.get(i).getSeatType();
                                    upperSeatDescriptions[upperCount] = seatList.get(i).getDescription();
                                    upperSeatGstFlags[upperCount] = seatList.get(i).getGstFlag();
                                    upperSeatGst[upperCount] = seatList.get(i).getGst();
                                    upperSeatTotalFares[upperCount] = seatList.get(i).getBaseFare().intValue();
                                    upperSeatBaseFares[upperCount] = seatList.get(i).getBaseFare();
                                    upperSeatNotes[upperCount] = seatList.get(i).getDescription();
                                    upperSeatSurcharges[upperCount] = String.valueOf(seatList.get(i).getSurcharge());
                                    upperCount++;
                                }
                            }

                            // Chooses the deck controls from the two counts. With only lower
                            // seats, the upper button is hidden. With both, both decks are drawn
                            // and the lower panel stays visible as set in onCreate. With only
                            // upper seats, for example 0 lower and 8 upper, the last branch runs.
                            if (lowerSeatNames.length > 0 || upperSeatNames.length > 0) {

                                if (upperSeatNames.length <= 0) {
                                    upperButton.setVisibility(View.GONE);
                                    upperButtonLayout.setVisibility(View.GONE);
                                    lowerButton.setVisibility(View.VISIBLE);
                                    drawLowerDeckSeats();
                                } else {
                                    if (lowerSeatNames.length > 0) {
                                        upperButton.setVisibility(View.VISIBLE);
                                        upperButtonLayout.setVisibility(View.VISIBLE);
                                        lowerButton.setVisibility(View.VISIBLE);
                                        drawLowerDeckSeats();
                                        drawUpperDeckSeats();
                                    } else {
                                        upperButton.setVisibility(View.VISIBLE);
                                        lowerDeckButtonPanel.setVisibility(View.GONE);
                                        upperLayoutView.setVisibility(View.VISIBLE);
                                        drawUpperDeckSeats();
                                        // The simulated click runs the upper button listener set
                                        // in onCreate. It shows the upper panel and sets
                                        // lowerDeckSelected to false, so later taps index the
                                        // upper arrays.
                                        upperButton.performClick();
                                    }
                                }

                            } else {
                                // A status-1 response whose seats are all status 3, or of types
                                // other than "LB" and "UB", opens the error screen and closes this
                                // one.
                                Intent intent = new Intent(SeatArrangementActivity.this, InternetErrorActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    } else if (!response.body().getMessage().equals("")) {
                        // The server message is shown in a non-cancelable alert whose only button
                        // closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
                        builder.setMessage(response.body().getMessage()).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    // Covers an HTTP error or an empty body: the dialog is closed and a short
                    // toast is shown.
                    dismissLoadingDialog();
                    Toast.makeText(SeatArrangementActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a one-button notice that the seat is for female passengers only. It does not block the
     * selection: onClick calls it and then goes on to add the seat. Any exception while building
     * the dialog is printed and dropped.
     */
    private void showFemaleOnlyDialog() {
        try {
            final Dialog lDialog = new Dialog(this);
            lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lDialog.setCancelable(false);
            lDialog.setContentView(R.layout.info_dialog_multicity);
            if (lDialog.getWindow() != null) {
                lDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView mAlertMessage = (TextView) lDialog.findViewById(R.id.txt_alert_dialog);
            mAlertMessage.setText("This seat can only be booked for female.");
            Button btnOk = (Button) lDialog.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lDialog.dismiss();
                }
            });

            // The animation is set and the dialog shown only when the dialog has a window.
            if (lDialog.getWindow() != null) {
                lDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                lDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the seat-name line and the fare total from selectedSeats after every change. Fare
     * type "0" or "1" sums getFare, and "2" sums getTaxFare. Any other value leaves the seat out
     * of the sum but still lists its name. For example, seats A1 and A2 with fares 500 and 650 and
     * fare type "0" show "A1,A2" and "1150.0".
     */
    public void refreshSelection() {
        if (selectedSeats != null && selectedSeats.size() > 0) {
            double fareRS = 0;
            String seatNamesList = "";
            for (int i = 0; i < selectedSeats.size(); i++) {
                SelectedSeat profileItem = selectedSeats.get(i);
                // A comma goes only between names, never before the first one.
                if (seatNamesList.length() > 0) {
                    seatNamesList = seatNamesList + "," + profileItem.getSeatName();
                } else {
                    seatNamesList = seatNamesList + profileItem.getSeatName();
                }
                int seatAmount;
                if (!sessionManager.getFareType().equals("") && sessionManager.getFareType().equals("0")) {
                    seatAmount = profileItem.getFare();
                } else if (!sessionManager.getFareType().equals("") && sessionManager.getFareType().equals("1")) {
                    seatAmount = profileItem.getFare();
                } else {
                    // This continue runs after the name has been appended, so only the seat's fare
                    // is skipped.
                    if (sessionManager.getFareType().equals("") || !sessionManager.getFareType().equals("2")) {
                        continue;
                    }
                    seatAmount = profileItem.getTaxFare();
                }
                fareRS = fareRS + (double) seatAmount;
            }
            seatNamesText.setText(seatNamesList);
            // A total of 0 hides the bottom bar, whether the selection is empty or every seat was
            // skipped. The seat name text stays set either way.
            if (fareRS > 0) {
                fareTotalText.setText("" + fareRS);
                bottomFareLayout.setVisibility(View.VISIBLE);
            } else {
                fareTotalText.setText("");
                bottomFareLayout.setVisibility(View.GONE);
            }
        } else {
            seatNamesText.setText("");
            fareTotalText.setText("");
            bottomFareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every field of the seat at index selectedId from the active deck's arrays into a new
     * SelectedSeat and appends it to selectedSeats. It does not look for an existing entry with
     * the same name; onClick calls it only for a button that is not selected. Extra fare and tax
     * fare are not set here.
     */
    void addPassengerSeat(int selectedId, String gender) {
        SelectedSeat selectedSeat = new SelectedSeat();
        // lowerDeckSelected must match the panel the tapped button is on, because both decks'
        // button ids start at 0.
        if (lowerDeckSelected) {
            selectedSeat.setSeatName(lowerSeatNames[selectedId]);
            selectedSeat.setSeatId(lowerSeatIds[selectedId]);
            selectedSeat.setBookedFlag(lowerBookedFlags[selectedId]);
            selectedSeat.setSeatNumber(lowerSeatNumbers[selectedId]);
            selectedSeat.setColumns(lowerSeatColumns[selectedId]);
            selectedSeat.setFare(lowerSeatFares[selectedId]);
            selectedSeat.setTotalFare(lowerSeatTotalFares[selectedId]);
            selectedSeat.setRow(lowerSeatRows[selectedId]);
            selectedSeat.setColumn(lowerSeatCols[selectedId]);
            selectedSeat.setHorizontalSleeper(lowerSeatHorizontal[selectedId]);
            selectedSeat.setVerticalSleeper(lowerSeatVertical[selectedId]);
            selectedSeat.setCategory(lowerSeatCategories[selectedId]);
            selectedSeat.setSeatType(lowerSeatTypes[selectedId]);
            selectedSeat.setDescription(lowerSeatDescriptions[selectedId]);
            selectedSeat.setGstFlag(lowerSeatGstFlags[selectedId]);
            selectedSeat.setBaseFare(lowerSeatBaseFares[selectedId]);
            selectedSeat.setGst(lowerSeatGst[selectedId]);
            selectedSeat.setSurcharge(lowerSeatSurcharges[selectedId]);

            selectedSeat.setGender(gender);

        } else {
            selectedSeat.setSeatName(upperSeatNames[selectedId]);
            selectedSeat.setSeatId(upperSeatIds[selectedId]);
            selectedSeat.setBookedFlag(upperBookedFlags[selectedId]);
            selectedSeat.setSeatNumber(upperSeatNumbers[selectedId]);
            selectedSeat.setColumns(upperSeatColumns[selectedId]);
            selectedSeat.setFare(upperSeatFares[selectedId]);
            selectedSeat.setTotalFare(upperSeatTotalFares[selectedId]);
            selectedSeat.setRow(upperSeatRows[selectedId]);
            selectedSeat.setColumn(upperSeatCols[selectedId]);
            selectedSeat.setHorizontalSleeper(upperSeatHorizontal[selectedId]);
            selectedSeat.setVerticalSleeper(upperSeatVertical[selectedId]);
            selectedSeat.setCategory(upperSeatCategories[selectedId]);
            selectedSeat.setSeatType(upperSeatTypes[selectedId]);
            selectedSeat.setDescription(upperSeatDescriptions[selectedId]);
            selectedSeat.setBaseFare(upperSeatBaseFares[selectedId]);
            selectedSeat.setGstFlag(upperSeatGstFlags[selectedId]);
            selectedSeat.setGst(upperSeatGst[selectedId]);
            selectedSeat.setSurcharge(upperSeatSurcharges[selectedId]);

            selectedSeat.setGender(gender);
        }
        selectedSeats.add(selectedSeat);
    }

    /**
     * Closes the loading dialog unless the activity is finishing. It assumes showLoadingDialog has
     * already assigned loadingDialog.
     */
    public void dismissLoadingDialog() {
        if (!isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns seats on the same deck and row as the given seat whose booked flag is "Y". Deck
     * membership here is exact "UB" versus every other type. The scan covers all of seatList,
     * including status-3 seats. onClick then checks the returned seats' columns against the tapped
     * seat.
     */
    public List<SeatArrangementResponse.SeatItem> findSameDeckSeats(SeatArrangementResponse.SeatItem seatItemToSelect) {
        List<SeatArrangementResponse.SeatItem> upperSeatList = new LinkedList<>();
        List<SeatArrangementResponse.SeatItem> lowerSeatList = new LinkedList<>();
        //Arrange seats to lower and upper based on seat type
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getSeatType().equals("UB")) {
                upperSeatList.add(seatList.get(i));
            } else {
                lowerSeatList.add(seatList.get(i));
            }
        }
        // The result may include the passed seat itself if its flag is "Y". The ±1 column test in
        // onClick never matches a seat against itself.
        List<SeatArrangementResponse.SeatItem> sameDeckSeats = new ArrayList<>();

        if (seatItemToSelect.getSeatType().equals("UB")) {
            for (SeatArrangementResponse.SeatItem seat : upperSeatList) {
                if (seat.getRow().equals(seatItemToSelect.getRow()) && seat.getBookedFlag().equals("Y")) {
                    sameDeckSeats.add(seat);
                }
            }
        } else {
            for (SeatArrangementResponse.SeatItem seat : lowerSeatList) {
                if (seat.getRow().equals(seatItemToSelect.getRow()) && seat.getBookedFlag().equals("Y")) {
                    sameDeckSeats.add(seat);
                }
            }
        }
        return sameDeckSeats;
    }

    /**
     * Adds one Button per lower-array slot to the lower panel. Each button is sized and placed
     * from the screen width, coloured by fare and flags, and added to seatButtons. The method then
     * sets the point controls and shows the view-selection button.
     */
    public void drawLowerDeckSeats() {

        for (int lowerCount = 0; lowerCount < lowerSeatNames.length; lowerCount++) {

            Button btn = new Button(getApplicationContext());

            // The display metrics are read again for every seat, but each read gives the same
            // width, so every button uses the same sizes.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            // Sizes are derived from the screen width. For a 1080 px screen, width is 216, height
            // 108 and spacing 120. Text size is 1080/6 = 180, then /4 = 45, then -5 = 40, which
            // the cap below lowers to 39.
            int width = screenWidth / 5, height = screenWidth / 10, padd = screenWidth / 9,
                    textSz = screenWidth / 6;
            textSz = textSz / 4;
            textSz = textSz - 5;
            textSz = textSz > 39 ? 39 : textSz;

            // Every slot passes this check, because the arrays only hold seats whose status is not
            // 3. Button ids therefore run from 0 to n-1 with no gaps.
            if (lowerSeatCategories[lowerCount] != 3) {
                RelativeLayout.LayoutParams params;
                // Vertical sleepers are wide (width by height), horizontal sleepers are tall
                // (height by width), and other seats are squares of height. The left margin is
                // (column-1)*spacing+10 and the top margin is (row-1)*spacing+10. For example,
                // column 3, row 2 on a 1080 px screen gives left 250 and top 130.
                if (lowerSeatVertical[lowerCount] > 0) {
                    params = new RelativeLayout.LayoutParams(width, height);
                    params.setMargins((lowerSeatCols[lowerCount] - 1) * padd + 10, (lowerSeatRows[lowerCount] - 1) * padd + 10, 0, 0);
                } else if (lowerSeatHorizontal[lowerCount] > 0) {
                    params = new RelativeLayout.LayoutParams(height, width);
                    params.setMargins((lowerSeatCols[lowerCount] - 1) * padd + 10, (lowerSeatRows[lowerCount] - 1) * padd + 10, 0, 0);
                } else {
                    params = new RelativeLayout.LayoutParams(height, height);
                    params.setMargins((lowerSeatCols[lowerCount] - 1) * padd + 10, (lowerSeatRows[lowerCount] - 1) * padd + 10, 0, 0);
                }

                // The id equals the array index. onClick uses it to read the arrays and the
                // per-deck seat list.
                btn.setId(lowerCount);
                btn.setLayoutParams(params);
                btn.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSz);
                btn.setText(lowerSeatNames[lowerCount]);
                btn.setPadding(0, 0, 0, 0);
                btn.setTypeface(fontRegular);

                // From Lollipop on, the button's own background gets a colour filter. Older
                // versions wrap the background with DrawableCompat, tint it and set it back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    btn.getBackground().setColorFilter(availableColor, PorterDuff.Mode.SRC_IN);
                } else {
                    Drawable wrappedDrawable = DrawableCompat.wrap(btn.getBackground());
                    DrawableCompat.setTint(wrappedDrawable, availableColor);
                    btn.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                }

                // A fare of 0 makes the seat reserved-coloured and disabled, with white text,
                // whatever its flags.
                if (lowerSeatFares[lowerCount] == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btn.getBackground().setColorFilter(reservedColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        Drawable wrappedDrawable = DrawableCompat.wrap(btn.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, reservedColor);
                        btn.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                    }

                    btn.setEnabled(false);
                    btn.setTextColor(Color.WHITE);
                }

                if (lowerBookedFlags[lowerCount].equals("N") && lowerSeatDescriptions[lowerCount].equals("N")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btn.getBackground().setColorFilter(reservedColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        Drawable wrappedDrawable = DrawableCompat.wrap(btn.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, reservedColor);
                        btn.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                    }

                    btn.setEnabled(false);
                    btn.setTextColor(Color.WHITE);

                } else if (lowerBookedFlags[lowerCount].equals("Y") && lowerSeatDescriptions[lowerCount].equals("N")) {

                    // Booked flag "Y" with description "N" gives the ladies colour and a disabled
                    // button. Flags "N" and "N" above give the reserved colour. Any other pair
                    // keeps the available colour unless the fare is 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btn.getBackground().setColorFilter(ladiesColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        Drawable wrappedDrawable = DrawableCompat.wrap(btn.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, ladiesColor);
                        btn.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                    }

                    btn.setEnabled(false);
                    btn.setTextColor(getResources().getColor(R.color.white));
                }

                // The activity handles taps, and they reach the seat branch of onClick.
                btn.setOnClickListener(this);
                lowerArrangementPanel.addView(btn);
                seatButtons.add(btn);
            }
        }

        // After drawing, the boarding spinner stays hidden and its icon is shown. The dropping
        // spinner and icon are shown only when the raw dropping string is not empty.
        boardingSpinner.setVisibility(View.GONE);
        boardingIcon.setVisibility(View.VISIBLE);
        String dropPoints = this.droppingPointsRaw;
        if (dropPoints != null && dropPoints.length() > 0) {
            droppingSpinner.setVisibility(View.VISIBLE);
            droppingLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.VISIBLE);
        } else {
            droppingSpinner.setVisibility(View.GONE);
            droppingLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.GONE);
        }
        // Continue stays hidden. The done button reaches it through performClick, which still runs
        // the listener while the button is hidden.
        continueButton.setVisibility(View.GONE);
        viewSelectionButton.setVisibility(View.VISIBLE);

        // A "0" at index 11 of the app status hides the dropping controls, overriding the check
        // above.
        if (tripConfigParts[11].equals("0")) {
            droppingSpinner.setVisibility(View.GONE);
            droppingLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Draws the upper deck the same way as drawLowerDeckSeats, with three differences. The text
     * size is not capped at 39. Sleepers in columns above 4 are shifted left by three columns. The
     * view-selection button is not made visible here.
     */
    public void drawUpperDeckSeats() {

        for (int upperCount = 0; upperCount < upperSeatNames.length; upperCount++) {

            Button btn = new Button(getApplicationContext());

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenWidth = metrics.widthPixels;
            int width = screenWidth / 5, height = screenWidth / 10, padd = screenWidth / 9, textSz = screenWidth / 6;

            // Without a cap, a 1440 px screen gives 240/4 - 5 = 55 px text, where the lower deck
            // would cap it at 39.
            textSz = textSz / 4;
            textSz = textSz - 5;

            if (upperSeatCategories[upperCount] != 3) {
                RelativeLayout.LayoutParams params;

                if (upperSeatVertical[upperCount] > 0) {
                    params = new RelativeLayout.LayoutParams(width, height);
                    // Sleepers in a column above 4 use column-3. For example, column 5 gives
                    // 2*spacing+10, the same left edge as column 3. Columns up to 4, and every
                    // plain seat, use column-1.
                    params.setMargins((upperSeatCols[upperCount] > 4 ? upperSeatCols[upperCount] - 3 : upperSeatCols[upperCount] - 1) * padd + 10, (upperSeatRows[upperCount] - 1) * padd + 10, 0, 0);
                } else if (upperSeatHorizontal[upperCount] > 0) {
                    params = new RelativeLayout.LayoutParams(height, width);
                    params.setMargins((upperSeatCols[upperCount] > 4 ? upperSeatCols[upperCount] - 3 : upperSeatCols[upperCount] - 1) * padd + 10, (upperSeatRows[upperCount] - 1) * padd + 10, 0, 0);
                } else {
                    params = new RelativeLayout.LayoutParams(height, height);
                    params.setMargins((upperSeatCols[upperCount] - 1) * padd + 10, (upperSeatRows[upperCount] - 1) * padd + 10, 0, 0);
                }

                // Ids restart at 0 on this deck, which is why lowerDeckSelected must be false when
                // these buttons are tapped.
                btn.setId(upperCount);
                btn.setLayoutParams(params);
                btn.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSz);
                btn.setText(upperSeatNames[upperCount]);
                btn.setPadding(0, 0, 0, 0);
                btn.setTypeface(fontRegular);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    btn.getBackground().setColorFilter(availableColor, PorterDuff.Mode.SRC_IN);
                } else {
                    Drawable wrappedDrawable = DrawableCompat.wrap(btn.getBackground());
                    DrawableCompat.setTint(wrappedDrawable, availableColor);
                    btn.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                }

                if (upperSeatFares[upperCount] == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btn.getBackground().setColorFilter(reservedColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        Drawable wrappedDrawable = DrawableCompat.wrap(btn.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, reservedColor);
                        btn.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                    }

                    btn.setEnabled(false);
                    btn.setTextColor(Color.WHITE);
                }

                if (upperBookedFlags[upperCount].equals("N") && upperSeatDescriptions[upperCount].equals("N")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btn.getBackground().setColorFilter(reservedColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        Drawable wrappedDrawable = DrawableCompat.wrap(btn.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, reservedColor);
                        btn.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                    }
                    btn.setEnabled(false);
                    btn.setTextColor(Color.WHITE);

                } else if (upperBookedFlags[upperCount].equals("Y") && upperSeatDescriptions[upperCount].equals("N")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btn.getBackground().setColorFilter(ladiesColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        Drawable wrappedDrawable = DrawableCompat.wrap(btn.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, ladiesColor);
                        btn.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                    }
                    btn.setEnabled(false);
                    btn.setTextColor(getResources().getColor(R.color.white));
                }

                btn.setOnClickListener(this);
                upperArrangementPanel.addView(btn);
                seatButtons.add(btn);
            }
        }

        boardingSpinner.setVisibility(View.GONE);
        boardingIcon.setVisibility(View.VISIBLE);

        String dropPoints = this.droppingPointsRaw;
        if (dropPoints != null && dropPoints.length() > 0) {
            droppingSpinner.setVisibility(View.VISIBLE);
            droppingLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.VISIBLE);
        } else {
            droppingSpinner.setVisibility(View.GONE);
            droppingLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.GONE);
        }

        continueButton.setVisibility(View.GONE);

        // As on the lower deck, a "0" at index 11 hides the dropping controls.
        if (tripConfigParts[11].equals("0")) {
            droppingSpinner.setVisibility(View.GONE);
            droppingLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * When the user came from the available-routes list, this reopens that list and finishes.
     * Otherwise it steps the trip type back and finishes with the exit animation.
     */
    @Override
    public void onBackPressed() {
        if (sessionManager.isFromAvailableRoutes()) {
            startActivity(new Intent(this, AvailableRoutesActivityV2.class));
            finish();
            ActivityTransitions.animateExit(this);
        } else {
            // Type 3 goes back to 2. Type 2 goes back to 1 unless the booking mode is 3. Other
            // values are left unchanged.
            if (sessionManager.getTripType() == 3) {
                sessionManager.setTripType(2);
            } else if (sessionManager.getTripType() == 2 && sessionManager.getBookingMode() != 3) {
                sessionManager.setTripType(1);
            }
            finish();
            ActivityTransitions.animateExit(this);
        }
    }

    @Override
    public void onClick(final View view) {

        // The view-selection button shows a summary alert of the selected seats and totals without
        // changing the selection.
        if (view.getId() == R.id.btn_ViewSeatSelection) {

            double totalFare = 0;
            double totalSurcharge = 0;
            String profileDetails = "";
            for (int i = 0; i < selectedSeats.size(); i++) {
                SelectedSeat selectedSeat = selectedSeats.get(i);
                totalFare = totalFare + (double) selectedSeat.getFare();
                // A null or empty surcharge is skipped. Other text is parsed, and text that is not
                // a number throws a NumberFormatException that nothing in this branch catches.
                if (selectedSeat.getSurcharge() != null && !selectedSeat.getSurcharge().equals(""))
                    totalSurcharge = totalSurcharge + Double.parseDouble(selectedSeat.getSurcharge());
                // Builds one line per seat, separated by newlines. Mode 1 gives lines like "A1 -
                // LB - 500". Mode 0 adds the gender: "A1 - LB - Male - 500".
                if (genderMode == 1)
                    if (i > 0)
                        profileDetails = profileDetails + "\n" + selectedSeat.getSeatName() + " - " + selectedSeat.getSeatType() + " - " + selectedSeat.getFare();
                    else
                        profileDetails = profileDetails + selectedSeat.getSeatName() + " - " + selectedSeat.getSeatType() + " - " + selectedSeat.getFare();
                else if (i > 0)
                    profileDetails = profileDetails + "\n" + selectedSeat.getSeatName() + " - " + selectedSeat.getSeatType() + " - " + selectedSeat.getGender() + " - " + selectedSeat.getFare();
                else
                    profileDetails = profileDetails + selectedSeat.getSeatName() + " - " + selectedSeat.getSeatType() + " - " + selectedSeat.getGender() + " - " + selectedSeat.getFare();
            }
            // Surcharge flag "1" adds a surcharge line and includes surcharges in the total. For
            // example, fares 500 and 650 with surcharges "20" and "30" show Surcharge 50.0 and
            // Total Fare 1200.0. Without the flag, the total is 1150.0.
            String message = sessionManager.getSurchargeFlag().equals("1") ?
                    "Journey Date : " + journeyDate + "\n\n" +
                            "Journey Day : " + journeyDay + "\n\n" +
                            "Seat Details :\n" + profileDetails + "\n\n" +
                            "Surcharge : " + totalSurcharge + "\n\n" +
                            "Total Fare : " + (totalFare + totalSurcharge)
                    :
                    "Journey Date : " + journeyDate + "\n\n" +
                            "Journey Day : " + journeyDay + "\n\n" +
                            "Seat Details :\n" + profileDetails + "\n\n" +
                            "Total Fare : " + totalFare;

            AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
            builder.setTitle(R.string.YourSeatSelection);
            builder.setMessage(message);
            builder.setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            // The alert is shown only when it has a window.
            if (alert.getWindow() != null) {
                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                alert.show();
            }

        } else if (view.getId() == R.id.btn_Continue) {

            // All accumulators are cleared first, so pressing Continue again, for example after
            // coming back from the next screen, does not add to the old totals.
            passengerCount = selectedSeats.size();
            selectedSeatIdsCsv = "";
            seatFareTotal = 0.0;
            extraFareTotal = 0.0;
            taxFareTotal = 0.0;
            genderBlocks = "";
            categoryZeroCount = 0;
            categoryOneCount = 0;
            categoryTwoCount = 0;
            categoryZeroFare = 0.0;
            categoryOneFare = 0.0;
            categoryTwoFare = 0.0;
            surchargeTotal = 0.0;
            fareCsv = "";
            extraFareCsv = "";
            taxFareCsv = "";
            genderCodesCsv = "";
            categoryCsv = "";
            passengerDetailsStarCsv = "";
            passengerDetailsHashCsv = "";

            // With a fixed passenger count, the number of selected seats must equal the stored
            // total; Integer.parseInt throws if that total is not numeric. A mismatch shows both a
            // toast and an alert and saves nothing.
            if (sessionManager.isPaxCountFixed()) {
                if (selectedSeats.size() != Integer.parseInt(sessionManager.getTotalPax())) {
                    Toast.makeText(SeatArrangementActivity.this, "Selected Seat And Total Pax Must Be Same", Toast.LENGTH_SHORT).show();

                    AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
                    builder.setMessage("Your total pax is " + sessionManager.getTotalPax() + " , Selected seats & total pax must be same.").setTitle(getString(R.string.alert))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    if (alert.getWindow() != null) {
                        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        alert.show();
                    }
                } else {
                    // Example: A1 (Male, fare 500, category 0) and A2 (Female, 650, category 1)
                    // with route 7 give ids "A1,A2", blocks "A1,M|A2,F", fares "500,650", codes
                    // "M,F" and star string "A1,M,500,7,0*A2,F,650,7,1". The category, extra-fare
                    // and tax-fare strings put a comma before every value, including the first,
                    // for example ",0,1".
                    for (int i = 0; i < passengerCount; i++) {

                        SelectedSeat selectedSeat = selectedSeats.get(i);
                        if (selectedSeatIdsCsv.length() > 0) {
                            selectedSeatIdsCsv = selectedSeatIdsCsv + "," + selectedSeat.getSeatName();
                            categoryCsv = categoryCsv + "," + selectedSeat.getCategory();
                            // Any gender other than exactly "Male" is encoded as "F", including
                            // the empty gender used in mode 1.
                            genderBlocks = genderBlocks + "|" + selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F");
                            fareCsv = fareCsv + "," + selectedSeat.getFare();
                            extraFareCsv = extraFareCsv + "," + selectedSeat.getExtraFare();
                            taxFareCsv = taxFareCsv + "," + selectedSeat.getTaxFare();
                            genderCodesCsv = genderCodesCsv + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F");
                            passengerDetailsStarCsv = passengerDetailsStarCsv + "*" + selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F") + "," + selectedSeat.getFare() + "," + routeId + "," + selectedSeat.getCategory();
                            passengerDetailsHashCsv = passengerDetailsHashCsv + "#" + selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F") + "," + selectedSeat.getTaxFare() + "," + selectedSeat.getExtraFare() + "," + selectedSeat.getFare();
                        } else {
                            selectedSeatIdsCsv = selectedSeatIdsCsv + selectedSeat.getSeatName();
                            categoryCsv = categoryCsv + "," + selectedSeat.getCategory();
                            genderBlocks = selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F");
                            fareCsv = fareCsv + selectedSeat.getFare();
                            extraFareCsv = extraFareCsv + "," + selectedSeat.getExtraFare();
                            taxFareCsv = taxFareCsv + "," + selectedSeat.getTaxFare();
                            genderCodesCsv = genderCodesCsv + (selectedSeat.getGender().equals("Male") ? "M" : "F");
                            passengerDetailsStarCsv = selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F") + "," + selectedSeat.getFare() + "," + routeId + "," + selectedSeat.getCategory();
                            passengerDetailsHashCsv = selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F") + "," + selectedSeat.getTaxFare() + "," + selectedSeat.getExtraFare() + "," + selectedSeat.getFare();
                        }

                        // Only categories 0, 1 and 2 update the per-category counters.
                        if (selectedSeat.getCategory() == 0) {
                            categoryZeroCount++;
                            categoryZeroFare = categoryZeroFare + (double) selectedSeat.getFare();
                        } else if (selectedSeat.getCategory() == 1) {
                            categoryOneCount++;
                            categoryOneFare = categoryOneFare + (double) selectedSeat.getFare();
                        } else if (selectedSeat.getCategory() == 2) {
                            categoryTwoCount++;
                            categoryTwoFare = categoryTwoFare + (double) selectedSeat.getFare();
                        }
                        // The overall totals include every seat, whatever its category.
                        seatFareTotal = seatFareTotal + (double) selectedSeat.getFare();
                        extraFareTotal = extraFareTotal + (double) selectedSeat.getExtraFare();
                        taxFareTotal = taxFareTotal + (double) selectedSeat.getTaxFare();

                        if (selectedSeat.getSurcharge() != null && !selectedSeat.getSurcharge().equals(""))
                            surchargeTotal = surchargeTotal + Double.parseDouble(selectedSeat.getSurcharge());
                    }

                    // The save target follows the same trip-type rule as onCreate's reads. Every
                    // branch opens DroppingBoardingSelectionActivity and leaves this activity open
                    // beneath it.
                    if (sessionManager.isMultiCity() && sessionManager.getTripType() == 3) {
                        sharedPackagePrefs.saveSeatSelection(passengerCount, selectedSeatIdsCsv,
                                String.valueOf(seatFareTotal), String.valueOf(extraFareTotal), String.valueOf(taxFareTotal),
                                genderBlocks, categoryZeroCount, categoryOneCount, categoryTwoCount, String.valueOf(categoryZeroFare),
                                String.valueOf(categoryOneFare), String.valueOf(categoryTwoFare),
                                String.valueOf(fareCsv), genderCodesCsv, extraFareCsv, taxFareCsv,
                                passengerDetailsStarCsv, passengerDetailsHashCsv, String.valueOf(surchargeTotal));
                        startActivity(new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class));
                        ActivityTransitions.animateForward(this);
                    } else if (sessionManager.getTripType() == 1) {
                        sharedPrefs.saveSeatSelection(passengerCount, selectedSeatIdsCsv,
                                String.valueOf(seatFareTotal), String.valueOf(extraFareTotal), String.valueOf(taxFareTotal),
                                genderBlocks, categoryZeroCount, categoryOneCount, categoryTwoCount, String.valueOf(categoryZeroFare),
                                String.valueOf(categoryOneFare), String.valueOf(categoryTwoFare),
                                String.valueOf(fareCsv), genderCodesCsv, extraFareCsv, taxFareCsv,
                                passengerDetailsStarCsv, passengerDetailsHashCsv, String.valueOf(surchargeTotal));
                        startActivity(new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class));
                        ActivityTransitions.animateForward(this);
                    } else if (sessionManager.getTripType() == 2) {
                        sharedReturnPrefs.saveSeatSelection(passengerCount, selectedSeatIdsCsv,
                                String.valueOf(seatFareTotal), String.valueOf(extraFareTotal), String.valueOf(taxFareTotal),
                                genderBlocks, categoryZeroCount, categoryOneCount, categoryTwoCount, String.valueOf(categoryZeroFare),
                                String.valueOf(categoryOneFare), String.valueOf(categoryTwoFare),
                                String.valueOf(fareCsv), genderCodesCsv, extraFareCsv, taxFareCsv,
                                passengerDetailsStarCsv, passengerDetailsHashCsv, String.valueOf(surchargeTotal));
                        startActivity(new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class));
                        ActivityTransitions.animateForward(this);
                    } else {
                        sharedPrefs.saveSeatSelection(passengerCount, selectedSeatIdsCsv,
                                String.valueOf(seatFareTotal), String.valueOf(extraFareTotal), String.valueOf(taxFareTotal),
                                genderBlocks, categoryZeroCount, categoryOneCount, categoryTwoCount, String.valueOf(categoryZeroFare),
                                String.valueOf(categoryOneFare), String.valueOf(categoryTwoFare),
                                String.valueOf(fareCsv), genderCodesCsv, extraFareCsv, taxFareCsv,
                                passengerDetailsStarCsv, passengerDetailsHashCsv, String.valueOf(surchargeTotal));
                        startActivity(new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class));
                        ActivityTransitions.animateForward(this);
                    }

                }
            } else if (selectedSeats.size() == 0) {

                // Without a fixed passenger count, an empty selection only shows this alert. Any
                // non-empty selection is built and saved as in the branch above.
                AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
                builder.setMessage(R.string.Pleaseselectatleastseat).setTitle(getString(R.string.alert))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                if (alert.getWindow() != null) {
                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    alert.show();
                }
            } else {
                // Assembles the same strings and totals as the fixed-count branch, in the same
                // format.
                for (int i = 0; i < passengerCount; i++) {

                    SelectedSeat selectedSeat = selectedSeats.get(i);
                    if (selectedSeatIdsCsv.length() > 0) {
                        selectedSeatIdsCsv = selectedSeatIdsCsv + "," + selectedSeat.getSeatName();
                        categoryCsv = categoryCsv + "," + selectedSeat.getCategory();
                        genderBlocks = genderBlocks + "|" + selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F");
                        fareCsv = fareCsv + "," + selectedSeat.getFare();
                        extraFareCsv = extraFareCsv + "," + selectedSeat.getExtraFare();
                        taxFareCsv = taxFareCsv + "," + selectedSeat.getTaxFare();
                        genderCodesCsv = genderCodesCsv + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F");
                        passengerDetailsStarCsv = passengerDetailsStarCsv + "*" + selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F") + "," + selectedSeat.getFare() + "," + routeId + "," + selectedSeat.getCategory();
                        passengerDetailsHashCsv = passengerDetailsHashCsv + "#" + selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F") + "," + selectedSeat.getTaxFare() + "," + selectedSeat.getExtraFare() + "," + selectedSeat.getFare();
                    } else {
                        selectedSeatIdsCsv = selectedSeatIdsCsv + selectedSeat.getSeatName();
                        categoryCsv = categoryCsv + "," + selectedSeat.getCategory();
                        genderBlocks = selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F");
                        fareCsv = fareCsv + selectedSeat.getFare();
                        extraFareCsv = extraFareCsv + "," + selectedSeat.getExtraFare();
                        taxFareCsv = taxFareCsv + "," + selectedSeat.getTaxFare();
                        genderCodesCsv = genderCodesCsv + (selectedSeat.getGender().equals("Male") ? "M" : "F");
                        passengerDetailsStarCsv = selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F") + "," + selectedSeat.getFare() + "," + routeId + "," + selectedSeat.getCategory();
                        passengerDetailsHashCsv = selectedSeat.getSeatName() + "," + (selectedSeat.getGender().equals("Male") ? "M" : "F") + "," + selectedSeat.getTaxFare() + "," + selectedSeat.getExtraFare() + "," + selectedSeat.getFare();
                    }

                    if (selectedSeat.getCategory() == 0) {
                        categoryZeroCount++;
                        categoryZeroFare = categoryZeroFare + (double) selectedSeat.getFare();
                    } else if (selectedSeat.getCategory() == 1) {
                        categoryOneCount++;
                        categoryOneFare = categoryOneFare + (double) selectedSeat.getFare();
                    } else if (selectedSeat.getCategory() == 2) {
                        categoryTwoCount++;
                        categoryTwoFare = categoryTwoFare + (double) selectedSeat.getFare();
                    }
                    seatFareTotal = seatFareTotal + (double) selectedSeat.getFare();
                    extraFareTotal = extraFareTotal + (double) selectedSeat.getExtraFare();
                    taxFareTotal = taxFareTotal + (double) selectedSeat.getTaxFare();

                    if (selectedSeat.getSurcharge() != null && !selectedSeat.getSurcharge().equals(""))
                        surchargeTotal = surchargeTotal + Double.parseDouble(selectedSeat.getSurcharge());
                }

                if (sessionManager.isMultiCity() && sessionManager.getTripType() == 3) {
                    sharedPackagePrefs.saveSeatSelection(passengerCount, selectedSeatIdsCsv,
                            String.valueOf(seatFareTotal), String.valueOf(extraFareTotal), String.valueOf(taxFareTotal),
                            genderBlocks, categoryZeroCount, categoryOneCount, categoryTwoCount, String.valueOf(categoryZeroFare),
                            String.valueOf(categoryOneFare), String.valueOf(categoryTwoFare),
                            String.valueOf(fareCsv), genderCodesCsv, extraFareCsv, taxFareCsv,
                            passengerDetailsStarCsv, passengerDetailsHashCsv, String.valueOf(surchargeTotal));
                    startActivity(new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class));
                    ActivityTransitions.animateForward(this);
                } else if (sessionManager.getTripType() == 1) {
                    sharedPrefs.saveSeatSelection(passengerCount, selectedSeatIdsCsv,
                            String.valueOf(seatFareTotal), String.valueOf(extraFareTotal), String.valueOf(taxFareTotal),
                            genderBlocks, categoryZeroCount, categoryOneCount, categoryTwoCount, String.valueOf(categoryZeroFare),
                            String.valueOf(categoryOneFare), String.valueOf(categoryTwoFare),
                            String.valueOf(fareCsv), genderCodesCsv, extraFareCsv, taxFareCsv,
                            passengerDetailsStarCsv, passengerDetailsHashCsv, String.valueOf(surchargeTotal));
                    startActivity(new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class));
                    ActivityTransitions.animateForward(this);
                } else if (sessionManager.getTripType() == 2) {
                    sharedReturnPrefs.saveSeatSelection(passengerCount, selectedSeatIdsCsv,
                            String.valueOf(seatFareTotal), String.valueOf(extraFareTotal), String.valueOf(taxFareTotal),
                            genderBlocks, categoryZeroCount, categoryOneCount, categoryTwoCount, String.valueOf(categoryZeroFare),
                            String.valueOf(categoryOneFare), String.valueOf(categoryTwoFare),
                            String.valueOf(fareCsv), genderCodesCsv, extraFareCsv, taxFareCsv,
                            passengerDetailsStarCsv, passengerDetailsHashCsv, String.valueOf(surchargeTotal));
                    startActivity(new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class));
                    ActivityTransitions.animateForward(this);
                } else {
                    sharedPrefs.saveSeatSelection(passengerCount, selectedSeatIdsCsv,
                            String.valueOf(seatFareTotal), String.valueOf(extraFareTotal), String.valueOf(taxFareTotal),
                            genderBlocks, categoryZeroCount, categoryOneCount, categoryTwoCount, String.valueOf(categoryZeroFare),
                            String.valueOf(categoryOneFare), String.valueOf(categoryTwoFare),
                            String.valueOf(fareCsv), genderCodesCsv, extraFareCsv, taxFareCsv,
                            passengerDetailsStarCsv, passengerDetailsHashCsv, String.valueOf(surchargeTotal));
                    startActivity(new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class));
                    ActivityTransitions.animateForward(this);
                }

            }
        } else {
            // Handles seat button taps. Any exception here, such as a bad index or an unparsable
            // surcharge, is printed and ignored, leaving the seat in whatever state it had
            // reached.
            try {
                // Taps set isSelected, so a selected button means the seat already has an entry in
                // selectedSeats.
                if (view.isSelected()) {
                    // In mode 1, tapping a selected seat deselects it at once. The seat gets the
                    // available colour, its text colour is reset, and its entries are removed.
                    if (genderMode == 1) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            view.getBackground().setColorFilter(availableColor, PorterDuff.Mode.SRC_IN);
                        } else {
                            Drawable wrappedDrawable = DrawableCompat.wrap(view.getBackground());
                            DrawableCompat.setTint(wrappedDrawable, availableColor);
                            view.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                        }

                        // Text colour is reset on every button, on either deck, whose text equals
                        // the seat name, so equal names on both decks are all reset.
                        for (int i = 0; i < selectedSeats.size(); i++) {
                            SelectedSeat selectedSeat = selectedSeats.get(i);
                            if (lowerDeckSelected) {
                                if (lowerSeatNames[view.getId()].equals(selectedSeat.getSeatName())) {
                                    for (int k = 0; k < seatButtons.size(); k++) {
                                        if (seatButtons.get(k).getText().equals(lowerSeatNames[view.getId()]))
                                            seatButtons.get(k).setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                                    }
                                }
                            } else if (upperSeatNames[view.getId()].equals(selectedSeat.getSeatName())) {
                                for (int k = 0; k < seatButtons.size(); k++) {
                                    if (seatButtons.get(k).getText().equals(upperSeatNames[view.getId()]))
                                        seatButtons.get(k).setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                                }
                            }
                        }
                        view.setSelected(false);
                        // Entries are removed by name during a forward index scan.
                        for (int k = 0; k < selectedSeats.size(); k++) {
                            SelectedSeat selectedSeat = selectedSeats.get(k);
                            if (lowerDeckSelected) {
                                if (lowerSeatNames[view.getId()].equals(selectedSeat.getSeatName())) {
                                    selectedSeats.remove(selectedSeats.get(k));
                                }
                            } else if (upperSeatNames[view.getId()].equals(selectedSeat.getSeatName())) {
                                selectedSeats.remove(selectedSeats.get(k));
                            }
                        }
                        refreshSelection();
                    } else {
                        // In mode 0, tapping a selected seat opens a dialog to change its gender
                        // or deselect it, with a fare breakdown. With surcharge flag "1", the
                        // total is fare plus the parsed surcharge: fare 500 and surcharge "20"
                        // show Total Fare 520.0.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
                        builder.setTitle(R.string.SeatSelection);

                        if (lowerDeckSelected) {
                            if (sessionManager.getSurchargeFlag().equals("1")) {
                                builder.setMessage(getString(R.string.DeselectorChangeGenderForSeatNo) + lowerSeatNames[view.getId()] + "\t" + lowerSeatTypes[view.getId()] + "\nSeat Rate :\n\t Base Fare: " + lowerSeatBaseFares[view.getId()] + "\n\t GST: " + lowerSeatGst[view.getId()] + "\n\t Surcharge: " + lowerSeatSurcharges[view.getId()] + "\n\t Total Fare: " + (lowerSeatFares[view.getId()] + Double.parseDouble(lowerSeatSurcharges[view.getId()])));
                            } else {
                                builder.setMessage(getString(R.string.DeselectorChangeGenderForSeatNo) + lowerSeatNames[view.getId()] + "\t" + lowerSeatTypes[view.getId()] + "\nSeat Rate :\n\t Base Fare: " + lowerSeatBaseFares[view.getId()] + "\n\t GST: " + lowerSeatGst[view.getId()] + "\n\t Total Fare: " + lowerSeatFares[view.getId()]);
                            }
                        } else {
                            if (sessionManager.getSurchargeFlag().equals("1")) {
                                builder.setMessage(getString(R.string.DeselectorChangeGenderForSeatNo) + upperSeatNames[view.getId()] + "\t" + upperSeatTypes[view.getId()] + "\nSeat Rate :\n\t Base Fare: " + upperSeatBaseFares[view.getId()] + "\n\t GST: " + upperSeatGst[view.getId()] + "\n\t Surcharge: " + upperSeatSurcharges[view.getId()] + "\n\t Total Fare: " + (upperSeatFares[view.getId()] + Double.parseDouble(upperSeatSurcharges[view.getId()])));
                            } else {
                                builder.setMessage(getString(R.string.DeselectorChangeGenderForSeatNo) + upperSeatNames[view.getId()] + "\t" + upperSeatTypes[view.getId()] + "\nSeat Rate :\n\t Base Fare: " + upperSeatBaseFares[view.getId()] + "\n\t GST: " + upperSeatGst[view.getId()] + "\n\t Total Fare: " + upperSeatFares[view.getId()]);
                            }
                        }

                        // Male updates the gender of matching entries. The seat stays selected,
                        // and the bottom bar is refreshed and scrolled into view.
                        builder.setPositiveButton("Male", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                for (int i = 0; i < selectedSeats.size(); i++) {
                                    SelectedSeat selectedSeat = selectedSeats.get(i);
                                    if (lowerDeckSelected) {
                                        if (lowerSeatNames[view.getId()].equals(selectedSeat.getSeatName()))
                                            selectedSeats.get(i).setGender("Male");
                                    } else if (upperSeatNames[view.getId()].equals(selectedSeat.getSeatName())) {
                                        selectedSeats.get(i).setGender("Male");
                                    }
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    view.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                                } else {
                                    Drawable wrappedDrawable = DrawableCompat.wrap(view.getBackground());
                                    DrawableCompat.setTint(wrappedDrawable, selectedColor);
                                    view.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                                }

                                view.setSelected(true);
                                refreshSelection();
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                        // Female works the same way as Male but stores "Female", which Continue
                        // encodes as "F".
                        builder.setNegativeButton("Female", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < selectedSeats.size(); i++) {
                                    SelectedSeat selectedSeat = selectedSeats.get(i);
                                    if (lowerDeckSelected) {
                                        if (lowerSeatNames[view.getId()].equals(selectedSeat.getSeatName()))
                                            selectedSeats.get(i).setGender("Female");
                                    } else if (upperSeatNames[view.getId()].equals(selectedSeat.getSeatName())) {
                                        selectedSeats.get(i).setGender("Female");
                                    }
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    view.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                                } else {
                                    Drawable wrappedDrawable = DrawableCompat.wrap(view.getBackground());
                                    DrawableCompat.setTint(wrappedDrawable, selectedColor);
                                    view.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                                }

                                view.setSelected(true);
                                refreshSelection();
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                        // Deselect removes every entry with this seat's name, restores the
                        // available colour and clears the selected state, so the next tap adds the
                        // seat again.
                        builder.setNeutralButton("Deselect", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < selectedSeats.size(); i++) {
                                    SelectedSeat selectedSeat = selectedSeats.get(i);
                                    if (lowerDeckSelected) {
                                        if (lowerSeatNames[view.getId()].equals(selectedSeat.getSeatName()))
                                            selectedSeats.remove(selectedSeats.get(i));
                                    } else if (upperSeatNames[view.getId()].equals(selectedSeat.getSeatName())) {
                                        selectedSeats.remove(selectedSeats.get(i));
                                    }
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    view.getBackground().setColorFilter(availableColor, PorterDuff.Mode.SRC_IN);
                                } else {
                                    Drawable wrappedDrawable = DrawableCompat.wrap(view.getBackground());
                                    DrawableCompat.setTint(wrappedDrawable, availableColor);
                                    view.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                                }

                                view.setSelected(false);
                                refreshSelection();
                            }
                        });
                        builder.show();
                    }

                } else if (selectedSeats.size() > 7) {

                    // A new seat is refused once eight are selected, so at most eight seats can be
                    // held. Already-selected seats can still be changed or deselected, because
                    // that check comes first.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
                    builder.setMessage(R.string.YoucannotselectmorethanTenSeats).setTitle("Alert!!..")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    if (alert.getWindow() != null) {
                        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        alert.show();
                    }

                } else {

                    // warn when a seat next to a ladies-booked seat in the same row is picked
                    SeatArrangementResponse.SeatItem seatToSelect;
                    // The per-deck seat lists use the same status filter and order as the arrays.
                    // A button id therefore points to the same seat in both whenever seat types
                    // are exactly "LB" or "UB".
                    if (lowerDeckSelected) {
                        seatToSelect = lowerSeatsList.get(view.getId());
                    } else {
                        seatToSelect = upperSeatsList.get(view.getId());
                    }
                    List<SeatArrangementResponse.SeatItem> sameDeckSeats = findSameDeckSeats(seatToSelect);

                    // Example: a tapped seat in column 3 with a "Y" seat in the same row at column
                    // 2 or 4 shows the notice. A "Y" seat at column 5 does not.
                    boolean showPopupForGender = false;
                    if (sameDeckSeats.size() != 0) {
                        int seatNumberToSelect = seatToSelect.getColumn();
                        for (SeatArrangementResponse.SeatItem sameDeckSeat : sameDeckSeats) {
                            int nearSeatNum = sameDeckSeat.getColumn();
                            if (nearSeatNum == (seatNumberToSelect + 1)) {
                                showPopupForGender = true;
                            }
                            if (nearSeatNum == (seatNumberToSelect - 1)) {
                                showPopupForGender = true;
                            }
                        }
                    }
                    if (showPopupForGender)
                        showFemaleOnlyDialog();

                    // Mode 1 adds the seat immediately, with an empty gender, white text and the
                    // selected colour.
                    if (genderMode == 1) {

                        // This must run before the text loop below, which finds the new entry by
                        // name.
                        addPassengerSeat(view.getId(), "");

                        for (int i = 0; i < selectedSeats.size(); i++) {
                            SelectedSeat selectedSeat = selectedSeats.get(i);
                            if (lowerDeckSelected) {
                                if (lowerSeatNames[view.getId()].equals(selectedSeat.getSeatName())) {
                                    for (int k = 0; k < seatButtons.size(); k++) {
                                        if (seatButtons.get(k).getText().equals(lowerSeatNames[view.getId()]))
                                            seatButtons.get(k).setTextColor(Color.WHITE);
                                    }
                                }
                            } else if (upperSeatNames[view.getId()].equals(selectedSeat.getSeatName())) {
                                for (int k = 0; k < seatButtons.size(); k++) {
                                    if (seatButtons.get(k).getText().equals(upperSeatNames[view.getId()]))
                                        seatButtons.get(k).setTextColor(Color.WHITE);
                                }
                            }
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            view.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                        } else {
                            Drawable wrappedDrawable = DrawableCompat.wrap(view.getBackground());
                            DrawableCompat.setTint(wrappedDrawable, selectedColor);
                            view.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                        }

                        view.setSelected(true);
                        refreshSelection();
                        viewSelectionButton.setVisibility(View.VISIBLE);
                    } else {
                        // In mode 0, the seat is added only when Male or Female is pressed. Cancel
                        // adds nothing and leaves the button unselected. The view-selection button
                        // is shown either way.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
                        builder.setTitle(getString(R.string.SeatSelection));

                        if (lowerDeckSelected) {
                            if (sessionManager.getSurchargeFlag().equals("1")) {
                                builder.setMessage("Set Gender For Seat No: " + lowerSeatNames[view.getId()] + "\t" + lowerSeatTypes[view.getId()] + "\nSeat Rate :\n\t Base Fare: " + lowerSeatBaseFares[view.getId()] + "\n\t GST: " + lowerSeatGst[view.getId()] + "\n\t Surcharge: " + lowerSeatSurcharges[view.getId()] + "\n\t Total Fare: " + (lowerSeatFares[view.getId()] + Double.parseDouble(lowerSeatSurcharges[view.getId()])));
                            } else {
                                builder.setMessage("Set Gender For Seat No: " + lowerSeatNames[view.getId()] + "\t" + lowerSeatTypes[view.getId()] + "\nSeat Rate :\n\t Base Fare: " + lowerSeatBaseFares[view.getId()] + "\n\t GST: " + lowerSeatGst[view.getId()] + "\n\t Total Fare: " + lowerSeatFares[view.getId()]);
                            }
                        } else {
                            if (sessionManager.getSurchargeFlag().equals("1")) {
                                builder.setMessage("Set Gender For Seat No: " + upperSeatNames[view.getId()] + "\t" + upperSeatTypes[view.getId()] + "\nSeat Rate :\n\t Base Fare: " + upperSeatBaseFares[view.getId()] + "\n\t GST: " + upperSeatGst[view.getId()] + "\n\t Surcharge: " + upperSeatSurcharges[view.getId()] + "\n\t Total Fare: " + (upperSeatFares[view.getId()] + Double.parseDouble(upperSeatSurcharges[view.getId()])));
                            } else {
                                builder.setMessage("Set Gender For Seat No: " + upperSeatNames[view.getId()] + "\t" + upperSeatTypes[view.getId()] + "\nSeat Rate :\n\t Base Fare: " + upperSeatBaseFares[view.getId()] + "\n\t GST: " + upperSeatGst[view.getId()] + "\n\t Total Fare: " + upperSeatFares[view.getId()]);
                            }
                        }

                        builder.setPositiveButton("Male", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addPassengerSeat(view.getId(), "Male");

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    view.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                                } else {
                                    Drawable wrappedDrawable = DrawableCompat.wrap(view.getBackground());
                                    DrawableCompat.setTint(wrappedDrawable, selectedColor);
                                    view.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                                }

                                view.setSelected(true);
                                refreshSelection();
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                        builder.setNegativeButton("Female", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addPassengerSeat(view.getId(), "Female");

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    view.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                                } else {
                                    Drawable wrappedDrawable = DrawableCompat.wrap(view.getBackground());
                                    DrawableCompat.setTint(wrappedDrawable, selectedColor);
                                    view.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                                }

                                view.setSelected(true);
                                refreshSelection();
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                        viewSelectionButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds views, creates the storage helpers, reads colours and the app status, then fills route
     * labels, amenities and point spinners from the helper for the current trip type. It requests
     * the seat layout last. Colours, tripConfigParts and the point fields must be ready before the
     * response draws the seats. The listeners set after the request are in place before the
     * response is delivered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_arrangement);

        // install the crash handler for this screen
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, screenName));

        fontRegular = Typeface.createFromAsset(getAssets(), regularFontPath);
        Typeface.createFromAsset(getAssets(), mediumFontPath);

        // These collections are created before the request, because the response handler and seat
        // taps add to them.
        seatButtons = new ArrayList<>();
        sessionManager = new SessionManager(this);
        selectedSeats = new LinkedList<>();
        sharedPrefs = new BoardingRequestHelper(this);
        sharedReturnPrefs = new AltReservationHelper(this);
        sharedPackagePrefs = new DroppingRequestHelper(this);
        droppingLayout = (LinearLayout) findViewById(R.id.sp_Linear);
        fromToText = (TextView) findViewById(R.id.tv_FromTo);
        routeNameText = (TextView) findViewById(R.id.tv_Route_name);
        routeNameSeatText = (TextView) findViewById(R.id.tv_RouteNameSeat);
        journeyDateText = (TextView) findViewById(R.id.tv_Seat_JDate);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        lowerArrangementPanel = (RelativeLayout) findViewById(R.id.li_Arrangement);
        upperArrangementPanel = (RelativeLayout) findViewById(R.id.li_UpLower);
        droppingSpinner = (Spinner) findViewById(R.id.sp_DropingPoint);
        boardingSpinner = (Spinner) findViewById(R.id.sp_BoardingPoint);
        viewSelectionButton = (Button) findViewById(R.id.btn_ViewSeatSelection);
        discardButton = (Button) findViewById(R.id.btn_discardReturnTripSeat);
        continueButton = (Button) findViewById(R.id.btn_Continue);
        lowerButton = (Button) findViewById(R.id.btn_lower);
        boardingIcon = (ImageView) findViewById(R.id.ivBoardingPoint);
        doneButton = (Button) findViewById(R.id.btn_done);
        fareTotalText = (TextView) findViewById(R.id.fare_total);
        seatNamesText = (TextView) findViewById(R.id.txt_Seatname_list);
        upperLayoutView = findViewById(R.id.view_upper);
        lowerLayoutView = findViewById(R.id.view_lower);
        bottomFareLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        lowerDeckButtonPanel = (RelativeLayout) findViewById(R.id.relative_lower_deck_btn);
        seatsTab = (TextView) findViewById(R.id.txt_seats);
        cancellationTab = (TextView) findViewById(R.id.txt_cancellation_policy);
        amenitiesTab = (TextView) findViewById(R.id.txt_amenities);
        seatColorLegend = (LinearLayout) findViewById(R.id.img_seat_color);
        seatTitleLayout = (LinearLayout) findViewById(R.id.ll_seat_title);
        amenitiesTitleLayout = (LinearLayout) findViewById(R.id.ll_amenities_title);
        cancellationTitleLayout = (LinearLayout) findViewById(R.id.ll_cancellation_title);
        cancellationPanel = (RelativeLayout) findViewById(R.id.relative_cancellation_policy);
        noAmenitiesPanel = (RelativeLayout) findViewById(R.id.relative_no_amenities);
        amenitiesList = (RecyclerView) findViewById(R.id.recycler_view_amenities);
        // Amenities are shown in a two-column vertical grid.
        amenitiesList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        // back
        ImageView back = (ImageView) findViewById(R.id.img_action_back);
        // The back arrow differs from onBackPressed. Type 2 goes back to 1 whatever the booking
        // mode. When the user came from available routes, the list is started without changing the
        // trip type. It always finishes.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.isFromAvailableRoutes()) {
                    Intent intent = new Intent(SeatArrangementActivity.this, AvailableRoutesActivityV2.class);
                    startActivity(intent);
                } else if (sessionManager.getTripType() == 3) {
                    sessionManager.setTripType(2);
                } else if (sessionManager.getTripType() == 2) {
                    sessionManager.setTripType(1);
                }
                finish();
                ActivityTransitions.animateExit(SeatArrangementActivity.this);
            }
        });
        TextView tv_from_city = (TextView) findViewById(R.id.txt_from_city);
        TextView tv_to_city = (TextView) findViewById(R.id.txt_to_city);
        // Multi-city type 3 and type 2 show their own leg's cities. A type 2 trip that is not
        // multi-city swaps the from and to names for the return leg. Everything else shows from
        // and to as stored.
        if (sessionManager.isMultiCity() && sessionManager.getTripType() == 3) {
            tv_from_city.setText(sessionManager.getTrip3FromCityName());
            tv_to_city.setText(sessionManager.getTrip3ToCityName());
        } else if (sessionManager.isMultiCity() && sessionManager.getTripType() == 2) {
            tv_from_city.setText(sessionManager.getTrip2FromCityName());
            tv_to_city.setText(sessionManager.getTrip2ToCityName());
        } else if (!sessionManager.isMultiCity() && sessionManager.getTripType() == 2) {
            tv_from_city.setText(sessionManager.getToCityName());
            tv_to_city.setText(sessionManager.getFromCityName());
        } else {
            tv_from_city.setText(sessionManager.getFromCityName());
            tv_to_city.setText(sessionManager.getToCityName());
        }

        // The done button delegates to continue, so every Continue check applies to it too.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.performClick();
            }
        });
        boardingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardingSpinner.performClick();
            }
        });

        // The dropping icon is bound here, before the dropping parsing below hides or shows it.
        droppingIcon = (ImageView) findViewById(R.id.ivDropPoint);
        droppingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                droppingSpinner.performClick();
            }
        });

        lowerLayoutView.setVisibility(View.VISIBLE);
        upperButton = (Button) findViewById(R.id.btn_upper);
        upperButtonLayout = (LinearLayout) findViewById(R.id.ll_btn_upper);
        availableView = findViewById(R.id.viewAvailable);
        bookedView = findViewById(R.id.viewBooked);
        ladiesView = findViewById(R.id.viewLadies);
        selectedView = findViewById(R.id.viewSelected);

        // get color schemes list from local db
        colorDatabase = new DatabaseHelper(this);
        // The helper is closed right after the read, and the list is used afterwards.
        colorSchemes = colorDatabase.getColorSchemes();
        colorDatabase.close();
        for (int pos = 0; pos < colorSchemes.size(); pos++) {

            ColorSchemeResponse.ColorScheme colorScheme = colorSchemes.get(pos);

            // Color.parseColor throws IllegalArgumentException for text it cannot read as a
            // colour, and nothing here catches that exception.
            availableColor = Color.parseColor(colorScheme.getAvailableColor());
            int[] availableColors = {availableColor, availableColor};
            // A gradient with two equal stops and a 2 px stroke in the same colour gives a solid
            // legend swatch.
            availableDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, availableColors);
            availableDrawable.setStroke(2, availableColor);
            availableView.setBackground(availableDrawable);

            reservedColor = Color.parseColor(colorScheme.getBookedColor());
            int[] reservedColors = {reservedColor, reservedColor};
            bookedDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, reservedColors);
            bookedDrawable.setStroke(2, reservedColor);
            bookedView.setBackground(bookedDrawable);

            ladiesColor = Color.parseColor(colorScheme.getLadiesColor());
            int[] ladiesColors = {ladiesColor, ladiesColor};
            ladiesDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, ladiesColors);
            ladiesDrawable.setStroke(2, ladiesColor);
            ladiesView.setBackground(ladiesDrawable);

            selectedColor = Color.parseColor(colorScheme.getSelectedColor());
            int[] selectedColors = {selectedColor, selectedColor};
            selectedDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, selectedColors);
            selectedDrawable.setStroke(2, selectedColor);
            selectedView.setBackground(selectedDrawable);
        }

        sessionManager = new SessionManager(this);
        // The session manager is created again here, and the comma-split status is taken from it.
        tripConfigParts = sessionManager.getAppStatus().split(",");
        // "0" selects gender mode 0. Any other text selects mode 1.
        if (tripConfigParts[13].equals("0"))
            genderMode = 0;
        else genderMode = 1;

        // Every point control and action button stays hidden until a draw method decides what to
        // show.
        boardingSpinner.setVisibility(View.GONE);
        droppingSpinner.setVisibility(View.GONE);
        boardingIcon.setVisibility(View.GONE);
        droppingIcon.setVisibility(View.GONE);
        droppingLayout.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        viewSelectionButton.setVisibility(View.GONE);

        // Both buttons route to the shared onClick.
        continueButton.setOnClickListener(this);
        viewSelectionButton.setOnClickListener(this);

        getIntent().getExtras();

        // Amenities come from the session, and the grid adapter is set only when that list is not
        // empty. The names from the trip's helper decide which panel the amenities tab shows.
        List<AmenitiesResponse.Amenity> amenities = sessionManager.getAmenities();
        // The branch order matches Continue: multi-city type 3 first, then type 2, then everything
        // else. A trip that is not multi-city but has type 3 falls to the last branch.
        if (sessionManager.isMultiCity() && sessionManager.getTripType() == 3) {
            List<String> amenityIds = sharedPackagePrefs.getAmenityIds();
            List<String> amenityIcons = sharedPackagePrefs.getAmenityIcons();
            amenityNames = sharedPackagePrefs.getAmenityNames();

            if (amenities != null && amenities.size() > 0) {
                SeatAdapter adapter = new SeatAdapter(this, amenities, amenityNames, amenityIcons, amenityIds, new SeatAdapter.SeatClickListener() {
                    @Override
                    public void onItemClick(String title, int pos) {
                    }
                });
                amenitiesList.setAdapter(adapter);
            }

            // The route id and operator code read here feed the Continue records and the seat
            // request.
            routeId = sharedPackagePrefs.getRouteId();
            operatorCode = sharedPackagePrefs.getOperatorCode();
            journeyDate = sessionManager.getTrip3Date();
            journeyDay = sessionManager.getTrip3Day();
            sharedPackagePrefs.getRouteId();
            sharedPackagePrefs.getGender();
            journeyDateText.setText(String.valueOf(sessionManager.getTrip3Day() + " " + sessionManager.getTrip3Date() + "  " + sharedPackagePrefs.getDepartureTime()));
            fromToText.setText(String.valueOf(sharedPackagePrefs.getOriginName() + " To " + sharedPackagePrefs.getDestinationName()));
            routeNameSeatText.setText(sharedPackagePrefs.getServiceName());
            routeNameText.setText(sharedPackagePrefs.getRouteName());

            // Raw point strings hold "#"-separated records, each with "|"-separated id, time and
            // name.
            droppingPointsRaw = sharedPackagePrefs.getDroppingPoints();
            boardingPointsRaw = sharedPackagePrefs.getBoardingPoints();

            // Example: "11|08:30|Stand#12|09:00|Gate" gives two entries, arrays of length 3, and
            // labels prompt, "Stand @ 08:30" and "Gate @ 09:00". Each record needs at least three
            // tokens, or nextToken throws NoSuchElementException. Any extra tokens are ignored.
            if (boardingPointsRaw != null &&
                    boardingPointsRaw.length() > 0) {
                boardingPointEntries = boardingPointsRaw.split("#");
                boardingLabelList = new ArrayList<>();
                bpId = new String[boardingPointEntries.length + 1];
                bpTime = new String[boardingPointEntries.length + 1];
                bpName = new String[boardingPointEntries.length + 1];
                bpLabel = new String[boardingPointEntries.length + 1];

                bpId[0] = "";
                bpTime[0] = "";
                bpName[0] = "000000";
                bpLabel[0] = getString(R.string.selectBoardingPoint);

                boardingLabelList.add(bpLabel[0]);
                for (int i = 0; i < boardingPointEntries.length; i++) {

                    currentPointEntry = boardingPointEntries[i];
                    pointTokenizer = new StringTokenizer(currentPointEntry, "|");
                    bpId[i + 1] = pointTokenizer.nextToken();
                    bpTime[i + 1] = pointTokenizer.nextToken();
                    bpName[i + 1] = pointTokenizer.nextToken();
                    bpLabel[i + 1] = bpName[i + 1] + " @ " + bpTime[i + 1];
                    boardingLabelList.add(bpLabel[i + 1]);
                }

                boardingAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.feedback_item, boardingLabelList);
                boardingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                boardingSpinner.setAdapter(boardingAdapter);
                // The spinner position indexes the arrays directly, because the label list and the
                // arrays both start with the prompt in slot 0.
                boardingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        selectedBoardingLabel = boardingAdapter.getItem(i);
                        selectedBoardingId = bpId[i];
                        selectedBoardingTime = bpTime[i];
                        selectedBoardingName = bpName[i];

                        // The view scrolls down only for a real point, not for the prompt.
                        if (i > 0)
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                // A single point is preselected at position 1, so its id is stored without the
                // user choosing.
                if (boardingPointEntries.length == 1) {
                    boardingSpinner.setSelection(1);
                }
            }
            if (droppingPointsRaw != null &&
                    droppingPointsRaw.length() > 0) {

                droppingPointEntries = droppingPointsRaw.split("#");
                droppingLabelList = new ArrayList<>();
                dpId = new String[droppingPointEntries.length + 1];
                dpTime = new String[droppingPointEntries.length + 1];
                dpName = new String[droppingPointEntries.length + 1];
                dpLabel = new String[droppingPointEntries.length + 1];

                dpId[0] = "";
                dpTime[0] = "";
                dpName[0] = "000000";
                dpLabel[0] = getString(R.string.SelectDroppingPoin);
                droppingLabelList.add(dpLabel[0]);

                // String.split keeps leading empty pieces and drops trailing ones, so
                // "#12|09:00|Gate" yields an empty first entry. An empty entry hides the dropping
                // controls, adds no label and leaves its slots null.
                for (int i = 0; i < droppingPointEntries.length; i++) {
                    if (droppingPointEntries[i].equals("")) {
                        droppingSpinner.setVisibility(View.GONE);
                        droppingLayout.setVisibility(View.GONE);
                        droppingIcon.setVisibility(View.GONE);
                    } else {
                        currentPointEntry = droppingPointEntries[i];
                        pointTokenizer = new StringTokenizer(currentPointEntry, "|");
                        dpId[i + 1] = pointTokenizer.nextToken();
                        dpTime[i + 1] = pointTokenizer.nextToken();
                        dpName[i + 1] = pointTokenizer.nextToken();
                        dpLabel[i + 1] = dpName[i + 1] + " @ " + dpTime[i + 1];
                        droppingLabelList.add(dpLabel[i + 1]);
                    }
                }

                droppingAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.feedback_item, droppingLabelList);
                droppingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                droppingSpinner.setAdapter(droppingAdapter);
                droppingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        selectedDroppingLabel = droppingAdapter.getItem(i);
                        selectedDroppingId = dpId[i];
                        selectedDroppingTime = dpTime[i];
                        selectedDroppingName = dpName[i];

                        if (i > 0)
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (droppingPointEntries.length == 1) {
                    droppingSpinner.setSelection(1);
                }

            } else {
                droppingSpinner.setVisibility(View.GONE);
                droppingLayout.setVisibility(View.GONE);
                droppingIcon.setVisibility(View.GONE);
            }
        } else if (sessionManager.getTripType() == 2) {
            // For trip type 2, the return helper and the session's second-trip date and day are
            // used, with the same parsing as above.
            List<String> amenityIds = sharedReturnPrefs.getAmenityIds();
            List<String> amenityIcons = sharedReturnPrefs.getAmenityIcons();
            amenityNames = sharedReturnPrefs.getAmenityNames();

            if (amenities != null && amenities.size() > 0) {
                SeatAdapter adapter = new SeatAdapter(this, amenities, amenityNames, amenityIcons, amenityIds, new SeatAdapter.SeatClickListener() {
                    @Override
                    public void onItemClick(String title, int pos) {
                    }
                });
                amenitiesList.setAdapter(adapter);
            }

            routeId = sharedReturnPrefs.getRouteId();
            operatorCode = sharedReturnPrefs.getOperatorCode();
            journeyDate = sessionManager.getSecondTripDate();
            journeyDay = sessionManager.getSecondTripDay();
            sharedReturnPrefs.getRouteId();
            sharedReturnPrefs.getGender();
            journeyDateText.setText(String.valueOf(sessionManager.getSecondTripDay() + " " + sessionManager.getSecondTripDate() + "  " + sharedReturnPrefs.getDepartureTime()));
            fromToText.setText(String.valueOf(sharedReturnPrefs.getOriginName() + " To " + sharedReturnPrefs.getDestinationName()));
            routeNameSeatText.setText(sharedReturnPrefs.getServiceName());
            routeNameText.setText(sharedReturnPrefs.getRouteName());

            droppingPointsRaw = sharedReturnPrefs.getDroppingPoints();
            boardingPointsRaw = sharedReturnPrefs.getBoardingPoints();

            if (boardingPointsRaw != null &&
                    boardingPointsRaw.length() > 0) {
                boardingPointEntries = boardingPointsRaw.split("#");
                boardingLabelList = new ArrayList<>();
                bpId = new String[boardingPointEntries.length + 1];
                bpTime = new String[boardingPointEntries.length + 1];
                bpName = new String[boardingPointEntries.length + 1];
                bpLabel = new String[boardingPointEntries.length + 1];

                bpId[0] = "";
                bpTime[0] = "";
                bpName[0] = "000000";
                bpLabel[0] = getString(R.string.selectBoardingPoint);

                boardingLabelList.add(bpLabel[0]);
                for (int i = 0; i < boardingPointEntries.length; i++) {

                    currentPointEntry = boardingPointEntries[i];
                    pointTokenizer = new StringTokenizer(currentPointEntry, "|");
                    bpId[i + 1] = pointTokenizer.nextToken();
                    bpTime[i + 1] = pointTokenizer.nextToken();
                    bpName[i + 1] = pointTokenizer.nextToken();
                    bpLabel[i + 1] = bpName[i + 1] + " @ " + bpTime[i + 1];
                    boardingLabelList.add(bpLabel[i + 1]);
                }

                boardingAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.feedback_item, boardingLabelList);
                boardingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                boardingSpinner.setAdapter(boardingAdapter);
                boardingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        selectedBoardingLabel = boardingAdapter.getItem(i);
                        selectedBoardingId = bpId[i];
                        selectedBoardingTime = bpTime[i];
                        selectedBoardingName = bpName[i];

                        if (i > 0)
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                if (boardingPointEntries.length == 1) {
                    boardingSpinner.setSelection(1);
                }
            }
            if (droppingPointsRaw != null &&
                    droppingPointsRaw.length() > 0) {

                droppingPointEntries = droppingPointsRaw.split("#");
                droppingLabelList = new ArrayList<>();
                dpId = new String[droppingPointEntries.length + 1];
                dpTime = new String[droppingPointEntries.length + 1];
                dpName = new String[droppingPointEntries.length + 1];
                dpLabel = new String[droppingPointEntries.length + 1];

                dpId[0] = "";
                dpTime[0] = "";
                dpName[0] = "000000";
                dpLabel[0] = getString(R.string.SelectDroppingPoin);
                droppingLabelList.add(dpLabel[0]);

                for (int i = 0; i < droppingPointEntries.length; i++) {
                    if (droppingPointEntries[i].equals("")) {
                        droppingSpinner.setVisibility(View.GONE);
                        droppingLayout.setVisibility(View.GONE);
                        droppingIcon.setVisibility(View.GONE);
                    } else {
                        currentPointEntry = droppingPointEntries[i];
                        pointTokenizer = new StringTokenizer(currentPointEntry, "|");
                        dpId[i + 1] = pointTokenizer.nextToken();
                        dpTime[i + 1] = pointTokenizer.nextToken();
                        dpName[i + 1] = pointTokenizer.nextToken();
                        dpLabel[i + 1] = dpName[i + 1] + " @ " + dpTime[i + 1];
                        droppingLabelList.add(dpLabel[i + 1]);
                    }
                }

                droppingAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.feedback_item, droppingLabelList);
                droppingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                droppingSpinner.setAdapter(droppingAdapter);
                droppingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        selectedDroppingLabel = droppingAdapter.getItem(i);
                        selectedDroppingId = dpId[i];
                        selectedDroppingTime = dpTime[i];
                        selectedDroppingName = dpName[i];

                        if (i > 0)
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (droppingPointEntries.length == 1) {
                    droppingSpinner.setSelection(1);
                }

            } else {
                droppingSpinner.setVisibility(View.GONE);
                droppingLayout.setVisibility(View.GONE);
                droppingIcon.setVisibility(View.GONE);
            }
        } else {
            // The default branch covers type 1, type 0 and non-multi-city type 3. It reads
            // sharedPrefs and the session's journey date and day.
            List<String> amenityIds = sharedPrefs.getAmenityIds();
            List<String> amenityIcons = sharedPrefs.getAmenityIcons();
            amenityNames = sharedPrefs.getAmenityNames();

            if (amenities != null && amenities.size() > 0) {
                SeatAdapter adapter = new SeatAdapter(this, amenities, amenityNames, amenityIcons, amenityIds, new SeatAdapter.SeatClickListener() {
                    @Override
                    public void onItemClick(String title, int pos) {
                    }
                });
                amenitiesList.setAdapter(adapter);
            }

            routeId = sharedPrefs.getRouteId();
            operatorCode = sharedPrefs.getOperatorCode();
            journeyDate = sessionManager.getJourneyDate();
            journeyDay = sessionManager.getJourneyDay();
            sharedPrefs.getRouteId();
            journeyDateText.setText(sessionManager.getJourneyDay() + " " + sessionManager.getJourneyDate() + "  " + sharedPrefs.getDepartureTime());
            fromToText.setText(sharedPrefs.getOriginName() + " To " + sharedPrefs.getDestinationName());
            routeNameSeatText.setText(sharedPrefs.getServiceName());
            routeNameText.setText(sharedPrefs.getRouteName());

            droppingPointsRaw = sharedPrefs.getDroppingPoints();
            boardingPointsRaw = sharedPrefs.getBoardingPoints();

            if (boardingPointsRaw != null &&
                    boardingPointsRaw.length() > 0) {
                boardingPointEntries = boardingPointsRaw.split("#");
                boardingLabelList = new ArrayList<>();
                bpId = new String[boardingPointEntries.length + 1];
                bpTime = new String[boardingPointEntries.length + 1];
                bpName = new String[boardingPointEntries.length + 1];
                bpLabel = new String[boardingPointEntries.length + 1];

                bpId[0] = "";
                bpTime[0] = "";
                bpName[0] = "000000";
                bpLabel[0] = getString(R.string.selectBoardingPoint);

                boardingLabelList.add(bpLabel[0]);
                for (int i = 0; i < boardingPointEntries.length; i++) {

                    currentPointEntry = boardingPointEntries[i];
                    pointTokenizer = new StringTokenizer(currentPointEntry, "|");
                    bpId[i + 1] = pointTokenizer.nextToken();
                    bpTime[i + 1] = pointTokenizer.nextToken();
                    bpName[i + 1] = pointTokenizer.nextToken();
                    bpLabel[i + 1] = bpName[i + 1] + " @ " + bpTime[i + 1];
                    boardingLabelList.add(bpLabel[i + 1]);
                }

                boardingAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.feedback_item, boardingLabelList);
                boardingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                boardingSpinner.setAdapter(boardingAdapter);
                boardingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        selectedBoardingLabel = boardingAdapter.getItem(i);
                        selectedBoardingId = bpId[i];
                        selectedBoardingTime = bpTime[i];
                        selectedBoardingName = bpName[i];

                        if (i > 0)
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                if (boardingPointEntries.length == 1) {
                    boardingSpinner.setSelection(1);
                }
            }
            if (droppingPointsRaw != null &&
                    droppingPointsRaw.length() > 0) {

                droppingPointEntries = droppingPointsRaw.split("#");
                droppingLabelList = new ArrayList<>();
                dpId = new String[droppingPointEntries.length + 1];
                dpTime = new String[droppingPointEntries.length + 1];
                dpName = new String[droppingPointEntries.length + 1];
                dpLabel = new String[droppingPointEntries.length + 1];

                dpId[0] = "";
                dpTime[0] = "";
                dpName[0] = "000000";
                // This branch's prompt uses a different string resource id from the other two
                // branches.
                dpLabel[0] = getString(R.string.selectDroppingPoint);
                droppingLabelList.add(dpLabel[0]);

                for (int i = 0; i < droppingPointEntries.length; i++) {
                    if (droppingPointEntries[i].equals("")) {
                        droppingSpinner.setVisibility(View.GONE);
                        droppingLayout.setVisibility(View.GONE);
                        droppingIcon.setVisibility(View.GONE);
                    } else {
                        currentPointEntry = droppingPointEntries[i];
                        pointTokenizer = new StringTokenizer(currentPointEntry, "|");
                        dpId[i + 1] = pointTokenizer.nextToken();
                        dpTime[i + 1] = pointTokenizer.nextToken();
                        dpName[i + 1] = pointTokenizer.nextToken();
                        dpLabel[i + 1] = dpName[i + 1] + " @ " + dpTime[i + 1];
                        droppingLabelList.add(dpLabel[i + 1]);
                    }
                }

                droppingAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.feedback_item, droppingLabelList);
                droppingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                droppingSpinner.setAdapter(droppingAdapter);
                droppingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        selectedDroppingLabel = droppingAdapter.getItem(i);
                        selectedDroppingId = dpId[i];
                        selectedDroppingTime = dpTime[i];
                        selectedDroppingName = dpName[i];

                        if (i > 0)
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (droppingPointEntries.length == 1) {
                    droppingSpinner.setSelection(1);
                }

            } else {
                droppingSpinner.setVisibility(View.GONE);
                droppingLayout.setVisibility(View.GONE);
                droppingIcon.setVisibility(View.GONE);
            }
        }

        // The request uses the current route leg's origin, destination, service id and travel
        // date, plus the user id, app key and the operator code set by the branch above.
        loadSeatArrangement(new SeatRequest(
                RouteLegStore.current(this).getOriginId(),
                RouteLegStore.current(this).getDestinationId(),
                String.valueOf(RouteLegStore.current(this).getServiceId()),
                "humsafartravels", RouteLegStore.current(this).getTravelDate(), sessionManager.getUserId(),
                2, AppConstants.APP_KEY, operatorCode));

        // Discard asks for confirmation first. Confirming sets trip type 0 and opens
        // PassengerDetailsOldActivity without finishing this activity.
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog = new Dialog(SeatArrangementActivity.this);
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.setContentView(R.layout.exitdialog);
                exitDialog.setCancelable(false);
                TextView title = (TextView) exitDialog.findViewById(R.id.txtTitle);
                title.setText(getResources().getString(R.string.discardreturntripdialog));
                Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
                Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.cancel();
                        sessionManager.setTripType(0);
                        Intent intent = new Intent(getApplicationContext(), PassengerDetailsOldActivity.class);
                        startActivity(intent);
                        ActivityTransitions.animateForward(SeatArrangementActivity.this);
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.cancel();
                    }
                });
                if (exitDialog.getWindow() != null) {
                    exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    exitDialog.show();
                }
            }
        });

        // Shows the lower panel and switches seat lookups to the lower arrays. It clears the upper
        // button's background.
        lowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upperButton.setBackgroundResource(android.R.color.transparent);
                lowerLayoutView.setVisibility(View.VISIBLE);
                upperLayoutView.setVisibility(View.GONE);
                upperArrangementPanel.setVisibility(View.GONE);
                lowerArrangementPanel.setVisibility(View.VISIBLE);
                lowerDeckSelected = true;
            }
        });
        // Shows the upper panel and switches lookups to the upper arrays. The response handler
        // also runs this through performClick when only the upper deck has seats.
        upperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowerButton.setBackgroundResource(android.R.color.transparent);
                upperLayoutView.setVisibility(View.VISIBLE);
                lowerLayoutView.setVisibility(View.GONE);
                upperArrangementPanel.setVisibility(View.VISIBLE);
                lowerArrangementPanel.setVisibility(View.GONE);
                lowerDeckSelected = false;
            }
        });

        // Shows the amenities panel, or the empty-amenities panel, in place of the seat map.
        amenitiesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is restyled only when selectedTab is 0. Since the cancellation tab never
                // writes selectedTab, coming from cancellation after the seats tab still restyles
                // it.
                if (selectedTab == 0) {
                    amenitiesTab.setBackground(getResources().getDrawable(R.drawable.bg_onward_return_trip_selection));
                    amenitiesTab.setTextColor(getResources().getColor(R.color.white));
                    cancellationTab.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                    seatsTab.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                    cancellationTab.setBackground(null);
                    seatsTab.setBackground(null);
                }
                selectedTab = 2;
                // The helper's amenity names decide which panel shows, even when the grid adapter
                // was never set.
                if (amenityNames != null && amenityNames.size() > 0) {
                    amenitiesList.setVisibility(View.VISIBLE);
                    noAmenitiesPanel.setVisibility(View.GONE);
                } else {
                    noAmenitiesPanel.setVisibility(View.VISIBLE);
                    amenitiesList.setVisibility(View.GONE);
                }
                // Both deck panels are hidden in either case. lowerDeckSelected is left unchanged,
                // so the seats tab can restore the right deck.
                if (lowerDeckSelected) {
                    lowerArrangementPanel.setVisibility(View.GONE);
                    upperArrangementPanel.setVisibility(View.GONE);
                } else {
                    lowerArrangementPanel.setVisibility(View.GONE);
                    upperArrangementPanel.setVisibility(View.GONE);
                }
                seatTitleLayout.setVisibility(View.GONE);
                amenitiesTitleLayout.setVisibility(View.VISIBLE);
                cancellationTitleLayout.setVisibility(View.GONE);
                cancellationPanel.setVisibility(View.GONE);
            }
        });

        cancellationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches apply the same styling. The tab then hides the seat panels and
                // amenities grid and shows the cancellation panel.
                if (selectedTab == 2) {
                    cancellationTab.setBackground(getResources().getDrawable(R.drawable.bg_onward_return_trip_selection));
                    cancellationTab.setTextColor(getResources().getColor(R.color.white));
                    amenitiesTab.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                    seatsTab.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                    amenitiesTab.setBackground(null);
                    seatsTab.setBackground(null);
                } else {
                    cancellationTab.setBackground(getResources().getDrawable(R.drawable.bg_onward_return_trip_selection));
                    cancellationTab.setTextColor(getResources().getColor(R.color.white));
                    amenitiesTab.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                    seatsTab.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                    amenitiesTab.setBackground(null);
                    seatsTab.setBackground(null);
                }
                amenitiesList.setVisibility(View.GONE);
                if (lowerDeckSelected) {
                    lowerArrangementPanel.setVisibility(View.GONE);
                    upperArrangementPanel.setVisibility(View.GONE);
                } else {
                    lowerArrangementPanel.setVisibility(View.GONE);
                    upperArrangementPanel.setVisibility(View.GONE);
                }
                seatTitleLayout.setVisibility(View.GONE);
                amenitiesTitleLayout.setVisibility(View.GONE);
                cancellationTitleLayout.setVisibility(View.VISIBLE);
                cancellationPanel.setVisibility(View.VISIBLE);
            }
        });

        // Returns to the seat map and hides the amenities and cancellation panels.
        seatsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTab is never set to 1, so restyling happens only when coming from the
                // amenities tab.
                if (selectedTab == 2 || selectedTab == 1) {
                    seatsTab.setBackground(getResources().getDrawable(R.drawable.bg_onward_return_trip_selection));
                    seatsTab.setTextColor(getResources().getColor(R.color.white));
                    cancellationTab.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                    amenitiesTab.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                    amenitiesTab.setBackground(null);
                    cancellationTab.setBackground(null);
                }
                selectedTab = 0;
                amenitiesList.setVisibility(View.GONE);
                noAmenitiesPanel.setVisibility(View.GONE);
                // lowerDeckSelected decides which deck comes back into view.
                if (lowerDeckSelected) {
                    lowerArrangementPanel.setVisibility(View.VISIBLE);
                    upperArrangementPanel.setVisibility(View.GONE);
                } else {
                    lowerArrangementPanel.setVisibility(View.GONE);
                    upperArrangementPanel.setVisibility(View.VISIBLE);
                }
                seatTitleLayout.setVisibility(View.VISIBLE);
                amenitiesTitleLayout.setVisibility(View.GONE);
                cancellationTitleLayout.setVisibility(View.GONE);
                cancellationPanel.setVisibility(View.GONE);
            }
        });

        // Legend rows are Available, Selected, Reserved and Ladies. Their colours are taken now,
        // after the colour-scheme loop has set them.
        colorLegendPopup = new ListPopupWindow(this);
        List<LegendItem> legendItems = new ArrayList<>();
        legendItems.add(new LegendItem("Available", availableColor));
        legendItems.add(new LegendItem("Selected", selectedColor));
        legendItems.add(new LegendItem("Reserved", reservedColor));
        legendItems.add(new LegendItem("Ladies(L)", ladiesColor));
        LegendColorAdapter adapter = new LegendColorAdapter(legendItems);
        colorLegendPopup.setAnchorView(seatColorLegend);
        colorLegendPopup.setAdapter(adapter);
        // The popup is 400 px wide, anchored under the legend view.
        colorLegendPopup.setWidth(400);

        seatColorLegend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup opens only when the flag is true and it is not showing. Any other tap
                // dismisses it and sets the flag back to true.
                if (popupClosed && !colorLegendPopup.isShowing()) {
                    colorLegendPopup.show();
                    popupClosed = false;
                } else {
                    colorLegendPopup.dismiss();
                    popupClosed = true;
                }
            }
        });
    }

    /**
     * Builds a new non-cancelable dialog with the given message on each call and stores it in the
     * field. It is shown only when it has a window. Any exception is printed and dropped, leaving
     * whatever dialog was assigned in the field.
     */
    public void showLoadingDialog(String msg) {
        try {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.loading_dialog);
            TextView tvMessage = (TextView) loadingDialog.findViewById(R.id.txt_message_title);
            tvMessage.setText(msg);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // adapter for the seat color legend popup
    public static class LegendColorAdapter extends BaseAdapter {
        /**
         * Keeps the caller's list as passed, without copying it.
         */
        private List<LegendItem> items;

        /**
         * Package-private constructor, so the adapter is built in this package, here in onCreate.
         */
        LegendColorAdapter(List<LegendItem> items) {
            this.items = items;
        }

        /**
         * Returns the LegendItem itself, so getView can read its label and colour.
         */
        @Override
        public LegendItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Inflates a row only when there is no view to recycle, and caches its two views in a
         * ViewHolder tag. Every call rebinds the label and colour for the position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with a null parent means the row root's layout parameters from the XML
                // are not applied.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(getItem(position).getLabel());
            holder.colorView.setBackgroundColor(getItem(position).getColor());
            return convertView;
        }

        /**
         * Every row reports id 0. The popup relies only on positions.
         */
        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Holds the label and colour views, each found once per inflated row.
         */
        static class ViewHolder {
            TextView label;
            ImageView colorView;

            ViewHolder(View view) {
                label = (TextView) view.findViewById(R.id.textview);
                colorView = (ImageView) view.findViewById(R.id.imageview);
            }
        }
    }
}
