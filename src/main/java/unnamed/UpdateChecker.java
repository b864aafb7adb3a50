/*
 * Runs a one-shot version check: start3 creates a checker and starts UpdateCheckThread with it,
 * and handleResponse interprets the server's XML reply. For a successful VersionUpdate reply it
 * finds the download path, fetches that file with a GET, parses it into a FileDownloadResult and
 * posts it to the handler as message 0. release drops the session and response state and runs
 * after every handled reply, including when an exception is caught.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public class UpdateChecker {

	private Handler handler;
	ServerSession task;
	private ServerResponse response;
	Context context;
	
	private UpdateChecker(Context context) {
		handler = new UpdateNotifyHandler(this);
		this.context = context;
	}
	
	static public void start3(Context appContext) {
		new UpdateChecker(appContext).startCheck();
	}
	
	private void handleVersionInfo(XmlTreeNode clientVersionNode) {
		if (clientVersionNode != null) {
			String downloadPath = null;
			String installPath = null;
			XmlTreeNode listNode = clientVersionNode.findNode("DownloadFileList");
			// Path values carry over between children, so the two paths may come from different
			// children; the scan stops at the first child after which both are known.
			for (int i = 0; i < listNode.getChildCount(); i++) {
				XmlTreeNode node = listNode.getChild(i);
				XmlTreeNode tnode = node.getChildByName("DownloadPath");
				if (tnode != null) {
					downloadPath = tnode.getValue();
				}
				
				tnode = node.getChildByName("InstallPath");
				if (tnode != null) {
					installPath = tnode.getValue();
				}
				
				if (installPath != null && downloadPath != null) {
					break;
				}
			}
			
			// Only the download path is used here; the install path only decides when the scan
			// stops.
			HttpRequest req = HttpRequest.create(downloadPath, HttpRequest.HttpMethod.GET, null, null);
			HttpResult result = HttpDownloader.download(context, req);
			
			if (result != null) {
				FileDownloadResult info = new FileDownloadResult();
				if (info.parse(result.getData())) {
					handler.sendMessage(handler.obtainMessage(0, info));
				}
			}
		}
	}

	void handleResponse(ServerResponse response) {
		// 检查消息类型
		try {
			XmlTreeNode node = response.findNode(null, "MsgType");
			if ("VersionUpdate".equals(node.getValue())) {
				// 检查返回码
				node = response.findNode(null, "Return");
				String string = node.getValue();
				// Any return code other than "0" is only logged.
				if ("0".equals(string)) {
					// 取得版本信息
					node = response.findNode(null, "ClientVersion");
					if (node != null) {
						handleVersionInfo(node);
					}
				} else {
					Logger2.info("VersionUpdate", "\u66f4\u65b0\u5931\u8d25" + node.getValue());
				}
			}
			release();
		} catch (Exception e) {
			Logger2.info("VersionUpdate", String.valueOf(e));
			release();
		}
	}
	
	static String appendChannelId(String s) {
		// The query suffix is always appended, and a placeholder is then replaced too:
		// "a/@CHANNELID@" becomes "a/4501070?cid=4501070".
		String s2 = s + "?cid=4501070";
		if (s2.indexOf("CHANNELID") > -1) {
			s2 = s2.replace("@CHANNELID@", "4501070");
		}
		return s2;
	}
	
	public void startCheck() {
		new UpdateCheckThread(this).start();
	}
	
	public void release() {
		if (task != null) {
			task.clearRequestBody();
			task = null;
		}
		if (response != null) {
			response.reset();
			response = null;
		}
	}
}
