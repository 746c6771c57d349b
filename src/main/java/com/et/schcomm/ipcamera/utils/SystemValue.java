/*
 * Static fields deviceName, devicePass and deviceId hold process-wide values that stay null until
 * assigned.
 */
package com.et.schcomm.ipcamera.utils;

public class SystemValue {

    public static String deviceName = null;
    public static String devicePass = null;
    public static String deviceId = null;

}
