// Stand-in for a map renderer internal (obfuscated by.h, used only by ay/v): the parameters of a map
// view; its caller implements it. The view only passes e() and a() on.
package com.google.android.m4b.maps.by;

public interface h {
  Object e();

  Object a();
}
