package unnamed;

import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * Both buttons of UpdateManager's result dialog end the update with onRelease().
 */
class UpdateDialogListener implements ConfirmDialog.DialogCallback {
    final UpdateManager owner;

    UpdateDialogListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive() {
        owner.dialog.dismiss();
        owner.listener.onRelease();
    }

    @Override
    public void onNegative() {
        owner.listener.onRelease();
    }
}
