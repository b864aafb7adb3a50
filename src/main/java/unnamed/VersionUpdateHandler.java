/*
 * Shows a new-version prompt for a VersionUpdater2. dispatchMessage is overridden, so every
 * message takes this path whatever its code, and each one must carry a FileDownloadResult in obj.
 * The result is kept in versionInfo and formatted as version, release date, description and notes.
 * The manager's progress dialog is then dismissed if present, and a ConfirmDialog is built with a
 * UrlOpener that holds this handler.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.core.ConfirmDialog;

class VersionUpdateHandler extends Handler {
    final VersionUpdater2 manager;
    FileDownloadResult versionInfo;
    
    VersionUpdateHandler(VersionUpdater2 updater2) {
        super();
        this.manager = updater2;
    }
    
    @Override
    public void dispatchMessage(Message msg) {
        // versionInfo stays on the handler, where the UrlOpener, given this handler, can read it
        // after the user answers.
        versionInfo = (FileDownloadResult) msg.obj;
        StringBuffer sb = new StringBuffer();
        sb.append("发现新版本\n")
          .append("版本号:" + versionInfo.getVersion() + "\n")
          .append("发布日期:" + versionInfo.getReleaseDate() + "\n")
          .append("详细说明:" + versionInfo.getDescription() + "\n")
          .append(versionInfo.getNotes());
        ComponentName comp = ((ActivityManager.RunningTaskInfo)((ActivityManager)manager.context.getSystemService("activity")).getRunningTasks(1).get(0)).topActivity;
        if (manager.progressDialog != null) manager.progressDialog.dismiss();
        new ConfirmDialog(manager.context, "", sb.toString(), null, "更新", "取消", new UrlOpener(this));
    }
}
