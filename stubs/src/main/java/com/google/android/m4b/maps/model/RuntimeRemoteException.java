// Stand-in for the map renderer's model.RuntimeRemoteException: an unchecked wrapper of a
// RemoteException thrown by a listener.
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
  public RuntimeRemoteException(RemoteException cause) {
    super(cause);
  }
}
