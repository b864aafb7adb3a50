package cn.com.evteria.zft.card;

import android.content.Context;

import java.io.File;

import unnamed.ApiRequest;
import unnamed.FileUtils;
import unnamed.HttpDownloader;
import unnamed.HttpRequest;
import unnamed.HttpResult;
import unnamed.MessageSession;
import unnamed.ResultParser;
import unnamed.SettingsStore;
import unnamed.XmlNode;

/**
 * Fetches the card data (the bank SMS templates) on its own thread: message type 29
 * CreditCardVersionUpdate, then a GET of each file of the reply's DownloadFileList. Each file is
 * kept beside its InstallPath under the files folder as "<name>.new" until CardDataUpdater puts
 * it in place. The listener, which may be null, hears the outcome on that thread.
 */
public class CardVersionUpdater implements Runnable {

	public interface Listener {
		void onSuccess();

		void onFailure();
	}

	private Context context;
	private Listener listener;

	public CardVersionUpdater(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
		new Thread(this).start();
	}

	@Override
	public void run() {
		boolean ok = fetch();
		if (listener != null) {
			if (ok) {
				listener.onSuccess();
			} else {
				listener.onFailure();
			}
		}
	}

	/**
	 * Return "0" (or "1" with Status "1219") is accepted; Status 1304 means the held data is current.
	 */
	private boolean fetch() {
		SettingsStore settings = SettingsStore.getInstance();
		ApiRequest request = new ApiRequest(context, settings);
		request.setRequestType(29);
		ResultParser reply = new MessageSession(context, settings, null, null, request).sendRequest();
		if (reply == null || reply.findNode(null, "Return") == null) {
			return false;
		}
		String ret = reply.findNode(null, "Return").getValue();
		XmlNode status = reply.findNode(null, "Status");
		String code = status == null ? null : status.getValue();
		if (!"0".equals(ret) && !("1".equals(ret) && "1219".equals(code))) {
			return false;
		}
		if ("1304".equals(code)) {
			return true;
		}
		XmlNode version = reply.findNode(null, "VersionID");
		XmlNode files = reply.findNode(null, "DownloadFileList");
		if (version == null || files == null) {
			return false;
		}
		for (int i = 0; i < files.getChildCount(); i++) {
			XmlNode file = files.getChild(i);
			HttpResult result = HttpDownloader.download(context, HttpRequest.create(
					file.getChildValue("DownloadPath"), HttpRequest.HttpMethod.GET, null, null));
			File target = new File(context.getFilesDir(), file.getChildValue("InstallPath").replace('\\', '/'));
			if (result == null || result.getData() == null
					|| !FileUtils.writeFile(target.getParent(), target.getName() + ".new", result.getData())) {
				return false;
			}
		}
		settings.putString("cVersionID", version.getValue());
		settings.save();
		return true;
	}
}
