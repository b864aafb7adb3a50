/*
 * Turns result codes into UI for the MainPage_ activity. Codes 1000 and 1001 close its progress
 * dialog. 1000 then shows an update-success dialog whose confirm goes to a ReloadListener, and
 * 1001 shows a network-error dialog. Code 1008 and any other code do nothing.
 */
package cn.com.evteria.zft.businesshall;

import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.core.ConfirmDialog;

class MainPageAltHandler extends Handler {
    final MainPage_ mainPage;

    MainPageAltHandler(MainPage_ mainPage) {
        this.mainPage = mainPage;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        if (msg.what == 1008) {
            return;
        }
        if (msg.what == 1001) {
            this.mainPage.progressDialog.dismiss();
            new ConfirmDialog(this.mainPage, null, "网络错误", null, "确定", null, null);
        } else if (msg.what == 1000) {
            this.mainPage.progressDialog.dismiss();
            new ConfirmDialog(this.mainPage, null, "数据更新成功", null, "确定", null, new ReloadListener(this));
        }
    }
}
