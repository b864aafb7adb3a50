/*
 * Describes one HTTP call: URL, method, optional body bytes and content type. Callers go through
 * create, which returns null when it rejects the arguments; the constructor copies the body and
 * switches GET to POST whenever a body is present.
 */
package unnamed;

import java.util.ArrayList;

public final class HttpRequest {
	
	public enum HttpMethod {
		GET,
		POST,
		HEAD
	}
	
	String url;
	String contentType;
	byte[] body;
	HttpMethod method = HttpMethod.GET;
	ArrayList<Pair<String, String>> params;
	
	private HttpRequest(String url, byte[] body, HttpMethod method, String contentType) {
		this.url = url;
		this.method = method;
		
		// The copy keeps later changes to the caller's array out of this request.
		if (body != null) {
			this.body = new byte[body.length];
			System.arraycopy(body, 0, this.body, 0, this.body.length);
			// Only GET is promoted; HEAD keeps its method even when a body is given.
			if (this.method == HttpMethod.GET) {
				this.method = HttpMethod.POST;
			}
		}
		this.contentType = contentType;
	}
	
	public static HttpRequest create(String url, HttpMethod method, byte[] body, String contentType) {
		HttpRequest req = null;
		if (url == null) {
			Logger2.error("URL is null");
		} else if (method == HttpMethod.POST && body == null) {
			Logger2.error("Http Method is POST but post is null");
		} else {
			// The default applies only when POST was passed in, so create(url, GET, bytes, null)
			// yields a POST with a null content type.
			if (method == HttpMethod.POST && contentType == null) {
				Logger2.error("Http Method is POST but ContentType is null set to application/x-www-form-urlencoded");
				contentType = "application/x-www-form-urlencoded";
			}
			req = new HttpRequest(url, body, method, contentType);
		}
		return req;
	}
}
