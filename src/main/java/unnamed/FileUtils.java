package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作类
 */
public class FileUtils {

	/**
	 * Deletes everything inside dir and keeps dir itself.
	 */
	public static void clearDirectory(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				clearDirectory(f.getAbsolutePath());
			f.delete();
		}
	}

	/**
	 * Writes data to dir/name, creating dir when it is missing. Returns false when the write fails.
	 */
	public static boolean writeFile(String dir, String name, byte[] data) {
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			out.write(data);
			return true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
