/*
 * Turns a string into lowercase pinyin without tones, one syllable per Chinese character.
 */
package com.et.schcomm.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Text helpers for the contact list.
 */
public class TextUtil {

	/** The pinyin of each Chinese character, without tones; other characters are kept. */
	public static String getStringPinYin(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		// chinese must not be null, or toCharArray throws.
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			try {
				// Gives null for a character that is not Chinese; a character with several
				// readings gives several, and only the first is kept.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Falling back to the character itself keeps letters and digits, e.g. "A王" becomes
			// "Awang".
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
