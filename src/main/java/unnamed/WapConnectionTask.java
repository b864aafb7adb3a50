/*
 * Runs one HTTP request, chooses how to connect from the current carrier network type, and retries
 * failed attempts up to five times. The run method calls execute, which opens a connection and
 * reads the status code. On a 200 or 206 response it passes the headers to the listener and reads
 * the body through readBody; otherwise it records an error. Each attempt leaves a value in the
 * state field, and the finally block maps that value to stopping, reporting or looping again. The
 * connection, the streams and the response are fields shared by execute and readBody, and the
 * connection and streams are set back to null after each attempt.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 通过WAP方式进行连接
 */
public class WapConnectionTask implements Runnable {
	/** 数据接收完毕 */
	static final int STAT_DONE = 0x00000000;
	/** 正在初始化链接 准备发送请求 */
	static final int STAT_READY_TO_SEND = 0x00000001;
	/** 请求信息发送完毕 准备接收数据 */
	static final int STAT_READY_TO_RECEIVE = 0x00000002;
	/** 请求完成 */
	static final int STAT_COMPLETE = 0x00000003;
	/** 数据传输错误 */
	static final int STAT_ERROR = 0x00000004;
	/** URL 不正确 可能是URL问题 可能是连接问题 */
	static final int STAT_IO_ERROR2 = 0x00000005;
	/** ConnectException */
	static final int STAT_NO_HTTP_PROXY = 0x00000006;
	/** 未知异常 */
	static final int STAT_UNKNOWN = 0x00000007;
	/** 取消下载 */
	static final int STAT_CANCEL = 0x00000008;
	/** HttpURLConnection 支持中途切换连接模式 */
	public static boolean proxyFallback = true;

	/**
	 * This field is static, so all instances share it, and each constructor overwrites it with the
	 * application context rather than the context passed in.
	 */
	private static Context appContext;

	private HttpRequest request;

	private TaskListener listener;

	/**
	 * Holds the outcome of the current attempt and is read in the finally block of execute. It is
	 * not reset between attempts, so a value the try block does not overwrite carries into the
	 * next iteration.
	 */
	private int state;

	private HttpURLConnection connection;

	private InputStream inputStream;

	private OutputStream outputStream;

	/**
	 * One result object is reused across retries and passed to every listener callback, so message
	 * and statusCode can keep values from earlier attempts.
	 */
	private HttpResult response;

	/**
	 * Only stores its arguments; nothing is sent until run is called.
	 */
	WapConnectionTask(Context context, HttpRequest request, TaskListener listener) {
		appContext = context.getApplicationContext();
		this.request = request;
		this.listener = listener;
		this.response = new HttpResult();
	}

	/**
	 * Returns early with an error callback when there is no active network. Otherwise it loops,
	 * and retryCount rises only in the retrying states; once it reaches five, the loop reports an
	 * error and status 6 and stops.
	 */
	private void execute() {
		ConnectivityManager connectivityManager = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() == null) {
			if (listener != null) {
				response.message = "网络不可用";
				listener.onError(response, new Throwable("网络不可用"));
			}
			return;
		}
		if (this.listener != null) {
			listener.onStatus(0, request.url, response);
		}

		String firstUrl = this.request.url;
		String url = firstUrl;
		this.state = STAT_READY_TO_SEND;
		boolean isSetHeader = false;
		int retryCount = 0;

