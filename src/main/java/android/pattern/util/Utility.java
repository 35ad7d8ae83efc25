package android.pattern.util;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class Utility {

	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 6 to 16 letters and digits */
	public static boolean isPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/** a mainland China mobile number: 11 digits starting with 13 to 19 */
	public static boolean matchPhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
