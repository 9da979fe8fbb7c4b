// Stand-in for a map renderer internal (obfuscated aa.y, used only by ay/v): the remote listener that
// receives the map points the view reports through the second point callback (bq.v.b_2.b).
package com.google.android.m4b.maps.aa;

import android.os.RemoteException;

import com.google.android.m4b.maps.model.LatLng;

public interface y {
  void a(LatLng point) throws RemoteException;
}
