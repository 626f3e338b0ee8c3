package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.CardDetailsResponse;
import com.pelvemex.mba.humsafar.response.ConfirmBookingResponse;
import com.pelvemex.mba.humsafar.response.OrderResponse;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import adapter.SavedCardAdapter;

import storage.AltReservationHelper;
import storage.BoardingRequestHelper;
import storage.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import request.BookingRequest2;
import request.CardDetailsRequest;
import request.ConfirmBookingRequest;

import config.AppConstants;
import utils.ActivityTransitions;

public class SavedCardPaymentActivity extends AppCompatActivity {

    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private final Gson gson = new Gson();
    private Dialog loadingDialog;
    private RecyclerView savedCardsRecycler;
    private LinearLayout savedCardLayout;
    private Button payButton;
    private EditText cardNumberField;
    private EditText cardNameField;
    private EditText cvvField;
    private List<CardDetailsResponse.CardItem> savedCards;
    private SavedCardAdapter savedCardAdapter;
    private ImageView cardBrandIcon;
    private RadioButton paypalRadio;
    private RadioButton upiRadio;
    private RadioButton walletRadio;
    private RadioButton netBankingRadio;
    private RadioButton cardRadio;
    private ConfirmBookingRequest.OrderMaster orderMaster;
    private List<ConfirmBookingRequest.OrderDetail> cardOrderDetails;
    private List<BookingRequest2.OrderDetailItem> orderDetails;
    private int apiCall;
    private String orderId;
    private String apiOrderId;
    private String ecommerceOrderId;
    private String redirectUrl;
    private int paymentStatus = 0;
    private String bookingMessage;
    private LinearLayoutManager layoutManager;
    private final SavedCardAdapter.CardSelectListener cardSelectListener = new SavedCardAdapter.CardSelectListener() {
        @Override
        public void onCardSelected(CardDetailsResponse.CardItem cardItem, int position, RelativeLayout cardLayout, EditText cvvField) {
            couponSelected = String.valueOf(0);
            cvv = sessionHelper.getCvv();
            cardToken = cardItem.getCardToken();
            cardId = cardItem.getCardId();
            paymentType = "";
            cardExpiry = "";
            savedCardSelected = false;
            savedCardsRecycler.smoothScrollToPosition(position);
            savedCardLayout.setVisibility(View.GONE);
            upiRadio.setChecked(false);
            walletRadio.setChecked(false);
            netBankingRadio.setChecked(false);
            cardRadio.setChecked(false);
            paypalRadio.setChecked(false);
            cardLayout.setBackground(getResources().getDrawable(R.drawable.bg_signup_btn));
            if (savedCardAdapter.getSelectedPosition() != position) {
                savedCardAdapter.notifyItemChanged(savedCardAdapter.getSelectedPosition());
                savedCardAdapter.setSelectedPosition(position);
                cvvField.requestFocus();
            }
        }
    };
    private String redirectUrlResult = "";
    private String responseText = "";
    private ArrayAdapter<String> monthAdapter;
    private ArrayAdapter<String> yearAdapter;
    private Spinner expiryMonthSpinner;
    private Spinner expiryYearSpinner;
    private List<String> monthList;
    private List<String> yearList;
    private String custName;
    private String custMobile;
    private String custEmail;
    private String selectedMonth;
    private String selectedYear;
    private SessionManager sessionHelper;
    private BoardingRequestHelper onwardTripHelper;
    private AltReservationHelper returnTripHelper;
    private String bookingRef;
    private int couponId;
    private String couponCode;
    private String whatsappSmsFlag;
    private Double totalPayableAmount;
    private Bundle bundle;
    private Double discountAmount;
    private Double surchargeAmount;
    private Double insuranceCharge;
    private Double onwardPayableAmount;
    private Double returnPayableAmount;
    private String couponSelected = "0";
    private String cardId;
    private String paymentType = "";
    private String cardExpiry = "";
    private boolean savedCardSelected = false;
    private String cardToken;
    private String cvv;
    private final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    private void sendConfirmPassBooking() {
        ConfirmBookingRequest confirmBookingRequest = new ConfirmBookingRequest(cardOrderDetails, orderMaster, sessionHelper.getAuthKey(), sessionHelper.getAuthToken(), String.valueOf(sessionHelper.getUserId()), "humsafartravels", sessionHelper.getLoginType(), sessionHelper.getDeviceId(), 2, AppConstants.APP_KEY);
        sendConfirmBooking(confirmBookingRequest);
    }

