package android.pattern.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the login name and password kept in the preferences: AES with the
 * app's fixed key, Base64 text. The same input always gives the same output, so an encrypted name
 * can be part of a preference key.
 */
public class Encryption {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "PartyAlliance#16".getBytes(UTF8);
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/** returns null for null */
	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("AES is not available", e);
		}
	}

	/** returns "" when the text is not something encrypt produced; null for null */
	public static String decrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] decrypted = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(decrypted, UTF8);
		} catch (Exception e) {
			return "";
		}
	}
}
