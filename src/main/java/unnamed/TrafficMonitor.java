/*
 * Registers a VarChangeReceiver for variable-change and realtime GPRS actions as soon as it is
 * constructed, and provides package-level helpers: an intent that opens a subpage of the main
 * activity, a per-month notification mark, and the total GPRS usage. unregister releases the
 * receiver registered in the constructor.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.data.SettingKey;
import com.service.ServiceComponent;
import com.service.ZftService;

import java.util.Calendar;

/**
 * 接收流量变化的command
 * 
 */
public class TrafficMonitor extends ServiceComponent {

	private BroadcastReceiver receiver = null;

	public TrafficMonitor(ZftService service) {
		super(service);
		registerActions();
	}

	final Intent createSubpageIntent(String subpage) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("cn.com.evteria.zft", "cn.com.evteria.zft.act.ZActMain"));
		intent.setAction("android.intent.action.VIEW");
		intent.putExtra("subpage", subpage);
		return intent;
	}

	private void registerActions() {
		String[] actions = new String[] { "com.zft.var.change.SP_SERVICES_LIST",
				"com.zft.var.change.CMCC_SERVICES_LIST",
				"com.zft.var.change.BASIC_SSHF",
				"com.zft.var.change.BASIC_SSYE",
				"com.zft.var.change.TOTAL_GPRS_USED",
				"com.zft.var.change.GTC_GPRS_USED",
				"com.zft.gprs.realtime" };

		receiver = new VarChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		for (int i = 0; i < actions.length; i++) {
			filter.addAction(actions[i]);
		}
		service.registerReceiver(receiver, filter);
	}

	final void markNotified(String codeName) {
		// Calendar.MONTH is zero-based, so January is stored as "0" under codeName + "_NOTIFY".
		int notifyMonth = Calendar.getInstance().get(Calendar.MONTH);
		service.getSettings().putValue(codeName + "_NOTIFY",
				String.valueOf(notifyMonth));
	}

	/**
	 * Shifting by 10 turns kilobytes into bytes, e.g. 5 << 10 = 5120. A positive ESettingFreeGprs
	 * value, truncated to long, is returned instead of the sum, and any exception gives 0.
	 */
	final long getTotalGprsUsed() {
		try {
			long autoQuery = service.getGprsManager().getAutoQuery().getUsedKb() << 10;
			long autoRealTimeQuery = service.getGprsManager().getRealtimeQuery().getRealtimeUsedKb() << 10;

			long free = (long) service.getGprsManager().getSettingValues()
					.getDouble(SettingKey.ESettingFreeGprs, 0.0);

			if (free > 0)
			{
				return free;
			}
			else
			{
				return autoQuery + autoRealTimeQuery;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}


	public void unregister() {
		service.unregisterReceiver(receiver);
	}
}
