/*
 * Bundles the files collected in the app's UBUGP folder into one UFBUG file when constructed, and
 * lets callers read that bundle compressed or delete it. The constructor packs the files and, on
 * success, empties the folder. readCache reads the UFBUG file and keeps the compressed result in
 * cache, and clear drops both the cached bytes and the file.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UsageCache {
	/**
	 * Full path of the UFBUG bundle file inside the app's files directory.
	 */
	private String filePath= null;
	private byte[] cache = null;
	public UsageCache(Context context){
		File filesDir = context.getFilesDir();
		filePath = filesDir.getAbsolutePath();
		StringBuilder tmpPath = new StringBuilder();
		tmpPath.append(filePath).append("/");
		filePath+="/"+"UFBUG";
		Log.d("UBUG", filePath);
		tmpPath.append("UBUGP").append("/");
		Log.d("UBUG", tmpPath.toString());
		File[] listFiles = new File(tmpPath.toString()).listFiles();
		FileOutputStream fos = null;
		FileInputStream fis = null;
		// Nothing is written when the folder is missing or empty, so an earlier bundle stays as it
		// is.
		if(listFiles != null){
			int fileNumber = listFiles.length;
			if(fileNumber != 0){
				File flush = new File(filePath);
				boolean createNewFile = true;
				try {
					// An existing file is reused, and FileOutputStream below truncates it, so the
					// new bundle replaces it.
					flush.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					createNewFile = false;
				}
				if(createNewFile){
					byte[] buffer = null;
					boolean packed = false;
					try {
						fos = new FileOutputStream(flush);
						// Layout, with every length as two little-endian bytes: the file count,
						// then for each file the name length in UTF-16 units, the name in
						// UTF-16LE, the content size and the content. Only the low 16 bits are
						// kept, so a count of 300 is written as 0x2C 0x01.
						int mm = (fileNumber & 0x00FF);
						fos.write(mm);
						mm = (fileNumber & 0xFF00) >> 8;
						fos.write(mm);
						for (int i = 0; i < fileNumber; i++) {
							String name = listFiles[i].getName();
							buffer = name.getBytes("UTF-16LE");
							int length = buffer.length/2;
							mm = (length & 0x00FF);
							fos.write(mm);
							mm = (length & 0xFF00) >> 8;
							fos.write(mm);
							fos.write(buffer);
							fis = new FileInputStream(listFiles[i]);
							// The content size is taken from available(), and the content is read
							// with a single read call.
							int available = fis.available();
							mm = (available & 0x00FF);
							fos.write(mm);
							mm = (available & 0xFF00) >> 8;
							fos.write(mm);
							buffer = new byte[available];
							fis.read(buffer);
							fos.write(buffer);
							fis.close();
							fis = null;
						}
						packed = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						try {
							if(fos != null) fos.close();
							if(fis != null) fis.close();
						} catch (IOException e) {
							packed = false;
							e.printStackTrace();
						}
					}
					// Only reached with a complete packed file; after an error the folder is kept.
					if(packed) FileUtils.clearDirectory(tmpPath.toString());
				}
			}
		}
	}
	
	/**
	 * Reads the whole bundle and stores DeflateUtil.compress of it in cache. If the file cannot be
	 * read, the previous cache value is returned, which is null at first.
	 */
	public byte[] readCache(){
		FileInputStream reader = null;
		File reportFile = new File(filePath);
		byte[] buffer = null;
		try {
			reader = new FileInputStream(reportFile);
			buffer = new byte[reader.available()];
			reader.read(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(buffer != null){
			cache = DeflateUtil.compress(buffer);
		}
		return cache;
	}
	
	public void clear(){
		cache = null;
		if(filePath != null) new File(filePath).delete();
	}
}
