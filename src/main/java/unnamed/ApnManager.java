package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The operator of the SIM, the state of the data connection, the access points and the system
 * properties.
 */
public class ApnManager {

	/**
	 * A property of android.os.SystemProperties, or null.
	 */
	public static String getSystemProperty(String key) {
		try {
			return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
					.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * "CMCC", "UNICOM" or "TELECOM" by the SIM's MCC and MNC, or null for another operator.
	 */
	public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
			return "CMCC";
		} else if ("46001".equals(op) || "46006".equals(op)) {
			return "UNICOM";
		} else if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
			return "TELECOM";
		}
		return null;
	}

	public static boolean isCmccOperator(Context context) {
		return "CMCC".equals(getOperatorName(context));
	}

	public static boolean isUnicomOperator(Context context) {
		return "UNICOM".equals(getOperatorName(context));
	}

	public static boolean isTelecomOperator(Context context) {
		return "TELECOM".equals(getOperatorName(context));
	}

	public static int getSdkVersion(Context context) {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Whether a data connection is up to return to.
	 */
	public static boolean hasApnRestoreState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The id of the access point named like the active connection, or -1.
	 */
	public static int findApnIdByName(Context context, PreferenceStore settings) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int id = -1;
		if (info == null || info.getExtraInfo() == null) {
			return id;
		}
		try {
			Cursor c = context.getContentResolver().query(Uri.parse("content://telephony/carriers"),
					new String[] { "_id" }, "apn=?", new String[] { info.getExtraInfo() }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					id = c.getInt(0);
				}
				c.close();
			}
		} catch (Exception e) {
			Logger2.error("ApnManager", "", e);
		}
		return id;
	}
}
