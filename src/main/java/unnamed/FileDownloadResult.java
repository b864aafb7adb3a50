package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * The version file that a client-version reply points at: UTF-8 text, one "Name=value" a line, with
 * the names Version, ReleaseDate, Description, DownloadUrl and Notes.
 */
public class FileDownloadResult {
	private String version;
	private String releaseDate;
	private String description;
	private String downloadUrl;
	private String notes;

	/**
	 * False when the file has no Version or no DownloadUrl.
	 */
	public boolean parse(byte[] data) {
		if (data == null) {
			return false;
		}
		String text;
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		for (String line : text.split("\r?\n")) {
			int eq = line.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String name = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if ("Version".equals(name)) {
				version = value;
			} else if ("ReleaseDate".equals(name)) {
				releaseDate = value;
			} else if ("Description".equals(name)) {
				description = value;
			} else if ("DownloadUrl".equals(name)) {
				downloadUrl = value;
			} else if ("Notes".equals(name)) {
				notes = value;
			}
		}
		return version != null && downloadUrl != null;
	}

	public String getVersion() {
		return version;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getNotes() {
		return notes;
	}
}
