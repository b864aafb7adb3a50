/*
 * Maintains a list of NumberRecord entries parsed from a raw text reply that lists subscribed
 * services, and persists it as a binary file at files/<CITYID>/<Brand>/services, with both path
 * parts read from PreferenceStore. The constructor loads that file; refresh clears the list,
 * parses new text into records and writes the file back, so the file follows the last refresh.
 * Text containing the 由中国移动代收费的业务: marker goes through refresh's own semicolon parser, and other
 * text goes through parseSpecs. Both parsers look up records by their city field, which holds the
 * service name, so a repeated service updates one record instead of adding another.
 */
package com.data;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.PreferenceStore;

class ServiceList {
	
	/**
	 * refresh sets its provider to ESpService unconditionally, so only that branch of its check
	 * runs.
	 */
	enum ServiceProvider {
		EUnknow, EChinaMobileService, ESpService
	}

	/**
	 * findOrCreateRecord matches and updates entries here in place; refresh and loadRecords both
	 * clear it before filling it.
	 */
	protected ArrayList<NumberRecord> records = new ArrayList<NumberRecord>(20);
	private PreferenceStore pref;
	protected Context ctx;

	ServiceList(Context context, PreferenceStore pref) {
		ctx = context;
		this.pref = pref;
		loadRecords();
	}
	
	/**
	 * Reads the layout writeRecords produces: a short count, then for each record an int status,
	 * five UTF strings, a long createTime, an int type, an int level, a double amount and a long
	 * date in epoch milliseconds. A field added to one method must go in the same position in the
	 * other, or every later record is misread.
	 */
	private void readRecords(InputStream is, ArrayList<NumberRecord> records)
			throws IOException {
		DataInputStream ds = new DataInputStream(is);
		NumberRecord record;
		// A negative count read from the file makes the loop run zero times.
		short count = ds.readShort();
		for (int i = 0; i < count; i++) {
			record = new NumberRecord();
			record.status = ds.readInt();
			record.province = ds.readUTF();
			record.city = ds.readUTF();
			record.name = ds.readUTF();
			record.number = ds.readUTF();
			record.remark = ds.readUTF();
			record.createTime = ds.readLong();
			record.type = ds.readInt();
			record.level = ds.readInt();
			record.amount = ds.readDouble();
			long t = ds.readLong();
			record.date = new Date(t);
			records.add(record);
		}
	}

	private void writeRecords(OutputStream os, ArrayList<NumberRecord> records)
			throws IOException {
		DataOutputStream ds = new DataOutputStream(os);
		NumberRecord record;
		// The count is stored as a short, so the format can describe at most 32767 records.
		short count = (short) records.size();
		ds.writeShort(count);
		for (int i = 0; i < records.size(); i++) {
			record = records.get(i);
			ds.writeInt(record.status);
			ds.writeUTF(record.province);
			ds.writeUTF(record.city);
			ds.writeUTF(record.name);
			ds.writeUTF(record.number);
			ds.writeUTF(record.remark);
			ds.writeLong(record.createTime);
			ds.writeInt(record.type);
			ds.writeInt(record.level);
			ds.writeDouble(record.amount);
			long t = record.date.getTime();
			ds.writeLong(t);
		}
	}

