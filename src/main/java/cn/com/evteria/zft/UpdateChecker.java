package cn.com.evteria.zft;

import com.data.ResourceCopier;

/**
 * Background thread started from Zft_Application.startUpdateCheck.
 */
class UpdateChecker extends Thread {

    // 客户端对象
    final Zft_Application app;

    UpdateChecker(Zft_Application app) {
        this.app = app;
    }

    @Override
    public void run() {
        // 资源检查线程
        ResourceCopier m = new ResourceCopier(app, R.raw.smsdefaultcloud, R.raw.settings,
                R.raw.dub);
        // Copies only when at least one of the three raw resources is not present yet.
        if (!m.hasAllResources()) {
            m.copyMissingResources();
        }
    }

}
