// Stand-in for a map renderer internal (obfuscated bq.q, used only by ay/v): a layer the map view
// adds to and removes from its base view.
package com.google.android.m4b.maps.bq;

public interface q {
}
