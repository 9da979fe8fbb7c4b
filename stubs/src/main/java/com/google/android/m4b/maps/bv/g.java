// Stand-in for a map renderer internal (obfuscated bv.g, used only by ay/v): a clickable map item that
// is a place, l().
package com.google.android.m4b.maps.bv;

import com.google.android.m4b.maps.bq.c;
import com.google.android.m4b.maps.geometry.ac;

public abstract class g extends c {
  public abstract ac l();
}
