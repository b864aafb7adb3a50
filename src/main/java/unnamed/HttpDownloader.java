package unnamed;

import android.content.Context;

/**
 * Runs one request through a WapConnectionTask on the caller's thread.
 */
public class HttpDownloader implements TaskListener {
	private HttpResult result;

	/**
	 * The result of a 200 or 206 reply, or null when the request failed.
	 */
	public static HttpResult download(Context context, HttpRequest request) {
		if (request == null) {
			return null;
		}
		HttpDownloader downloader = new HttpDownloader();
		new WapConnectionTask(context, request, downloader).run();
		return downloader.result;
	}

	@Override
	public void onStatus(int code, String url, HttpResult result) {
	}

	@Override
	public int onHeaders(HttpResult result) {
		return 0;
	}

	@Override
	public void onProgress(int total, int done) {
	}

	@Override
	public void onSuccess(HttpResult result) {
		this.result = result;
	}

	@Override
	public void onError(HttpResult result, Throwable e) {
	}
}
