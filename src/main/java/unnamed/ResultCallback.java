package unnamed;

/**
 * 回调
 */
public interface ResultCallback {
	public void onResult(String result);

	public void onFailure(String message);
}
