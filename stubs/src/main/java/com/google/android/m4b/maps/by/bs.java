// Stand-in for a map renderer internal (obfuscated by.bs, used only by ay/v): the rendering surface
// of a map view; its caller implements it. f() tells it the view's state changed.
package com.google.android.m4b.maps.by;

public interface bs {
  void f();
}
