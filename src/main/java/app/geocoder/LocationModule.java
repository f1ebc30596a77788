/*
 * Empty final class with no fields or methods, only the default constructor.
 */
package app.geocoder;

public final class LocationModule {}
