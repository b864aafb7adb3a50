package unnamed;

/**
 * The text encoding of the plan lists (tc_info): a text field is the hex form of its UTF-16 bytes,
 * which the readers turn back with decode, then decrypt, then the "UNICODE" charset.
 */
public class Codec {

	public static byte[] decode(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/**
	 * The bytes are kept as they are stored.
	 */
	public static byte[] decrypt(byte[] data) {
		return data;
	}
}
