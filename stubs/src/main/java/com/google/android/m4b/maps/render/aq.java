// Stand-in for a map renderer internal (obfuscated render.aq, used only by ay/v): the source of map
// events that the camera controller and the view are registered with. It keeps its listeners.
package com.google.android.m4b.maps.render;

import com.google.android.m4b.maps.at.n;

public final class aq {
  /** A listener for map events. */
  public interface b_2 {
  }

  /** The hook of the scale layer. */
  public interface a_2 {
  }

  private b_2 listener;
  private a_2 hook;

  public aq(n apiConfig) {
  }

  public void a(b_2 listener) {
    this.listener = listener;
  }

  public void a(a_2 hook) {
    this.hook = hook;
  }
}
