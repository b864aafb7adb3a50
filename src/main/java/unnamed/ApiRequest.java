/*
 * Builds the XML body of one client request. The caller picks the message kind with setRequestType
 * and may override values with putParam; buildRequest, which overrides AbstractRequest's hook,
 * then writes a MsgType, one of six shared field groups and the kind's own fields into the given
 * node. Each value is looked up first in this request's parameter table and then in the shared
 * SettingsStore. Device model and carrier are captured once in the constructor. A code with no
 * branch adds nothing to the node.
 */
package unnamed;

import android.content.Context;

import java.util.Hashtable;

public class ApiRequest extends AbstractRequest {
	private boolean verbose = false;
	private SettingsStore settings;
	private String deviceModel;

	/**
	 * getParam reads this table first and falls back to the settings. Hashtable rejects null keys and
	 * values, so putParam with null throws NullPointerException.
	 */
	private Hashtable<String, String> params = new Hashtable<String, String>();

	/**
	 * A value put here shadows the setting of the same key for this request only, and a second put
	 * for a key replaces the first.
	 */
	public void putParam(String key, String val) {
		params.put(key, val);
	}

	/**
	 * Checks containsKey rather than a null result, because the Hashtable can never hold null. A
	 * missing key falls through to the settings, whose answer the branches below treat as possibly
	 * null.
	 */
	public String getParam(String key) {
		if (params.containsKey(key)) {
			return params.get(key);
		}
		return settings.getString(key);
	}

	/**
	 * Stored in the inherited resultCode, which buildRequest branches on, so it must be set before
	 * the body is built. For example, 50 selects the coupon version update.
	 */
	public void setRequestType(int code) {
		this.resultCode = code;
	}

	/**
	 * Taken from the "Carrier" setting or, when that is null, from the operator name. It is read
	 * once, so later changes to the setting do not reach an existing request.
	 */
	private String carrier;
	private String senderId;

	public ApiRequest(Context context, SettingsStore settings) {
		this.settings = settings;

		deviceModel = ApnManager.getSystemProperty("ro.product.device");
		if (ApnManager.isUnicomOperator(context)) {
			senderId = "207";
		} else {
			senderId = "207";
		}
		carrier = settings.getString("Carrier");
		if (carrier == null) {
			carrier = ApnManager.getOperatorName(context);
		}
	}

