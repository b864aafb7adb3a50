package unnamed;

import android.webkit.URLUtil;

/**
 * Text forms of stored figures: mode 0 money (value in 10^-scale yuan, e.g. scale 3 = 1/1000 yuan),
 * mode 1 a duration in seconds.
 */
public class ByteFormatter {

	public static String format(long value, int mode, int scale) {
		return format(value, mode, scale, null, true);
	}

	public static String format(long value, int mode, String pattern, boolean withUnit) {
		return format(value, mode, 3, pattern, withUnit);
	}

	private static String format(long value, int mode, int scale, String pattern, boolean withUnit) {
		if (mode == 1) {
			if (pattern != null)
				return String.format(pattern, value / 60, value % 60);
			return withUnit ? value / 60 + "分" + value % 60 + "秒" : value / 60 + ":" + value % 60;
		}
		return String.format(pattern != null ? pattern : "%.2f", value / Math.pow(10, scale))
				+ (withUnit ? "元" : "");
	}

	public static boolean isUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}
}