		while (true) {
			if (retryCount >= 5) {
				state = STAT_COMPLETE;
				if (listener != null) {
					listener.onError(response, null);
					listener.onStatus(6, null, response);
				}
				break;
			}

			try {
				// On cmwap or uniwap, HttpUtil.toProxyUrl may rewrite the URL. In that case
				// isSetHeader sends the real host in the X-Online-Host header.
				if (NetworkTypeUtil.isCmwap(appContext)
						|| NetworkTypeUtil.isUniwap(appContext))
				{
					url = request.url;
					isSetHeader = NetworkTypeUtil.needsHostRewrite(appContext);
					if (isSetHeader) {
						url = HttpUtil.toProxyUrl(url);
					}
					connection = (HttpURLConnection) new URL(url)
							.openConnection();
				} else if (NetworkTypeUtil.isCtwap(appContext))
				{
					url = request.url;
					URL mUrl = new URL(url);
					// On ctwap, NetworkTypeUtil.useCtwapProxy decides whether to use the fixed
					// HTTP proxy on port 80 or to connect directly.
					if (NetworkTypeUtil.useCtwapProxy(appContext))
						connection = (HttpURLConnection) mUrl
								.openConnection(new Proxy(Proxy.Type.HTTP,
										new InetSocketAddress("10.0.0.200", 80)));
					else
						connection = (HttpURLConnection) mUrl.openConnection();
				} else {
					url = request.url;
					URL mUrl = new URL(url);
					connection = (HttpURLConnection) mUrl.openConnection();
				}

				connection.setConnectTimeout(60 * 1000);
				connection.setReadTimeout(60 * 1000);
				// setFollowRedirects is a static HttpURLConnection setting, so it affects every
				// later connection in the process, not just this one.
				HttpURLConnection.setFollowRedirects(true);
				if (isSetHeader)
					connection.setRequestProperty("X-Online-Host",
							HttpUtil.getHost(request.url));
				Logger2.info("QWapConnection", "url=" + url);

				if (this.listener != null) {
					this.listener.onStatus(7, null, this.response);
				}
				HttpUtil.applyRequest(connection, request);

				connection.connect();

				response.statusCode = connection.getResponseCode();
				Logger2.info("responseCode=",
						String.valueOf(response.statusCode));

				// When the header rewrite was used, the flag is still true and the request has a
				// null body, the status code is ignored. The static flag is cleared and the
				// attempt retries as STAT_NO_HTTP_PROXY, and later tasks skip this branch while
				// the flag stays false.
				if (isSetHeader && proxyFallback && request.body == null) {

					proxyFallback = false;
					state = STAT_NO_HTTP_PROXY;

				} else if (response.statusCode == HttpURLConnection.HTTP_OK
						|| response.statusCode == HttpURLConnection.HTTP_PARTIAL) {

					HttpUtil.readHeaders(connection, response);

					if (listener == null) {
						state = STAT_COMPLETE;
						break;
					}

					// Only 0 reads the body. Any other value cancels the request.
					int result = listener.onHeaders(response);
					if (result == 0) {
						try {
							// getContentLength gives -1 when the server sends no length, and
							// readBody passes that value to onProgress unchanged.
							inputStream = connection.getInputStream();
							readBody(inputStream, connection.getContentLength(),
									connection);
							state = STAT_DONE;
						} catch (Exception e) {
							Logger2.error("QWapConnection", "IO Error", e);
							state = STAT_ERROR;
						}
					} else {
						state = STAT_CANCEL;
					}

				} else {
					// Any other status is reported with the numeric code as the message; with no
					// listener, the state is left unchanged here.
					if (listener != null) {
						response.message = String
								.valueOf(response.statusCode);
						listener.onError(response, null);
						state = STAT_COMPLETE;
					}
				}
			} catch (ConnectException ex) {

				// With a listener, a failed connect retries through STAT_NO_HTTP_PROXY; without
				// one, the previous state decides what happens next.
				if (this.listener != null)
					state = STAT_NO_HTTP_PROXY;
				try {
					if (outputStream != null) {
						outputStream = null;
					}
				} catch (Exception e) {
				}

				Logger2.error("QWapConnection", "Conn Not Found", ex);

			} catch (IOException ex) {

				// Other I/O failures set a message and retry through STAT_READY_TO_SEND, and each
				// one counts toward the five-attempt limit.
				response.message = "无法连接至" + request.url + ",网络设置是否正确?";
				state = STAT_READY_TO_SEND;
				Logger2.error("QWapConnection", "IO Error 2", ex);

			} catch (java.lang.SecurityException ex) {

				if (this.listener != null) {
					listener.onError(response, ex);
					state = STAT_CANCEL;
				}

			} catch (java.lang.NullPointerException ex) {

				if (this.listener != null) {

					response.message = "[QWAPConnection]未知异常";
					listener.onError(response, ex);
					state = STAT_COMPLETE;
				} else {
					state = STAT_NO_HTTP_PROXY;
				}

			} catch (Exception ex) {

				if (this.listener != null) {

					response.message = "[QWAPConnection]未知异常";
					listener.onError(response, ex);
					state = STAT_COMPLETE;
				} else {
					Logger2.error("QWapConnection", "", ex);
					state = STAT_NO_HTTP_PROXY;
				}
				Logger2.error("QWapConnection", "Unkown error", ex);

			} finally {

				// Closing and nulling the streams and the connection on each pass makes the next
				// iteration open a fresh connection.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (Exception e) {
				}
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (Exception e) {
				}
				try {
					if (connection != null) {
						connection.disconnect();
					}
				} catch (Exception e) {
				}
				this.inputStream = null;
				this.outputStream = null;
				this.connection = null;

				// the state decides whether to stop or retry, even after an uncaught throwable
				if (state == STAT_COMPLETE) {
					if (listener != null) {
						listener.onStatus(6, null, response);
					}
					break;
				} else if (state == STAT_ERROR) {
					if (listener != null) {
						response.message = "数据传输失败";
						listener.onError(response, null);
					}
					break;
				} else if (state == STAT_IO_ERROR2) {
					if (listener != null) {
						listener.onStatus(6, null, response);
					}
				} else if (state == STAT_READY_TO_RECEIVE) {
					retryCount++;
					if (this.listener != null) {
						listener.onStatus(1, null, this.response);
					}
					continue;
				} else if (state == STAT_DONE) {
					if (this.listener != null) {
						listener.onStatus(3, null, this.response);
					}
					if (this.listener != null) {
						listener.onSuccess(this.response);
					}
					break;
				} else if (state == STAT_UNKNOWN) {
					if (listener != null) {

						listener.onStatus(6,
								null, response);
					}
					break;
				} else if (state == STAT_READY_TO_SEND) {
					// Retrying states increase retryCount and report status 2 before the loop
					// tries again.
					retryCount++;
					if (listener != null) {

						listener.onStatus(2,
								null, this.response);
					}
					continue;
				} else if (state == STAT_NO_HTTP_PROXY) {
					retryCount++;
					if (this.listener != null) {

						listener.onStatus(2,
								null, this.response);
					}
					continue;
				} else if (state == STAT_CANCEL && listener != null) {

					listener.onStatus(9, null, response);
					break;
				}
			}

		}

	}

	/**
	 * Buffers the whole body in memory in 128-byte reads. It calls onProgress once more than 1024
	 * bytes have arrived since the last call; with full 128-byte reads, that happens at 1152 and
	 * then at 2304 total bytes, because position resets to zero each time.
	 */
	private void readBody(InputStream inputStream, int contentLength,
			HttpURLConnection connection) throws IOException {

		if (inputStream == null)
			throw new IOException();

		byte[] buffer = new byte[128];
		byte[] result = null;
		int position = 0;
		int written = 0;
		int len;

		ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
		byte[] temp = null;
		while ((len = inputStream.read(buffer)) != -1) {
			written += len;
			position += len;
			if (this.listener != null) {
				if (position > 1024) {

					listener.onProgress(contentLength, written);
					position = 0;
				}
			}
			output.write(buffer, 0, len);
		}
		temp = output.toByteArray();
		// If the Content-Encoding header contains gzip anywhere, GzipUtil decompresses the
		// buffered bytes; otherwise the raw bytes become response.data.
		if (connection.getHeaderField("Content-Encoding") != null
				&& (connection.getHeaderField("Content-Encoding")
						.indexOf("gzip")) > -1) {

			// If decompression throws, the failure is passed on as an IOException.
			try {
				result = GzipUtil.decompress(temp);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e);
			}
			response.data = result;
		} else {
			response.data = temp;
		}
	}

	/**
	 * An Exception that escapes execute is only printed, not reported to the listener.
	 */
	@Override
	public void run() {

		try {
			execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
