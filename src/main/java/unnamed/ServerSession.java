/*
 * Posts a request built by a BaseRequest to a server URL and parses the XML reply into a
 * ServerResponse. send does this synchronously and returns the parsed reply or null. The
 * TaskListener callbacks serve the asynchronous path: they parse into the response object supplied
 * by the DownloadListener2 given at construction and pass results or error codes to it. When no
 * URL is given, one is chosen from the carrier stored in preferences or reported by the device.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParserException;

public class ServerSession implements TaskListener {
	private String url;
	private byte[] requestBody; 
	private DownloadListener2 listener;
	private ServerResponse response;
	private Context context;
	private PreferenceStore prefs;
	private BaseRequest payloadBuilder;

	public ServerSession(Context context, PreferenceStore settings, DownloadListener2 listener, String url, BaseRequest request) {
		this.prefs = settings;
		this.context = context;
		this.payloadBuilder = request;

		this.url = url;
		// A null url selects the carrier's default endpoint through resolveUrl.
		if (url == null) {
			this.url = resolveUrl(context, settings);
		}

		this.listener = listener;
		// The response object comes from the listener, so onSuccess fills the listener's own
		// instance; without a listener it stays null.
		if (listener != null) {
			this.response = this.listener.getResponse();
		}
	}

	public static String resolveUrl(Context context, PreferenceStore settings) {
		return urlForCarrier(carrierOf(context, settings));
	}

	/**
	 * Returns input itself when body is null; otherwise returns a new array with body placed after
	 * input, so 3 bytes followed by 2 bytes give 5.
	 */
	private byte[] concat(byte[] input, byte[] body) {
		byte[] result = input;
		if (body != null) {
			result = new byte[input.length + body.length];
			System.arraycopy(input, 0, result, 0, input.length);
			System.arraycopy(body, 0, result, input.length, body.length);
		}
		return result;
	}

	public static String resolveBillingUrl(Context context, PreferenceStore settings) {
		return billingUrlForCarrier(carrierOf(context, settings));
	}

	// the stored carrier, else the one reported by the device
	private static String carrierOf(Context context, PreferenceStore settings) {
		String carrier = settings.getString("Carrier");
		if (carrier == null) {
			carrier = ApnManager.getOperatorName(context);
		}
		return carrier;
	}

	/**
	 * CMCC and any unknown or null carrier share the first endpoint.
	 */
	private static String urlForCarrier(String carrier) {
		if ("CMCC".equals(carrier)) {
			return "http://p.billing.example/bizcontrol/TMServlet";
		}
		else if ("UNICOM".equals(carrier)) {
			return "http://pu.billing.example/bizcontrol/TMServlet";
		}
		else if ("TELECOM".equals(carrier)) {
			return "http://ut.billing.example/bizcontrol/TMServlet";
		}
		else {
			return "http://p.billing.example/bizcontrol/TMServlet";
		}
	}

	/**
	 * Same carrier rules as urlForCarrier but with a different set of endpoints; TELECOM maps to
	 * the same endpoint in both.
	 */
	private static String billingUrlForCarrier(String carrier) {
		if ("CMCC".equals(carrier)) {
			return "http://u.billing.example/bizcontrol/TMServlet";
		}
		else if ("UNICOM".equals(carrier)) {
			return "http://uu.billing.example/bizcontrol/TMServlet";
		}
		else if ("TELECOM".equals(carrier)) {
			return "http://ut.billing.example/bizcontrol/TMServlet";
		}
		else {
			return "http://u.billing.example/bizcontrol/TMServlet";
		}
	}

	/**
	 * Builds the body from payloadBuilder, appends requestBody when set, POSTs it and blocks until
	 * the download returns. Only status 200 with a non-empty body is parsed and returned; any
	 * other status, an empty body or any exception yields null.
	 */
	public ServerResponse send() {

		try {
			String msgBody = this.payloadBuilder.execute();

			byte[] bodyData = null;
			try {
				if (this.requestBody != null) {
					bodyData = concat(msgBody.getBytes("UTF-8"), this.requestBody);
				}
				else {
					bodyData = msgBody.getBytes("UTF-8");
				}
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}

			Logger2.debug("QMessageSession", msgBody);

			HttpRequest request = HttpRequest.create(this.url, HttpRequest.HttpMethod.POST, bodyData, null);

			HttpResult downloadResult = HttpDownloader.download(this.context, request);
			if ( downloadResult != null && downloadResult.getStatusCode() == 200
					&& downloadResult.getData().length > 0) {

				ServerResponse response = new ServerResponse();
				ByteArrayInputStream body = new ByteArrayInputStream(downloadResult.getData());
				Logger2.info(new String(downloadResult.getData(),"UTF-8"));
				response.parseStream(body);

				return response;
			}
		}
		catch (Exception e)
		{
			Logger2.error("QMessageSession", "", e);
		}
		return null;
	}
	
	@Override
	public int onHeaders(HttpResult downloadResult) {
		return 0;
	}
	
	@Override
	public void onProgress(int current, int total) {
		// Passes progress to the listener with no null check, so this path needs a listener.
		this.listener.onProgress(current, total);
		
	}
	@Override
	public void onStatus(int code, String data, HttpResult downloadResult) {
		
	}
	/**
	 * For a parsed reply with a root node, stores the raw bytes in the response, notifies the
	 * listener, clears the stored login-time keys and releases the download. A missing root or a
	 * parse failure reports -2, and an IOException reports -1.
	 */
	@Override
	public void onSuccess(HttpResult downloadResult) {
		try {
			Logger2.info(new String(downloadResult.getData(),"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ByteArrayInputStream body = new ByteArrayInputStream(downloadResult.getData());

		try {
			this.response.parseStream(body);
			if (this.response.getRoot() != null) {
				this.response.setBody(downloadResult.getData());
				this.listener.onSuccess(this.response);
				if (this.prefs.getString("LoginTimeList") != null) {
					this.prefs.removeKey("LoginTimeList");
					this.prefs.removeKey("LoginTimes");
				}
				downloadResult.release();
			}
			else {
				this.listener.onError(-2, null);
			}
		}
		catch (IOException e) {
			Logger2.error("QMessageSession", "", e);
			this.listener.onError(-1, e);
		}
		catch (XmlPullParserException e) {
			Logger2.error("QMessageSession", "", e);
			this.listener.onError(-2, e);
		}
		catch (Exception e) {
			Logger2.error("QMessageSession", "", e);
			this.listener.onError(-2, e);
		}
	}
	@Override
	public void onError(HttpResult downloadResult, Throwable e) {
		// Reports -1 when a listener exists and releases the download in either case.
		if (this.listener != null) {
			this.listener.onError(-1, e);
		}
		downloadResult.release();
	}

	/**
	 * Appended after the built message on every send until clearRequestBody is called.
	 */
	public void setRequestBody(byte[] body) {
		this.requestBody = body;
	}

	public void clearRequestBody() {
		this.requestBody = null;
	}
}
