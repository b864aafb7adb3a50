/*
 * Reads and writes a two-level list of string records through DataInput/DataOutputStream: a list
 * holds groups, a group holds entries, and each level is prefixed by a 16-bit count. readGroups
 * and readFrom replace any contents already held instead of appending, while addGroup and addEntry
 * create the lists lazily for writing. The write methods emit the exact field order the read
 * methods expect, so both sides must change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ManifestList {
	private ArrayList<ManifestGroup> groups;
	public ManifestList() {
	}

	public ArrayList<ManifestGroup> readGroups(DataInputStream is) throws IOException {
		if (groups != null) {
			groups.clear();
            groups = null;
		}
		groups = new ArrayList<ManifestGroup>(10);
		// The count is read as a signed short: a list written with 40000 groups reads back as
		// -25536, and the loop then reads nothing.
		short len = is.readShort();
		for (int i = 0; i < len; i++) {
			ManifestGroup item = new ManifestGroup();
			item.readFrom(is);
			groups.add(item);
		}
		return groups;
	}
	
	public void addGroup(ManifestGroup group) {
		if (groups == null) {
			groups = new ArrayList<ManifestGroup>(10);
			groups.add(group);
		} else {
			groups.add(group);
		}
	}
	
	public void writeGroups(DataOutputStream os) throws IOException {
		// Requires readGroups or addGroup to have run first; writeShort keeps only the low 16 bits
		// of the size.
		os.writeShort(groups.size());
		for (ManifestGroup item : groups) {
			item.writeTo(os);
		}
	}
	
    static public class ManifestEntry {
    	private String name;
    	private String title;
    	private String subtitle;
    	private String packageName;
    	private String versionName;
    	private String iconUrl;
    	private String sourceUrl;
    	private String signature;
    	
		public ManifestEntry() {
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * Eight strings in fixed order, matching writeTo field for field.
		 */
		public void readFrom(DataInputStream is) throws IOException {
			name = is.readUTF();
			title = is.readUTF();
			subtitle = is.readUTF();
			packageName = is.readUTF();
			versionName = is.readUTF();
			iconUrl = is.readUTF();
			sourceUrl = is.readUTF();
			signature = is.readUTF();
		}

		public void writeTo(DataOutputStream os) throws IOException {
			// name, packageName and versionName are written as-is, so they must be non-null, since
			// writeUTF throws on null; the other five fall back to an empty string, which readFrom
			// returns as empty rather than null.
			os.writeUTF(name);
			os.writeUTF(title != null ? title : "");
			os.writeUTF(subtitle != null ? subtitle : "");
			os.writeUTF(packageName);
			os.writeUTF(versionName);
			os.writeUTF(iconUrl != null ? iconUrl : "");
			os.writeUTF(sourceUrl != null ? sourceUrl : "");
			os.writeUTF(signature != null ? signature : "");
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public String getSourceUrl() {
			return sourceUrl;
		}

		public void setSourceUrl(String sourceUrl) {
			this.sourceUrl = sourceUrl;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String sign) {
			this.signature = sign;
		}
    }
    
    static public class ManifestGroup {
    	private ArrayList<ManifestEntry> entries;
    	
    	public ManifestGroup() {
    		
    	}
    	public ArrayList<ManifestEntry> getEntries() {
    		return entries;
    	}
    	
		/**
		 * Earlier entries are dropped, so reading twice into the same group keeps only the second
		 * read.
		 */
		public void readFrom(DataInputStream is) throws IOException {
			if (entries != null) {
				entries.clear();
				entries = null;
			}
			
			entries = new ArrayList<ManifestEntry>(10);
			short len = is.readShort();
			for (int i = 0; i < len; i++) {
				ManifestEntry item = new ManifestEntry();
				item.readFrom(is);
				entries.add(item);
			}
		}

		public void writeTo(DataOutputStream os) throws IOException {
			// A group must have been read or given at least one entry before writing, since
			// entries starts out null.
			os.writeShort(entries.size());
			for (ManifestEntry item : entries) {
				item.writeTo(os);
			}
		}

		/**
		 * Null title, subtitle, iconUrl, sourceUrl or signature are accepted and later written as
		 * empty strings, but the other three must be set for writeTo to succeed.
		 */
		public void addEntry(String name, String title, String subtitle, String packageName, String versionName, String iconUrl, String sourceUrl, String signature) {
			ManifestEntry item = new ManifestEntry();
			item.setName(name);
			item.setTitle(title);
			item.setSubtitle(subtitle);
			item.setPackageName(packageName);
			item.setVersionName(versionName);
			item.setIconUrl(iconUrl);
			item.setSourceUrl(sourceUrl);
			item.setSignature(signature);
			
			if (entries == null) {
				entries = new ArrayList<ManifestEntry>(10);
				entries.add(item);
			} else {
				entries.add(item);
			}
		}
    }
}
