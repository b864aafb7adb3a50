package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of WapConnectionTask: the WAP gateway address, the request's method and body, the
 * reply's headers.
 */
public class HttpUtil {

	/**
	 * The same path and query on the cmwap/uniwap gateway.
	 */
	public static String toProxyUrl(String url) throws IOException {
		return "http://10.0.0.172:80" + new URL(url).getFile();
	}

	/**
	 * Host and port, as the X-Online-Host header carries them.
	 */
	public static String getHost(String url) throws IOException {
		URL u = new URL(url);
		return u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort();
	}

	public static void applyRequest(HttpURLConnection connection, HttpRequest request) throws IOException {
		connection.setRequestMethod(request.method.name());
		if (request.contentType != null) {
			connection.setRequestProperty("Content-Type", request.contentType);
		}
		if (request.body != null) {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(request.body);
			out.close();
		}
	}

	public static void readHeaders(HttpURLConnection connection, HttpResult result) throws IOException {
		result.message = connection.getResponseMessage();
	}
}
