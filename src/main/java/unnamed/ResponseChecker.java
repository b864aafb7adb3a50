package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Asks the coupon server whether a shop has coupon data newer than the stored version (message
 * type 50, on CouponSyncThread) and tells the callback when it has.
 */
public class ResponseChecker {

	public interface Callback {
		void onResult(String shop);
	}

	Context context;
	String accountId;
	SettingsStore simManager;
	MessageSession helper;
	Handler statusHandler;
	private Callback callback;

	public ResponseChecker(Context context, Callback callback, String shop) {
		this.context = context;
		this.callback = callback;
		this.accountId = shop;
		simManager = SettingsStore.getInstance();
		statusHandler = new Handler();
		new CouponSyncThread(this).start();
	}

	/**
	 * The reply is read as CouponDownloader reads it: Return "0" (or "1" with Status "1219"), Status
	 * 1304 when nothing is newer, else a VersionID.
	 */
	void handleResponse(ResultParser parser) {
		XmlNode returnNode = parser.findNode(null, "Return");
		XmlNode statusNode = parser.findNode(null, "Status");
		String status = statusNode == null ? null : statusNode.getValue();
		if (returnNode != null && ("0".equals(returnNode.getValue())
				|| ("1".equals(returnNode.getValue()) && "1219".equals(status)))
				&& !"1304".equals(status) && parser.findNode(null, "VersionID") != null) {
			callback.onResult(accountId);
		}
	}
}
