package cn.com.evteria.zft;

import android.content.Intent;

import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.act.CrashHandler;

import com.data.ZftNative;
import com.service.ZftApplication;
import com.service.ZftService;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.SettingsStore;
import unnamed.TaskRunner2;
import unnamed.ZftServiceProxy;

/**
 * @brief   application控制类<br>
 * ZftService为服务<br>
 * ZftApplication为Application的基类<br>
 */

public class Zft_Application extends ZftApplication {
    
    /**
     * Set in the constructor, so getInstance() returns null until the platform has created the
     * application object.
     */
    private static Zft_Application instance = null;
    
    protected ArrayBlockingQueue<Runnable> taskQueue = null;
    
    private ZftServiceProxy appHelper;
    private TaskRunner2 threadPool;
    private CrashHandler actionHelper;    
    // 当前展示页面
    private static ZActBase currentActivity; 

    private int retryCount = 0;

    public Zft_Application() {
        super();
        instance = this;
        // Bounded queue of 10 handed to the pool; it is kept in a field only so onTerminate can
        // drop it.
        taskQueue = new ArrayBlockingQueue<Runnable>(10);
        // Pool arguments are 5, 10, 600 and TimeUnit.SECONDS, sharing taskQueue above.
        threadPool = new TaskRunner2(5, 10, 600, TimeUnit.SECONDS, taskQueue);

        // Must match the "CID" stored in onCreate and the cid= sent by ZftDataHelper's URL
        // builders.
        ZftService.channelId = "4501070";
    }

    public static Zft_Application getInstance() {
        return instance;
    }
    
    /**
     * One static slot: each call replaces the previous page, and passing null clears it.
     */
    public static void setCurrentActivity(ZActBase a) {
        currentActivity = a;
    }

    
    public static ZActBase getCurrentActivity() {
        return currentActivity;
    }
            
    /**
     * 资源检查线程
     */
    private void startUpdateCheck() {
        UpdateChecker checker = new UpdateChecker(this);
        checker.start();
    }

    /**
     * 启动service<br>
     * @param   key
     * @param   value
     */
    public void startServiceWithExtra(String key, String value) {
        Intent i = new Intent(this, ZftService.class);
        i.putExtra(key, value);
        startService(i);
    }
    
    public ZftServiceProxy getAppHelper() {
        return appHelper;
    }
    
    public TaskRunner2 getThreadPool() {
        return this.threadPool;
    }

    /**
     * With no stored settings this gives <filesDir>/10/30000/, using CITYID 10 and Brand 30000 as
     * defaults.
     */
    public String getDataPath() {
        String dataDir = this.getFilesDir().getAbsolutePath() + "/"
            + SettingsStore.getInstance().getString("CITYID", "10")
            + "/"
            + SettingsStore.getInstance().getString("Brand", "30000")
            + "/";
        return dataDir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        actionHelper = new CrashHandler(this);
        appHelper = new ZftServiceProxy(this);
        
        // 保存客户端id
        SettingsStore.getInstance().putValue("CID", "4501070");
        // Service resource ids are assigned before ZftNative.init and before the update check
        // starts.
        ZftService.notifyIcon = R.drawable.applogo;
        ZftService.privateKeyRes = R.raw.privatekey;
        ZftService.signsRes = R.array.rsa_prikey_generator_signs;
        ZftService.updateDialogRes = R.string.BOOT_UPDATE_DLG;
        ZftService.updateDialogYesRes = R.string.BOOT_UPDATE_DLG_YES;
        ZftService.updateDialogNoRes = R.string.BOOT_UPDATE_DLG_NO;
        ZftNative.init();
        
        // 启动资源检查
        startUpdateCheck();

    }
    
    @Override
    public void onTerminate() {        
        // Exceptions from reset are swallowed so the appHelper cleanup below still runs.
        try {
            taskQueue = null;
            this.threadPool.reset();
            this.threadPool = null;            
        } catch (Exception e) {
        }

        if (null != appHelper) {
            appHelper.refresh();
            appHelper = null;
        }

        super.onTerminate();
    }
    
}
