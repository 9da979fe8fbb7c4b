// Stand-in for a map renderer internal (obfuscated render.al, used only by ay/v): an overlay tile
// layer built from resources.
package com.google.android.m4b.maps.render;

import com.google.android.m4b.maps.bq.ak;

public class al extends ak {
}
