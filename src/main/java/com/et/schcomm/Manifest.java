/*
 * Holds the name of the app's custom permission for JPush message delivery.
 */
package com.et.schcomm;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.et.schcomm.permission.JPUSH_MESSAGE";
  }
}
