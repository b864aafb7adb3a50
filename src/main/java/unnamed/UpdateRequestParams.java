/*
 * Supplies the fields of a server request for BaseRequest. setMsgType stores a message type, and
 * buildRequest turns it into a MsgType name plus that type's fields, each added through addParam.
 * Each value is looked up first in the local params table, which putParam and setFeedback fill,
 * then in the PreferenceStore. The sender code ("208" on a Unicom network, "207" otherwise) and
 * the carrier are fixed at construction.
 */
package unnamed;

import android.content.Context;

import com.service.ZftService;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class UpdateRequestParams extends BaseRequest {
    /**
     * Local values take precedence over the store. Hashtable rejects null keys and values, so
     * putParam needs both non-null.
     */
    private Hashtable<String, String> params = new Hashtable<String, String>();

    private String platform;

    private String senderCode;

    private String carrier;

    private boolean initialized = false;

    private PreferenceStore store;

    public UpdateRequestParams(Context context, PreferenceStore store) {
        this.store = store;
        // Sent as the UA field.
        this.platform = ApnManager.getSystemProperty("ro.product.device");
        boolean isUnicom = ApnManager.isUnicomOperator(context);
        if (isUnicom) {
            this.senderCode = "208";
        } else {
            this.senderCode = "207";
        }
        // The stored "Carrier" value wins; the device operator name is only a fallback.
        this.carrier = this.store.getString("Carrier");
        if (this.carrier == null) {
            this.carrier = ApnManager.getOperatorName(context);
        }
    }

    /**
     * Fields shared by most message types. UID and DID default to "0" and BID to "111" when
     * neither the table nor the store has them. PID and CITYID are passed on as found, possibly
     * null.
     */
    private void addCommonParams(XmlTreeNode parent) {
        addParam(parent, "Sender", senderCode);
        addParam(parent, "Version", "1.0.0.0");
        String value = getParam("UID") != null ? getParam("UID") : "0";
        addParam(parent, "UID", value);
        value = getParam("BID") != null ? getParam("BID") : "111";
        addParam(parent, "BID", value);
        addParam(parent, "CID", ZftService.channelId);
        addParam(parent, "PID", getParam("PID"));
        addParam(parent, "CITYID", getParam("CITYID"));
        value = getParam("DID") != null ? getParam("DID") : "0";
        addParam(parent, "DID", value);
        addParam(parent, "Carrier", carrier);
    }

    public String getParam(String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        } else {
            return store.getString(key);
        }
    }

    /**
     * The type goes into the inherited retryCount field, which buildRequest reads as its selector.
     */
    public void setMsgType(int msgType) {
        this.retryCount = msgType;
    }

    @Override
    protected void buildRequest(XmlTreeNode parent) {

        // Any type not handled below adds no fields at all.
        if (retryCount == 1) {

            // Type 1 registers the device; MSISDN is left out entirely when unknown.
            addParam(parent, "MsgType", "register");
            addCommonParams(parent);

            String value = getParam("IMEI") != null ? getParam("IMEI") : "0";
            addParam(parent, "IMEI", value);
            value = getParam("IMSI") != null ? getParam("IMSI") : "0";
            addParam(parent, "IMSI", value);
            value = getParam("MSISDN");
            if (value != null) {
                addParam(parent, "MSISDN", value);
            }
            addParam(parent, "UA", this.platform);
            value = getParam("ClientVersion") != null ? getParam("ClientVersion") : "ANDROIDZFT_3.7.0";
            addParam(parent, "ClientVersion", value);
            addParam(parent, "Brand", getParam("Brand"));

        } else if (retryCount == 5) {

            addParam(parent, "MsgType", "VersionUpdate");
            addCommonParams(parent);

            addParam(parent, "UA", this.platform);
            addParam(parent, "Brand", getParam("Brand"));
            addParam(parent, "ClientVersion", "ANDROIDZFT_3.7.0");

            // A missing VersionID is derived and kept only in the local table. PID "12", CITYID
            // "34" and Brand "B" give "Data_12_34_0_B_100", and a null part appears as "null".
            if (getParam("VersionID") == null) {
                putParam("VersionID", "Data_" + getParam("PID") + "_"
                        + getParam("CITYID") + "_0_" + getParam("Brand") + "_100");
            }
            addParam(parent, "DataVersion", getParam("VersionID"));
            addParam(parent, "IsZipDataFile", "0");

        } else if (retryCount == 18) {

            addParam(parent, "MsgType", "YYTCUpdateLimit");
            addCommonParams(parent);
            addParam(parent, "YYTCID", getParam("YYTCID"));
        } else if (retryCount == 7) {

            addParam(parent, "MsgType", "feedBack");
            addCommonParams(parent);
            addParam(parent, "FeedBackContent", getParam("FeedBackContent"));
            // Unlike registration, feedback always sends MSISDN, using "" when it is unknown.
            String value = getParam("MSISDN") == null ? "" : getParam("MSISDN");
            addParam(parent, "MSISDN", value);
            value = getParam("ClientVersion") != null ? getParam("ClientVersion") : "ANDROIDZFT_3.7.0";
            addParam(parent, "ClientVersion", value);

            addParam(parent, "DataVersion", getParam("VersionID"));

        } else if (retryCount == 19) {

            // Type 19 is the file-list request that UpdateManager.downloadFiles sends.
            addParam(parent, "MsgType", "OtherFileUpdate");
            addCommonParams(parent);

            addParam(parent, "ClientVersion", "ANDROIDZFT_3.7.0");

        } else if (retryCount == 20) {

            addParam(parent, "MsgType", "fileUpload");
            addCommonParams(parent);
            addParam(parent, "ClientVersion", "ANDROIDZFT_3.7.0");
            addParam(parent, "DataVersion", getParam("VersionID"));

            addParam(parent, "FileType", getParam("FileType"));
            addParam(parent, "UA", this.platform);
            addParam(parent, "Brand", getParam("Brand"));

        } else if (retryCount == 21) {

            addParam(parent, "MsgType", "SecondParser");
            addCommonParams(parent);
            addParam(parent, "Brand", getParam("Brand"));
            addParam(parent, "ClientVersion", "ANDROIDZFT_3.7.0");

        } else if (retryCount == 22) {

            addParam(parent, "MsgType", "iphoneUpdateFavInformationCollection");
            addParam(parent, "Sender", senderCode);
            addParam(parent, "Version", "1.3.0.0");
            String value = getParam("UID") != null ? getParam("UID") : "0";
            addParam(parent, "UID", value);
            value = getParam("BID") != null ? getParam("BID") : "111";
            addParam(parent, "BID", value);
            addParam(parent, "CID", ZftService.channelId);
            addParam(parent, "PID", getParam("PID"));
            addParam(parent, "CITYID", getParam("CITYID"));
            value = getParam("DID") != null ? getParam("DID") : "0";
            addParam(parent, "DID", value);
            addParam(parent, "Carrier", carrier);
            addParam(parent, "Brand", getParam("Brand"));
            addParam(parent, "ClientVersion", "ANDROIDZFT_3.7.0");

        } else if (retryCount == 28) {

            addParam(parent, "MsgType", "userActivity");
            addCommonParams(parent);
            addParam(parent, "OPEN_APP", getParam("OPEN_APP"));
            addParam(parent, "ClientVersion", "ANDROIDZFT_3.7.0");
            addParam(parent, "Brand", getParam("Brand"));
            addParam(parent, "DataVersion", getParam("VersionID"));

            // Fourteen digits from year to second, in the device's default time zone.
            String st = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            addParam(parent, "REQ_TIME", st);

        } else if (retryCount == 23) {
            addParam(parent, "MsgType", "collectUserData");
            addCommonParams(parent);
            addParam(parent, "DataType", "tplMatchStatus");
            // tplData defaults to "" when unset.
            addParam(parent, "Data", getParamOr("tplData", ""));
            addParam(parent, "ClientVersion", "ANDROIDZFT_3.7.0");
            addParam(parent, "Brand", getParam("Brand"));
            addParam(parent, "DataVersion", getParam("VersionID"));
        }
    }

    public void putParam(String key, String value) {
        this.params.put(key, value);
    }

    public String getParamOr(String key, String defaultVal) {
        String value = getParam(key);
        if (value == null) {
            value = defaultVal;
        }
        return value;
    }

    /**
     * Encodes the text as UTF-8 and then as Base64 without line breaks. The result is stored
     * locally under FeedBackContent, which type 7 sends.
     */
    public void setFeedback(String feedback) {
        byte[] data = null;
        try {
            data = feedback.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        putParam("FeedBackContent", android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP));
    }
}
