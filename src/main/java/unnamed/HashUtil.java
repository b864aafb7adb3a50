package unnamed;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The MD5 digest that CommandHandler keys its archived SMS samples by.
 */
public class HashUtil {

	public static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean arrayEquals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
