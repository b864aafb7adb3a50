package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.findText;
import static cn.com.evteria.zft.Screens.texts;
import static com.service.CallServiceTest.call;
import static com.service.CallServiceTest.callWindow;
import static com.service.CallServiceTest.phoneState;
import static com.service.CallServiceTest.rows;
import static com.service.CallServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.setting.ZActFreeNumber;
import cn.com.evteria.zft.setting.ZCallReportSetting;
import cn.com.evteria.zft.setting.ZIncommingDialogSetting;

import com.data.SettingKey;
import com.service.CallServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.StandIns;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** The call settings reached from Settings: incoming prompt, hang-up report, free numbers. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

    private SettingsStore settings;
    private ZActSettings home;

    @Before
    public void setUp() throws Exception {
        VendorServer server = StandIns.install();
        settings = SettingsStore.getInstance();
        CallServiceTest.installPlan(settings, server);
        home = Robolectric.buildActivity(ZActSettings.class).setup().get();
    }

    private static <T extends Activity> T open(Activity from, String item, Class<T> screen) {
        click(from, item);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types number into the add dialog and presses 添加; gives the message shown, or null. */
    private static String add(Activity screen, String number) {
        click(screen, "添加不算话费号码");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        return message == dialog ? null : shadowOf(message).getMessage().toString();
    }

    private static String freeNumbers() {
        return Zft_Application.getInstance().getAppHelper().getConfigStore().getString(SettingKey.ESettingPhoneNumGroup1);
    }

    @Test
    public void incomingPromptSwitchesAndOpensWhereItWasDragged() {
        Activity prompt = open(home, "来电提示", ZIncommingDialogSetting.class);
        click(prompt, "来电提示开关");
        assertEquals("false", settings.getString("call_dialog_state"));
        click(prompt, "提示框位置");
        assertNull(shadowOf(prompt).getNextStartedActivity());
        click(prompt, "来电提示开关");
        assertEquals("true", settings.getString("call_dialog_state"));

        Activity position = open(prompt, "提示框位置", ZActCallDialogSetting.class);
        ShadowWindowManagerImpl windows = Shadow.extract(position.getSystemService(Context.WINDOW_SERVICE));
        View window = null;
        for (View view : windows.getViews()) {
            window = findText(view, "请拖动选择位置") != null ? view : window;
        }
        touch(window, MotionEvent.ACTION_DOWN, 20, 20);
        touch(window, MotionEvent.ACTION_MOVE, 200, 300);
        touch(window, MotionEvent.ACTION_UP, 200, 300);
        WindowManager.LayoutParams dropped = (WindowManager.LayoutParams) window.getLayoutParams();
        assertNotEquals(-177, dropped.y);
        back(position);
        assertTrue(position.isFinishing());
        assertEquals(String.valueOf(dropped.x), settings.getString("setting_dialog_x"));
        assertEquals(String.valueOf(dropped.y), settings.getString("setting_dialog_y"));

        start(null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13901001234");
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) callWindow().getLayoutParams();
        assertEquals(dropped.x, at.x);
        assertEquals(dropped.y, at.y);
    }

    @Test
    public void callReportShowTimeIsChosenAndTheReportSwitchedOff() {
        Activity report = open(home, "挂机提示", ZCallReportSetting.class);
        assertTrue(texts(report).contains("挂机提示时长\n5s"));
        click(report, "挂机提示时长");
        ListView times = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(3, times.getCount());
        shadowOf(times).performItemClick(0);
        assertEquals("2", settings.getString("call_reportdialog_showtime"));
        assertTrue(texts(report).contains("挂机提示时长\n2s"));

        click(report, "挂机提示开关");
        assertEquals("false", settings.getString("call_report_power"));
        start(null);
        assertNull(call("13901001234", true, 30));
    }

    @Test
    public void addedFreeNumberIsSavedAndItsCallsCostNothing() {
        ZActFreeNumber free = open(home, "不算话费号码", ZActFreeNumber.class);
        assertNull(add(free, "02112345678"));
        back(free);
        assertEquals("02112345678", freeNumbers());

        start(null);
        Intent report = call("02112345678", false, 65);
        assertEquals("02112345678 5 上海 65 0\n", rows());
        assertTrue(texts(Robolectric.buildActivity(ZCallReportDialog.class, report).setup().get()).contains("消费:免费"));
    }

    @Test
    public void freeNumbersAreCheckedAndCanBeRemovedOrCleared() {
        ZActFreeNumber free = open(home, "不算话费号码", ZActFreeNumber.class);
        assertEquals("号码不能为空!", add(free, ""));
        assertEquals("请正确输入号码!", add(free, "12"));
        assertEquals("请正确输入号码!", add(free, "1234567890123"));
        assertNull(add(free, "10086"));
        assertEquals("已经添加过此号码", add(free, "10086"));
        assertNull(add(free, "02112345678"));
        ListView list = find(free.getWindow().getDecorView(), ListView.class);
        assertEquals(3, list.getCount());

        // the first row after the header: 移除, confirmed
        shadowOf(list).performItemClick(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        back(free);
        assertEquals("02112345678", freeNumbers());

        free = open(home, "不算话费号码", ZActFreeNumber.class);
        list = find(free.getWindow().getDecorView(), ListView.class);
        shadowOf(list).performItemClick(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(free).contains("请添加号码"));
        back(free);
        assertEquals("", freeNumbers());
    }
}
