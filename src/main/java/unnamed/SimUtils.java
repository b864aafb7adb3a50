/*
 * Returns the SIM subscriber id (IMSI) from the TelephonyManager obtained through the caller's
 * context.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {
	public static String getSimSubscriberId(Context context) {
		TelephonyManager tmgr = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE);
		String imsi = tmgr.getSubscriberId();
		return imsi;
	}

}
