/*
 * Static file helpers: moveFile renames src to dst and reports false if src is missing or renaming
 * throws; readFully reads as many bytes as the stream reports available.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件操作类
 */
public class FileUtils2 {

	public static boolean moveFile(File src, File dst) {
		if (!src.exists())
			return false;
		try {
			return src.renameTo(dst);
		}
		catch (Exception ioe) {
			ioe.printStackTrace();
			return false;
		}
	}

	public static byte[] readFully(FileInputStream stream) throws IOException {
		byte[] bytes = new byte[stream.available()];
		stream.read(bytes);
		return bytes;
	}
}
