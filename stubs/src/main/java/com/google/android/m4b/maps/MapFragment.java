// Stand-in for the map SDK's fragment com.google.android.m4b.maps.MapFragment: a plain, empty view and
// one stand-in GoogleMap handed to getMapAsync callers on the main thread.
package com.google.android.m4b.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

  private GoogleMap map;

  public MapFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return new View(inflater.getContext());
  }

  public void getMapAsync(final OnMapReadyCallback callback) {
    // No main-thread check here, unlike the SDK, which throws.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (map == null) {
          map = new GoogleMap(getActivity());
        }
        callback.onMapReady(map);
      }
    });
  }
}
