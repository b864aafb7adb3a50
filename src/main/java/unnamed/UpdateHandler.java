/*
 * Turns a downloaded update description into a confirmation dialog on the handler's thread: the
 * text lists version, release date, description and download URL, the owner's progress dialog is
 * dismissed if present, and a ConfirmDialog is opened with an UrlOpenListener built from this
 * handler.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.core.ConfirmDialog;

class UpdateHandler extends Handler {
	final UpdateManager owner;
	FileDownloadResult updateInfo;
	
	UpdateHandler(UpdateManager owner) {
		this.owner = owner;
	}
	
	/**
	 * Overriding dispatchMessage instead of handleMessage means every message, whatever its what
	 * code, is treated as carrying a FileDownloadResult in obj.
	 */
	@Override
	public void dispatchMessage(Message message) {
		updateInfo = (FileDownloadResult)message.obj;
    	StringBuffer sb = new StringBuffer();
        sb.append("\u53d1\u73b0\u65b0\u7248\u672c").append("\n");
        sb.append("\u7248\u672c\u53f7:").append(updateInfo.getVersion()).append("\n");
        sb.append("\u53d1\u5e03\u65e5\u671f:").append(updateInfo.getReleaseDate()).append("\n");
        sb.append("\u8be6\u7ec6\u8bf4\u660e:").append(updateInfo.getDescription()).append("\n");
        sb.append(updateInfo.getDownloadUrl());
        // the top activity is looked up but not used
        ActivityManager am=(ActivityManager) owner.context.getSystemService(Context.ACTIVITY_SERVICE);  
        ComponentName cn=am.getRunningTasks(1).get(0).topActivity; 
            if (owner.progressDialog != null) {
            	owner.progressDialog.dismiss();
            }
            new ConfirmDialog(owner.context, "", sb.toString(), null,
            		"\u66f4\u65b0", "\u53d6\u6d88", new UrlOpenListener(this));
	}
}
