package unnamed;

import android.content.Context;

import cn.com.evteria.zft.setting.ZCallWindow;

import com.data.PhoneRecord;

/**
 * The floating prompt of the call under way: its number, with the place and kind of the number
 * below it.
 */
public class DialogManager {
	static ZCallWindow window;

	public static void show(Context context, PhoneRecord record) {
		dismiss();
		String place = (record.carrier != null ? record.carrier : "")
				+ (record.area != null ? record.area : "") + " "
				+ (record.region != null ? record.region : "");
		window = new ZCallWindow(context, record.number, place.trim());
	}

	public static void dismiss() {
		if (window != null) {
			window.dismiss();
			window = null;
		}
	}
}
