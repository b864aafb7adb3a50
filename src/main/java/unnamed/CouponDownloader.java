/*
 * Downloads the coupon file named at construction and records its data version for each merchant.
 * The constructor starts a worker thread. handleVersionResponse checks a parsed server reply,
 * stores the version, then hands the reply to handleCouponList, which starts the file download and
 * writes the version into preferences. Download callbacks and parse results become message codes
 * posted to handler, and each reply ends in one CouponListener callback. Two dialogs are kept:
 * progressDialog is only dismissed here, while downloadDialog is built by showProgressDialog and
 * fed by updateProgress.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

public class CouponDownloader implements FileDownloader.DownloadListener2
{
    /**
     * Within this class, a reply gets onError2 when it is refused or incomplete, onNoCoupon for
     * status "1304", onStorageMissing when no coupon directory can be made, and onSuccess once the
     * download is under way.
     */
    public interface CouponListener
    {
        void onSuccess();

        void onNoCoupon();

        void onError2();

        void onStorageMissing();

        void onError();

        void onSessionExpired();
    }

    private final int pollIntervalMs = 500;

    /**
     * Set from the VersionID node by handleVersionResponse and read by handleCouponList, which
     * stores it under a merchant key; while it is null no version is written.
     */
    private String versionId;

    /**
     * Holds the DownloadPath of the last coupon item parsed; startDownload refuses to run while it
     * is null.
     */
    private String downloadPath;

    private String installPath;

    private int fileSize;

    private final int msgVersionOk = 1000;

    /**
     * Equals 2000; posted once the coupon download has started and the version has been handled.
     */
    private final int msgFileReady = msgVersionOk + 1000;

    private final int msgError = 3000;

    private final int msgNoCoupon = 4000;

    private final int msgTimeout = 6000;

    private final int msgStart = 10000;

    /**
     * msgProgress, msgFailed and msgComplete are 10001, 10002 and 10003, counted up from msgStart,
     * and carry the download callbacks to handler.
     */
    private final int msgProgress = msgStart + 1;

    private final int msgFailed = msgStart + 2;

    private final int msgComplete = msgStart + 3;

    private ArrayList<String> pendingPaths = null;

    private ArrayList<String> pendingNames = null;

    private ArrayList<Integer> pendingSizes = null;

    ArrayList<String> pendingMerchants;

    ArrayList<String> installedFiles;

    SettingsStore preferences;

    Context context;
    
    String fileName;

    CouponListener listener;

    Handler handler;

    MessageSession controller;

    ProgressDialog progressDialog;
    ProgressDialog downloadDialog;

    // 最后一条下载信息
    String lastMessage;

    /**
     * The worker thread is started last, so handler, listener and the lists are all assigned
     * before it runs.
     */
    public CouponDownloader(Context context, CouponListener listener, String name)
    {
        this.handler = new DownloadHandler(this);
        this.context = context;
        this.listener = listener;
        fileName = name;

        pendingPaths = new ArrayList<String>(10);
        pendingNames = new ArrayList<String>(10);
        pendingSizes = new ArrayList<Integer>(10);

        preferences = SettingsStore.getInstance();
        startWorker();
    }

    /**
     * 
     * @param localPath filepath+filename
     * @return -1 if no download path is known
     */
    private int startDownload(String downloadUrl, String localPath)
    {
        if (downloadPath == null)
        {
            return -1;
        }

        // A new FileDownloader is made for each call, with this object passed as its
        // DownloadListener2. handleCouponList treats a negative result as failure.
        FileDownloader downloader = new FileDownloader();
        return downloader.downloadFile(context, downloadUrl, localPath, this);
    }

    void updateProgress(int currentSize)
    {
        // Any exception from the dialog is swallowed, so a progress update never reaches the
        // caller. Nothing is drawn until showProgressDialog has built the dialog.
        try
        {
            if(downloadDialog != null && downloadDialog.isShowing())
                downloadDialog.setProgress(currentSize);
        }
        catch(Exception e)
        {

        }
    }

    private boolean handleCouponList(XmlNode couponList)
    {
        if(couponList == null)
            return false;
        // A reply without FileTotalSize is refused before any directory or file is touched.
        XmlNode fileTotalSize = couponList.findNode("FileTotalSize");
        if(fileTotalSize == null)
        {
            return false;
        }
        XmlNode filelist = couponList.findNode("CouponFilelist");
        int children = filelist.getChildCount();
        String merchantId = null;

        // Every pass overwrites merchantId, downloadPath, installPath and fileSize, so only the
        // last item counts. With no items, downloadPath keeps its earlier value, null at first,
        // and startDownload then returns -1.
        for(int i = 0; i < children; i++)
        {
            XmlNode couponItem = filelist.getChild(i);
            merchantId = couponItem.getChildByName("MerchantsId").getValue();
            downloadPath = couponItem.getChildByName("DownloadPath").getValue();
            installPath = couponItem.getChildByName("InstallPath").getValue();
            // This parse is outside the try below, so a non-numeric FileSize throws out of this
            // method. handleVersionResponse then catches it and returns false with no listener
            // call.
            fileSize = Integer.parseInt(couponItem.getChildByName("FileSize").getValue());
        }
        // A null directory name means there is nowhere to store the file: the listener hears
        // onStorageMissing and no download starts.
        String dirName = cn.com.evteria.zft.ZftDataHelper.ensureCouponDir(context,fileName);
        if(dirName == null)
        {
            listener.onStorageMissing();
            return false;
        }
        File localFile = new File(dirName, fileName);
        // The download is started before the version is stored, so a refused start leaves the
        // stored version unchanged.
        if(startDownload(downloadPath, localFile.getAbsolutePath()) < 0)
            return false;
        try{
            if(versionId != null)
            {
                // merchantId picks the preferences key: three ids must match exactly and one only
                // needs its ending to match. An id matching none still reaches save(), and the
                // method returns true with no key written. A null merchantId throws here and the
                // method returns false.
                if(merchantId.equals("MacDonald"))
                {
                    preferences.putString("Mac_CouponDataVersion", versionId);
                }
                else if(merchantId.endsWith("yoshinoya"))
                {
                    preferences.putString("Yo_CouponDataVersion", versionId);
                }
                else if(merchantId.equals("zkungfu"))
                {
                    preferences.putString("Zkongfu_CouponDataVersion", versionId);
                }
                else if(merchantId.equals("hhg"))
                {
                    preferences.putString("Hhg_CouponDataVersion", versionId);
                }
                preferences.save();
            }
            return true;
        }
        catch(Exception e)
        {
        }
        return false;
    }

    /**
     * Returns true only after the extraction cache is cleared and onSuccess. A caught exception,
     * including a missing Return node, returns false without any listener call.
     */
    boolean handleVersionResponse(ResultParser parser)
    {
        XmlNode returnNode = parser.findNode(null, "Return");
        XmlNode statusNode = parser.findNode(null, "Status");
        try
        {
            // progressDialog is closed before any outcome is decided, so every path past here
            // leaves it dismissed and cleared.
            if(progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A reply is accepted for Return "0", or for Return "1" together with Status "1219".
            // Example: Return "1" with Status "1304" is refused as an error, while Return "0" with
            // Status "1304" goes on to the no-coupon branch.
            if(("0".equals(returnNode.getValue()) ||  ("1".equals(returnNode.getValue()) && "1219".equals(statusNode.getValue()))) == false)
            {
                handler.sendEmptyMessage(msgError);
                listener.onError2();
                return false;
            }

            // no coupon info for this user
            if (statusNode != null && "1304".equals(statusNode.getValue()))
            {
                handler.sendEmptyMessage(msgNoCoupon);
                listener.onNoCoupon();
                return false;
            }

            XmlNode versionNode = parser.findNode(null, "VersionID");
            XmlNode releaseDate = parser.findNode(null, "ReleaseDate");
            XmlNode datasize = parser.findNode(null, "FileTotalSize");

            // VersionID is the one required field; ReleaseDate and FileTotalSize are stored only
            // when present.
            if (versionNode == null)
            {
                handler.sendEmptyMessage(msgError);
                listener.onError2();
                return false;
            }

            handler.sendEmptyMessage(msgVersionOk);
            // This must be set before handleCouponList runs, because that method writes versionId
            // into preferences.
            versionId = versionNode.getValue();
            if (releaseDate != null)
            {
                preferences.putString("yReleaseDate", releaseDate.getValue());
            }
            if (datasize != null)
            {
                preferences.putString("yFileTotalSize", datasize.getValue());
            }
            // The whole document root is handed on; handleCouponList looks for FileTotalSize and
            // CouponFilelist beneath it.
            XmlNode couponList = parser.getRoot();
            if (couponList != null)
            {
                if(handleCouponList(couponList))
                {
                    handler.sendEmptyMessage(msgFileReady);
                    // The directory is resolved again to build the two cache paths: its "Android"
                    // folder and the downloaded file. clearAll runs before onSuccess.
                    String dirName = cn.com.evteria.zft.ZftDataHelper.ensureCouponDir(context, fileName);
                    if(dirName == null)
                    {
                        listener.onStorageMissing();
                        return false;
                    }
                    (new ZipResourceCache(new File(dirName+"/Android"), new File(dirName, fileName))).clearAll();
                    listener.onSuccess();
                    return true;
                }
                else
                {
                    handler.sendEmptyMessage(msgError);
                    listener.onError2();
                    return false;
                }
            }
            // Reached only when the parser has no root: onSuccess is called, but control then
            // falls through to return false.
            listener.onSuccess();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    final void showProgressDialog()
    {
        if (downloadDialog == null)
        {
            // The dialog is built only once, because this class never resets the field; later
            // calls do nothing, even after dismissProgressDialog. Style 1 is the horizontal bar,
            // and its maximum is 100.
            downloadDialog = new ProgressDialog(context);
            downloadDialog.setTitle("优惠券下载");
            downloadDialog.setMessage("优惠券图片较大,建议您在WIFI环境下下载");
            downloadDialog.setProgressStyle(1);
            downloadDialog.setCancelable(true);
            downloadDialog.setMax(100);
            downloadDialog.show();
        }
    }

    final void dismissProgressDialog()
    {
        try
        {
            if(downloadDialog != null && downloadDialog.isShowing())
            {
                downloadDialog.dismiss();
            }
        }
        catch(Exception e)
        {

        }
    }

    private void startWorker()
    {
        // A new worker thread is given this object and started, once for each CouponDownloader.
        new CouponDownloadThread(this).start();
    }

    @Override
    public void onStart()
    {
        // Each download callback only posts a message code, so the reaction runs on handler's
        // thread rather than on the caller's.
        handler.sendEmptyMessage(msgStart);
    }

    @Override
    public void onProgress(int currentSize, String message)
    {
        // lastMessage is written before the message is posted, so the handler can read the text
        // for this step; currentSize travels in arg1.
        lastMessage = message;
        handler.sendMessage(handler.obtainMessage(msgProgress, currentSize, 0));
    }

    @Override
    public void onError(String message)
    {
        // The error text is dropped; only msgFailed is posted.
        handler.sendEmptyMessage(msgFailed);
    }

    @Override
    public void onComplete()
    {
        handler.sendEmptyMessage(msgComplete);
    }
}
