// Stand-in for a map renderer internal (obfuscated ay.j, used only by ay/v): the part of a map view
// that i() hands out.
package com.google.android.m4b.maps.ay;

import android.view.View;

import com.google.android.m4b.maps.by.av;

public final class j implements av.a_2 {
  public j(View view) {
  }
}
