package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * One shop's coupon list, read from the shop's XML file: a root element whose children are the
 * coupons, each with the elements CouponId, Price, DisplayName, ExpiredTime (yyyy-MM-dd), PicId,
 * PicDirectory, MerchantsId, MerchantsName, PicName, SavePrice and PicServerUrl.
 */
public class CouponList extends ResultParser {

	public static class CouponItem {
		public String merchantName, couponId, price, displayName, expiredTime, picId, picDirectory;
		public String couponCount, merchantId, picName, savePrice, picServerUrl;
	}

	private ArrayList<CouponItem> coupons = new ArrayList<CouponItem>();

	/**
	 * Null or unreadable data gives an empty list.
	 */
	public CouponList(Context context, byte[] xml) {
		if (xml != null) {
			try {
				parse(new ByteArrayInputStream(xml));
			} catch (Exception e) {
				Logger2.error("CouponList", "", e);
			}
		}
	}

	@Override
	public void onRoot(XmlNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			XmlNode c = node.getChild(i);
			CouponItem item = new CouponItem();
			item.couponId = c.getChildValue("CouponId");
			item.price = c.getChildValue("Price");
			item.displayName = c.getChildValue("DisplayName");
			item.expiredTime = c.getChildValue("ExpiredTime");
			item.picId = c.getChildValue("PicId");
			item.picDirectory = c.getChildValue("PicDirectory");
			item.merchantId = c.getChildValue("MerchantsId");
			item.merchantName = c.getChildValue("MerchantsName");
			item.picName = c.getChildValue("PicName");
			item.savePrice = c.getChildValue("SavePrice");
			item.picServerUrl = c.getChildValue("PicServerUrl");
			coupons.add(item);
		}
		// the count shown on the shop card is the number of coupons in the list
		for (CouponItem item : coupons) {
			item.couponCount = String.valueOf(coupons.size());
		}
	}

	public ArrayList<CouponItem> getCoupons() {
		return coupons;
	}
}
