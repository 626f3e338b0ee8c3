/*
 * Manages a signed-in user's saved payment cards on one screen. It lists the cards from the
 * server, adds a new card from a form and deletes a card after the user confirms. onCreate wires
 * the form: card number formatting with a brand icon, expiry month and year spinners, and the add
 * button. It ends by calling loadCards, which fills the RecyclerView. addCard and removeCard each
 * send one request and show the server's message in a dialog; when the user taps OK after a
 * success, they call loadCards again so the list matches the server. All three calls share
 * apiService, progressHelper and session, and every request reads the user id and auth values from
 * session.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.CardAddResponse;
import com.pelvemex.mba.humsafar.response.CardDetailsResponse;
import com.pelvemex.mba.humsafar.response.CardRemoveResponse;

import java.util.ArrayList;
import java.util.List;

import adapter.CardListAdapter;

import config.AppConstants;

import storage.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.ActivitySavedCardListBinding;

import request.CardDetailsRequest;
import request.CardRemoveRequest;

import utils.ProgressHelper;
import utils.ActivityTransitions;

public class SavedCardListActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before the first request is built. Every request constructor and dialog
     * callback reads the user id, auth key, token, login type and device id from it, so it must be
     * set before any of them run.
     */
    private SessionManager session;
    private ActivitySavedCardListBinding binding;
    /**
     * Backing lists for the two spinners. Index 0 of each is a placeholder label that the add
     * button rejects, so real choices start at index 1.
     */
    private List<String> monthList, yearList;
    /**
     * Holds the label text of the last month picked by the spinner listener. It also holds the
     * placeholder while position 0 is shown, which is why the add button checks spinner positions
     * rather than this string.
     */
    private String selectedMonth;
    private String selectedYear;
    private ArrayAdapter<String> monthAdapter;
    private ArrayAdapter<String> yearAdapter;
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * One progress indicator shared by all three requests. Every response and failure path
     * dismisses it before it shows a dialog, a toast or the error screen.
     */
    private final ProgressHelper progressHelper = new ProgressHelper(this);

    /**
     * Sends the filled form to the add endpoint. It counts as a success only when the HTTP call
     * succeeds, a body is present, status equals 1 and the returned card list is non-empty; the
     * first result message is then shown, and OK clears the form and reloads the list. Any other
     * parsed body shows its top-level message. A non-successful HTTP response shows a generic
     * toast, and a transport failure opens the network error screen.
     */
    private void addCard(CardDetailsRequest cardRequest) {

        progressHelper.show("Adding Cards....");

        Call<CardAddResponse> call = apiService.CardDetailsAdd(cardRequest);
        call.enqueue(new Callback<CardAddResponse>() {
            @Override
            public void onResponse(Call<CardAddResponse> call, Response<CardAddResponse> response) {

                // The body is checked for null before any getter is called on it, because an
                // unsuccessful or empty reply leaves it null.
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    if (response.body().getStatus() == 1 && response.body().getResult().getCards() != null
                            && response.body().getResult().getCards().size() > 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardListActivity.this);
                        // Reads element 0 of the messages list, so a success reply is expected to
                        // carry at least one message.
                        builder.setMessage(response.body().getResult().getMessages().get(0).getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                // Resets every form field, including both spinners
                                                // back to their placeholder at position 0, so the
                                                // next add starts from the same empty state that the
                                                // validation expects.
                                                binding.etCardName.setText("");
                                                binding.etCardNumber.setText("");
                                                binding.spinnerMonth.setSelection(0);
                                                binding.spinnerYear.setSelection(0);
                                                binding.etCvv.setText("");

                                                // A list request leaves the five card fields empty
                                                // and passes only identity and session values. The
                                                // same request shape is built in removeCard and at
                                                // the end of onCreate.
                                                CardDetailsRequest cardRequest = new CardDetailsRequest(
                                                        0,
                                                        session.getUserId(),
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        session.getAuthKey(),
                                                        session.getAuthToken(),
                                                        String.valueOf(session.getUserId()),
                                                        "humsafartravels",
                                                        session.getLoginType(),
                                                        session.getDeviceId(),
                                                        2,
                                                        AppConstants.APP_KEY);

                                                // The reload starts only after the user dismisses
                                                // the dialog, so the refreshed list appears once the
                                                // message has been read.
                                                loadCards(cardRequest);
                                            }
                                        });
                        //Creating dialog box
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // A status other than 1, or an absent or empty card list, lands here. It
                        // shows the server's top-level message and leaves the form untouched, so
                        // the user can correct the entry and resend.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardListActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        //Creating dialog box
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    progressHelper.dismiss();
                    Toast.makeText(SavedCardListActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CardAddResponse> call, Throwable t) {
                progressHelper.dismiss();
                // Transport failures such as no connection, a timeout or an unparseable reply open
                // a separate screen on top of this one instead of a dialog.
                Intent p = new Intent(SavedCardListActivity.this, InternetErrorActivity.class);
                p.putExtra("caller", "AboutUsActivity");
                startActivity(p);
            }
        });
    }

    /**
     * Mirrors addCard for deletion. Its success test is status 1 with a non-empty messages list
     * rather than a card list. On OK after a success it reloads the list, and the add form is left
     * as it is.
     */
    private void removeCard(CardRemoveRequest cardRequest) {

        progressHelper.show("Removing Cards....");

        Call<CardRemoveResponse> call = apiService.CardDetailsRemove(cardRequest);
        call.enqueue(new Callback<CardRemoveResponse>() {
            @Override
            public void onResponse(Call<CardRemoveResponse> call, Response<CardRemoveResponse> response) {

                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    if (response.body().getStatus() == 1 && response.body().getResult().getMessages() != null
                            && response.body().getResult().getMessages().size() > 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardListActivity.this);
                        builder.setMessage(response.body().getResult().getMessages().get(0).getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                // This is the same list request as in addCard's
                                                // success path. Reloading after a delete is what
                                                // drops the removed card from the RecyclerView,
                                                // because the list is only redrawn from a fresh
                                                // server reply.
                                                CardDetailsRequest cardRequest1 = new CardDetailsRequest(
                                                        0,
                                                        session.getUserId(),
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        session.getAuthKey(),
                                                        session.getAuthToken(),
                                                        String.valueOf(session.getUserId()),
                                                        "humsafartravels",
                                                        session.getLoginType(),
                                                        session.getDeviceId(),
                                                        2,
                                                        AppConstants.APP_KEY);
                                                loadCards(cardRequest1);
                                            }
                                        });
                        //Creating dialog box
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardListActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        //Creating dialog box
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    progressHelper.dismiss();
                    Toast.makeText(SavedCardListActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CardRemoveResponse> call, Throwable t) {
                progressHelper.dismiss();
                Intent p = new Intent(SavedCardListActivity.this, InternetErrorActivity.class);
                p.putExtra("caller", "AboutUsActivity");
                startActivity(p);
            }
        });
    }

    /**
     * Fetches the saved cards and switches the screen between two states: the list with its
     * header, or a no-cards label. Status 1 with at least one card shows the list. Any other
     * parsed body shows the no-cards label, including status 1 with an empty list, so an empty
     * account and a rejected request look the same. Each successful call builds a fresh adapter,
     * which replaces whatever list was shown before.
     */
    private void loadCards(CardDetailsRequest cardRequest){
        progressHelper.show("Loading Cards....");
        Call<CardDetailsResponse> call = apiService.GetCardDetails(cardRequest);
        call.enqueue(new Callback<CardDetailsResponse>() {
            @Override
            public void onResponse(Call<CardDetailsResponse> call, Response<CardDetailsResponse> response) {

                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    if (response.body().getStatus() == 1 && response.body().getResult().getCards() != null
                            && response.body().getResult().getCards().size() > 0) {

                        // The list, the header and the empty label are always switched together,
                        // so only one of the two states is visible at a time.
                        binding.rvCards.setVisibility(View.VISIBLE);
                        binding.tvNoCards.setVisibility(View.GONE);
                        binding.savedCardsHeader.setVisibility(View.VISIBLE);

                        // The delete listener captures each clicked card item, so the remove
                        // request carries that card's id and number without looking them up again.
                        CardListAdapter cardAdapter = new CardListAdapter(SavedCardListActivity.this, response.body().getResult().getCards(), new CardListAdapter.OnDeleteClickListener() {
                            @Override
                            public void onDeleteClick(CardDetailsResponse.CardItem card, int position) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardListActivity.this);
                                // Deletion needs an explicit Yes. No only closes the dialog and
                                // sends nothing.
                                builder.setMessage("Are You Sure Want to Delete This Card?")
                                        .setCancelable(false)
                                        .setNegativeButton("No",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        //  Action for 'NO' Button
                                                        dialog.cancel();
                                                    }
                                                }).setPositiveButton("Yes",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();

                                                        // Built from the clicked card's id and number plus
                                                        // the session values; the remaining numeric and
                                                        // empty arguments are passed exactly as written
                                                        // here.
                                                        CardRemoveRequest cardRequest = new CardRemoveRequest(
                                                                0,
                                                                session.getUserId(),
                                                                1,
                                                                890,
                                                                "",
                                                                card.getCardId(),
                                                                card.getCardNumber(),
                                                                "",
                                                                "",
                                                                session.getAuthKey(),
                                                                session.getAuthToken(),
                                                                String.valueOf(session.getUserId()),
                                                                "humsafartravels",
                                                                session.getLoginType(),
                                                                session.getDeviceId(),
                                                                2,
                                                                AppConstants.APP_KEY);
                                                        // removeCard shows its own progress indicator and,
                                                        // after a success, reloads through loadCards, which
                                                        // rebuilds this adapter.
                                                        removeCard(cardRequest);
                                                    }
                                                });
                                //Creating dialog box
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });
                        binding.rvCards.setAdapter(cardAdapter);
                    }else{

                        // Reached for any status other than 1 or an empty card list, so the header
                        // is hidden along with the list.
                        binding.rvCards.setVisibility(View.GONE);
                        binding.tvNoCards.setVisibility(View.VISIBLE);
                        binding.savedCardsHeader.setVisibility(View.GONE);
                    }
                } else {
                    progressHelper.dismiss();
                    Toast.makeText(SavedCardListActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CardDetailsResponse> call, Throwable t) {
                progressHelper.dismiss();
                Intent p = new Intent(SavedCardListActivity.this, InternetErrorActivity.class);
                p.putExtra("caller", "AboutUsActivity");
                startActivity(p);
            }
        });
    }

    @Override
    protected void onCreate(Bundle inst) {
        // Order matters in this method. The binding is inflated before any view is touched,
        // session is created before any request, and loadCards runs last, once the layout manager
        // and all listeners are in place.
        super.onCreate(inst);

        binding = ActivitySavedCardListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen first and then applies the exit animation to this activity.
                finish();
                ActivityTransitions.animateExit(SavedCardListActivity.this);
            }
        });
        session = new SessionManager(SavedCardListActivity.this);
        binding.toolbar.tvTitle.setText("Cards Information");

        // Reformats the card number on each edit and picks the brand icon from the leading digits.
        // Both steps run in afterTextChanged, on the text as it stands after the edit.
        binding.etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keep the number as groups of four digits separated by dashes
                if (!isValidFormat(s, 19, 5, '-')) {
                    // Text that breaks the pattern is rebuilt from at most 16 digits. For example,
                    // typing 41115 fails because index 4 must be a dash, and the digits become
                    // 4111-5. Replacing the text calls afterTextChanged again, but the rebuilt
                    // text passes the check, so it is not replaced a second time.
                    s.replace(0, s.length(), formatDigits(extractDigits(s, 16), 4, '-'));
                }

                // Pick the card brand icon from the leading digits
                if(s.toString().length()==1){
                    if (s.toString().startsWith("4")) {
                        binding.ivCardType.setImageDrawable( getResources().getDrawable(R.drawable.ic_visa));
                    } else if (s.toString().startsWith("6")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_maestro));
                    }
                } else if(s.toString().length()==2){
                    // At two digits a branch can replace the icon chosen at one digit. For
                    // example, 6 shows one icon and 65 then shows another.
                    if ((s.toString().startsWith("51") || s.toString().startsWith("52") || s.toString().startsWith("53")
                            || s.toString().startsWith("54") || s.toString().startsWith("55"))) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_mastercard));
                    } else if (s.toString().startsWith("36") || s.toString().startsWith("38")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_dinersclub));
                    } else if (s.toString().startsWith("65")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_discover));
                    } else if (s.toString().startsWith("34") || s.toString().startsWith("37")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_amex));
                    } else if (s.toString().startsWith("50") || s.toString().startsWith("56") ||
                            s.toString().startsWith("57") || s.toString().startsWith("58")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_maestro));
                    } else if (s.toString().startsWith("60")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_rupay_card));
                    }
                } else if(s.toString().length()==4){
                    if (s.toString().startsWith("6011")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_discover));
                    } else if (s.toString().startsWith("6521")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_rupay_card));
                    } else if (Integer.parseInt(s.toString()) >= 3528 && Integer.parseInt(s.toString()) <= 3589) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_card_jcb));
                    } else if (Integer.parseInt(s.toString()) >= 2221 && Integer.parseInt(s.toString()) <= 2720) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_mastercard));
                    } else if (s.toString().startsWith("2014")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_dinersclub));
                    } else if (s.toString().startsWith("2149")) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_dinersclub));
                    }
                }
                else if(s.toString().length()== 0){
                    // An empty field goes back to the generic card icon.
                    binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_card));
                }
                else if(s.toString().length() == 3) {
                    // Three digits are checked only for the numeric range 300 to 305.
                    if (Integer.parseInt(s.toString()) >= 300 && Integer.parseInt(s.toString()) <= 305) {
                        binding.ivCardType.setImageDrawable(getResources().getDrawable(R.drawable.ic_dinersclub));
                    }
                }
            }

            // True if the text fits the length and has the separator at every group boundary
            private boolean isValidFormat(Editable s, int length, int groupSize, char separator) {
                // The length limit of 19 fits 16 digits plus three dashes. groupSize 5 counts the
                // dash itself: indices 4, 9 and 14, where (i+1) % 5 is 0, must be the separator,
                // and every other index must be a digit. Any mismatch turns valid false for the
                // rest of the loop.
                boolean valid = s.length() <= length;
                for (int i = 0; i < s.length(); i++) {
                    valid &= i > 0 && (i + 1) % groupSize == 0 ? separator == s.charAt(i) : Character.isDigit(s.charAt(i));
                }
                return valid;
            }

            // Collects up to length digits; unused slots stay '\0'
            private char[] extractDigits(Editable s, int length) {
                // Non-digit characters, including dashes, are skipped. Collection stops after
                // length digits, so any digits beyond the 16th are dropped.
                char[] digits = new char[length];
                int i = 0;
                int index = 0;
                while (i < s.length() && index < length) {
                    char current = s.charAt(i);
                    if (Character.isDigit(current)) {
                        digits[index++] = current;
                    }
                    i++;
                }
                return digits;
            }

            private String formatDigits(char[] digits, int groupSize, char separator) {
                StringBuilder sb = new StringBuilder();
                // Zero slots are skipped, so fewer digits give a shorter string. A dash follows
                // positions 3, 7 and 11. The i < length-1 test excludes position 15, so 16 digits
                // give 1234-5678-9012-3456 with no trailing dash. Four digits alone give 1234-
                // because the dash is added right after the fourth digit.
                for (int i = 0; i < digits.length; i++)
                    if (digits[i] != 0) {
                        sb.append(digits[i]);
                        if (i > 0 && i < (digits.length - 1) && (i + 1) % groupSize == 0) {
                            sb.append(separator);
                        }
                    }
                return sb.toString();
            }
        });

        binding.rvCards.setLayoutManager(new LinearLayoutManager(this));

        monthList = new ArrayList<>();
        yearList = new ArrayList<>();

        // Each month label starts with a two-digit number before its dash; the add button sends
        // only that part.
        monthList.add("Select Month");
        monthList.add("01-January");
        monthList.add("02-February");
        monthList.add("03-March");
        monthList.add("04-April");
        monthList.add("05-May");
        monthList.add("06-June");
        monthList.add("07-July");
        monthList.add("08-August");
        monthList.add("09-September");
        monthList.add("10-October");
        monthList.add("11-November");
        monthList.add("12-December");

        yearList.add("Select Year");

        // Adds the years 2019 through 2039, which is 21 entries after the placeholder.
        for (int i = 19; i < 40; i++) {
            yearList.add("20"+i);
        }

        monthAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.feedback_item, monthList);
        monthAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        binding.spinnerMonth.setAdapter(monthAdapter);
        binding.spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get select item
                selectedMonth = (String) monthAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        yearAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.feedback_item, yearList);
        yearAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        binding.spinnerYear.setAdapter(yearAdapter);
        binding.spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get select item
                selectedYear = (String) yearAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.btnAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: card number, name, month, then year. The first one that is
                // missing shows its toast and nothing is sent. The number is sent with only trim
                // applied, so any dashes from the formatter stay in it.
                if (!TextUtils.isEmpty(binding.etCardNumber.getText().toString().trim()) && binding.etCardNumber.getText().toString().trim().length() > 0) {
                    if (!TextUtils.isEmpty(binding.etCardName.getText().toString().trim()) && binding.etCardName.getText().toString().trim().length() > 0) {
                        if (binding.spinnerMonth.getSelectedItemPosition() == 0) {
                            Toast.makeText(SavedCardListActivity.this, "Select Expiry Month", Toast.LENGTH_SHORT).show();
                        } else if (binding.spinnerYear.getSelectedItemPosition() == 0) {
                            Toast.makeText(SavedCardListActivity.this, "Select Expiry Year", Toast.LENGTH_SHORT).show();
                        } else{

                            // For 03-March, parts[0] is 03. Position 0 was rejected above, so
                            // selectedMonth holds a real month label at this point.
                            String[] parts = selectedMonth.split("-");
                            // The card type argument is the constant string shown here; it does
                            // not depend on the brand icon chosen above.
                            CardDetailsRequest cardRequest = new CardDetailsRequest(
                                    0,
                                    session.getUserId(),
                                    "VISA",
                                    binding.etCardName.getText().toString().trim(),
                                    binding.etCardNumber.getText().toString().trim(),
                                    parts[0],
                                    selectedYear,
                                    session.getAuthKey(),
                                    session.getAuthToken(),
                                    String.valueOf(session.getUserId()),
                                    "humsafartravels",
                                    session.getLoginType(),
                                    session.getDeviceId(),
                                    2,
                                    AppConstants.APP_KEY);
                            // addCard clears the form and reloads the list only after a successful
                            // reply and the user's OK.
                            addCard(cardRequest);
                        }
                    } else {
                        Toast.makeText(SavedCardListActivity.this, "Enter Name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SavedCardListActivity.this, "Enter Card Number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Initial load with empty card fields. It runs each time the activity is created, after
        // session and every listener are ready.
        CardDetailsRequest cardRequest = new CardDetailsRequest(
                0,
                session.getUserId(),
                "",
                "",
                "",
                "",
                "",
                session.getAuthKey(),
                session.getAuthToken(),
                String.valueOf(session.getUserId()),
                "humsafartravels",
                session.getLoginType(),
                session.getDeviceId(),
                2,
                AppConstants.APP_KEY);

        loadCards(cardRequest);

    }
}