	/**
	 * Parses entries of the form "[status ]service,fields..." where the number of comma fields
	 * picks the layout; parsetime stamps each record's date.
	 */
	private void parseSpecs(String[] specs, long parsetime) {
		int status;
		NumberRecord br;
		String service, sp, fee;
		int len;
		String s;
		double fee_value;
		if (specs == null) {
			return;
		}
		for (int i = 0; i < specs.length; i++) {
			String[] items = specs[i].split(",");
			len = items.length;
			service = items[0].trim();
			int space = service.indexOf(' ');
			// Text before the first space must be an integer, or Integer.parseInt throws
			// NumberFormatException out of refresh; "1 abc,2元/月" gives status 1 and service abc.
			if (space != -1) {
				s = service.substring(0, space);
				status = Integer.parseInt(s);
				service = service.substring(space + 1);
			} else {
				status = 0;
			}
			br = findOrCreateRecord(service);
			br.status = status;
			br.type = 1;
			br.date.setTime(parsetime);
			if (service != null) {
				br.city = service;
			}
			fee_value = 0;
			String temp;
			switch (len) {
			// With two fields the second holds number and unit: "2元/月" gives amount 2 and remark
			// 月, which detectUnit maps to level 1.
			case 2:
				temp = items[1].trim();
				fee_value = parseNumberFromText(temp);
				if (temp.indexOf('/') != -1) {
					fee = temp.substring(temp.indexOf('/') + 1);
					sp = null;
					break;
				}
				// without a '/' there is no unit: handled like the default
			default:
				sp = null;
				fee = null;
				break;
			case 3:
				sp = items[1].trim();
				// Keeps only the text after the SP为 marker when the field contains it; s always
				// receives the non-null literal, so only the indexOf test decides.
				if ((s = "SP为") != null && sp.indexOf(s) != -1) {
					sp = sp.substring(sp.indexOf(s) + s.length());
				}
				fee_value = parseNumberFromText(items[2].trim());
				fee = null;
				break;
			case 4:
				sp = items[1].trim();
				if ((s = "SP为") != null && sp.indexOf(s) != -1) {
					sp = sp.substring(sp.indexOf(s) + s.length());
				}
				fee = items[2].trim();
				fee_value = parseNumberFromText(items[3].trim());
				break;
			}
			// number, remark and level change only when a value was found, but amount is always
			// replaced and becomes 0 when no number was parsed.
			if (sp != null) {
				br.number = sp;
			}
			if (fee != null) {
				br.level = detectUnit(fee);
				br.remark = fee;
			}
			br.amount = fee_value;
		}
	}

	/**
	 * Linear search comparing city with equals; a new record is appended with NumberRecord's
	 * defaults, so callers must set city right away or later lookups will not match it.
	 */
	private NumberRecord findOrCreateRecord(String service) {
		NumberRecord br;
		for (int i = 0; i < records.size(); i++) {
			if (records.get(i).city.equals(service)) {
				br = records.get(i);
				return br;
			}
		}
		br = new NumberRecord();
		records.add(br);
		return br;
	}

