// Stand-in for a map renderer internal (obfuscated by.d, used only by ay/v): the map context a map
// view is built from; its caller implements it.
package com.google.android.m4b.maps.by;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.m4b.maps.at.ae;
import com.google.android.m4b.maps.at.n;

public interface d {
  /** The configuration source of a map context. */
  interface a_2 {
    n a();
  }

  Context c();

  Resources d();

  a_2 a();

  com.google.android.m4b.maps.bz.e i();

  ae f();

  bx b();
}
