package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * zlib (Deflate) compression of a byte array, at the best compression level.
 */
public class DeflateUtil {

	public static byte[] compress(byte[] input) {
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(input);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(input.length);
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}
}
