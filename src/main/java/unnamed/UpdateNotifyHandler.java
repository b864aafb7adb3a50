package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * 检查到版本更新，处理UI事件
 *
 */
class UpdateNotifyHandler extends Handler
{
    final UpdateChecker host;
    
    FileDownloadResult updateInfo;
    
    UpdateNotifyHandler(UpdateChecker host)
    {
        this.host = host;
    }

    /**
     * 检查到新版本立即提醒
     */
    @Override
    public void dispatchMessage(Message msg)
    {
        // dispatchMessage is overridden, so every message, whatever its what, must carry an
        // FileDownloadResult in obj. Posted Runnables are not run.
        updateInfo = (FileDownloadResult)msg.obj;

        // This local shadows the field, which is reached through this.updateInfo.
        final StringBuffer updateInfo = new StringBuffer();
        updateInfo.append("发现新版本");
        updateInfo.append("\n");
        updateInfo.append("版本号:" + this.updateInfo.getVersion());
        updateInfo.append("\n");
        updateInfo.append("发布日期:" + this.updateInfo.getReleaseDate());
        updateInfo.append("\n");
        updateInfo.append("详细说明:" + this.updateInfo.getDescription());
        updateInfo.append("\n");
        updateInfo.append(this.updateInfo.getNotes());
        
        final ActivityManager activityManager = (ActivityManager)host.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read; an empty list or absent top activity counts as not on top. If
        // the top activity's class name contains "ZActMain", a dialog is shown; otherwise a
        // notification opens the download URL.
        final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        final ActivityManager.RunningTaskInfo task = (tasks == null || tasks.isEmpty()) ? null : tasks.get(0);
        final ComponentName topActivity = task == null ? null : task.topActivity;
        final boolean isTop = topActivity != null && topActivity.getClassName().indexOf("ZActMain") > -1;
        
        if (isTop)
        {
            new ConfirmDialog(host.context, "", updateInfo.toString(), null, "更新", "取消", new WebLinkAction(this));
        }
        else
        {
            String downloadUrl = this.updateInfo.getDownloadUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));            
            final ChatNotification canceledNotification = new ChatNotification(Zft_Application.getInstance(),
                intent,
                R.drawable.icon,
                "资费通有新版本发布",
                "版本号为:" + this.updateInfo.getVersion(),
                null,
                false,
                null);
            canceledNotification.show();
        }
    }
}
