// Stand-in for a map renderer internal (obfuscated at.n, used only by ay/v): the API configuration
// that the map context provides. Only passed on.
package com.google.android.m4b.maps.at;

public interface n {
}
