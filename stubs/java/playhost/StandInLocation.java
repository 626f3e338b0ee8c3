/*
 * Both factories re-check StandInMap.isPlayServicesHere on every call, and the fallback clients'
 * tasks always come back already complete.
 */
package playhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play services host's location parts, used where Play services is not on the device, as under
 * Robolectric: the settings check answers from whether the device's location is on, and the fixes are
 * LocationManager's newest last known one and its later ones, until the callback's updates are removed. Where Play
 * services is here, LocationServices' own clients are handed out.
 */
public final class StandInLocation {

    private StandInLocation() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return StandInMap.isPlayServicesHere(activity)
                ? LocationServices.getFusedLocationProviderClient(activity) : new Fixes(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return StandInMap.isPlayServicesHere(activity) ? LocationServices.getSettingsClient(activity) : new Settings(activity);
    }

    private static final class Fixes extends FusedLocationProviderClient {
        private final LocationManager manager;
        private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

        Fixes(Activity activity) {
            super(activity.getApplicationContext());
            manager = activity.getSystemService(LocationManager.class);
        }

        @SuppressLint("MissingPermission")
        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            Location newest = null;
            List<LocationListener> registered = new ArrayList<>();
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                LocationListener listener =
                        location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                registered.add(listener);
                // Only the request's interval is used, with no minimum distance; priority, fastest
                // interval and update count are ignored, which Play services honours, and only
                // providers enabled right now are listened to.
                manager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
            }
            listeners.put(callback, registered);
            if (newest != null) {
                LocationResult result = LocationResult.create(Collections.singletonList(newest));
                new Handler(looper).post(() -> callback.onLocationResult(result));
            }
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            List<LocationListener> registered = listeners.remove(callback);
            if (registered != null) {
                for (LocationListener listener : registered) {
                    manager.removeUpdates(listener);
                }
            }
            return Tasks.forResult(null);
        }
    }

    private static final class Settings extends SettingsClient {
        private final LocationManager manager;

        Settings(Activity activity) {
            super(activity.getApplicationContext());
            manager = activity.getSystemService(LocationManager.class);
        }

        @Override
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            // The request's contents are ignored, and location being off gives a plain
            // ApiException with SETTINGS_CHANGE_UNAVAILABLE, where Play services gives a
            // ResolvableApiException the app can use to ask the user.
            return LocationManagerCompat.isLocationEnabled(manager) ? Tasks.forResult(new LocationSettingsResponse())
                    : Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
        }
    }
}
