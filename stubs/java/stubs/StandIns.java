/*
 * Installs the stand-ins of this folder together, for the tests and the start: the phone as it is
 * after an install (a SIM card, the manifest's permissions granted, as at target SDK 22), the
 * phone's SMS store, call log and contacts, the operator's SMS service and the vendor's server. Robolectric makes a new
 * application for each test but keeps the app's static singletons, so install() first drops them
 * and runs the application's onCreate again, as a new process would.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Collection;

import org.robolectric.RuntimeEnvironment;

import stubs.operator.Operator;
import stubs.providers.CallLogProvider;
import stubs.providers.ContactsProvider;
import stubs.providers.SmsStoreProvider;
import stubs.server.VendorServer;
import unnamed.CommandManager;
import unnamed.CountdownThread;

public final class StandIns {

    public static final String IMSI = "460001234567890";
    public static final String IMEI = "860000000000001";

    private StandIns() {
    }

    /** Static fields that hold a process's state, as class#field. */
    private static final String[] PROCESS_STATE = {
        "unnamed.SettingsStore#instance", "com.service.ConfigStore#instance",
        "com.service.callLogs.LogsContentProvider#sharedHelper", "cn.com.evteria.zft.card.CardProvider#sharedHelper",
        "com.evsarix.VariableHelper#dbHelper", "com.service.ZftService#instance",
        "cn.com.evteria.zft.ZftDataHelper#couponDir", "unnamed.DialogManager#window",
        "cn.com.evteria.zft.act.ZActFavorDetail#diskCache", "cn.com.evteria.zft.act.ZActFavorList#assetStore",
        "unnamed.WapConnectionTask#appContext", "unnamed.CommandManager#instances",
        "unnamed.SmsPartAssembler#pendingMessages", "unnamed.TaskRunner#runningTasks",
    };

    public static VendorServer install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what an earlier test's process left running: the engine's pollers and the reconcile countdown
        CommandManager.stopAll();
        Field countdown = CountdownThread.class.getDeclaredField("countdown");
        countdown.setAccessible(true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            while (thread instanceof CountdownThread && thread.isAlive()) {
                countdown.setInt(null, 0);
                thread.join(1100);
            }
        }
        for (String entry : PROCESS_STATE) {
            String[] parts = entry.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                field.set(null, null);
            }
        }
        app.onCreate();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId(IMSI);
        shadowOf(phone).setDeviceId(IMEI);
        SmsStoreProvider.install();
        CallLogProvider.install();
        ContactsProvider.install();
        Operator.install();
        return VendorServer.start();
    }
}
