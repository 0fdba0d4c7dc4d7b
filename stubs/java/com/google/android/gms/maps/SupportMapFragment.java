// Stand-in for Google Maps (play-services-maps): com.google.android.gms.maps.SupportMapFragment, a support-library
// Fragment whose view is an empty FrameLayout. Each view it makes gets a fresh GoogleMap (which draws nothing); a
// getMapAsync callback gets that map on the main looper once the fragment's activity is created.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap();
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        deliverLater();
    }

    @Override
    public void onDestroyView() {
        map = null;
        super.onDestroyView();
    }

    /**
     * The callback runs later on the main looper, never inside this call; if the fragment has no
     * map yet, it waits until the fragment's activity is created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // There is no main-thread check here, unlike the real fragment, which throws
        // IllegalStateException when getMapAsync is called off the main thread.
        waiting.add(callback);
        if (map != null) {
            deliverLater();
        }
    }

    private void deliverLater() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    return; // the view went away first; the callbacks wait for the next one
                }
                List<OnMapReadyCallback> due = new ArrayList<>(waiting);
                waiting.clear();
                for (OnMapReadyCallback callback : due) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
