// Stand-in for a map renderer internal (obfuscated by.ao, used only by ay/v): the controller a map view reports its state to; its caller implements it.
package com.google.android.m4b.maps.by;

public interface ao {
}
