package com.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import cn.com.evteria.zft.Screens;
import cn.com.evteria.zft.Zft_Application;

import com.service.callLogs.LogsContract;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.StandIns;
import stubs.operator.Operator;
import stubs.providers.CallLogProvider;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    private Application app;
    private SettingsStore settings;
    private VendorServer server;
    private ZftService service;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        settings.putValue("CITYID", "10");
        settings.putValue("Brand", "30000");
        settings.putValue("Carrier", "CMCC");
        settings.putValue("YYTC_IDKEY", "101," + Base64.getEncoder().encodeToString("zft30000".getBytes("UTF-8")) + ";");
        settings.putValue("YYTCID", "101");
        settings.putValue("BALANCEDAY", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        File from = new File(server.dataDir(), "data/10/10/30000");
        File to = new File(Zft_Application.getInstance().getDataPath());
        to.mkdirs();
        for (String name : new String[] {"478102313272.d", "100870072046.d", "115RHE0EX8.dat"}) {
            Files.copy(new File(from, name).toPath(), new File(to, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        service = Robolectric.buildService(ZftService.class, new Intent(app, ZftService.class)).create().startCommand(0, 0).get();
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private String window() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        StringBuilder out = new StringBuilder();
        for (View v : shadow.getViews()) {
            out.append(Screens.texts(v)).append("|");
        }
        return out.toString();
    }

    private void dial(String number) {
        Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.sendOrderedBroadcast(intent, null, null, null, Activity.RESULT_OK, number, null);
        ShadowLooper.idleMainLooper();
    }

    private void dump() {
        try (Cursor c = app.getContentResolver().query(LogsContract.CallsColumns.contentUri, null, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
                System.out.println("ROW " + b);
            }
        }
    }

    private void log(String number, int duration, int type) {
        ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("date", System.currentTimeMillis() - 70000);
        row.put("duration", duration);
        row.put("type", type);
        app.getContentResolver().insert(CallLogProvider.CALLS, row);
    }

    private String dialed;

    private String dialResult(String number) {
        dialed = "unset";
        Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.sendOrderedBroadcast(intent, null, new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                dialed = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        return dialed + " -> " + (next == null ? null : next.getData());
    }

    @Test
    public void explore6() throws Exception {
        File dir = new File(Zft_Application.getInstance().getDataPath());
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(dir, "ISIYNMJEPZOGH")))) {
            for (File cd : new File("stubs/data/ISIYNMJEPZOGH").listFiles()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(cd.getName()));
                zip.write(Files.readAllBytes(cd.toPath()));
            }
        }
        Files.copy(new File("stubs/data/EFLSOPPSIZNNV.txt").toPath(), new File(dir, "EFLSOPPSIZNNV").toPath());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, cn.com.evteria.zft.act.ZActMain.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        settings.putValue("ESettingCostupRemindOnOff", "true");
        settings.putValue("ESettingsUpLimitSSHF", "50000");
        settings.putValue("ESettingsUpLimitSSYE", "50000");
        settings.putValue("ESettingFlowupRemindOnOff", "true");
        settings.putValue("ESettingsUpLimitGPRS", "10485760");
        long t0 = System.currentTimeMillis();
        Robolectric.buildService(ZftService.class, new Intent(app, ZftService.class).putExtra("method", "update")).create().startCommand(0, 0);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).size() < 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("took " + (System.currentTimeMillis() - t0) + " " + Operator.current.queries);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("N " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText() + " " + shadowOf(n.contentIntent).getSavedIntent());
        }
        unnamed.CommandManager.stopAll();
    }

    @Test
    public void explore5() throws Exception {
        settings.putValue("ESettingAutoIpCallOnoff", "true");
        settings.putValue("ESettingAutoIpCallIpHeader", "17951");
        for (String n : new String[] {"02087654321", "13901001234", "13800001234", "01012345678", "10086", "1795102087654321", "075512345678", "+8613800001234", "12593075512345678"}) {
            System.out.println("IP " + n + " " + dialResult(n));
        }
        settings.putValue("ESettingAutoIpCallNotNumbers", "075512345678,0311");
        System.out.println("IP notnum " + dialResult("075512345678"));
        System.out.println("IP notnum2 " + dialResult("02087654321"));
        settings.putValue("ESettingAutoIpCallNotAreas", "20,21");
        System.out.println("IP notarea " + dialResult("02087654321"));
        System.out.println("IP notarea2 " + dialResult("02112345678"));
        settings.remove("ESettingAutoIpCallIpHeader");
        System.out.println("IP nohdr " + dialResult("057112345678"));
        settings.putValue("ESettingAutoIpCallOnoff", "false");
        settings.putValue("ESettingAutoIpCallIpHeader", "17951");
        System.out.println("IP off " + dialResult("057112345678"));
    }

    @Test
    public void explore4() throws Exception {
        for (String n : new String[] {"10086", "13800001234", "02112345678", "075512345678", "12345", "+8613901001234", "1795113901001234", "95555"}) {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, n);
            System.out.println("WIN " + n + " " + window().replace('\n', '|'));
            phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        }
        settings.putValue("ESettingRomaingStatsOnoff", "true");
        settings.putValue("ESettingRomaingStatsInout", "true");
        dial("13901001234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        log("13901001234", 65, 2);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("ROAM " + next.getExtras());
        settings.putValue("ESettingRomaingStatsInout", "false");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13901001235");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        log("13901001235", 65, 1);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        next = shadowOf(app).getNextStartedActivity();
        System.out.println("ROAMIN " + next.getExtras());
        settings.putValue("ESettingRomaingStatsOnoff", "false");
        settings.putValue("map10086", "中国移动客服");
        dial("10086");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        log("10086", 65, 2);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        next = shadowOf(app).getNextStartedActivity();
        System.out.println("MAP " + next.getExtras());
        // duplicate
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        app.getContentResolver().notifyChange(CallLogProvider.CALLS, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        next = shadowOf(app).getNextStartedActivity();
        System.out.println("DUP " + next);
        settings.remove("YYTCID");
        Zft_Application.getInstance().getAppHelper().setFlag(false);
        dial("02112345678");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        log("02112345678", 65, 2);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        next = shadowOf(app).getNextStartedActivity();
        System.out.println("UNPRICED " + next.getExtras());
        cn.com.evteria.zft.act.ZCallReportDialog d = Robolectric.buildActivity(cn.com.evteria.zft.act.ZCallReportDialog.class, next).setup().get();
        System.out.println("TEXTS " + Screens.texts(d).replace('\n', '|'));
        dump();
    }

    @Test
    public void explore3() throws Exception {
        dial("13901001234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        log("13901001234", 65, 2);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        long t0 = System.currentTimeMillis();
        cn.com.evteria.zft.act.ZCallReportDialog d = Robolectric.buildActivity(cn.com.evteria.zft.act.ZCallReportDialog.class, next).setup().get();
        System.out.println("TEXTS " + Screens.texts(d).replace('\n', '|'));
        for (int i = 0; i < 8 && !d.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            System.out.println("T " + i + " " + Screens.texts(d).replace('\n', '|') + " " + (System.currentTimeMillis() - t0));
        }
        System.out.println("FIN " + d.isFinishing());
    }

    @Test
    public void explore2() throws Exception {
        settings.putValue("YYTCID", "102");
        Zft_Application.getInstance().getAppHelper().setFlag(false);
        dial("02112345678");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        System.out.println("WIN1 " + window());
        log("02112345678", 125, 2);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        dump();
        settings.putValue("ESettingAutoIpCallOnoff", "true");
        settings.putValue("ESettingAutoIpCallIpHeader", "17951");
        dial("02087654321");
        next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        dial("13901001234");
        next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        dial("13800001234");
        next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        dial("01012345678");
        next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
    }

    @Test
    public void explore() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13901001234");
        System.out.println("WIN1 " + window());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        System.out.println("WIN2 " + window());
        ContentValues row = new ContentValues();
        row.put("number", "13901001234");
        row.put("date", System.currentTimeMillis() - 70000);
        row.put("duration", 65);
        row.put("type", 1);
        app.getContentResolver().insert(CallLogProvider.CALLS, row);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        System.out.println("WIN3 " + window());
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        try (Cursor c = app.getContentResolver().query(LogsContract.CallsColumns.contentUri, null, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
                System.out.println("ROW " + b);
            }
        }
    }
}
