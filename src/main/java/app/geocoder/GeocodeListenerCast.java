/*
 * Casts an Object to Geocoder.GeocodeListener; a wrong type throws ClassCastException, and null
 * passes through unchanged.
 */
package app.geocoder;

import android.location.Geocoder;

public final class GeocodeListenerCast {

  public static Geocoder.GeocodeListener toGeocodeListener(Object listener) {
    return (Geocoder.GeocodeListener) listener;
  }

}
