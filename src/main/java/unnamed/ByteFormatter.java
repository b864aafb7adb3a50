package unnamed;

import android.webkit.URLUtil;

/**
 * Text forms of stored figures: mode 0 money (value in 10^-scale yuan, e.g. scale 3 = 1/1000 yuan),
 * mode 1 a duration in seconds.
 */
public class ByteFormatter {

	public static String format(long value, int mode, int scale) {
		if (mode == 1)
			return value / 60 + "分" + value % 60 + "秒";
		return String.format("%.2f", value / Math.pow(10, scale)) + "元";
	}

	/** The call report's form: its caller passes no pattern and wants the units. */
	public static String format(long value, int mode, String pattern, boolean withUnit) {
		return format(value, mode, 3);
	}

	public static boolean isUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}
}
