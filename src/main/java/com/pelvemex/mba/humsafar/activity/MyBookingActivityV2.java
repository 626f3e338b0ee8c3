package com.pelvemex.mba.humsafar.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The booking list that ConfirmCancelActivity returns to when the list opened it; it holds nothing of its own yet. */
public class MyBookingActivityV2 extends AppCompatActivity {
}
