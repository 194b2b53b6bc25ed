/*
 * Wraps the map view made by SupportMapFragment in a TouchFrame, which sees each touch before the
 * map does. On a press or a drag the frame calls the registered listener, then passes the event on
 * unchanged, so the map still pans and zooms. Until a listener is set, touches simply go to the
 * map.
 */
package com.valvador.conextsolar.gateway_device_list.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map of the site screen that reports every touch, so the scroll view around it can be kept from
 * taking the map's gestures.
 */
public class MapFragment extends SupportMapFragment {
    public OnTouchListener listener;

    public interface OnTouchListener {
        void onTouch();
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        TouchFrame frame = new TouchFrame(requireContext());
        frame.addView(map);
        return frame;
    }

    public class TouchFrame extends FrameLayout {
        public TouchFrame(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN and ACTION_MOVE trigger the callback, so UP and CANCEL never do. It
            // fires once on the press and again for each move sample.
            if (listener != null && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                listener.onTouch();
            }
            // Returning the superclass result keeps normal dispatch to the map, since the frame
            // itself consumes nothing.
            return super.dispatchTouchEvent(event);
        }
    }
}
