/*
 * Serves resource bytes from an unpacked copy under rootDir, falling back to an entry in a zip
 * archive and unpacking that entry to disk on first use. getResource drives the lookup: readFile
 * checks the disk, readZipEntry reads the archive entry under the Android/ prefix, and writeEntry
 * stores what was found so later calls use the disk copy. clearAll empties rootDir so resources
 * are taken from the archive again.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceCache {
	private File zipFile;

	/**
	 * Left null when the zip file is missing or fails to open; archive reads then fail and return
	 * null.
	 */
	private ZipFile archive;

	private File rootDir;

	public ZipResourceCache(File rootDir, File zipFile) {
		this.rootDir = rootDir;
		this.zipFile = zipFile;

		if (zipFile.exists()) {
			try {
				archive = new ZipFile(zipFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteRecursive(File folder) {
		File[] files = folder.listFiles();
		// Removes files and subfolders at every depth. The folder passed in is left for the caller
		// to delete.
		for (File f : files) {
			if (f.isDirectory()) {
				deleteRecursive(f);
			}
			f.delete();
		}
	}

	private void writeEntry(String entryName, byte[] data) {
		// The part before the last '/' is created as a folder, with all its parents.
		int p = entryName.lastIndexOf('/');
		String dir = null;
		if (p > -1) {
			dir = entryName.substring(0, p);
		}

		// 建立子目录
		if (dir != null) {
			File df = new File(rootDir, dir);
			df.mkdirs();
		}

		File f = new File(rootDir, entryName);
		// Write failures are ignored, and getResource still returns the bytes it read.
		try {
			FileOutputStream fileOutput = new FileOutputStream(f);
			try {
				fileOutput.write(data);
			} finally {
				fileOutput.close();
			}
		} catch (Exception ex) {
		}
	}

	private byte[] readFile(String entryName) {
		byte[] content = null;

		// A missing rootDir is created and treated as a miss.
		if (!this.rootDir.exists()) {
			rootDir.mkdirs();
			return content;
		}

		// Only the first path segment is created here, whereas writeEntry creates the full parent
		// path.
		int p = entryName.indexOf('/');
		String dir = null;
		if (p > -1) {
			dir = entryName.substring(0, p);
		}

		// 建立子目录
		if (dir != null) {
			new File(rootDir, dir).mkdirs();
		}

		File f = new File(rootDir, entryName);
		if (!f.exists()) {
			return content;
		}

		try {
			FileInputStream fileInputStream = new FileInputStream(f);
			try {
				// The content array is sized from the file length and filled by a single read
				// call.
				content = new byte[(int) f.length()];
				fileInputStream.read(content);
			} finally {
				fileInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}

		return content;
	}

	private byte[] readZipEntry(String entryName) {
		byte[] content = null;
		ZipEntry entry;
		InputStream is;
		int count;

		try {
			// Names are normalised to begin with '/', so "img/a.png" and "/img/a.png" both look up
			// "Android/img/a.png".
			if (!entryName.startsWith("/")) {
				entryName = "/" + entryName;
			}

			entry = archive.getEntry("Android" + entryName);
			is = archive.getInputStream(entry);
			byte[] b = new byte[1024];
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream(1024);
			try {
				while ((count = is.read(b)) != -1) {
					byteOut.write(b, 0, count);
				}
			} finally {
				is.close();
			}
			content = byteOut.toByteArray();
		} catch (Exception ex) {
			content = null;
		}
		return content;
	}

	/**
	 * Deletes every file and folder under rootDir and keeps rootDir itself.
	 */
	public void clearAll() {
		File[] files = rootDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					this.deleteRecursive(f);
					f.delete();
				} else {
					f.delete();
				}
			}
		}
	}

	public byte[] getResource(String entryName) {
		byte[] ret = null;

		ret = readFile(entryName);
		// Only bytes that came from the archive are written back to disk.
		if (ret == null) {
			ret = readZipEntry(entryName);

			if (ret != null) {
				writeEntry(entryName, ret);
			}
		}
		return ret;
	}
}
