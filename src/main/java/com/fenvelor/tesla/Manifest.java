/*
 * Holds two custom permission name strings, both built on the app's package name.
 */
package com.fenvelor.tesla;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.fenvelor.tesla.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.fenvelor.tesla.maps.permission.MAPS_RECEIVE";
  }
}
