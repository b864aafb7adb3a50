package unnamed;

import android.content.Context;
import android.net.TrafficStats;

import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.ZftDataHelper;

import com.data.ConfigStore;

/**
 * The data traffic figures TrafficMonitor adds up. One object answers both queries: the use the
 * last reconcile reported (auto query) and the mobile traffic the phone counted since the service
 * started (realtime query).
 */
public class GprsManager {
	private Context context;
	private long mobileBytesAtStart;

	public GprsManager(Context context) {
		this.context = context;
		mobileBytesAtStart = countMobileBytes();
	}

	private long countMobileBytes() {
		return TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
	}

	public GprsManager getAutoQuery() {
		return this;
	}

	public GprsManager getRealtimeQuery() {
		return this;
	}

	/** Traffic used as the operator last reported it (var.db), 0 when unknown. */
	public long getUsedKb() {
		return Math.max(0, ZftDataHelper.getTotalGprsUsed(context));
	}

	public long getRealtimeUsedKb() {
		return Math.max(0, countMobileBytes() - mobileBytesAtStart) >> 10;
	}

	/** The user's traffic settings (ucf.tc). */
	public ConfigStore getSettingValues() {
		return Zft_Application.getInstance().getAppHelper().getConfigStore();
	}
}
