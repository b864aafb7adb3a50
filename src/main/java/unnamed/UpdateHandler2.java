package unnamed;

import android.os.Handler;

/**
 * UpdateManager's handler on the thread that created it.
 */
class UpdateHandler2 extends Handler {
    final UpdateManager owner;

    UpdateHandler2(UpdateManager owner) {
        this.owner = owner;
    }
}
