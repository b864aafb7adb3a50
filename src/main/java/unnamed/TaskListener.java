package unnamed;

/**
 * What a WapConnectionTask reports while it runs: status codes, the headers (0 reads the body),
 * progress, then success or an error.
 */
public interface TaskListener {
	void onStatus(int code, String url, HttpResult result);

	int onHeaders(HttpResult result);

	void onProgress(int total, int done);

	void onSuccess(HttpResult result);

	void onError(HttpResult result, Throwable e);
}
