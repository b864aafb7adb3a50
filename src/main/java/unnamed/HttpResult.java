package unnamed;

/**
 * What one HTTP exchange gave: the status code, the body, and a text for a failure.
 */
public class HttpResult {
	int statusCode;
	String message;
	byte[] data;

	public int getStatusCode() {
		return statusCode;
	}

	public byte[] getData() {
		return data;
	}

	public void release() {
		data = null;
	}
}
