/*
 * Callback interface for the progress, messages, results, warnings and URLs of a running
 * operation.
 */
package unnamed;

public interface ResultCallback2 {
	void onMessage(String _msg);
	void onStart2();
	void onProgress(int current, int total);
	void onFinish();
	void onResult(String info);
	void onWarning(String message);
	void onUrl(String url);
}
