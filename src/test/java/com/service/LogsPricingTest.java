package com.service;

import static cn.com.evteria.zft.Screens.onTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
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

/**
 * Call log and SMS import and pricing: the service started with REINIT or
 * recalc_main_tc prices the phone's calls and sent SMS with the chosen plan of the stand-in server's
 * data (stubs/data/plans.txt; money in 1/1000 yuan).
 */
@RunWith(RobolectricTestRunner.class)
public class LogsPricingTest {

    private Application app;
    private SettingsStore settings;
    private VendorServer server;
    /** A whole hour at least seven hours ago: the calls of a test start there, minutes apart. */
    private long start;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -7);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        start = c.getTimeInMillis();
        // the billing cycle begins on the calls' day, so that all of them are in it
        settings.putValue("BALANCEDAY", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        settings.putValue("Carrier", "CMCC");
        choose("30000", "101");
        // the phone's top task, which the receiver of the service's com.zft.log.recalc reads
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
    }

    /**
     * Installs the city 10 data of a brand from the stand-in server with the YYTC that register gives
     * (plan 101 of brand 30000 and 201 of 10000 are stored with the key "zft<brand>"), and chooses a plan as ZActChangeTc saves it.
     */
    private void choose(String brand, String plan) throws Exception {
        settings.putValue("CITYID", "10");
        settings.putValue("Brand", brand);
        settings.putValue("YYTC_IDKEY", (brand.equals("30000") ? "101," : "201,")
                + Base64.getEncoder().encodeToString(("zft" + brand).getBytes("UTF-8")) + ";");
        File dir = new File(Zft_Application.getInstance().getDataPath());
        dir.mkdirs();
        for (String name : new String[] {"478102313272.d", "100870072046.d", "115RHE0EX8.dat"}) {
            Files.copy(new File(server.dataDir(), "data/10/10/" + brand + "/" + name).toPath(),
                    new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        settings.putValue("YYTCID", plan);
        Zft_Application.getInstance().getAppHelper().setFlag(false);
    }

    /** A call in the phone's call log (type 1 incoming, 2 outgoing, 3 missed), minutes after start. */
    private void call(String number, int minute, int seconds, int type) {
        ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("date", start + minute * 60000L);
        row.put("duration", seconds);
        row.put("type", type);
        app.getContentResolver().insert(CallLogProvider.CALLS, row);
    }

    /** An SMS in the phone's store (type 1 received, 2 sent), secondsAgo before now. */
    private void sms(String address, String body, int type, int secondsAgo) {
        ContentValues row = new ContentValues();
        row.put("address", address);
        row.put("body", body);
        row.put("type", type);
        row.put("date", System.currentTimeMillis() - secondsAgo * 1000L);
        app.getContentResolver().insert(Uri.parse("content://sms"), row);
    }

    /** Starts the service with a method, as Zft_Application.startServiceWithExtra does, and waits for it. */
    private void run(String method) {
        ZftService service = Robolectric.buildService(ZftService.class,
                new Intent(app, ZftService.class).putExtra("method", method)).create().startCommand(0, 1).get();
        shadowOf(service.getTaskRunner().getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    /** The rows of a logs.db table in date order, each the given columns joined by spaces, a line each. */
    private String rows(Uri table, String... columns) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(table, columns, null, null, "date, _id")) {
            while (c.moveToNext()) {
                for (int i = 0; i < columns.length; i++) {
                    out.append(i == 0 ? "" : " ").append(c.getString(i));
                }
                out.append('\n');
            }
        }
        return out.toString();
    }

    private String calls() {
        return rows(LogsContract.CallsColumns.contentUri, "number", "type", "number_type", "area", "talk_duration", "money");
    }

    private String sms() {
        return rows(LogsContract.SmsColumns.contentUri, "address", "oper", "state", "money");
    }

    @Test
    public void callsArePricedWithTheChosenPlanAndRepricedAfterAPlanChange() throws Exception {
        call("13901001234", 0, 61, 2);
        call("13901001235", 2, 30, 1);
        call("02112345678", 4, 125, 2);
        call("13951001234", 7, 61, 2);
        run("REINIT");
        // plan 101: local 150 a minute, incoming free, long distance 250 a minute; type 1 local, 0 in, 2 long
        assertEquals("13901001234 1 0 北京 61 300\n13901001235 0 0 北京 30 0\n"
                + "02112345678 2 3 上海 125 750\n13951001234 2 3 江苏 61 500\n", calls());

        choose("30000", "102");
        run("recalc_main_tc");
        // plan 102: local 250, incoming 100, long distance 300
        assertEquals("13901001234 1 0 北京 61 500\n13901001235 0 0 北京 30 100\n"
                + "02112345678 2 3 上海 125 900\n13951001234 2 3 江苏 61 600\n", calls());
    }

    @Test
    public void ipInternationalAndFreeNumbersHaveTheirOwnFees() throws Exception {
        call("1795102112345678", 0, 61, 2);
        call("0044207946000", 2, 61, 2);
        call("0085223456789", 4, 61, 2);
        call("10086", 6, 61, 2);
        run("REINIT");
        // 17951 (system IP prefix 0) long distance: plan 101 adds the local part (120 + 150 a minute);
        // international 600 and HK 1000 a minute in 6 s units (11 units); a free service number costs nothing
        assertEquals("1795102112345678 3 257 上海 61 540\n0044207946000 2 5 未知 61 660\n"
                + "0085223456789 2 10 中国香港特别行政区 61 1100\n10086 1 7  61 0\n", calls());

        choose("30000", "102");
        run("recalc_main_tc");
        // plan 102's IP fee type is the IP fee alone: 200 a minute
        assertEquals("1795102112345678 3 257 上海 61 400\n0044207946000 2 5 未知 61 660\n"
                + "0085223456789 2 10 中国香港特别行政区 61 1100\n10086 1 7  61 0\n", calls());
    }

    @Test
    public void freeMinutesCountDownAndTheRestOfTheCallIsCharged() throws Exception {
        // plan 201: 350 free minutes for local and long-distance calls, then 190 a minute
        choose("10000", "201");
        call("13901001234", 0, 61, 2);
        call("02112345678", 2, 125, 2);
        call("13901001235", 10, 351 * 60, 2);
        call("13901001236", 365, 61, 2);
        run("REINIT");
        assertEquals("13901001234 1 0 北京 61 0\n02112345678 2 3 上海 125 0\n"
                + "13901001235 1 0 北京 21060 1140\n13901001236 1 0 北京 61 380\n", calls());
        assertEquals("0,0,0,0,", settings.readString("KFREERESOURCE"));
    }

    @Test
    public void roamingCallsThatTheMonitorStoredArePricedAtTheRoamingFees() {
        for (int type : new int[] {6, 9}) {
            ContentValues row = new ContentValues();
            row.put("number", "13901001234");
            row.put("date", start + type * 60000L);
            row.put("talk_duration", 61);
            row.put("type", type);
            app.getContentResolver().insert(LogsContract.CallsColumns.contentUri, row);
        }
        run("recalc_main_tc");
        // calling while roaming in the province 600 a minute, receiving out of it 400
        assertEquals("13901001234 6 0 北京 61 1200\n13901001234 9 0 北京 61 800\n", calls());
    }

    @Test
    public void onlyTheCyclesAnsweredCallsArePricedAndOnlyWithAChosenPlan() {
        Calendar older = Calendar.getInstance();
        older.add(Calendar.MONTH, -1);
        older.set(Calendar.DAY_OF_MONTH, 1);
        older.set(Calendar.HOUR_OF_DAY, 0);
        older.add(Calendar.HOUR_OF_DAY, -1);
        call("13901001230", (int) ((older.getTimeInMillis() - start) / 60000), 61, 2);
        call("13901001231", -24 * 60, 61, 2);
        call("13901001232", 0, 0, 2);
        call("13901001233", 2, 5, 3);
        call("02112345678", 4, 61, 2);
        run("REINIT");
        // before last month: not read; before the cycle: kept unpriced; no talk or missed: not kept
        assertEquals("13901001231 1 0  61 0\n02112345678 2 3 上海 61 500\n", calls());

        settings.removeKey("YYTCID");
        Zft_Application.getInstance().getAppHelper().setFlag(false);
        run("REINIT");
        assertEquals("13901001231 1 0  61 0\n13901001233 3 0  5 0\n02112345678 1 3  61 0\n", calls());
    }

    @Test
    public void sentSmsArePricedPerSeventyCharactersAgainstThePlansFreeSms() {
        char[] seventy = new char[70];
        Arrays.fill(seventy, 'a');
        sms("13901001234", "hello", 2, 100);
        sms("10086", "YE", 2, 90);
        sms("13001001234", new String(seventy), 2, 80);
        sms("13901001235", new String(seventy) + "b", 2, 70);
        sms("13901001236", "received", 1, 60);
        run("REINIT");
        // plan 101 has 50 free SMS: state 1 within them, 3 for the operator's free numbers
        assertEquals("13901001234 CMCC 1 0\n10086 FREE 3 0\n13001001234 UNICOM 1 0\n"
                + "13901001235 CMCC 1 0\n13901001235 CMCC 1 0\n", sms());
        assertEquals("46", ConfigStore.getInstance().getString("inTcFree"));

        // a sent message without a body is one SMS too
        sms("13901001237", null, 2, 50);
        run("REINIT");
        assertTrue(sms(), sms().endsWith("13901001235 CMCC 1 0\n13901001237 CMCC 1 0\n"));
    }

    @Test
    public void smsPastThePlansFreeOnesCostTheUnitPrice() throws Exception {
        for (int i = 0; i < 51; i++) {
            sms("13901001234", "hi", 2, 200 - i);
        }
        sms("10086", "YE", 2, 100);
        run("REINIT");
        String[] rows = sms().split("\n");
        assertEquals("13901001234 CMCC 1 0", rows[49]);
        assertEquals("13901001234 CMCC 2 100", rows[50]);
        assertEquals("10086 FREE 3 0", rows[51]);

        // plan 102 has no free SMS: every one but the free number's costs 100
        choose("30000", "102");
        run("recalc_main_tc");
        rows = sms().split("\n");
        assertEquals("13901001234 CMCC 2 100", rows[0]);
        assertEquals("10086 FREE 3 0", rows[51]);
        assertEquals("5100", ConfigStore.getInstance().getString("smsOutTcMoney"));
        assertEquals("51", ConfigStore.getInstance().getString("outTcSent"));
    }
}
