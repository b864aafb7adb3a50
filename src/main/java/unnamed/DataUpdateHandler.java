/*
 * Turns message codes into progress and result dialogs for a VersionUpdater2. Code 500 creates the
 * progress dialog and keeps it in manager.progressDialog, 1000 changes its text, and 2000, 3000,
 * 4000 and 6000 each dismiss it and show a result message through manager.showDialog. Codes from
 * 1000 on use progressDialog without a null check, so 500 must be handled before them.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class DataUpdateHandler extends Handler {
    final VersionUpdater2 manager;
    
    DataUpdateHandler(VersionUpdater2 updater2) {
        super();
        this.manager = updater2;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 500 :
                // The dialog is kept on the manager so that later messages, and other code holding
                // the manager, can dismiss it.
                manager.progressDialog = ProgressDialog.show(manager.context, "数据版本更新", "正在核对数据版本...");
                break;
            case 1000 :
                manager.progressDialog.setMessage("正在更新数据,请稍候...");
                break;
            
            case 2000:
                manager.progressDialog.dismiss();
                manager.showDialog("您的数据版本已经更新到最新版本");
                break;
            case 3000:
                manager.progressDialog.dismiss();
                manager.showDialog("更新失败，请稍候再试");
                break;
            case 4000:
                manager.progressDialog.dismiss();
                manager.showDialog("您的数据版本已经是最新版本,无需更新");
                break;
            case 6000:
                manager.progressDialog.dismiss();
                manager.showDialog("网络连接失败，请检查网络设置");
                break;
            default:
                // Unknown codes only dismiss the dialog, and this is the only branch that checks
                // it for null.
                if (manager.progressDialog != null) {
                    manager.progressDialog.dismiss();
                    break;
                }
        }
    }
}
