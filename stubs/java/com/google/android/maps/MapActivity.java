/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps): the activity that
 * hosts a MapView. Here it is a plain Activity; subclasses still answer isRouteDisplayed().
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