    private void sendOrderBooking() {
        // 0 only for booking type "3", otherwise 1
        int bookingTypeFlag = !sessionHelper.getBookingType().equals("3") ? 1 : 0;

        BookingRequest2 bookingRequest2 = new BookingRequest2(couponId, 2, bookingTypeFlag, couponCode, totalPayableAmount, discountAmount, 0, "", 0, surchargeAmount, custName, custEmail, custMobile, custMobile, whatsappSmsFlag, orderDetails, couponSelected, sessionHelper.getAuthKey(), sessionHelper.getAuthToken(), String.valueOf(sessionHelper.getUserId()), "humsafartravels", sessionHelper.getLoginType(), sessionHelper.getDeviceId(), 2, AppConstants.APP_KEY, cardToken, cardId, cvv, paymentType, cardExpiry, String.valueOf(insuranceCharge), String.valueOf(sessionHelper.getUserId()), sessionHelper.getBookingType());

        placeOrder(bookingRequest2);
    }

    private void loadSavedCards(CardDetailsRequest cardDetailsRequest) {
        showLoading("Loading Cards....");
        apiService.GetCardDetails(cardDetailsRequest).enqueue(new Callback<CardDetailsResponse>() {
            @Override
            public void onResponse(Call<CardDetailsResponse> call, Response<CardDetailsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    hideLoading();
                    int statusCode = response.body().getStatus();
                    if (statusCode == 1 && response.body().getResult().getCards() != null && response.body().getResult().getCards().size() > 0) {
                        savedCards = response.body().getResult().getCards();
                        showSavedCards();
                    } else if (apiCall == 2) {
                        orderMaster.setCardToken("");
                        orderMaster.setCardId("");
                        orderMaster.setCvv("");
                        orderMaster.setPaymentType("");
                        orderMaster.setCardExpiry("");
                        sendConfirmPassBooking();
                    } else {
                        cardToken = "";
                        cardId = "";
                        cvv = "";
                        paymentType = "";
                        cardExpiry = "";
                        sendOrderBooking();
                    }
                } else {
                    hideLoading();
                    Toast.makeText(SavedCardPaymentActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CardDetailsResponse> call, Throwable t) {
                hideLoading();
                Intent intent = new Intent(SavedCardPaymentActivity.this, InternetErrorActivity.class);
                intent.putExtra("caller", "AboutUsActivity");
                startActivity(intent);
            }
        });
    }

    private void sendConfirmBooking(ConfirmBookingRequest confirmBookingRequest) {
        showLoading("Sending Booking Info....");
        apiService.Insert_ConfirmPassBooking(confirmBookingRequest).enqueue(new Callback<ConfirmBookingResponse>() {
            @Override
            public void onResponse(Call<ConfirmBookingResponse> call, Response<ConfirmBookingResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    hideLoading();
                    int statusCode = response.body().getStatusCode();
                    if (statusCode == 1) {
                        if (response.body().getItems() != null && response.body().getItems().size() > 0) {
                            apiOrderId = response.body().getItems().get(0).getOrderId();
                            ecommerceOrderId = response.body().getItems().get(0).getOrderId();
                            redirectUrl = response.body().getItems().get(0).getRedirectUrl();
                            paymentStatus = Integer.parseInt(response.body().getItems().get(0).getPaymentStatus());
                            bookingMessage = response.body().getItems().get(0).getResponseMessage();
                        }
                            if (paymentStatus == 1 && apiOrderId != null && apiOrderId.length() > 0) {
                                // the gateway expects the MD5 of "<order id>|890"
                                String input = apiOrderId + "|890";
                                String md5 = md5Hex(input);
                                try {
                                    Intent intent = new Intent(SavedCardPaymentActivity.this, PayCCAvenueActivity.class);
                                    intent.putExtra("ORDER_ID", md5);
                                    intent.putExtra("RedirectURL", redirectUrl);
                                    intent.putExtra("EcommerceOrderId", ecommerceOrderId);
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    Toast.makeText(SavedCardPaymentActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                }
                            } else if (bookingMessage != null && bookingMessage.length() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardPaymentActivity.this);
                                builder.setTitle("Booking");
                                builder.setMessage(bookingMessage);
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", dialogListener);
                                AlertDialog dialog = builder.create();
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                dialog.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardPaymentActivity.this);
                                builder.setTitle("Booking");
                                builder.setMessage("Try Again !");
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", dialogListener);
                                AlertDialog dialog = builder.create();
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                dialog.show();
                            }
                    } else if (!response.body().getMessage().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardPaymentActivity.this);
                        builder.setMessage(response.body().getMessage()).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    hideLoading();
                    Toast.makeText(SavedCardPaymentActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ConfirmBookingResponse> call, Throwable t) {
                hideLoading();
                Intent intent = new Intent(SavedCardPaymentActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    private void placeOrder(BookingRequest2 bookingRequest2) {
        showLoading("Sending Booking Info....");
        apiService.Insert_Order(bookingRequest2).enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    hideLoading();

                    int statusCode = response.body().getStatusCode();
                    if (statusCode == 1) {
                        if (response.body().getItems() != null && response.body().getItems().size() > 0) {
                            redirectUrlResult = response.body().getItems().get(0).getRedirectUrl();
                            orderId = response.body().getItems().get(0).getOrderId();
                            responseText = response.body().getItems().get(0).getResponseMessage();
                            bookingRef = response.body().getItems().get(0).getBookingRef();
                        }
                        if (orderId != null && !orderId.equals("0") && orderId.length() > 0) {
                            if (redirectUrlResult != null && redirectUrlResult.length() > 0) {
                                try {
                                    String input = orderId + "|890";
                                    String md5 = md5Hex(input);
                                    sessionHelper.saveBookingContact(false, custName, custMobile, custEmail);
                                    DroppingBoardingSelectionActivity.droppingPosition = 0;
                                    DroppingBoardingSelectionActivity.boardingPosition = 0;
                                    Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                                    intent.putExtra("RedirectURL", redirectUrlResult);
                                    intent.putExtra("ORDER_ID", md5);
                                    intent.putExtra("EcommerceOrderId", orderId);
                                    intent.putExtra("IsReturnTrip", sessionHelper.getTripType());
                                    if (sessionHelper.getTripType() == 2) {
                                        intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardPayableAmount));
                                        intent.putExtra("OnwardTotalSeat", onwardTripHelper.getTotalSeats());
                                        intent.putExtra("OnwardProduct", onwardTripHelper.getOriginName() + " To " + onwardTripHelper.getDestinationName());
                                        intent.putExtra("OnwardCategory", String.valueOf(onwardTripHelper.getCategory()));
                                        intent.putExtra("OnwardProductSKU", onwardTripHelper.getOriginId() + " - " + onwardTripHelper.getDestinationId());
                                        intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnPayableAmount));
                                        intent.putExtra("ReturnTotalSeat", returnTripHelper.getTotalSeats());
                                        intent.putExtra("ReturnProduct", returnTripHelper.getOriginName() + " To " + returnTripHelper.getDestinationName());
                                        intent.putExtra("ReturnCategory", String.valueOf(returnTripHelper.getCategory()));
                                        intent.putExtra("ReturnProductSKU", returnTripHelper.getOriginId() + " - " + returnTripHelper.getDestinationId());
                                    } else {
                                        intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardPayableAmount));
                                        intent.putExtra("OnwardTotalSeat", onwardTripHelper.getTotalSeats());
                                        intent.putExtra("OnwardProduct", onwardTripHelper.getOriginName() + " To " + onwardTripHelper.getDestinationName());
                                        intent.putExtra("OnwardCategory", String.valueOf(onwardTripHelper.getCategory()));
                                        intent.putExtra("OnwardProductSKU", onwardTripHelper.getOriginId() + " - " + onwardTripHelper.getDestinationId());
                                    }
                                    startActivity(intent);
                                    ActivityTransitions.animateForward(SavedCardPaymentActivity.this);
                                } catch (Exception e) {
                                    Toast.makeText(SavedCardPaymentActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardPaymentActivity.this);
                                builder.setMessage(responseText).setTitle(SavedCardPaymentActivity.this.getString(R.string.alert)).setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                if (alert.getWindow() != null) {
                                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                    alert.show();
                                }
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardPaymentActivity.this);
                            builder.setMessage(responseText).setTitle(SavedCardPaymentActivity.this.getString(R.string.alert)).setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            if (alert.getWindow() != null) {
                                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                alert.show();
                            }
                        }
                    } else if (!response.body().getMessage().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardPaymentActivity.this);
                        builder.setMessage(response.body().getMessage()).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    hideLoading();
                    Toast.makeText(SavedCardPaymentActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                hideLoading();
                Intent intent = new Intent(SavedCardPaymentActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    public String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int b : digest) {
                String h = Integer.toHexString(b & 0xff);
                while (h.length() < 2) h = "0" + h;
                sb.append(h);
            }
            return String.valueOf(sb);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void hideLoading() {
        if (!SavedCardPaymentActivity.this.isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showSavedCards() {
        if (savedCards != null && savedCards.size() > 0) {
            savedCardAdapter = new SavedCardAdapter(this, savedCards, cardSelectListener, savedCardLayout, payButton);
            savedCardsRecycler.setAdapter(savedCardAdapter);
        }
    }

    public void showLoading(String loadingText) {
        try {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.loading_dialog);
            TextView txtMsg = loadingDialog.findViewById(R.id.txt_message_title);
            txtMsg.setText(loadingText);

            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardPaymentActivity.this);
        builder.setMessage("Are You Sure Want To Cancel this Transaction?").setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (sessionHelper.getTripType() == 2) {
                            sessionHelper.setTripType(1);
                            sessionHelper.setReturnFlag(true);
                            Intent intent = new Intent(SavedCardPaymentActivity.this, SeatArrangementActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent HomeActivity = new Intent(SavedCardPaymentActivity.this, SeatArrangementActivity.class);
                            HomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            HomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            HomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(HomeActivity);
                            finish();
                        }
                    }
                });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        if (!isFinishing()) {
            alert.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_card_payment);

        savedCardsRecycler = findViewById(R.id.recycler_view_card_save);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        savedCardsRecycler.setLayoutManager(layoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(savedCardsRecycler, 1);

        savedCardLayout = findViewById(R.id.ll_save_card);
        payButton = findViewById(R.id.btn_pay_now);
        cardBrandIcon = findViewById(R.id.img_bank_icon);
        paypalRadio = findViewById(R.id.radio_btn_paypl);
        upiRadio = findViewById(R.id.radio_btn_upi_bhim);
        walletRadio = findViewById(R.id.radio_btn_wallet);
        netBankingRadio = findViewById(R.id.radio_btn_net_banking);
        cardRadio = findViewById(R.id.radio_btn_card);
        sessionHelper = new SessionManager(this);

        onwardTripHelper = new BoardingRequestHelper(this);
        returnTripHelper = new AltReservationHelper(this);

        final ImageView txtview_back = findViewById(R.id.img_action_back);
        txtview_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(SavedCardPaymentActivity.this);
                builder.setMessage("Are You Sure Want To Cancel this Transaction?").setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (sessionHelper.getTripType() == 2) {
                                    sessionHelper.setTripType(1);
                                    sessionHelper.setReturnFlag(true);
                                    Intent intent = new Intent(SavedCardPaymentActivity.this, SeatArrangementActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent HomeActivity = new Intent(SavedCardPaymentActivity.this, SeatArrangementActivity.class);
                                    HomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    HomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    HomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(HomeActivity);
                                    finish();
                                }
                            }
                        });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                if (!isFinishing()) {
                    alert.show();
                }
            }
        });

        bundle = getIntent().getExtras();
        apiCall = bundle.getInt("ApiCall");
        if (apiCall == 2) {
            cardOrderDetails = new ArrayList<>();
            TypeToken<List<ConfirmBookingRequest.OrderDetail>> cardOrderDetailsType = new TypeToken<List<ConfirmBookingRequest.OrderDetail>>() {
            };
            cardOrderDetails = gson.fromJson(bundle.getString("listOrderDetailsString"), cardOrderDetailsType.getType());

            orderMaster = new ConfirmBookingRequest.OrderMaster();
            TypeToken<ConfirmBookingRequest.OrderMaster> orderMasterType = new TypeToken<ConfirmBookingRequest.OrderMaster>() {
            };
            orderMaster = gson.fromJson(bundle.getString("ParaOrderMasterString"), orderMasterType.getType());
            apiCall = bundle.getInt("ApiCall");
        } else {
            orderDetails = new ArrayList<>();
            TypeToken<List<BookingRequest2.OrderDetailItem>> orderDetailsType = new TypeToken<List<BookingRequest2.OrderDetailItem>>() {
            };
            orderDetails = gson.fromJson(bundle.getString("listOrderDetailsString"), orderDetailsType.getType());

            couponId = bundle.getInt("APCouponID");
            couponCode = bundle.getString("APCouponCode");
            whatsappSmsFlag = bundle.getString("IsSendWhatsappSMS");
            totalPayableAmount = bundle.getDouble("total_payable_amount");
            discountAmount = bundle.getDouble("discountAmount");
            surchargeAmount = bundle.getDouble("total_surcharge_amount");
            custName = bundle.getString("CustName");
            custMobile = bundle.getString("CustMobile");
            insuranceCharge = bundle.getDouble("TotalInsuranceCharge");
            custEmail = bundle.getString("CustEmail");
        }

        sessionHelper.setCvv("");
        SnapHelper snapHelper = new androidx.recyclerview.widget.LinearSnapHelper();
        snapHelper.attachToRecyclerView(savedCardsRecycler);
        savedCardsRecycler.setOnFlingListener(snapHelper);

        cardNumberField = findViewById(R.id.edt_card_number);
        cardNameField = findViewById(R.id.edt_card_name);
        cvvField = findViewById(R.id.edt_cvv);

        // Keeps the card number as groups of four digits separated by '-' and picks the brand icon
        cardNumberField.addTextChangedListener(new TextWatcher() {
            private String formatCardNumber(char[] editableValue, int diffPosition, char delimeter) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < editableValue.length; i++) {
                    if (editableValue[i] != '\u0000') {
                        builder.append(editableValue[i]);
                        if (i > 0 && i < editableValue.length - 1 && (i + 1) % diffPosition == 0) {
                            builder.append(delimeter);
                        }
                    }
                }
                return builder.toString();
            }

            private boolean isFormatted(Editable editable, int length, int diffPosition, char delimeter) {

                boolean format = editable.length() <= length;
                for (int i = 0; i < editable.length(); i++) {
                    if (i > 0 && (i + 1) % diffPosition == 0) {
                        format &= (delimeter == editable.charAt(i));
                    } else {
                        format &= Character.isDigit(editable.charAt(i));
                    }
                }
                return format;
            }

            private char[] extractDigits(Editable editable, int minimumLength) {
                char[] editableValue = new char[minimumLength];
                int minimumLenth = 0;
                for (int i = 0; i < editable.length() && minimumLenth < minimumLength; i++) {
                    char editableChar = editable.charAt(i);
                    if (Character.isDigit(editableChar)) {
                        editableValue[minimumLenth++] = editableChar;
                    }
                }
                return editableValue;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                int minimumLength = 16;
                if (!isFormatted(editable, minimumLength + 3, 5, '-')) {
                    char[] editableValue = extractDigits(editable, minimumLength);
                    editable.replace(0, editable.length(), formatCardNumber(editableValue, 4, '-'));
                }

                if (editable.toString().length() == 1) {
                    if (editable.toString().startsWith("4")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visa));
                    } else if (editable.toString().startsWith("6")) cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_maestro));
                } else if (editable.toString().length() == 2) {
                    if (editable.toString().startsWith("51") || editable.toString().startsWith("52") || editable.toString().startsWith("53") || editable.toString().startsWith("54") || editable.toString().startsWith("55")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mastercard));
                    } else if (editable.toString().startsWith("36") || editable.toString().startsWith("38")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dinersclub));
                    } else if (editable.toString().startsWith("65")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_discover));
                    } else if (editable.toString().startsWith("34") || editable.toString().startsWith("37")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_amex));
                    } else if (editable.toString().startsWith("50") || editable.toString().startsWith("56") || editable.toString().startsWith("57") || editable.toString().startsWith("58")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_maestro));
                    } else if (editable.toString().startsWith("60")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rupay_card));
                    }
                } else if (editable.toString().length() == 4) {
                    if (editable.toString().startsWith("6011")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_discover));
                    } else if (editable.toString().startsWith("6521")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rupay_card));
                    } else if (Integer.parseInt(editable.toString()) >= 3528 && Integer.parseInt(editable.toString()) <= 3589) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_card_jcb));
                    } else if (Integer.parseInt(editable.toString()) >= 2221 && Integer.parseInt(editable.toString()) <= 2720) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mastercard));
                    } else if (editable.toString().startsWith("2014")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dinersclub));
                    } else if (editable.toString().startsWith("2149")) {
                        cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dinersclub));
                    }
                } else if (editable.toString().length() == 0) {
                    cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_card));
                } else if (editable.toString().length() == 3 && Integer.parseInt(editable.toString()) >= 300 && Integer.parseInt(editable.toString()) <= 305) {
                    cardBrandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dinersclub));
                }

            }
        });

        ((TextView) findViewById(R.id.txt_toolbar_title)).setText("Payment Options");

        expiryMonthSpinner = findViewById(R.id.sp_expiry_month);
        expiryYearSpinner = findViewById(R.id.sp_expiry_year);

        monthList = new ArrayList<>();
        yearList = new ArrayList<>();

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
        for (int year = 20; year < 40; year++) {
            yearList.add("20" + year);
        }

        monthAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.feedback_item, monthList);
        monthAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        expiryMonthSpinner.setAdapter(monthAdapter);
        expiryMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMonth = monthAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yearAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.feedback_item, yearList);
        yearAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        expiryYearSpinner.setAdapter(yearAdapter);
        expiryYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedYear = yearAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (sessionHelper.isLoggedIn()) {
            CardDetailsRequest cardDetailsRequest = new CardDetailsRequest(0, sessionHelper.getUserId(), "", "", "", "", "", sessionHelper.getAuthKey(), sessionHelper.getAuthToken(), String.valueOf(sessionHelper.getUserId()), "humsafartravels", sessionHelper.getLoginType(), sessionHelper.getDeviceId(), 2, AppConstants.APP_KEY);
            loadSavedCards(cardDetailsRequest);
        } else {
            if (apiCall == 2) {
                orderMaster.setCardToken("");
                orderMaster.setCardId("");
                orderMaster.setCvv("");
                orderMaster.setPaymentType("");
                orderMaster.setCardExpiry("");
                sendConfirmPassBooking();
            } else {
                cardToken = "";
                cardId = "";
                cvv = "";
                paymentType = "";
                cardExpiry = "";
                sendOrderBooking();
            }
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (savedCardLayout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(cardNumberField.getText().toString()) && cardNumberField.getText().toString().length() <= 0) {
                        Toast.makeText(SavedCardPaymentActivity.this, "Enter Card Number", Toast.LENGTH_SHORT).show();
                        cardNumberField.setError("Enter Card Number");
                        cardNumberField.requestFocus();
                    } else if (TextUtils.isEmpty(cardNameField.getText().toString()) && cardNameField.getText().toString().length() <= 0) {
                        Toast.makeText(SavedCardPaymentActivity.this, "Enter Name On Card", Toast.LENGTH_SHORT).show();
                        cardNameField.setError("Enter Name On Card");
                        cardNameField.requestFocus();
                    } else if (TextUtils.isEmpty(cvvField.getText().toString()) && cvvField.getText().toString().length() <= 0) {
                        Toast.makeText(SavedCardPaymentActivity.this, "Enter CVV", Toast.LENGTH_SHORT).show();
                        cvvField.setError("Enter CVV");
                        cvvField.requestFocus();
                    } else if (expiryMonthSpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(SavedCardPaymentActivity.this, "Select Expiry Month", Toast.LENGTH_SHORT).show();
                    } else if (expiryYearSpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(SavedCardPaymentActivity.this, "Select Expiry Year", Toast.LENGTH_SHORT).show();
                    } else {
                        paymentType = cardNumberField.getText().toString().trim();
                        cvv = cvvField.getText().toString().trim();
                        cardToken = "";
                        cardId = "";
                        String[] month = selectedMonth.split("-");
                        cardExpiry = month[0] + "/" + selectedYear;
                        if (apiCall == 2) {
                            orderMaster.setCardToken(cardToken);
                            orderMaster.setCardId(cardId);
                            orderMaster.setCvv(cvv);
                            orderMaster.setPaymentType(paymentType);
                            orderMaster.setCardExpiry(cardExpiry);
                            sendConfirmPassBooking();
                        } else {
                            sendOrderBooking();
                        }
                    }
                } else {
                    if (savedCardSelected) {
                        if (apiCall == 2) {
                            cvv = sessionHelper.getCvv();
                            orderMaster.setCardToken(cardToken);
                            orderMaster.setCardId(cardId);
                            orderMaster.setCvv(cvv);
                            orderMaster.setPaymentType(paymentType);
                            orderMaster.setCardExpiry(cardExpiry);
                            sendConfirmPassBooking();
                        } else {
                            cvv = sessionHelper.getCvv();
                            sendOrderBooking();
                        }
                    } else {
                        if (TextUtils.isEmpty(cardToken)) {
                            Toast.makeText(SavedCardPaymentActivity.this, "Select Card", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!sessionHelper.getCvv().trim().equals("") && sessionHelper.getCvv().trim().length() > 0) {
                                if (sessionHelper.getCvv().length() < 3) {
                                    Toast.makeText(SavedCardPaymentActivity.this, "Enter Valid CVV", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (apiCall == 2) {
                                        orderMaster.setCardToken(cardToken);
                                        orderMaster.setCardId(cardId);
                                        orderMaster.setCvv(sessionHelper.getCvv());
                                        orderMaster.setPaymentType(paymentType);
                                        orderMaster.setCardExpiry(cardExpiry);
                                        sendConfirmPassBooking();
                                    } else {
                                        cvv = sessionHelper.getCvv();
                                        sendOrderBooking();
                                    }
                                }
                            } else {
                                Toast.makeText(SavedCardPaymentActivity.this, "Enter CVV", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        paypalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (paypalRadio.isChecked()) {
                    showSavedCards();
                    upiRadio.setChecked(false);
                    walletRadio.setChecked(false);
                    netBankingRadio.setChecked(false);
                    cardRadio.setChecked(false);
                    cardExpiry = "";
                    cardToken = "";
                    cardId = "";
                    paymentType = "";
                    cvv = "";
                    savedCardSelected = true;
                    payButton.setText("Proceed");
                }
            }
        });

        upiRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (upiRadio.isChecked()) {
                    showSavedCards();
                    paypalRadio.setChecked(false);
                    walletRadio.setChecked(false);
                    netBankingRadio.setChecked(false);
                    cardRadio.setChecked(false);
                    cardExpiry = "";
                    cardToken = "";
                    cardId = "";
                    cvv = "";
                    savedCardSelected = true;
                    payButton.setText("Proceed");
                    paymentType = "upi";
                }
            }
        });

        walletRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (walletRadio.isChecked()) {
                    showSavedCards();
                    paypalRadio.setChecked(false);
                    upiRadio.setChecked(false);
                    netBankingRadio.setChecked(false);
                    cardRadio.setChecked(false);
                    cardExpiry = "";
                    cardToken = "";
                    cardId = "";
                    paymentType = "w";
                    cvv = "";
                    savedCardSelected = true;
                    payButton.setText("Proceed");
                }
            }
        });

        netBankingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (netBankingRadio.isChecked()) {
                    showSavedCards();
                    paypalRadio.setChecked(false);
                    upiRadio.setChecked(false);
                    walletRadio.setChecked(false);
                    cardRadio.setChecked(false);
                    cardExpiry = "";
                    cardToken = "";
                    cardId = "";
                    paymentType = "nb";
                    cvv = "";
                    savedCardSelected = true;
                    payButton.setText("Proceed");
                }
            }
        });

        cardRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cardRadio.isChecked()) {
                    showSavedCards();
                    paypalRadio.setChecked(false);
                    upiRadio.setChecked(false);
                    walletRadio.setChecked(false);
                    netBankingRadio.setChecked(false);
                    savedCardSelected = true;
                    payButton.setText("Proceed");
                    paymentType = "cc,dp,atm";
                }
            }
        });

    }
}
