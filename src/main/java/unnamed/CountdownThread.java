/*
 * Sets the "zft_is_check_running" setting to "false" after about 120 seconds by counting down once
 * per second in a thread. The counter is static, so constructing another CountdownThread resets
 * the deadline of any thread already counting, and all running threads decrement the same value.
 */
package unnamed;

/**
 * 倒数结束后清除稽核运行标志
 *
 */
public class CountdownThread extends Thread
{
    /**
     * Static: every running thread counts down the same value, and a new thread starts it again.
     */
    private static int countdown = 120;//静态倒数,单位：秒

    public CountdownThread()
    {
        countdown = 120;
    }

    @Override
    public void run()
    {
        for(;;)
        {
            if (countdown == 0)//已倒数到0时，将稽核运行标志置为false
            {
                synchronized (this)
                {
                    try
                    {
                       SettingsStore store = SettingsStore.getInstance();
                       store.putValue("zft_is_check_running", "false");
                       store.load();
                       return;//退出倒数
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            countdown--;
            try
            {	
                // An interrupt is printed and ignored, and the countdown continues.
                CountdownThread.sleep(1000L);
            }
            catch (InterruptedException e)//捕捉其它线程对此进程的中断异常
            {
                e.printStackTrace();
            }
        }
    }
}