	@Override
	protected void buildRequest(XmlNode node) {
		// Registration: IMEI and IMSI default to "0", and ClientVersion can be overridden through
		// a parameter.
		if (resultCode == 1) {
			addChild(node, "MsgType", "iphoneRegister");
			addBaseParams(node);

			addChild(node, "IMEI", getParam("IMEI") != null ? getParam("IMEI")
					: "0");
			addChild(node, "IMSI", getParam("IMSI") != null ? getParam("IMSI")
					: "0");

			// When MSISDN is null the element is left out entirely, unlike feedback (code 7),
			// which sends an empty value.
			String mobile = getParam("MSISDN");
			if (mobile != null) {
				addChild(node, "MSISDN", getParam("MSISDN"));
			}
			addChild(node, "UA", deviceModel);
			addChild(node, "ClientVersion",
					getParam("ClientVersion") != null ? getParam("ClientVersion")
							: "ANDROIDCMCC_1.0.0");

			addChild(node, "Brand", getParam("Brand"));
		} else if (resultCode == 22) {
			// Codes 22 to 27 share the home-page field group and then add Carrier, Brand and
			// ClientVersion themselves, because that group has no Carrier.
			addChild(node, "MsgType", "iphoneHomePageLayout");
			addHomePageParams(node);

			addChild(node, "Carrier", carrier);
			addChild(node, "Brand", getParam("Brand"));
			addChild(node, "ClientVersion", "ANDROIDCMCC_1.0.0");
		} else if (resultCode == 23) {
			addChild(node, "MsgType", "iphoneAllCmdCollection");
			addHomePageParams(node);

			addChild(node, "Carrier", carrier);
			addChild(node, "Brand", getParam("Brand"));
			addChild(node, "ClientVersion", "ANDROIDCMCC_1.0.0");
		} else if (resultCode == 24) {
			addChild(node, "MsgType", "iphoneLoadTCInfo");
			addHomePageParams(node);

			addChild(node, "Brand", getParam("Brand"));
			addChild(node, "Carrier", carrier);
			addChild(node, "ClientVersion", "ANDROIDCMCC_1.0.0");
		} else if (resultCode == 25) {
			addChild(node, "MsgType", "iphoneUpdateFavInformationCollection");
			addHomePageParams(node);

			addChild(node, "Brand", getParam("Brand"));
			addChild(node, "Carrier", carrier);
			addChild(node, "ClientVersion", "ANDROIDCMCC_1.0.0");
		} else if (resultCode == 26) {
			addChild(node, "MsgType", "iphoneAllowChangeInfo");
			addHomePageParams(node);

			addChild(node, "Brand", getParam("Brand"));
			addChild(node, "Carrier", carrier);
			addChild(node, "ClientVersion", "ANDROIDCMCC_1.0.0");

			// Only this kind also sends the new city id and new brand, taken from the NCITYID and
			// NBrand parameters.
			addChild(node, "NCITYID", getParam("NCITYID"));
			addChild(node, "NBrand", getParam("NBrand"));
		} else if (resultCode == 7) {
			addChild(node, "MsgType", "iphoneFeedBack");
			addBaseParams(node);

			addChild(node, "FeedBackContent", getParam("FeedBackContent"));
			String mobile = getParam("MSISDN");
			// A missing number is sent as an empty element, so MSISDN is always present in
			// feedback.
			addChild(node, "MSISDN", mobile == null ? "" : getParam("MSISDN"));

			addChild(node, "Brand", getParam("Brand"));
			addChild(node, "ClientVersion", "ANDROIDCMCC_1.0.0");
		} else if (resultCode == 27) {
			addChild(node, "MsgType", "IphoneAboatLink");
			addHomePageParams(node);

			addChild(node, "Carrier", carrier);
			addChild(node, "Brand", getParam("Brand"));
			addChild(node, "ClientVersion", "ANDROIDCMCC_1.0.0");
		} else if (resultCode == 28) {
			addChild(node, "MsgType", "userActivity");
			addUserActivityParams(node);

			// DataVersion is always sent empty here. OPEN_APP and REQ_TIME must be supplied
			// through putParam or the settings.
			addChild(node, "DataVersion", "");
			addChild(node, "OPEN_APP", getParam("OPEN_APP"));
			addChild(node, "REQ_TIME", getParam("REQ_TIME"));
		} else if (resultCode == 29) {
			addChild(node, "MsgType", "CreditCardVersionUpdate");
			addCreditCardParams(node);
		} else if (resultCode == 30) {
			addChild(node, "MsgType", "switchSet");
			addSwitchParams(node);

			// The switch name and status are fixed, so this kind always sends the same setting.
			addChild(node, "SwitchName", "1000");
			addChild(node, "SwitchStatus", "1");
		} else if (resultCode == 50) {
			addChild(node, "MsgType", "CouponVersionUpdate");
			addCouponParams(node);

			// CouponDownloadThread supplies MerchantsId and CouponDataVersion through putParam
			// before choosing this code.
			addChild(node, "MerchantsId", getParam("MerchantsId"));
		} else if (resultCode == 51) {
			addChild(node, "MsgType", "CouponDataUploadService");
			addCouponParams(node);

			// Every coupon field is read through getParam, so each one must be put or stored
			// before the body is built.
			addChild(node, "MerchantsId", getParam("MerchantsId"));
			addChild(node, "MerchantsName", getParam("MerchantsName"));
			addChild(node, "PicId", getParam("PicId"));
			addChild(node, "PicName", getParam("PicName"));
			addChild(node, "CouponId", getParam("CouponId"));
			addChild(node, "DisplayName", getParam("DisplayName"));
			addChild(node, "Price", getParam("Price"));
			addChild(node, "SavePrice", getParam("SavePrice"));
		}
	}

	/**
	 * Common fields for registration and feedback. UID and DID default to "0", BID defaults to
	 * "123", and CID is fixed. Carrier is written last.
	 */
	private void addBaseParams(XmlNode root) {
		addChild(root, "Sender", senderId);
		addChild(root, "Version", "1.3.0.0");

		addChild(root, "UID", getParam("UID") != null ? getParam("UID")
				: "0");
		addChild(root, "BID", getParam("BID") != null ? getParam("BID")
				: "123");
		addChild(root, "CID", "4501070");
		addChild(root, "PID", getParam("PID"));
		addChild(root, "CITYID", getParam("CITYID"));
		addChild(root, "DID", getParam("DID") != null ? getParam("DID")
				: "0");

		addChild(root, "Carrier", carrier);
	}

