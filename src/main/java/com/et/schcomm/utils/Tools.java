package com.et.schcomm.utils;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Small checks and values the screens share.
 */
public class Tools {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** True for null, empty text and an empty collection. */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		return o instanceof Collection && ((Collection<?>) o).isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/** Now, as yyyy-MM-dd HH:mm:ss. */
	public static String getNowTime() {
		return DateUtil.getNowDate();
	}
}
