// Stand-in for a map renderer internal (obfuscated bq.n, used only by ay/v): an object of the map
// scene that the map view hands out from c(). Only passed on.
package com.google.android.m4b.maps.bq;

public final class n {
}
