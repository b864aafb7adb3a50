package com.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import cn.com.evteria.zft.Zft_Application;

import com.service.callLogs.LogsContract;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandIns;
import stubs.providers.CallLogProvider;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** Call log import and pricing (issue 5, job 2): the service's REINIT and recalc_main_tc. */
@RunWith(RobolectricTestRunner.class)
public class CallPricingTest {

    private Application app;
    private SettingsStore settings;
    private VendorServer server;
    private long start;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        Calendar c = Calendar.getInstance();
        System.out.println("cal " + c.getTimeInMillis() + " sys " + System.currentTimeMillis());
        c.add(Calendar.HOUR_OF_DAY, -7);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        start = c.getTimeInMillis();
        // a billing cycle that began on the day of the calls, the last hours' calls all in it
        settings.putValue("BALANCEDAY", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        install("30000", "101");
        // the phone's top task, which the service's com.zft.log.recalc receiver reads
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(home));
    }

    /** The city 10 data of a brand from the stand-in server, with the YYTC that register gives, and a chosen plan. */
    private void install(String brand, String plan) throws Exception {
        settings.putValue("CITYID", "10");
        settings.putValue("Brand", brand);
        settings.putValue("Carrier", "CMCC");
        settings.putValue("YYTC_IDKEY", plan.substring(0, 1) + "01," + Base64.getEncoder().encodeToString(("zft" + brand).getBytes("UTF-8")) + ";");
        settings.putValue("YYTCID", plan);
        File from = new File(server.dataDir(), "data/10/10/" + brand);
        File to = new File(Zft_Application.getInstance().getDataPath());
        to.mkdirs();
        for (String name : new String[] {"478102313272.d", "100870072046.d", "115RHE0EX8.dat"}) {
            Files.copy(new File(from, name).toPath(), new File(to, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Zft_Application.getInstance().getAppHelper().setFlag(false);
    }

    private void call(String number, int minuteOffset, int seconds, int type) {
        ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("date", start + minuteOffset * 60000L);
        row.put("duration", seconds);
        row.put("type", type);
        app.getContentResolver().insert(CallLogProvider.CALLS, row);
    }

    private void run(String method) {
        ZftService service = Robolectric.buildService(ZftService.class,
                new Intent(app, ZftService.class).putExtra("method", method)).create().startCommand(0, 1).get();
        shadowOf(service.getTaskRunner().getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private String rows() {
        StringBuilder out = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(LogsContract.CallsColumns.contentUri, null, null, null, "date")) {
            while (c.moveToNext()) {
                out.append(c.getString(c.getColumnIndex("number"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("type"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("number_type"))).append(' ')
                        .append(c.getString(c.getColumnIndex("area"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("talk_duration"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("money"))).append('\n');
            }
        }
        return out.toString();
    }

    @Test
    public void explore() throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.add(Calendar.HOUR_OF_DAY, -1);
        call("13901001230", (int) ((c.getTimeInMillis() - start) / 60000), 61, 2);
        call("13901001231", -24 * 60, 61, 2);
        call("13901001232", -24 * 60 + 2, 61, 1);
        call("13901001233", 0, 0, 2);
        call("13901001234", 2, 0, 3);
        call("13901001235", 4, 5, 3);
        call("02112345678", 6, 61, 2);
        run("REINIT");
        System.out.println(rows());
        settings.removeKey("YYTCID");
        Zft_Application.getInstance().getAppHelper().setFlag(false);
        run("REINIT");
        System.out.println(rows());
    }
}
