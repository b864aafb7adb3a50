package unnamed;

import cn.com.evteria.zft.core.OnBalanceCheckListener;

/**
 * Both buttons finish with onComplete(""). Only the positive one dismisses the dialog first.
 */
class DataUpdateCallback implements OnBalanceCheckListener.DialogCallback {
    final VersionUpdater2 manager;
    
    DataUpdateCallback(VersionUpdater2 updater2) {
        this.manager = updater2;
    }
    
    @Override
    public void onPositive() {
        manager.dialog.dismiss();
        manager.callback.onComplete("");
    }
    
    @Override
    public void onNegative() {
        manager.callback.onComplete("");
    }
}
