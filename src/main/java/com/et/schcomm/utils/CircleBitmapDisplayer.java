package com.et.schcomm.utils;

/**
 * Shows a loaded picture as a round avatar (the image loader's own circle displayer).
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
