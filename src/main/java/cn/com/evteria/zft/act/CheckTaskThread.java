/*
 * Counts down page.countdownSeconds once per second while the static firstRun flag stays true, and
 * posts 20002 with the new value on each tick; at zero it writes false to the running flags, posts
 * 10009 once and ends.
 */
package cn.com.evteria.zft.act;

import unnamed.SettingsStore;

/**
 * 检查核查结果线程
 * 
 * 
 */
class CheckTaskThread extends Thread {
  final ZActIntroductionPageOne page;

  CheckTaskThread(ZActIntroductionPageOne page) {
    this.page = page;
  }

  @Override
  public void run() {
    super.run();
    while (ZActIntroductionPageOne.firstRun) {
      if (page.countdownSeconds == 0) {
        try {
          SettingsStore store = SettingsStore.getInstance();
          store.putValue("zft_is_check_running", "false");
          store.putValue("runrun", "false");
          store.load();
          page.handler.sendEmptyMessage(10009);
          return;
        } catch (Exception e) {
          e.printStackTrace();
        }
        // This is reached only if the store writes throw; the runrun key then goes to page.config
        // instead.
        page.config.putValue("runrun", "false");
        page.config.load();
        page.handler.sendEmptyMessage(10009);
        return;
      }
      // Starting at 3 posts 2, 1 and 0, then 10009 on the next pass, about three seconds in.
      page.countdownSeconds -= 1;
      System.out.println("-----------" + page.countdownSeconds);
      page.handler.sendMessage(page.handler.obtainMessage(20002,
          page.countdownSeconds, 0));
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
