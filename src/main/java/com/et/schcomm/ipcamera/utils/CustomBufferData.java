/*
 * Pairs a telegram header with its payload bytes in one holder.
 */
package com.et.schcomm.ipcamera.utils;

public class CustomBufferData {
	public CustomBufferHead head;   	// header
	public byte[] data; 					// payload
}
