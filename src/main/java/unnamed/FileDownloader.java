package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Fetches one URL into a local file on the caller's thread, telling its listener how it went.
 */
public class FileDownloader {

	public interface DownloadListener2 {
		void onStart();

		void onProgress(int currentSize, String message);

		void onError(String message);

		void onComplete();
	}

	/**
	 * 0 once the file is written, -1 when the fetch or the write fails.
	 */
	public int downloadFile(Context context, String url, String localPath, DownloadListener2 listener) {
		listener.onStart();
		HttpResult result = HttpDownloader.download(context,
				HttpRequest.create(url, HttpRequest.HttpMethod.GET, null, null));
		File file = new File(localPath);
		if (result == null || result.getData() == null
				|| !FileUtils.writeFile(file.getParent(), file.getName(), result.getData())) {
			listener.onError(url);
			return -1;
		}
		listener.onProgress(100, result.getData().length / 1024 + "KB");
		listener.onComplete();
		return 0;
	}
}
