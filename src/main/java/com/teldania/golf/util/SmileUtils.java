package com.teldania.golf.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the chat SDK's emoticon codes, such as "[):]", as emoji in message text.
 */
public class SmileUtils {

	private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

	static {
		emoticons.put("[):]", "\uD83D\uDE0A");
		emoticons.put("[:D]", "\uD83D\uDE03");
		emoticons.put("[;)]", "\uD83D\uDE09");
		emoticons.put("[:-o]", "\uD83D\uDE2E");
		emoticons.put("[:p]", "\uD83D\uDE1B");
		emoticons.put("[(H)]", "\uD83D\uDE0E");
		emoticons.put("[:@]", "\uD83D\uDE20");
		emoticons.put("[:s]", "\uD83D\uDE16");
		emoticons.put("[:$]", "\uD83D\uDE33");
		emoticons.put("[:(]", "\uD83D\uDE1E");
		emoticons.put("[:'(]", "\uD83D\uDE22");
		emoticons.put("[:|]", "\uD83D\uDE10");
		emoticons.put("[(a)]", "\uD83D\uDE07");
		emoticons.put("[8o|]", "\uD83D\uDE2C");
		emoticons.put("[8-|]", "\uD83E\uDD13");
		emoticons.put("[+o(]", "\uD83E\uDD22");
		emoticons.put("[<o)]", "\uD83E\uDD73");
		emoticons.put("[|-)]", "\uD83D\uDE34");
		emoticons.put("[*-)]", "\uD83E\uDD14");
		emoticons.put("[:-#]", "\uD83E\uDD10");
		emoticons.put("[:-*]", "\uD83E\uDD2B");
		emoticons.put("[^o)]", "\uD83D\uDE12");
		emoticons.put("[8-)]", "\uD83D\uDE44");
		emoticons.put("[(|)]", "\u2764");
		emoticons.put("[(u)]", "\uD83D\uDC94");
		emoticons.put("[(S)]", "\uD83C\uDF19");
		emoticons.put("[(*)]", "\u2B50");
		emoticons.put("[(#)]", "\u2600");
		emoticons.put("[(R)]", "\uD83C\uDF08");
		emoticons.put("[({)]", "\uD83E\uDD17");
		emoticons.put("[(})]", "\uD83E\uDD17");
		emoticons.put("[(k)]", "\uD83D\uDC8B");
		emoticons.put("[(F)]", "\uD83C\uDF39");
		emoticons.put("[(W)]", "\uD83E\uDD40");
		emoticons.put("[(D)]", "\uD83C\uDF78");
	}

	/**
	 * The text with every emoticon code replaced by its emoji.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (Map.Entry<String, String> entry : emoticons.entrySet()) {
			String code = entry.getKey();
			int index = builder.toString().indexOf(code);
			while (index >= 0) {
				builder.replace(index, index + code.length(), entry.getValue());
				index = builder.toString().indexOf(code, index + entry.getValue().length());
			}
		}
		return builder;
	}
}
