/*
 * Building one re-points the library's static CameraUpdateFactory and BitmapDescriptorFactory
 * hooks to inert delegates for the whole process, so each later instance replaces them.
 */
package playhost;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import android.content.Context;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services host's map (the part that draws the tiles), used where Play services is not on the
 * device, as under Robolectric. The library's own GoogleMap, Marker, Polyline, CameraUpdateFactory and
 * BitmapDescriptorFactory run over a plain delegate that draws nothing and keeps the markers and lines put on the map.
 */
public final class StandInMap {

    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public final GoogleMap map;

    public StandInMap() {
        // The factories' hooks that the host fills when the map starts.
        CameraUpdateFactory.zza(plain(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(plain(com.google.android.gms.internal.maps.zze.class, null));
        map = new GoogleMap(plain(IGoogleMapDelegate.class, (proxy, method, args) -> {
            if (method.getName().equals("addMarker")) {
                MarkerOptions options = (MarkerOptions) args[0];
                markers.add(options);
                // A marker answers only getPosition and getTitle from its options; its other
                // getters give null, zero or false and its setters change nothing, unlike the
                // library's marker.
                return plain(method.getReturnType(), (marker, call, values) -> call.getName().equals("getPosition")
                        ? options.getPosition() : call.getName().equals("getTitle") ? options.getTitle() : null);
            }
            if (method.getName().equals("addPolyline")) {
                polylines.add((PolylineOptions) args[0]);
            }
            return null;
        }));
    }

    /** Whether Play services, the map and location host, is on this device. */
    public static boolean isPlayServicesHere(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /** An object of the interface that answers through answers where it gives a value, else a plain one. */
    private static <T> T plain(Class<T> type, InvocationHandler answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object answer = answers == null ? null : answers.invoke(proxy, method, args);
            Class<?> result = method.getReturnType();
            if (answer != null) {
                return answer;
            } else if (method.getName().equals("equals") && result == boolean.class && args.length == 1) {
                return proxy == args[0];
            } else if (method.getName().equals("hashCode") && method.getParameterCount() == 0) {
                return System.identityHashCode(proxy);
            } else if (method.getName().equals("toString") && method.getParameterCount() == 0) {
                return "stand-in " + type.getSimpleName();
            } else if (result.isInterface()) {
                return plain(result, null);
            }
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        }));
    }
}
