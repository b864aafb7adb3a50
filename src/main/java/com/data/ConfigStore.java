/*
 * Keeps string settings in a map keyed by SettingKey.toString() and fills it from the file ucf.tc
 * when the store is created. The put methods change only the map, so save() has to be called to
 * persist them. The file holds a 16-bit entry count followed by key and value pairs in
 * DataOutputStream's modified UTF-8.
 */
package com.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ConfigStore {
	private String filePath;

	private HashMap<String, String> values = new HashMap<String, String>();

	private ConfigStore(String filePath) {
		this.filePath = filePath;
		load();
	}

	/**
	 * Adds a trailing slash when it is absent, so "a/b" and "a/b/" both lead to "a/b/ucf.tc".
	 */
	public static final ConfigStore create(String basePath) {
		if (!basePath.endsWith("/")) {
			basePath += "/";
		}
		return new ConfigStore(basePath + "ucf.tc");
	}

	/**
	 * A missing file leaves the map empty. An I/O error is printed, and any pairs read before it
	 * stay in the map.
	 */
	private void load() {
		File f = new File(filePath);
		if (!f.exists()) {
			return;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bis);
			// The count is read as a signed short, so a file saved with more than 32767 entries
			// gives a negative count and loads nothing.
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				String key, value;
				key = dis.readUTF();
				value = dis.readUTF();
				values.put(key, value);
			}
			dis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A missing key passes null to parseDouble, which throws, so absent and non-numeric values
	 * both return defaultValue.
	 */
	public double getDouble(SettingKey key, double defaultValue) {
		try {
			return Double.parseDouble(values.get(key.toString()));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public String getString(SettingKey key) {
		return values.get(key.toString());
	}

	public void save() {
		File f = new File(filePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.writeShort(values.size());
			for (Map.Entry<String, String> entry : values.entrySet()) {
				dos.writeUTF(entry.getKey());
				dos.writeUTF(entry.getValue());
			}
			dos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true only when an earlier value existed and differed: on an empty store putInt(k, 5)
	 * gives false, and a following putInt(k, 6) gives true.
	 */
	public boolean putInt(SettingKey key, int value) {
		String old = values.put(key.toString(), String.valueOf(value));
		return (old != null) && (!String.valueOf(value).equals(old));
	}

	public boolean putString(SettingKey key, String value) {
		String old = values.put(key.toString(), value);
		return (old != null) && (!value.equals(old));
	}

	/**
	 * Unlike putInt and putString, this also returns true when the key was new.
	 */
	public boolean putBoolean(SettingKey key, boolean value) {
		String old = values.put(key.toString(), String.valueOf(value));
		return (old == null) || (!String.valueOf(value).equals(old));
	}

	public int getInt(SettingKey key) {
		try {
			return Integer.parseInt(values.get(key.toString()));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A value like "3.7" fails integer parsing, then goes through getDouble and is truncated to 3.
	 */
	public int getIntOrDefault(SettingKey key, int defaultValue) {
		try {
			return Integer.parseInt(values.get(key.toString()));
		} catch (Exception e) {
			return (int) getDouble(key, defaultValue);
		}
	}

	public String getStringOrDefault(SettingKey key, String defaultValue) {
		String value = this.getString(key);
		return (value != null) ? value : defaultValue;
	}

	public void clear() {
	}
	
	public boolean getBoolean(SettingKey key, boolean defaultValue) {
		String value = values.get(key.toString());
		if (value == null) {
			return defaultValue;
		}
		try {
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * Boolean.parseBoolean returns false for null, so a missing key reads as false; only "true",
	 * in any letter case, reads as true.
	 */
	public boolean isTrue(SettingKey key) {
		try {
			return Boolean.parseBoolean(values.get(key.toString()));
		} catch (Exception e) {
			return false;
		}
	}
}
