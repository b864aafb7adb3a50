/*
 * Collects usage statistics in a settings store and turns them into a compressed report.
 * recordPage appends visited page keys grouped by day under v_page_seq. compressReport builds a
 * text report from that sequence and the service's command stats, encodes it as UTF-8 and deflates
 * it. resetPageSeq clears both sources so the next report starts empty.
 */
package unnamed;

import com.service.ZftService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.zip.Deflater;

public final class StatsReporter {
	/**
	 * Produces "key=value\n", using "0" when the setting has no value.
	 */
	private static String formatEntry(PreferenceStore setting, String key) {
		StringBuffer value = new StringBuffer();

		return value.append(key + "=").append(setting.getString(key, "0"))
				.append("\n").toString();
	}

	/**
	 * Lowercases the key and writes "key=value\n", with "0" in place of a null value.
	 */
	private static String formatKeyValue(String val, String key) {
		String str = key.toString().toLowerCase();
		StringBuffer sb = new StringBuffer();
		sb.append(str + "=");
		if (val != null) {
			sb.append(val);
		} else {
			sb.append("0");
		}
		sb.append("\n");

		return sb.toString();
	}

	/**
	 * The sequence has the form "date,page,page;date,page;", where the month is zero-padded and
	 * the day is not.
	 */
	public static void recordPage(PreferenceStore setting, int pageKey) {
		String seq = setting.getString("v_page_seq");
		StringBuffer sb = new StringBuffer();

		Calendar cld = Calendar.getInstance();
		int year = cld.get(Calendar.YEAR);
		int month = cld.get(Calendar.MONTH) + 1;
		int day = cld.get(Calendar.DAY_OF_MONTH);

		String formattedMonth = (month > 9 ? month + "" : "0" + month);
		String curdate = year + "-" + formattedMonth + "-" + day;

		if (seq != null) {
			int len = seq.length();
			String[] vls = seq.split(";");
			String last = vls[vls.length - 1];
			String ld = last.split(",")[0];

			// If the last group is today's, the trailing ';' is dropped and ",page;" is added, so
			// "D,3;" with page 7 becomes "D,3,7;". Otherwise a new group is appended, giving
			// "D0,3;D,7;".
			if (curdate.equals(ld)) {
				sb.append(seq.substring(0, len - 1)).append(",")
						.append(pageKey).append(";");
			} else {
				sb.append(seq).append(curdate).append(",").append(pageKey)
						.append(";");
			}
		} else {
			sb.append(curdate).append(",").append(pageKey).append(";");
		}

		setting.putValue("v_page_seq", sb.toString());
	}

	public static byte[] compressReport(PreferenceStore setting) {
		byte[] output = null;

		byte[] input = buildReportBytes(setting);
		int length = 0;
		if (input != null) {
			length = input.length;
		}

		// Compresses at the maximum level and drains the output in 1 KB chunks until the deflater
		// reports that all input is consumed. The stream is pre-sized to the uncompressed length.
		Deflater compressor = new Deflater();
		compressor.setLevel(Deflater.BEST_COMPRESSION);
		compressor.setInput(input);
		compressor.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(length);
		byte[] buf = new byte[1024];
		while (!compressor.finished()) {
			int count = compressor.deflate(buf);
			bos.write(buf, 0, count);
		}
		// end releases the deflater's native memory.
		compressor.end();

		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		output = bos.toByteArray();

		return output;
	}

	/**
	 * Removes both inputs of the report: the page sequence and the service's command stats.
	 */
	public static void resetPageSeq(PreferenceStore setting) {
		setting.removeKey("v_page_seq");

		ZftService.getInstance().getCommandStats().clear();
	}

	/**
	 * Stores "period=from~to\n" under "period", where from is the udata_lastmodified time (now
	 * when unset) and to is now, each as yyyy-MM-dd,HH:mm:ss. Field 2 is Calendar.MONTH, which is
	 * zero-based, hence the +1.
	 */
	private static void updatePeriod(PreferenceStore setting) {
		Calendar ca = Calendar.getInstance();
		long now = ca.getTimeInMillis();
		long from = ZftService.getInstance().getSettings()
				.getLong("udata_lastmodified", now);
		ca.setTimeInMillis(from);
		StringBuffer sb = new StringBuffer();
		sb.append("period="
				+ String.format("%04d-%02d-%02d,%02d:%02d:%02d",
						new Object[] { Integer.valueOf(ca.get(Calendar.YEAR)),
								Integer.valueOf(ca.get(2) + 1),
								Integer.valueOf(ca.get(Calendar.DAY_OF_MONTH)),
								Integer.valueOf(ca.get(Calendar.HOUR_OF_DAY)),
								Integer.valueOf(ca.get(Calendar.MINUTE)),
								Integer.valueOf(ca.get(Calendar.SECOND)) })
				+ '~');
		ca.setTimeInMillis(now);
		String datestr = String.format("%04d-%02d-%02d,%02d:%02d:%02d",
				new Object[] { Integer.valueOf(ca.get(Calendar.YEAR)),
						Integer.valueOf(ca.get(2) + 1),
						Integer.valueOf(ca.get(Calendar.DAY_OF_MONTH)),
						Integer.valueOf(ca.get(Calendar.HOUR_OF_DAY)),
						Integer.valueOf(ca.get(Calendar.MINUTE)),
						Integer.valueOf(ca.get(Calendar.SECOND)) });
		sb.append(datestr + "\n");
		setting.putValue("period", sb.toString());
	}

	/**
	 * Only the page sequence and the command stats go into the returned bytes; the period is saved
	 * in the settings but not added here. A UTF-8 encoding failure returns null.
	 */
	private static byte[] buildReportBytes(PreferenceStore setting) {
		updatePeriod(setting);

		StringBuffer buffer = new StringBuffer();
		buffer.append(formatEntry(setting, "v_page_seq"));
		buffer.append(formatKeyValue(ZftService.getInstance().getCommandStats().toString(), "cmd_suc_rate"));
		byte[] outbyte = null;
		try {
			outbyte = buffer.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return outbyte;
	}
}
