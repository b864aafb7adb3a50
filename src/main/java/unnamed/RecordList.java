/*
 * Serializes groups of contact-like entries to and from a binary stream. The stream holds a short
 * group count, then per group a short entry count, then per entry six writeUTF strings (name,
 * display name, number, organization, area, memo). readRecords rebuilds the list from a stream,
 * while addRecord and EntryGroup.addEntry build it in memory for writeRecords.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RecordList {
	private ArrayList<EntryGroup> records;

	public ArrayList<EntryGroup> readRecords(DataInputStream dis)
			throws IOException {
		// The previous list is cleared before a fresh one replaces it, so a list returned by an
		// earlier call becomes empty.
		if (records != null) {
			records.clear();
			records = null;
		}

		records = new ArrayList<EntryGroup>(10);

		// Counts are signed shorts: a count up to 32767 reads that many groups, and a negative
		// count reads none.
		short cnt = dis.readShort();

		for (short i = 0; i < cnt; i++) {
			EntryGroup entriesGroup = new EntryGroup();

			entriesGroup.readFrom(dis);
			records.add(entriesGroup);
		}

		return records;

	}

	public void addRecord(EntryGroup recordEntries) {
		if (records == null) {
			records = new ArrayList<EntryGroup>(10);
			records.add(recordEntries);
		} else {
			records.add(recordEntries);
		}
	}

	public void writeRecords(DataOutputStream dos) throws IOException {
		// writeShort keeps only the low 16 bits of size().
		dos.writeShort(records.size());

		for (EntryGroup e : records) {
			e.writeTo(dos);
		}

		// Closes the stream passed in, so the caller cannot write more after the records.
		dos.close();
	}

	public static class Entry {
		private String name;
		private String displayName;
		private String number;
		private String organization;
		private String area;
		private String memo;

		public String getName() {
			return name;
		}

		public void readFrom(DataInputStream dis) throws IOException {
			name = dis.readUTF();
			displayName = dis.readUTF();
			number = dis.readUTF();
			organization = dis.readUTF();
			area = dis.readUTF();
			memo = dis.readUTF();

		}

		public void writeTo(DataOutputStream dos) throws IOException {

			dos.writeUTF(name);
			dos.writeUTF(displayName);
			dos.writeUTF(number);
			dos.writeUTF(organization);
			dos.writeUTF(area);
			// Only memo is null-guarded and written as "", so a saved null memo reads back as an
			// empty string. The other five fields must be non-null, since writeUTF throws on null.
			if (memo != null) {
				dos.writeUTF(memo);
			} else {
				dos.writeUTF("");
			}

		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getNumber() {
			return number;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setName(String fullname) {
			this.name = fullname;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public void setOrganization(String organization) {
			this.organization = organization;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

	}

	public static class EntryGroup {
		private ArrayList<Entry> entries;

		public ArrayList<Entry> getEntries() {
			return entries;
		}

		public void readFrom(DataInputStream dis) throws IOException {
			if (entries != null) {
				entries.clear();
				entries = null;
			}

			entries = new ArrayList<Entry>(10);

			short cnt = dis.readShort();

			for (short i = 0; i < cnt; i++) {
				Entry entry = new Entry();
				entry.readFrom(dis);
				entries.add(entry);

			}
		}

		public void writeTo(DataOutputStream dos) throws IOException {

			dos.writeShort(entries.size());

			for (Entry e : entries) {
				e.writeTo(dos);
			}

		}

		public void addEntry(String name, String displayName, String number,
				String organization, String area, String memo) {
			Entry entry = new Entry();

			entry.setName(name);
			entry.setDisplayName(displayName);
			entry.setNumber(number);
			entry.setOrganization(organization);
			entry.setArea(area);
			// A null memo is simply not set, leaving the field null until writeTo substitutes an
			// empty string.
			if (memo != null)
				entry.setMemo(memo);
			if (entries == null) {
				entries = new ArrayList<Entry>(10);
				entries.add(entry);
			} else {
				entries.add(entry);
			}

		}

	}

}
