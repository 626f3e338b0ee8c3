/*
 * Wraps the map's view in a frame that reports touch-down and touch-up to one listener, then
 * passes every event on unchanged. getMapAsync hands back the real map when isPlayServicesHere
 * says it can. Otherwise it gives a StandInMap built on first use and reused on later calls, whose
 * map reaches the callback at once, on the calling thread.
 */
package com.pelvemex.mba.humsafar.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import playhost.StandInMap;

/**
 * A map fragment that tells its listener when the map is touched, so that a scroll view around it can stop taking
 * the map's gestures. Where Play services (which draws the map) is not on the device, its map is the plain stand-in
 * playhost.StandInMap.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        void onTouch();
    }

    private OnTouchListener listener;
    private StandInMap standInMap;

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void getMapAsync(OnMapReadyCallback callback) {
        if (StandInMap.isPlayServicesHere(requireContext())) {
            super.getMapAsync(callback);
            return;
        }
        // One instance per fragment, so repeated calls get the same map.
        if (standInMap == null) {
            standInMap = new StandInMap();
        }
        callback.onMapReady(standInMap.map);
    }

    /** The stand-in map handed out where Play services is not on the device, else null. */
    public StandInMap getStandInMap() {
        return standInMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is built first and then put inside the frame, so the frame sees
        // touches before the map does.
        View map = super.onCreateView(inflater, container, savedInstanceState);
        TouchFrame frame = new TouchFrame(requireContext());
        frame.addView(map);
        return frame;
    }

    private class TouchFrame extends FrameLayout {

        TouchFrame(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Only DOWN and UP report, not MOVE, so one tap calls the listener twice.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && listener != null) {
                listener.onTouch();
            }
            // Every event is passed on, so the map still handles each gesture.
            return super.dispatchTouchEvent(event);
        }
    }
}
