package unnamed;

import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * Both buttons finish with onFailure(""), the "finished" call. Only the positive one dismisses the dialog first.
 */
class DataUpdateCallback implements ConfirmDialog.DialogCallback {
    final VersionUpdater2 manager;
    
    DataUpdateCallback(VersionUpdater2 updater2) {
        this.manager = updater2;
    }
    
    @Override
    public void onPositive() {
        manager.dialog.dismiss();
        manager.callback.onFailure("");
    }
    
    @Override
    public void onNegative() {
        manager.callback.onFailure("");
    }
}
