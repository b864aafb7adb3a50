/*
 * Sends one request to a server and parses the reply. The constructor fixes the target address: it
 * uses the given url or, when that is null, a carrier lookup that reads the "Carrier" preference
 * and falls back to the operator name from ApnManager. A given dataStore also supplies an initial
 * ResultParser. sendRequest builds the message through the AbstractRequest and POSTs its UTF-8
 * bytes, with encryptionKey appended when it is set. It parses a 200 reply with a non-empty body
 * and returns null in every other case.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;

public class MessageSession {
    private PreferenceStore settings;

    /**
     * Set from dataStore.getResult() only when a dataStore is passed; otherwise it stays null.
     */
    private ResultParser session;

    private Context context;

    private AbstractRequest requestBuilder;

    private String url;

    private DataProvider dataStore;

    private byte[] encryptionKey;

    public MessageSession(Context context, PreferenceStore settings, DataProvider dataStore, String url, AbstractRequest request) {
        this.settings = settings;
        this.context = context;
        this.requestBuilder = request;
        this.url = url;
        if (url == null) {
            this.url = resolveUrl(context, settings);
        }
        this.dataStore = dataStore;
        if (dataStore != null) {
            this.session = this.dataStore.getResult();
        }
    }

    public static String resolveUrl(Context context, PreferenceStore node) {
        return serverUrlFor(getCarrier(context, node));
    }

    private static String serverUrlFor(String carrier) {
        if ("CMCC".equals(carrier) || "UNICOM".equals(carrier)
                || "TELECOM".equals(carrier)) {
        }

        return "http://server.example/bizcontrol/FIServlet";
    }

    /**
     * Returns first itself, not a copy, when second is null. Otherwise it builds a new array of
     * first followed by second, so 3 bytes plus 2 bytes give 5. first must be non-null.
     */
    private byte[] concat(byte[] first, byte[] second) {
        byte[] result;
        if (second == null) {
            result = first;
        } else {
            result = new byte[first.length + second.length];
            System.arraycopy(first, 0, result, 0, first.length);
            System.arraycopy(second, 0, result, first.length, second.length);
        }
        return result;
    }

    /**
     * A stored "Carrier" value takes precedence; the device is asked for the operator name only
     * when that value is absent.
     */
    private static String getCarrier(Context context, PreferenceStore node) {
        String carrier = node.getString("Carrier");
        if (carrier == null) {
            carrier = ApnManager.getOperatorName(context);
        }
        return carrier;
    }

    public ResultParser sendRequest() {
        ResultParser responseNode = null;
        try {
            String requestMessage = requestBuilder.execute();
            byte[] dataToSend = null;
            try {
                if (this.encryptionKey != null) {
                    dataToSend = concat(requestMessage.getBytes("UTF-8"), encryptionKey);
                } else {
                    dataToSend = requestMessage.getBytes("UTF-8");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // An encoding failure sends the POST with no body instead of aborting the call.
                dataToSend = null;
            }
            Logger2.info("QMessageSession", requestMessage);
            HttpRequest request = HttpRequest.create(url, HttpRequest.HttpMethod.POST, dataToSend, null);
            HttpResult result = HttpDownloader.download(context, request);
            if (result != null) {
                if (result.getStatusCode() == 200) {
                    // An empty body leaves responseNode null, the same as a non-200 status or a
                    // null result.
                    if (result.getData().length > 0) {
                        ResultParser parsed = new ResultParser();
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getData());
                        Logger2.debug(new String(result.getData(), "UTF-8"));
                        parsed.parse(inputStream);
                        responseNode = parsed;
                    }
                }
            }
        } catch (Exception e) {
            // Failures from the builder, the network or the parser all end here, and the method
            // then returns null.
            Logger2.error("QMessageSession", "", e);
        }
        return responseNode;
    }
}
