package geo;

import tgf.core.common.map.LatLng;

/**
 * Начальный азимут от одной точки к другой в градусах, в диапазоне [-180, 180).
 */
public class Bearing2 {

  /**
   * Bearing from the start point: north = 0, east = 90, west = -90; south comes out as -180
   * because the upper bound is exclusive.
   */
  public static double bearingDegrees(LatLng from, LatLng to) {
    //φ, λ is latitude, longitude.
    double latFrom = Math.toRadians(from.getLatitude());
    double lonFrom = Math.toRadians(from.getLongitude());
    double latTo = Math.toRadians(to.getLatitude());
    double lonTo = Math.toRadians(to.getLongitude());

    double y = Math.sin(lonTo - lonFrom) * Math.cos(latTo);
    double x = Math.cos(latFrom) * Math.sin(latTo) - Math.sin(latFrom) * Math.cos(latTo) * Math.cos(lonTo - lonFrom);
    // atan2 already returns (-π, π]; normalization only maps exactly 180 onto -180.
    double theta = Math.atan2(y, x);

    return AngleMath.normalizeInRange(Math.toDegrees(theta), -180, 180);
  }
}
