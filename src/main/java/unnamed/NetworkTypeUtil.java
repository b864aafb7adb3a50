package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the active connection: the operators' WAP access points (cmwap, uniwap, ctwap) need
 * their gateway, any other connection goes direct.
 */
public class NetworkTypeUtil {

	private static String apnName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		return info.getExtraInfo();
	}

	public static boolean isCmwap(Context context) {
		return "cmwap".equalsIgnoreCase(apnName(context));
	}

	public static boolean isUniwap(Context context) {
		return "uniwap".equalsIgnoreCase(apnName(context));
	}

	public static boolean isCtwap(Context context) {
		return "ctwap".equalsIgnoreCase(apnName(context));
	}

	/**
	 * With no proxy set for the process, a cmwap/uniwap request goes to the gateway with the real
	 * host in a header.
	 */
	public static boolean needsHostRewrite(Context context) {
		return System.getProperty("http.proxyHost") == null;
	}

	/**
	 * With no proxy set for the process, a ctwap request names the gateway as its proxy.
	 */
	public static boolean useCtwapProxy(Context context) {
		return System.getProperty("http.proxyHost") == null;
	}
}