	/**
	 * The same fields as addBaseParams, except that CID comes before BID and there is no Carrier.
	 */
	private void addHomePageParams(XmlNode root) {
		addChild(root, "Sender", senderId);
		addChild(root, "Version", "1.3.0.0");

		addChild(root, "UID", getParam("UID") != null ? getParam("UID")
				: "0");
		addChild(root, "CID", "4501070");
		addChild(root, "BID", getParam("BID") != null ? getParam("BID")
				: "123");
		addChild(root, "PID", getParam("PID"));
		addChild(root, "CITYID", getParam("CITYID"));

		addChild(root, "DID", getParam("DID") != null ? getParam("DID")
				: "0");
	}

	private void addUserActivityParams(XmlNode root) {
		addChild(root, "Sender", senderId);
		addChild(root, "Version", "1.0.0.0");
		addChild(root, "UID", getParam("UID") != null ? getParam("UID")
				: "0");
		addChild(root, "BID", getParam("BID") != null ? getParam("BID")
				: "123");
		addChild(root, "CID", "4501070");
		addChild(root, "PID", getParam("PID"));
		addChild(root, "CITYID", getParam("CITYID"));
		addChild(root, "Brand", getParam("Brand"));
		addChild(root, "Carrier", carrier);
		addChild(root, "ClientVersion", "ANDROIDCMCC_1.0.0");
	}

	/**
	 * Sender "101", BID default "111", DID "0" and Carrier "BANK" are fixed here. DataVersion
	 * comes from the VersionID parameter, and CreditCardVersion falls back to
	 * "Creditcard_9999_9999_0_0_100".
	 */
	private void addCreditCardParams(XmlNode root) {
		addChild(root, "Sender", "101");
		addChild(root, "Version", "1.0.0.0");

		addChild(root, "UID", getParam("UID") != null ? getParam("UID")
				: "0");
		addChild(root, "CID", "4501070");
		addChild(root, "BID", getParam("BID") != null ? getParam("BID")
				: "111");
		addChild(root, "PID", getParam("PID"));
		addChild(root, "CITYID", getParam("CITYID"));
		addChild(root, "DID", "0");
		addChild(root, "Brand", getParam("Brand"));
		addChild(root, "ClientVersion", "ANDROIDZFT_3.7.0");
		addChild(root, "DataVersion", getParam("VersionID"));
		addChild(root, "Carrier", "BANK");

		addChild(root, "CreditCardVersion",
				getParam("cVersionID") != null ? getParam("cVersionID")
						: "Creditcard_9999_9999_0_0_100");
	}

	/**
	 * Like the credit-card group, but Carrier comes from the field and no card version is sent.
	 */
	private void addSwitchParams(XmlNode root) {
		addChild(root, "Sender", "101");
	    addChild(root, "Version", "1.0.0.0");
	    addChild(root, "UID", getParam("UID") != null ? getParam("UID") : "0");
	    addChild(root, "CID", "4501070");
	    addChild(root, "BID", getParam("BID") != null ? getParam("BID") : "111");
	    addChild(root, "PID", getParam("PID"));
	    addChild(root, "CITYID", getParam("CITYID"));
	    addChild(root, "Carrier", carrier);
	    addChild(root, "DID", "0");
	    addChild(root, "Brand", getParam("Brand"));
	    addChild(root, "ClientVersion", "ANDROIDZFT_3.7.0");
	    addChild(root, "DataVersion", getParam("VersionID"));
	}
	
	/**
	 * Shared by coupon codes 50 and 51. It fixes Sender at "202", and DID and BID default like the
	 * credit-card group.
	 */
	private void addCouponParams(XmlNode root) {
		addChild(root, "Sender", "202");
		addChild(root, "Version", "1.0.0.0");

		addChild(root, "Carrier", carrier);

		addChild(root, "UID", getParam("UID") != null ? getParam("UID") : "0");
		addChild(root, "CID", "4501070");
		addChild(root, "BID", getParam("BID") != null ? getParam("BID"): "111");
		addChild(root, "PID", getParam("PID"));
		addChild(root, "CITYID", getParam("CITYID"));
		addChild(root, "DID", "0");
		addChild(root, "Brand", getParam("Brand"));
		addChild(root, "ClientVersion", "ANDROIDZFT_3.7.0");

		// An empty version selects the default: "" gives "coupon_0_100", while "coupon_3_100" is
		// sent unchanged. CouponDownloadThread turns a missing stored version into "" so that it
		// reaches this default.
		addChild(root, "CouponDataVersion", !"".equals(getParam("CouponDataVersion")) ? getParam("CouponDataVersion") : "coupon_0_100");
	}
}
