/*
 * Builds the passenger form from the leg stores chosen by the session's trip type. For every leg
 * it adds one inflated row per selected seat, preset to that seat's gender code, and sums the
 * fares and surcharges into the two totals. passengerRows keeps the rows in the same leg-then-seat
 * order as legs, which proceed relies on when it walks the legs again with a running row index.
 * proceed checks the rows and the contact fields, and only then packs everything into the payment
 * intent.
 */
package com.pelvemex.mba.humsafar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pelvemex.mba.humsafar.R;

import java.util.ArrayList;
import java.util.List;

import request.BookingRequest2;
import storage.AltReservationHelper;
import storage.BoardingRequestHelper;
import storage.DroppingRequestHelper;
import storage.RouteLegStore;
import storage.SessionManager;
import utils.ActivityTransitions;

/**
 * Passenger details: a name, age and gender for each seat picked on each booked leg, and the contact for the
 * booking. Proceed hands the order (one OrderDetailItem per leg, as JSON) and the totals to SavedCardPaymentActivity.
 */
public class PassengerDetailsOldActivity extends AppCompatActivity {

    /**
     * Leg stores in booking order, with the onward leg always first. onCreate fills this list and
     * proceed walks it, so both see the same order.
     */
    private final List<RouteLegStore> legs = new ArrayList<>();
    /**
     * One row per seat, leg after leg, in the order the seats appear in each leg's comma list.
     */
    private final List<View> passengerRows = new ArrayList<>();
    /**
     * Both totals are summed over all legs, once, in onCreate. The payable amount is their sum:
     * for example, fares 500 + 450 and surcharges 20 + 15 give 985.
     */
    private double totalFare;
    private double totalSurcharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_details);
        // Trip type 0 (the return was dropped) books the onward leg only; else every leg up to the current one.
        int tripType = new SessionManager(this).getTripType();
        legs.add(new BoardingRequestHelper(this));
        // Trip types below 2 keep only the onward leg. Type 2 adds AltReservationHelper's leg, and
        // type 3 or above adds DroppingRequestHelper's leg as well.
        if (tripType >= 2) {
            legs.add(new AltReservationHelper(this));
        }
        if (tripType >= 3) {
            legs.add(new DroppingRequestHelper(this));
        }
        LinearLayout rows = findViewById(R.id.ll_passengers);
        StringBuilder summary = new StringBuilder();
        for (RouteLegStore leg : legs) {
            // A leg with no seat (its return skipped before a seat was picked) goes back with the seat map's message.
            if (leg.getSelectedSeats().isEmpty()) {
                toast(getString(R.string.Pleaseselectatleastseat));
                finish();
                return;
            }
            summary.append(leg.getOriginName()).append(" To ").append(leg.getDestinationName()).append(", ")
                    .append(leg.getTravelDate()).append(": ").append(leg.getBoardingPointName()).append(" - ")
                    .append(leg.getDroppingPointName()).append('\n');
            // Gender codes and seat names are comma lists read at the same index, so the i-th code
            // presets the i-th seat's row. Any code other than "M" selects female.
            String[] genders = leg.getGenderCodes().split(",");
            String[] seats = leg.getSelectedSeats().split(",");
            for (int i = 0; i < seats.length; i++) {
                View row = getLayoutInflater().inflate(R.layout.item_passenger_detail, rows, false);
                ((TextView) row.findViewById(R.id.txt_seat_label)).setText(getString(R.string.seat_no) + seats[i]);
                ((RadioGroup) row.findViewById(R.id.rg_gender)).check("M".equals(genders[i]) ? R.id.rb_male : R.id.rb_female);
                rows.addView(row);
                passengerRows.add(row);
            }
            // The totals come from each store's own sums, not from the per-seat fare list that
            // proceed sends.
            totalFare += leg.getSeatFareTotal();
            totalSurcharge += leg.getSurchargeTotal();
        }
        ((TextView) findViewById(R.id.txt_trip_summary)).setText(summary.toString().trim());
        ((TextView) findViewById(R.id.txt_total_fare)).setText(getString(R.string.total_fare) + (totalFare + totalSurcharge));
        findViewById(R.id.img_action_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_proceed).setOnClickListener(v -> proceed());
    }

    /** Checks every field in order (the first one missing is told), then opens the payment screen. */
    private void proceed() {
        List<BookingRequest2.OrderDetailItem> orderDetails = new ArrayList<>();
        // row runs across all legs. After the first leg's seats it points at the first row of the
        // next leg, matching the order in which onCreate added the rows.
        int row = 0;
        for (RouteLegStore leg : legs) {
            List<BookingRequest2.Seat> seats = new ArrayList<>();
            String[] fares = leg.getFares().split(",");
            String[] names = leg.getSelectedSeats().split(",");
            for (int i = 0; i < names.length; i++, row++) {
                View passenger = passengerRows.get(row);
                String name = text(passenger, R.id.edt_passenger_name);
                String age = text(passenger, R.id.edt_passenger_age);
                // Name is checked before age for each seat, and the method returns at the first
                // gap. Only one message is shown and nothing is sent.
                if (name.isEmpty()) {
                    toast("Enter Passenger Name for seat " + names[i]);
                    return;
                } else if (age.isEmpty()) {
                    toast("Enter Age for seat " + names[i]);
                    return;
                }
                boolean male = ((RadioGroup) passenger.findViewById(R.id.rg_gender)).getCheckedRadioButtonId() == R.id.rb_male;
                // Age is parsed as an int and the fare as a double, taken at the seat's index in
                // the leg's fare list. The gender sent is the radio button the user left checked,
                // not the preset code.
                seats.add(new BookingRequest2.Seat(names[i], name, Integer.parseInt(age), male ? "M" : "F",
                        Double.parseDouble(fares[i])));
            }
            orderDetails.add(new BookingRequest2.OrderDetailItem(leg.getServiceId(), leg.getTravelDate(),
                    leg.getBoardingPointId(), leg.getDroppingPointId(), seats));
        }
        // The contact fields sit on the activity layout rather than in a passenger row, so they
        // are looked up from the decor view.
        String contactName = text(getWindow().getDecorView(), R.id.edt_contact_name);
        String mobile = text(getWindow().getDecorView(), R.id.edt_contact_mobile);
        String email = text(getWindow().getDecorView(), R.id.edt_contact_email);
        if (contactName.isEmpty()) {
            toast("Enter Customer Name");
        } else if (!mobile.matches("[0-9]{10}")) {
            toast("Enter a valid 10 digit Mobile Number");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            toast("Enter a valid Email");
        } else {
            Intent intent = new Intent(this, SavedCardPaymentActivity.class);
            // No coupon, discount or insurance is taken on this screen, so those extras are fixed
            // at zero or empty and the payable amount is fare plus surcharge.
            intent.putExtra("ApiCall", 1);
            intent.putExtra("listOrderDetailsString", new Gson().toJson(orderDetails));
            intent.putExtra("APCouponID", 0);
            intent.putExtra("APCouponCode", "");
            intent.putExtra("IsSendWhatsappSMS", "0");
            intent.putExtra("total_payable_amount", totalFare + totalSurcharge);
            intent.putExtra("discountAmount", 0.0);
            intent.putExtra("total_surcharge_amount", totalSurcharge);
            intent.putExtra("TotalInsuranceCharge", 0.0);
            intent.putExtra("CustName", contactName);
            intent.putExtra("CustMobile", mobile);
            intent.putExtra("CustEmail", email);
            // This screen is not finished, so going back from payment returns to the filled-in
            // form.
            startActivity(intent);
            ActivityTransitions.animateForward(this);
        }
    }

    /**
     * The text is trimmed, so a field holding only spaces counts as empty.
     */
    private static String text(View parent, int id) {
        return ((EditText) parent.findViewById(id)).getText().toString().trim();
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.animateExit(this);
    }
}
