/*
 * Picks a coupon shop from the clicked view's id, 1 to 4, clears that shop's new-icon flag, and
 * decides whether to download. A shop with no stored update value downloads at once. One stamped
 * over a week ago is re-stamped and downloaded. Otherwise message 1000 shows what is stored.
 */
package cn.com.evteria.zft.act;

import android.view.View;

import unnamed.CouponDownloader;

class FavorableSelectListener implements View.OnClickListener {

	final ZActFavorable favorable;

	FavorableSelectListener(ZActFavorable paramFavorable) {
		favorable = paramFavorable;
	}

	@Override
	public void onClick(View v) {
		String str1 = null;
		// An id outside 1 to 4 leaves currentShop and merName as they were, with str1 null, so the
		// previous shop is reused.
		favorable.retryCount = v.getId();

		if ((favorable.retryCount == 1)
				&& (v.getId() == 1)) {
			favorable.currentShop = "MacDonald";
			favorable.merName = favorable.prefs.getString("mac_update");
			str1 = favorable.prefs.getString("mac_update_time");
			favorable.prefs.putValue("newicon_mac", "false");
		} else if ((favorable.retryCount == 2)
				&& (v.getId() == 2)) {
			favorable.currentShop = "yoshinoya";
			favorable.merName = favorable.prefs.getString("yo_update");
			str1 = favorable.prefs.getString("yo_update_time");
			favorable.prefs.putValue("newicon_yo", "false");
		} else if ((favorable.retryCount == 3)
				&& (v.getId() == 3)) {
			favorable.currentShop = "zkungfu";
			favorable.merName = favorable.prefs.getString("zkf_update");
			str1 = favorable.prefs.getString("zkf_update_time");
			favorable.prefs.putValue("newicon_zkf", "false");
		} else if ((favorable.retryCount == 4)
				&& (v.getId() == 4)) {
			favorable.currentShop = "hhg";
			favorable.merName = favorable.prefs.getString("hhg_update");
			str1 = favorable.prefs.getString("hhg_update_time");
			favorable.prefs.putValue("newicon_hhg", "false");
		}

		favorable.prefs.load();
		// A null or "false" update value counts as not yet downloaded, so the download starts
		// without any time check.
		if ((favorable.merName == null)
				|| (favorable.merName.equals("false"))) {
			new CouponDownloader(favorable, favorable, favorable.currentShop);
		} else {
			favorable.prefs.getString("install_time");
			// With no stored time the shop counts as due, so the check below stamps it.
			if (str1 == null) {
				str1 = "0";
			}

			// 604800000 ms is seven days. A stamp taken six days ago gives a negative difference,
			// so the stored list opens instead.
			long currentTime = Long.parseLong(str1);
			// re-download when the last update is older than one week
			if (System.currentTimeMillis()
					- currentTime - 604800000L > 0L) {
				// The shop's update-time key is set to now before the new download starts.
				str1 = System.currentTimeMillis() + "";
				if (favorable.currentShop.equals("MacDonald")) {
					favorable.prefs.putValue("mac_update_time", str1);
				} else if (favorable.currentShop.equals("yoshinoya")) {
					favorable.prefs.putValue("yo_update_time", str1);
				} else if (favorable.currentShop.equals("zkungfu")) {
					favorable.prefs.putValue("zkf_update_time", str1);
				} else if (favorable.currentShop.equals("hhg")) {
					favorable.prefs.putValue("hhg_update_time", str1);
				}

				favorable.prefs.load();
				new CouponDownloader(favorable, favorable, favorable.currentShop);
			} else {
				// Within the week no download runs; message 1000 asks the activity's handler to
				// show the stored coupons.
				favorable.handler.sendEmptyMessage(1000);
			}
		}
	}
}
