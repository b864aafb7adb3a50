package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.findText;
import static cn.com.evteria.zft.Screens.onTop;
import static cn.com.evteria.zft.Screens.texts;
import static cn.com.evteria.zft.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;

import cn.com.evteria.zft.card.CardProvider;
import cn.com.evteria.zft.core.ZCardLable;
import cn.com.evteria.zft.core.ZListView;
import cn.com.evteria.zft.core.menu.ZMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.server.CardHandler;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** The card tab's first scan, the card centre, its expense detail and the unrecognised bills. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

    private static final String CMB = "您尾号1234信用卡03月15日12:30消费人民币1,234.50元【招商银行】";
    private static final String CCB = "您尾号5678的龙卡信用卡3月15日12时30分消费88.00元。[建设银行]";
    private static final String ICBC_SALARY = "您的账户3月15日收入工资5,000.00元【工商银行】";
    private static final String ICBC_NO_TIME = "您尾号9012卡网上支付66.00元,余额1,000.00元。【工商银行】";
    private static final String ICBC_REFUND = "您尾号9012卡退款30.00元【工商银行】";

    private VendorServer server;
    private Application app;
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        // the app is on top (the main screen's update check reads the top task)
        onTop(new ComponentName(app, ZActMain.class));
    }

    @Test
    public void firstScanFetchesTheTemplatesRecordsTheBankSmsAndOpensTheCardCentre() throws Exception {
        inbox("95555", CMB, now);
        inbox("95588", ICBC_SALARY, now);
        inbox("10086", "您的余额为38.50元", now);

        ZActCreditCardSearch search = searchFromCardTab();
        assertTrue(texts(search).contains("点击下方按钮,从短信中查找信用卡消费记录"));
        views(search, Button.class).get(0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        assertEquals(ZActCreditCard.class.getName(), centreStartedBy(search).getComponent().getClassName());
        assertFalse(progress.isShowing());
        assertTrue(search.isFinishing());
        assertEquals("true", SettingsStore.getInstance().getString("card_is_start"));
        assertEquals("[/card/ISIYNMJEPZOGH, CreditCardVersionUpdate, switchSet]", requests());
        assertTrue(new File(app.getFilesDir(), "9999/0/ISIYNMJEPZOGH").isFile());
        assertEquals("[招商银行 0, 工商银行 1]", cards());
    }

    @Test
    public void aFailedFetchAsksToRetryAndAFailingScanStillEnds() throws Exception {
        server.onMessage("CreditCardVersionUpdate", r -> {
            throw new Exception("down");
        });
        // 51 numbers are more than the scan's number splitter holds
        StringBuilder many = new StringBuilder("消费");
        for (int i = 0; i <= 50; i++) {
            many.append(i).append("元 ");
        }
        inbox("95555", many.toString(), now);

        ZActCreditCardSearch search = searchFromCardTab();
        views(search, Button.class).get(0).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("数据更新错误请重试", shadowOf(failed).getMessage().toString());
        assertFalse(progress.isShowing());

        server.onMessage("CreditCardVersionUpdate", CardHandler::versionUpdate);
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog retried = ShadowDialog.getLatestDialog();
        assertTrue(retried.isShowing());
        assertEquals(ZActCreditCard.class.getName(), centreStartedBy(search).getComponent().getClassName());
        assertFalse(retried.isShowing());
    }

    @Test
    public void theCentreShowsThisMonthsTotalAndRowsAndAnIgnoredExpenseLeavesIt() throws Exception {
        inbox("95555", CMB, now);
        inbox("95533", CCB, now - 1000);
        firstScan();
        Intent tab = cardTab();
        assertEquals(ZActCreditCard.class.getName(), tab.getComponent().getClassName());
        ActivityController<ZActCreditCard> centre = Robolectric.buildActivity(ZActCreditCard.class, tab).setup();
        String screen = texts(centre.get());
        assertTrue(screen, screen.contains("信用卡消费:\n1322.50 元"));
        ZListView list = views(centre.get(), ZListView.class).get(0);
        assertEquals("信用卡\n日期\n金额\n招商银行(1234)\n03月15日12:30\n1234.50元\n建设银行(5678)\n3月15日12时30分\n88.00元\n",
                rows(list));

        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(centre.get()).getNextStartedActivity();
        ZActCreditCardDetail detail = Robolectric.buildActivity(ZActCreditCardDetail.class, opened).setup().get();
        assertTrue(texts(detail).contains("招商银行\n"));
        assertTrue(texts(detail).contains(CMB));
        List<Button> buttons = views(detail, Button.class);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("忽略消费记录", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());

        centre.pause().resume();
        assertTrue(texts(centre.get()).contains("信用卡消费:\n88.00 元"));
        assertEquals("信用卡\n日期\n金额\n建设银行(5678)\n3月15日12时30分\n88.00元\n",
                rows(views(centre.get(), ZListView.class).get(0)));
    }

    @Test
    public void unrecognisedBillsAreIgnoredOrRecordedWithTheChosenAmount() throws Exception {
        inbox("95588", ICBC_SALARY, now);
        inbox("95588", ICBC_REFUND, now - 1000);
        ActivityController<ZActCreditCard> centre = Robolectric.buildActivity(ZActCreditCard.class, firstScan()).setup();
        View pending = findText(centre.get().getWindow().getDecorView(), "您有 2 条待处理消费信息");
        assertEquals(View.VISIBLE, ((View) pending.getParent()).getVisibility());
        click(centre.get(), "您有 2 条待处理消费信息");
        ZActCreditUnCheck bills = Robolectric.buildActivity(ZActCreditUnCheck.class,
                shadowOf(centre.get()).getNextStartedActivity()).setup().get();
        assertTrue(texts(bills).contains(ICBC_SALARY));
        assertTrue(texts(bills).contains(ICBC_REFUND));

        List<ZCardLable> labels = views(bills.getWindow().getDecorView(), ZCardLable.class);
        ZCardLable salary = labels.get(0);
        views(salary, Button.class).get(0).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("忽略消费记录", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("此消费记录已忽略", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, salary.getVisibility());

        views(labels.get(1), Button.class).get(1).performClick();
        AlertDialog amounts = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[9012, 30.00]", Arrays.toString(shadowOf(amounts).getItems()));
        shadowOf(amounts).clickOnItem(1);
        assertEquals("此消费信息已记录", ShadowToast.getTextOfLatestToast());
        assertEquals("[工商银行 3, 工商银行 0]", cards());
        assertEquals(1, new File(app.getFilesDir(), "UBUGP").list().length);

        centre.pause().resume();
        assertTrue(texts(centre.get()).contains("信用卡消费:\n30.00 元"));
        assertEquals("信用卡\n日期\n金额\n工商银行        \n"
                + new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(now - 1000)) + "\n30.00元\n",
                rows(views(centre.get(), ZListView.class).get(0)));
        assertEquals(View.GONE, ((View) pending.getParent()).getVisibility());
    }

    @Test
    public void onlyThisMonthCountsAndACardWithoutItsTimeNeverJoinsAnothersRow() throws Exception {
        inbox("95555", CMB, now - 40L * 24 * 3600 * 1000);
        inbox("95588", ICBC_NO_TIME, now);
        inbox("95533", CCB, now - 1000);
        ZActCreditCard centre = Robolectric.buildActivity(ZActCreditCard.class, firstScan()).setup().get();
        assertEquals("[工商银行 0, 建设银行 0, 招商银行 0]", cards());
        String screen = texts(centre);
        assertTrue(screen, screen.contains("信用卡消费:\n154.00 元"));
        assertEquals("信用卡\n日期\n金额\n建设银行(5678)\n3月15日12时30分\n88.00元\n",
                rows(views(centre, ZListView.class).get(0)));
    }

    /** Taps the main screen's card tab; gives the intent of the screen it opens. */
    private static Intent cardTab() {
        ZActMain main = Robolectric.buildActivity(ZActMain.class).setup().get();
        views(main, ZMenu.class).get(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return shadowOf(main).getNextStartedActivity();
    }

    /** The search screen that the card tab opens on first use. */
    private static ZActCreditCardSearch searchFromCardTab() {
        Intent next = cardTab();
        assertEquals(ZActCreditCardSearch.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ZActCreditCardSearch.class, next).setup().get();
    }

    /** The first scan from the card tab; gives the intent that opens the card centre. */
    private Intent firstScan() throws Exception {
        ZActCreditCardSearch search = searchFromCardTab();
        views(search, Button.class).get(0).performClick();
        return centreStartedBy(search);
    }

    private static Intent centreStartedBy(Activity search) throws Exception {
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return shadowOf(search).getNextStartedActivity();
    }

    private void inbox(String from, String body, long date) {
        ContentValues row = new ContentValues();
        row.put("address", from);
        row.put("body", body);
        row.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
    }

    /** The card rows of walicard.db as "bank state", oldest first. */
    private String cards() {
        List<String> out = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(CardProvider.cardUri, new String[] {"bankname", "state"},
                null, null, "_id")) {
            while (c.moveToNext()) {
                out.add(c.getString(0) + " " + c.getInt(1));
            }
        }
        return out.toString();
    }

    /** What the server received for the cards: message types and GET paths, sorted. */
    private String requests() {
        List<String> out = new ArrayList<>();
        for (VendorServer.Request r : server.received()) {
            if (!"VersionUpdate".equals(r.msgType()) && !r.path.startsWith("/client/")) {
                out.add(r.msgType() != null ? r.msgType() : r.path);
            }
        }
        Collections.sort(out);
        return out.toString();
    }

    /** Every row of a list, its header first, as the adapter shows them. */
    private static String rows(ZListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(texts(adapter.getView(i, null, list)));
        }
        return out.toString();
    }

    private static <T extends View> List<T> views(Activity activity, Class<T> type) {
        return views(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
