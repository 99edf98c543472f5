package com.teldania.golf.util;

import android.icu.text.Transliterator;

/**
 * Index letters for sorting names by their pinyin.
 */
public class PinyinUtils {

	private static Transliterator transliterator;

	/**
	 * The upper-case letter a name files under: the first letter of its pinyin for Chinese, of the
	 * name itself otherwise; "#" when it does not start with a letter, "" for an empty name.
	 */
	public static String getAlphabeticIndex(String name) {
		if (name.length() == 0) {
			return "";
		}
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		String latin = transliterator.transliterate(name.substring(0, 1)).trim();
		if (latin.length() > 0 && Character.isLetter(latin.charAt(0))
				&& latin.charAt(0) < 128) {
			return latin.substring(0, 1).toUpperCase();
		}
		return "#";
	}
}
