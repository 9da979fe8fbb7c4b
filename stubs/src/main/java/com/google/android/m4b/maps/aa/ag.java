// Stand-in for a map renderer internal (obfuscated aa.ag, used only by ay/v): the remote listener for
// clicked points of interest.
package com.google.android.m4b.maps.aa;

import android.os.RemoteException;

import com.google.android.m4b.maps.model.PointOfInterest;

public interface ag {
  void a(PointOfInterest pointOfInterest) throws RemoteException;
}
