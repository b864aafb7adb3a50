/*
 * Builds an announcement page URL from stored settings, the device property read through
 * ApnManager, fixed client and channel values, and the given announcement id, which ends the query
 * string as passed, without encoding.
 */
package unnamed;

import android.content.Context;

public class AnnounceUrlBuilder {

	public static String buildUrl(Context context, String annId) {
		String ua = ApnManager.getSystemProperty("ro.product.device");

		SettingsStore settings = SettingsStore.getInstance();
		String uid = "UID=" + settings.getString("UID") + "&";
		String pid = "pid=" + settings.getString("PID") + "&";
		String cityId = "cityid=" + settings.getString("CITYID") + "&";
		String brand = "brand=" + settings.getString("Brand") + "&";
		String carrier = "c=" + settings.getString("Carrier") + "&";
		String ua_ = "ua=" + ua + "&";
		String cv = "cv=ANDROIDCMCC_1.0.0&";
		String aid =  "aid=" + annId;
		String cid = "cid=4501070&";
		String bid = "bid=123&";
		// Every piece but the last carries its own trailing '&', so plain concatenation yields a
		// valid query string; a setting that is null is written as the text "null". For example,
		// annId "7" makes the URL end in "&aid=7".
		return "http://p.portal.example/bizcontrol/announce.jsp?" + uid + bid + cid + pid + cityId + brand + carrier + ua_
				+ cv + aid;
	}
}
