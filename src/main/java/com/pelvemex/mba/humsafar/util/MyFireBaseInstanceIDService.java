/*
 * Firebase messaging service that saves each new push token and uploads it along with the user's
 * session details. onNewToken creates the session first, then calls updateToken, which stores the
 * token and sends the request; the session field stays null until a token arrives. The upload is
 * fire-and-forget: both callbacks are empty, so nothing checks the result. Incoming messages go to
 * the base class unchanged.
 */
package com.pelvemex.mba.humsafar.util;

import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import config.AppConstants;
import storage.SessionManager;
import request.FcmTokenRequest;

public class MyFireBaseInstanceIDService extends FirebaseMessagingService {
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private SessionManager session;

    public MyFireBaseInstanceIDService() {
    }

    /**
     * Queues the upload on Retrofit's worker and returns at once, without waiting for the server.
     */
    private void sendFcmToken(FcmTokenRequest fcmTokenRequest) {

        Call<Object> call = apiService.FCMNotification(fcmTokenRequest);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        // Created here because updateToken reads the session, and nothing earlier in this class
        // sets it.
        session = new SessionManager(getApplicationContext());
        updateToken(refreshedToken);
    }

    private void updateToken(String refreshedToken) {
        // The token is saved before the request is sent, so it is kept locally even if the upload
        // fails.
        session.saveFcmToken(refreshedToken);
        // Uses the same fixed client string, number 2 and app key as the city request, with the
        // device token added first.
        sendFcmToken(new FcmTokenRequest(
                session.getDeviceToken(),
                session.getUserId(),
                session.getUserName(),
                String.valueOf(session.getCompanyId()),
                "humsafartravels",
                session.getDeviceId(),
                session.getMobile(),
                2,
                AppConstants.APP_KEY));
    }

}
