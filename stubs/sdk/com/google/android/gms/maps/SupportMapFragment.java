// Stand-in for Google Maps' SupportMapFragment (a renderer that cannot run here): a plain fragment whose
// GoogleMap keeps its camera, markers and lines without drawing them, and is handed to getMapAsync
// callers on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isAdded()) return;
            if (map == null) {
                MapsInitializer.initialize(requireContext());
                map = new GoogleMap(requireContext().getApplicationContext());
            }
            callback.onMapReady(map);
        });
    }
}
