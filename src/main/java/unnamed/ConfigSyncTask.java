package unnamed;

import android.content.Context;

import cn.com.evteria.zft.businesshall.data.AllInfo;

import java.util.List;

/**
 * Run after a data download: sets the hall menu's row flags from the data each row opens (a row
 * shows when its data is there), then tells the callback, whose onMessage starts the service.
 */
public class ConfigSyncTask {

	public ConfigSyncTask(Context context, ResultCallback2 callback, boolean notify) {
		SettingsStore settings = SettingsStore.getInstance();
		// 话费余额, 套餐及余量 and 呼叫转移等个人业务 list allcmd's groups 0, 1 and 2 (Hfye)
		settings.putString("fir_show", String.valueOf(hasItems(AllInfo.getFirstInfo(context))));
		settings.putString("sec_show", String.valueOf(hasItems(AllInfo.getSecondInfo(context))));
		settings.putString("fif_show", String.valueOf(hasItems(AllInfo.getFifInfo(context))));
		// 套餐简介及办理 opens the three plan groups of tc_info (Tcbl_Three)
		settings.putString("thr_show", String.valueOf(hasItems(AllInfo.getYYTCInfo(context))
				|| hasItems(AllInfo.getGPRSInfo(context)) || hasItems(AllInfo.getDJBInfo(context))));
		// 积分查询及换礼品 lists jifeninfo's goods (Hfye)
		settings.putString("six_show", String.valueOf(hasItems(AllInfo.getJiFenInfo(context))));
		if (notify) {
			callback.onMessage("init");
		}
	}

	private static boolean hasItems(List<?> list) {
		return list != null && !list.isEmpty();
	}
}
