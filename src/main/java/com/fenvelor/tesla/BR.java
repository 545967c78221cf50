/*
 * Bindable property ids, each indexing the same name in DataBinderMapper's key list.
 */
package com.fenvelor.tesla;

public class BR {
  public static final int _all = 0;

  public static final int click = 1;

  public static final int data = 2;

  public static final int item = 3;
}