	/**
	 * A missing file leaves the list empty; read errors are swallowed, keeping any records read
	 * before the failure.
	 */
	private void loadRecords() {
		records.clear();
		// Uses the same keys and defaults as refresh, so loading and saving share one path.
		String provinceId = pref.getString("CITYID", "10");
		String brandId = pref.getString("Brand", "30000");
		String path = ctx.getFilesDir().getAbsolutePath() + "/" + provinceId
				+ "/" + brandId + "/" + "services";
		File file = new File(path);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				readRecords(fis, records);
			} catch (Exception e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * True only for a digit followed by '.' or ',', e.g. "1.abc" but not "12.abc". The
	 * non-short-circuit & always evaluates charAt(1), so input shorter than two characters throws;
	 * refresh skips such entries first.
	 */
	private boolean startsWithNumber(String temp) {
		return (temp.charAt(0) >= '0' && temp.charAt(0) <= '9') & (temp.charAt(1) == '.' | temp.charAt(1) == ',');
	}

	/**
	 * Reads at most ten leading digits; no digits, or a value above Integer.MAX_VALUE, yields 0
	 * because the parse exception is swallowed.
	 */
	private int parseLeadingInt(String temp) {
		char[] chars = new char[10];
		int count = 0;
		for (int j = 0; j < temp.length(); j++) {
			if (j >= 10) {
				break;
			}
			char c = temp.charAt(j);
			if (c < '0' || c > '9') {
				break;
			}
			chars[j] = temp.charAt(j);
			count++;
		}
		int count_value = 0;
		try {
			if (count > 0) {
				count_value = Integer.parseInt(new String(chars, 0, count));
			}
		} catch (Exception e) {
		}
		return count_value;
	}

	/**
	 * Returns the text from the first character that is not a digit, '.' or ','; "1.abc" gives
	 * "abc". If every character qualifies, the input comes back unchanged, not empty.
	 */
	private String stripLeadingNumber(String temp) {
		for (int j = 0; j < temp.length(); j++) {
			char c = temp.charAt(j);
			if (!(c == '.' | c >= '0' & c <= '9' | c == ',')) {
				return temp.substring(j);
			}
		}
		return temp;
	}

	/**
	 * Same ten-character scan as parseLeadingInt but also accepting dots; a malformed run such as
	 * "1.2.3" yields 0.
	 */
	private static double parseLeadingDouble(String temp) {
		char[] chars = new char[10];
		int count = 0;
		for (int j = 0; j < temp.length(); j++) {
			if (j >= 10) {
				break;
			}
			char c = temp.charAt(j);
			if (!(c >= '0' & c <= '9' | c == '.')) {
				break;
			}
			chars[j] = temp.charAt(j);
			count++;
		}
		double count_value = 0;
		try {
			if (count > 0) {
				count_value = Double.parseDouble(new String(chars, 0, count));
			}
		} catch (Exception e) {
		}
		return count_value;
	}

	/**
	 * 月 maps to 1, 次 or 条 maps to 0, and anything else maps to -1.
	 */
	private int detectUnit(String temp) {
		int level;
		if (temp.indexOf("月") != -1) {
			level = 1;
		} else if (temp.indexOf("次") != -1 || temp.indexOf("条") != -1) {
			level = 0;
		} else {
			level = -1;
		}
		return level;
	}

	/**
	 * Unlike parseLeadingDouble, this skips any non-numeric prefix and takes the first run of
	 * digits and dots, so "月租5元" gives 5.0.
	 */
	private static double parseNumberFromText(String temp) {
		int start = 0;
		char[] chars = new char[10];
		int count = 0;
		for (int j = start; j < temp.length(); j++) {
			char c = temp.charAt(j);
			if (c >= '0' & c <= '9' | c == '.') {
				chars[count++] = temp.charAt(j);
			} else if (count > 0) {
				break;
			}
		}
		double count_value = 0;
		try {
			if (count > 0) {
				count_value = Double.parseDouble(new String(chars, 0, count));
			}
		} catch (Exception e) {
		}
		return count_value;
	}

	public void clear() {
		if (records != null) {
			records.clear();
			records = null;
		}
	}

	/**
	 * Rebuilds the records from raw and saves them; the list is cleared first, so services absent
	 * from raw disappear.
	 */
	void refresh(String raw) {
		records.clear();
		StringBuffer source = new StringBuffer(raw.trim());
		ServiceProvider provider = ServiceProvider.ESpService;
		long now = Calendar.getInstance().getTimeInMillis();
		if (provider == ServiceProvider.EChinaMobileService) {
		} else if (provider == ServiceProvider.ESpService) {
			int i = source.toString().indexOf("中国移动业务:");
			if (i > -1) {
				String str = "中国移动业务:";
				source.delete(i, i + str.length());
			}
			// j later chooses the layout as well: if the marker is found the inline parser below
			// runs, otherwise parseSpecs does.
			int j = source.indexOf("由中国移动代收费的业务:");
			if (j > -1) {
				String str = "由中国移动代收费的业务:";
				source.delete(j, j + str.length());
			}
			String[] switches = source.toString().split(";");
			if (j > -1) {
				boolean hasSp = false;
				for (int k = 0; k < switches.length; k++) {
					String temp = switches[k];
					String[] strs;
					// Guards startsWithNumber, which reads the second character.
					if (temp.length() < 2) {
						continue;
					}

					int status = 0;

					String service = null;
					String sp = null;
					String fee = null;
					String tip = null;
					String[] items = null;
					// A leading "1." or "1," prefix becomes the status, so "1.abc,..." yields
					// status 1 and text "abc,...".
					if (startsWithNumber(temp)) {
						status = parseLeadingInt(temp);
						temp = stripLeadingNumber(temp);
					}
					strs = temp.split(",");
					int len = strs.length;
					items = strs;
					// A trailing field containing 生效时间 is dropped before the field count selects
					// the layout.
					if (len > 0 && items[len - 1].indexOf("生效时间") > -1) {
						String[] newStrs = new String[len - 1];
						System.arraycopy(items, 0, newStrs, 0, newStrs.length);
						len = len - 1;
						items = newStrs;
					}
					// Layouts by field count: 1 is service; 2 is [tip:]service,fee; 3 is
					// [tip:]sp,service,fee; 4 is tip,service,sp,fee and sets hasSp; any other
					// count is ignored.
					switch (len) {
					case 1:
						service = items[0];
						sp = null;
						tip = null;
						fee = null;
						break;
					case 2:
						int p = items[0].indexOf(":");
						if (p > -1) {
							tip = items[0].substring(0, p);
							service = items[0].substring(p + 1);
						} else {
							service = items[0];
						}
						fee = items[1];
						sp = null;
						break;
					case 3:
						fee = items[2];
						service = items[1];
						int w = items[0].indexOf(':');
						// The test is w > 0 rather than > -1, so a colon at position 0 keeps the
						// whole field as sp.
						if (w > 0) {
							tip = items[0].substring(0, w);
							sp = items[0].substring(w + 1);
						} else {
							sp = items[0];
							tip = null;
						}
						break;
					case 4:
						service = items[1];
						fee = items[3];
						tip = items[0];
						sp = items[2];
						hasSp = true;
						break;
					default:
						service = null;
						sp = null;
						tip = null;
						fee = null;
					}
					if (service != null) {
						// A parenthesised tail such as "abc(xyz提供)" is cut off the service and its
						// final character is dropped as the closing bracket; text holding 提供
						// becomes sp, and other text becomes fee only if no fee was found.
						int p = service.indexOf('(');
						if (p > -1 && p < service.length()) {
							String s = service.substring(p + 1, service.length() - 1);
							if (s.lastIndexOf("提供") > -1) {
								sp = s;
								service = service.substring(0, p);
							} else if (fee == null) {
								fee = s;
								service = service.substring(0, p);
							}
						}
						NumberRecord br = findOrCreateRecord(service);
						br.status = status;
						br.type = 1;
						br.date.setTime(now);
						if (service != null) {
							br.city = service;
						}
						if (sp != null) {
							br.number = sp;
						}
						if (tip != null) {
							br.remark = tip;
						}
						if (fee != null) {
							// Amount is 0 for text containing 免费; otherwise it is the leading
							// number before '/' or 每, or else of the whole text.
							if (fee.indexOf("免费") > -1) {
								br.amount = 0;
							} else {
								int intvalue = fee.indexOf("/");
								if (intvalue > -1) {
									br.amount = parseLeadingDouble(fee.substring(0, intvalue));
								} else {
									intvalue = fee.indexOf("每");
									if (intvalue > -1) {
										br.amount = parseLeadingDouble(fee.substring(0, intvalue));
									} else {
										br.amount = parseLeadingDouble(fee);
									}
								}
								// The unit is searched in the text up to two characters past the
								// separator: "5元/月" (separator at 2) keeps "5元/月" and gives level
								// 1, while "0.1元每条" keeps the whole text, finds 每条 and gives level
								// 0.
								String s = intvalue > -1 ? fee.substring(0, Math.min(intvalue + 2, fee.length())) : fee;
								if (s.indexOf("月") > -1) {
									br.level = 1;
								} else if (s.indexOf("每次") > -1 || s.indexOf("每条") > -1) {
									br.level = 0;
								} else {
									br.level = -1;
								}
							}
						}
					}
				}
				if (hasSp) {
					// a company name in the remark means SP and remark were swapped
					boolean abnormal = false;
					for (int k = 0; k < records.size(); k++) {
						if (records.get(k).remark.indexOf("公司") > -1) {
							abnormal = true;
							break;
						}
					}
					if (abnormal) {
						// The swap covers every record, including those not parsed from a
						// four-field entry.
						for (int k = 0; k < records.size(); k++) {
							NumberRecord nr = records.get(k);
							String number = nr.number;
							nr.number = nr.remark;
							nr.remark = number;
						}
					}
				}
			} else {
				parseSpecs(switches, now);
			}
		}

		// Writes even an empty list, replacing the previous file.
		String provinceId = pref.getString("CITYID", "10");
		String brandId = pref.getString("Brand", "30000");
		String path = ctx.getFilesDir().getAbsolutePath() + "/" + provinceId
				+ "/" + brandId + "/" + "services";
		File file = new File(path);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			writeRecords(fos, records);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The array is new but holds the same record objects, so changing a record also changes the
	 * list.
	 */
	NumberRecord[] getRecords() {
		return (NumberRecord[]) records.toArray(new NumberRecord[0]);
	}
}
