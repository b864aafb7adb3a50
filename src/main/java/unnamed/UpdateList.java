/*
 * Same two-level binary layout as the manifest list, for update records: a 16-bit count of groups,
 * each holding a 16-bit count of six-string items. Reads replace earlier contents and adds build
 * lists lazily. Unlike the manifest list, writeGroups closes the output stream when done, so it
 * has to be the last write to that stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UpdateList {
	private ArrayList<UpdateGroup> entries;
	public UpdateList() {
	}

	public ArrayList<UpdateGroup> readGroups(DataInputStream is) throws IOException {
		if (entries != null) {
			entries.clear();
            entries = null;
		}
		entries = new ArrayList<UpdateGroup>(10);
		short len = is.readShort();
		for (int i = 0; i < len; i++) {
			UpdateGroup item = new UpdateGroup();
			item.readFrom(is);
			entries.add(item);
		}
		return entries;
	}
	
	public void addGroup(UpdateGroup group) {
		if (entries == null) {
			entries = new ArrayList<UpdateGroup>(10);
			entries.add(group);
		} else {
			entries.add(group);
		}
	}
	
	public void writeGroups(DataOutputStream os) throws IOException {
		// Requires a prior readGroups or addGroup call; closing at the end also closes the stream
		// this one wraps.
		os.writeShort(entries.size());
		for (UpdateGroup item : entries) {
			item.writeTo(os);
		}
		os.close();
	}
	
    public static class UpdateInfo {
    	private String version;
    	private String releaseDate;
    	private String packageName;
    	private String description;
    	private String downloadUrl;
    	private String md5;
    	
		public UpdateInfo() {
		}
		
		public String getVersion() {
			return version;
		}

		/**
		 * Six strings in the order writeTo emits them; a record written with a null version reads
		 * back with version "0".
		 */
		public void readFrom(DataInputStream is) throws IOException {
			version = is.readUTF();
			releaseDate = is.readUTF();
			packageName = is.readUTF();
			description = is.readUTF();
			downloadUrl = is.readUTF();
			md5 = is.readUTF();
		}

		public void writeTo(DataOutputStream os) throws IOException {
			// 可能出现版本为null的场合，但必须填充版本号 以避免读取失败
			if (version != null) {
				os.writeUTF(version);
			} else {
				os.writeUTF("0");
			}
			// The other five fields have no fallback, so each must be non-null when writing, and
			// writeUTF also rejects strings over 65535 encoded bytes.
			os.writeUTF(releaseDate);
			os.writeUTF(packageName);
			os.writeUTF(description);
			os.writeUTF(downloadUrl);
			os.writeUTF(md5);
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public String getMd5() {
			return md5;
		}

		public String getReleaseDate() {
			return releaseDate;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setReleaseDate(String releaseDate) {
			this.releaseDate = releaseDate;
		}

		public String getDescription() {
			return description;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}
    }
    
    static public class UpdateGroup {
    	private ArrayList<UpdateInfo> items;
    	
    	public UpdateGroup() {
    		
    	}
    	public ArrayList<UpdateInfo> getItems() {
    		return items;
    	}
    	
		/**
		 * Replaces any previous items; a negative count from the signed short read yields an empty
		 * list.
		 */
		public void readFrom(DataInputStream is) throws IOException {
			if (items != null) {
				items.clear();
				items = null;
			}
			
			items = new ArrayList<UpdateInfo>(10);
			short len = is.readShort();
			for (int i = 0; i < len; i++) {
				UpdateInfo item = new UpdateInfo();
				item.readFrom(is);
				items.add(item);
			}
		}

		public void writeTo(DataOutputStream os) throws IOException {
			// A group never filled writes a zero count, which readFrom turns back into an empty,
			// non-null list.
			if (items == null) {
				os.writeShort(0);
				return;
			}
			os.writeShort(items.size());
			for (UpdateInfo item : items) {
				item.writeTo(os);
			}
		}

		/**
		 * Any field may be null here, but only a null version gets a fallback in writeTo; the
		 * others must be set before the group is written.
		 */
		public void addItem(String version, String releaseDate, String packageName, String description, String downloadUrl, String md5) {
			UpdateInfo item = new UpdateInfo();
			item.setVersion(version);
			item.setReleaseDate(releaseDate);
			item.setPackageName(packageName);
			item.setDescription(description);
			item.setDownloadUrl(downloadUrl);
			item.setMd5(md5);
			
			if (items == null) {
				items = new ArrayList<UpdateInfo>(10);
				items.add(item);
			} else {
				items.add(item);
			}
		}
    }
}
