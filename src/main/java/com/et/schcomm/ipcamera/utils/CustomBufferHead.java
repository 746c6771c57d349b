package com.et.schcomm.ipcamera.utils;

// header of telegram
public class CustomBufferHead {
	/**
	 * Both fields are plain ints, so no byte order, sign or range is enforced by this class.
	 */
	public int startcode;  	// identification
	public int length;  				// telegram length
}
