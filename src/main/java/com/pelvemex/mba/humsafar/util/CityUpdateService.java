/*
 * Started service that downloads the city and source lists from the server and stores them in the
 * local database, once for each start command. onCreate builds the session and database helpers.
 * onStartCommand and the response callback then use them, and the framework always calls onCreate
 * first. onStartCommand queues the request and returns at once, so the data reaches the database
 * later, through the Retrofit callback.
 */
package com.pelvemex.mba.humsafar.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.SourcesResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import config.AppConstants;
import storage.DatabaseHelper;
import storage.SessionManager;
import request.SourcesRequest;

public class CityUpdateService extends Service {
    /**
     * Built once for each service instance and used for every request this service sends.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * Set only inside the success callback, from the latest response, and saved right away.
     */
    private List<SourcesResponse.CityGroup> sourceList;
    private List<SourcesResponse.CityInfo> cityList;
    private Context context;
    private SessionManager session;
    private DatabaseHelper cityDatabase;

    public CityUpdateService() {
    }

    /**
     * Queues the request and returns immediately; the result is handled only in the callback
     * below.
     */
    private void fetchSources(SourcesRequest sourcesRequest) {
        Call<SourcesResponse> call = apiService.GetSources_B2CV2(sourcesRequest);
        call.enqueue(new Callback<SourcesResponse>() {
            @Override
            public void onResponse(Call<SourcesResponse> call, Response<SourcesResponse> response) {
                // An HTTP error or a missing body is ignored; only a parsed body reaches the
                // status check.
                if (response.isSuccessful() && response.body() != null) {
                    // A status of 1 means success; any other value shows the message the server
                    // sent.
                    if (response.body().getStatus() == 1) {  // Check if successful

                        sourceList = response.body().getData().getSources();
                        cityList = response.body().getData().getCities();
                        // Cities are saved before sources, and both lists come from the same data
                        // object in the response.
                        cityDatabase.saveCities(cityList);
                        cityDatabase.saveSources(sourceList);
                    } else {
                        // Handle failed API response
                        // (a service has no window for a dialog, so a toast gives the server's message)
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }


            // Network and parsing failures are ignored; a later start command sends a fresh
            // request.
            @Override
            public void onFailure(Call<SourcesResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so the callback has a context for its toast.
        context = this;
        session = new SessionManager(this);
        cityDatabase = new DatabaseHelper(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The request is built from the session values read at start time, plus a fixed client
        // string, the number 2 and the app key.
        fetchSources(new SourcesRequest(session.getUserId(),
                session.getUserName(),
                String.valueOf(session.getCompanyId()),
                "humsafartravels",
                session.getDeviceId(),
                session.getMobile(), 2, AppConstants.APP_KEY));
        // If the process is killed, the system doesn't recreate the service to deliver this start
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients can't bind to it and it runs only as a started service.
        return null;
    }
}
