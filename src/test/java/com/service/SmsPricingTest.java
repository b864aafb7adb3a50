package com.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import cn.com.evteria.zft.Zft_Application;

import com.service.callLogs.LogsContract;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandIns;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SmsPricingTest {

    private Application app;
    private SettingsStore settings;
    private VendorServer server;
    private long now;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        now = System.currentTimeMillis();
        settings.putValue("CITYID", "10");
        settings.putValue("Brand", "30000");
        settings.putValue("Carrier", "CMCC");
        settings.putValue("YYTC_IDKEY", "101," + Base64.getEncoder().encodeToString("zft30000".getBytes("UTF-8")) + ";");
        settings.putValue("YYTCID", "101");
        File from = new File(server.dataDir(), "data/10/10/30000");
        File to = new File(Zft_Application.getInstance().getDataPath());
        to.mkdirs();
        for (String name : new String[] {"478102313272.d", "100870072046.d", "115RHE0EX8.dat"}) {
            Files.copy(new File(from, name).toPath(), new File(to, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(home));
    }

    private void sms(String address, String body, int type, int secondsAgo) {
        ContentValues row = new ContentValues();
        row.put("address", address);
        row.put("body", body);
        row.put("type", type);
        row.put("date", now - secondsAgo * 1000L);
        app.getContentResolver().insert(Uri.parse("content://sms"), row);
    }

    private void run(String method) {
        ZftService service = Robolectric.buildService(ZftService.class,
                new Intent(app, ZftService.class).putExtra("method", method)).create().startCommand(0, 1).get();
        shadowOf(service.getTaskRunner().getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private String rows() {
        StringBuilder out = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(LogsContract.SmsColumns.contentUri, null, null, null, "date")) {
            while (c.moveToNext()) {
                out.append(c.getString(c.getColumnIndex("address"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("src_id"))).append(' ')
                        .append(c.getString(c.getColumnIndex("oper"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("state"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("money"))).append('\n');
            }
        }
        ConfigStore cs = ConfigStore.getInstance();
        out.append("inTcFree=" + cs.getString("inTcFree") + " outTcSent=" + cs.getString("outTcSent") + " money=" + cs.getString("smsOutTcMoney"));
        return out.toString();
    }

    @Test
    public void explore() throws Exception {
        char[] c70 = new char[70];
        Arrays.fill(c70, 'a');
        sms("13901001234", "hello", 2, 100);
        sms("10086", "YE", 2, 90);
        sms("13001001234", new String(c70), 2, 80);
        sms("13901001234", new String(c70) + "b", 2, 70);
        sms("13901001234", "in", 1, 60);
        run("REINIT");
        System.out.println(rows());
        settings.putValue("YYTCID", "102");
        Zft_Application.getInstance().getAppHelper().setFlag(false);
        run("recalc_main_tc");
        System.out.println(rows());
        settings.putValue("YYTCID", "101");
        Zft_Application.getInstance().getAppHelper().setFlag(false);
        run("recalc_main_tc");
        System.out.println(rows());
        settings.putValue("YYTCID", "102");
        Zft_Application.getInstance().getAppHelper().setFlag(false);
        run("REINIT");
        System.out.println(rows());
    }
}
