/*
 * Submits one coupon record to a remote servlet on a background thread. The constructor keeps the
 * field map, takes the settings singleton and starts a thread on this object, so creating the
 * object is enough to send. run copies nine coupon fields from the map into a type-51 request and
 * adds a coupon data version read from settings for the merchant. It then sends the request
 * through a MessageSession and looks up the Return node of any result.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class CouponSubmitTask implements Runnable {
  HashMap<String, String> couponFields;
  private Context context;
  private String merchantId;
  private SettingsStore appConfig;

  /**
   * The thread starts inside the constructor, so the map must be filled before construction; run
   * reads it on the new thread.
   */
  public CouponSubmitTask(Context context, HashMap<String, String> data) {
    this.context = context;
    this.couponFields = data;
    this.appConfig = SettingsStore.getInstance();
    Thread thread = new Thread(this);
    thread.start();
  }

  @Override
  public void run() {
    new ApiRequest(context, SettingsStore.getInstance());
    ApiRequest request = new ApiRequest(context, SettingsStore.getInstance());
    request.setRequestType(51);
    request.putParam("PicId", couponFields.get("PicId"));
    request.putParam("CouponId", couponFields.get("CouponId"));
    request.putParam("DisplayName", couponFields.get("DisplayName"));
    request.putParam("Price", couponFields.get("Price"));
    request.putParam("ExpiredTime", couponFields.get("ExpiredTime"));
    request.putParam("MerchantsId", couponFields.get("MerchantsId"));
    request.putParam("MerchantsName", couponFields.get("MerchantsName"));
    request.putParam("PicName", couponFields.get("PicName"));
    request.putParam("SavePrice", couponFields.get("SavePrice"));

    merchantId = couponFields.get("MerchantsId");
    String couponDataVersion = null;

    // Only four merchant ids have a stored version key; the second matches by suffix, the others
    // exactly. Any other id leaves couponDataVersion null, and that null is still put as the
    // parameter.
    if (merchantId.equals("MacDonald")) {
      couponDataVersion = appConfig.getString("Mac_CouponDataVersion");
    } else if (merchantId.endsWith("yoshinoya")) {
      couponDataVersion = appConfig.getString("Yo_CouponDataVersion");
    } else if (merchantId.equals("zkungfu")) {
      couponDataVersion = appConfig.getString("Zkongfu_CouponDataVersion");
    } else if (merchantId.equals("hhg")) {
      couponDataVersion = appConfig.getString("Hhg_CouponDataVersion");
    }

    request.putParam("MerchantsId", merchantId);
    request.putParam("CouponDataVersion", couponDataVersion);

    MessageSession session = new MessageSession(context,
        SettingsStore.getInstance(), null,
        "http://api.tariff.example/bizcontrol/TMServlet", request);
    // sendRequest may return null. Only a non-null parser is searched, and the node it finds is
    // not kept.
    ResultParser resultParser = session.sendRequest();
    if (resultParser != null) {
      resultParser.findNode(null, "Return");
    }
  }
}
