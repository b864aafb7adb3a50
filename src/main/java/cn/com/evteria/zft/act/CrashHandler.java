/*
 * Process-wide handler for uncaught exceptions. The constructor installs it as the default handler
 * after storing the previous one. Each crash is written to logcat and to a log file on the SD
 * card, and then the process is killed.
 */
package cn.com.evteria.zft.act;

import android.content.Context;
import android.util.Log;

import unnamed.FileLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {  

    private Context context; 

    private Thread.UncaughtExceptionHandler defaultHandler; 

    private FileLogger            crashLogger;

    public CrashHandler(Context context) { 
        this.context = context; 
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); 
        Thread.setDefaultUncaughtExceptionHandler(this); 

        crashLogger = new FileLogger("/sdcard/zft.crash.log");
    }   

    @Override 
    public void uncaughtException(Thread t, Throwable e) { 
        try { 
            // Only a non-null throwable is logged and ends the process; a null one makes the
            // method return without doing anything.
            if (e != null) {
                Log.e("ZFT", "", e);

                crashLogger.error("ZFT", "", e);

                android.os.Process.killProcess(android.os.Process.myPid()); 
            }
        } catch (Exception e1) { 
        } 
    } 
}
