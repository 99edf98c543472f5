package com.teldania.golf.util;

import android.app.Activity;
import android.util.Patterns;

/**
 * Checks on what the user typed.
 */
public class EditUtil {

	/**
	 * True when the text is one or more digits and nothing else, e.g. a mobile number or a count.
	 */
	public static boolean checkNumber(String number, Activity activity) {
		return number.matches("[0-9]+");
	}

	/**
	 * True for a password of 6 to 16 characters.
	 */
	public static boolean isPassword(String password) {
		return password.length() >= 6 && password.length() <= 16;
	}

	/**
	 * True for an e-mail address such as name@example.com.
	 */
	public static boolean isEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * True for a web address such as http://example.com/page or www.example.com.
	 */
	public static boolean isLink(String link) {
		return Patterns.WEB_URL.matcher(link).matches();
	}

	/**
	 * True for a bank card number of 15 to 19 digits whose last digit is its Luhn check digit;
	 * a missing number is false.
	 */
	public static boolean checkBankCard(String cardId) {
		if (cardId == null || !cardId.matches("[0-9]{15,19}")) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		for (int i = cardId.length() - 1; i >= 0; i--) {
			int digit = cardId.charAt(i) - '0';
			if (twice) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			twice = !twice;
		}
		return sum % 10 == 0;
	}
}
