package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * The operator's notice list for the user's PID, CITYID, Brand and Carrier, from the portal that
 * serves the notice pages (AnnounceUrlBuilder). The reply is XML: one Notice element per notice,
 * holding AnnounceId, Title and Summary.
 */
public class NoticeLoader {

	public static class Notice {
		public String title;
		public String summary;
		public String announceId;
	}

	private Context context;

	public NoticeLoader(Context context) {
		this.context = context;
	}

	/**
	 * Blocks until the portal answers. Returns null when the list can't be had.
	 */
	public ArrayList<Notice> getNotices() {
		try {
			// The list takes the notice pages' parameters, with no notice id.
			String url = AnnounceUrlBuilder.buildUrl(context, "").replace("/announce.jsp?", "/announcelist.jsp?");
			HttpResult result = HttpDownloader.download(context, HttpRequest.create(url, HttpRequest.HttpMethod.GET, null, null));
			if (result == null || result.getStatusCode() != 200) {
				return null;
			}
			ServerResponse response = new ServerResponse();
			response.parseStream(new ByteArrayInputStream(result.getData()));
			XmlTreeNode root = response.getRoot();
			ArrayList<Notice> notices = new ArrayList<Notice>();
			for (int i = 0; i < root.getChildCount(); i++) {
				XmlTreeNode node = root.getChild(i);
				if ("Notice".equals(node.getName())) {
					Notice notice = new Notice();
					notice.announceId = node.getChildValue("AnnounceId");
					notice.title = node.getChildValue("Title");
					notice.summary = node.getChildValue("Summary");
					notices.add(notice);
				}
			}
			return notices;
		} catch (Exception e) {
			return null;
		}
	}
}
