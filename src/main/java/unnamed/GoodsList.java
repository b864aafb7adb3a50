package unnamed;

import android.content.Context;

import java.util.ArrayList;

import cn.com.evteria.zft.businesshall.data.AllInfo;

/**
 * The gifts that points buy, read from files/jifeninfo (AllInfo.getJiFenInfo): each record's six
 * strings are, in order, the name, the points it costs, a wap link, the exchange type ("sms"), the
 * SMS port and the SMS command.
 */
public class GoodsList {

	public static class GoodsItem {
		public String name, point, wapUrl, exchangeType, smsPort, smsCmd;
	}

	private Context context;

	public GoodsList(Context context) {
		this.context = context;
	}

	/**
	 * Null when the file is missing or unreadable.
	 */
	public ArrayList<GoodsItem> getGoods() {
		ArrayList<UpdateList.UpdateInfo> records = AllInfo.getJiFenInfo(context);
		if (records == null) {
			return null;
		}
		ArrayList<GoodsItem> goods = new ArrayList<GoodsItem>(records.size());
		for (UpdateList.UpdateInfo r : records) {
			GoodsItem item = new GoodsItem();
			item.name = r.getVersion();
			item.point = r.getReleaseDate();
			item.wapUrl = r.getPackageName();
			item.exchangeType = r.getDescription();
			item.smsPort = r.getDownloadUrl();
			item.smsCmd = r.getMd5();
			goods.add(item);
		}
		return goods;
	}
}
