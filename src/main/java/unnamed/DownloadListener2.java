/*
 * Callbacks reporting download progress, a successful response, or an error with its cause.
 */
package unnamed;

public interface DownloadListener2 {
	void onProgress(int pos, int total);

	void onSuccess(ServerResponse response);

	void onError(int errorId, Throwable errorMessage);

	ServerResponse getResponse();
}
