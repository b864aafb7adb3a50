package cn.com.evteria.zft.card;

import static cn.com.evteria.zft.Screens.onTop;
import static cn.com.evteria.zft.Screens.texts;
import static cn.com.evteria.zft.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.WindowManager;

import cn.com.evteria.zft.act.ZActMain;
import cn.com.evteria.zft.act.ZCardNotificationDialog;

import java.util.ArrayList;
import java.util.List;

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
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** A bank SMS arriving as the phone delivers it, recorded by CardSmsService. */
@RunWith(RobolectricTestRunner.class)
public class CardSmsTest {

    private static final String CMB = "您尾号1234信用卡03月15日12:30消费人民币1,234.50元【招商银行】";

    private VendorServer server;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        onTop(new ComponentName(app, ZActMain.class));
    }

    /** The state after the first login and the card centre's first scan: templates fetched, cards on. */
    private void cardCentreStarted() throws Exception {
        boolean[] fetched = new boolean[1];
        new CardVersionUpdater(app, new CardVersionUpdater.Listener() {
            public void onSuccess() {
                fetched[0] = true;
            }

            public void onFailure() {
            }
        });
        waitFor(() -> fetched[0]);
        SettingsStore.getInstance().putValue("install_time", System.currentTimeMillis() + "");
        SettingsStore.getInstance().putValue("card_is_start", "true");
        server.clearReceived();
    }

    @Test
    public void aBankSmsIsRecordedAndNotifiedAndTheNoticeOpensItsPopup() throws Exception {
        cardCentreStarted();
        receive("95555", CMB);
        waitFor(() -> shadowOf(notifications).size() == 1);

        assertEquals("[招商银行 0 " + CMB + "]", cards());
        Notification notice = shadowOf(notifications).getNotification(10003);
        assertEquals("发现1条新的消费记录", notice.tickerText.toString());
        Intent popup = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ZCardNotificationDialog.class.getName(), popup.getComponent().getClassName());

        Robolectric.buildActivity(ZCardNotificationDialog.class, popup).setup();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        String window = "";
        for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            window += texts(shown);
        }
        assertTrue(window, window.contains("资费通提醒您有一笔来自招商银行的信用卡消费信息."));
        assertTrue(window, window.contains("本次消费：1,234.50"));
    }

    @Test
    public void anUnmatchedBankSmsWaitsAsPendingAndOtherSendersAreLeftAlone() throws Exception {
        cardCentreStarted();
        // the system restarts the service it had killed, with no intent
        Robolectric.buildService(CardSmsService.class).create().get().onStartCommand(null, 0, 1);
        receive("10086", "您的余额为38.50元");
        receive("95588", "您的账户3月15日收入工资5,000.00元【工商银行】");
        waitFor(() -> !"[]".equals(cards()));
        Thread.sleep(200);

        assertEquals("[工商银行 1 您的账户3月15日收入工资5,000.00元【工商银行】]", cards());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aBankSmsBeforeTheFirstLoginOnlyStartsTheWeeklyTemplateFetch() throws Exception {
        receive("95555", CMB);
        waitFor(() -> !server.received("CreditCardVersionUpdate").isEmpty());

        assertNotNull(SettingsStore.getInstance().getString("card_version_update_tiem"));
        assertEquals("[]", cards());
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The phone receives an SMS; the receivers hand it on, and the started card service runs. */
    private void receive(String from, String body) {
        Operator.deliver(from, body);
        ShadowLooper.idleMainLooper();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (CardSmsService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(CardSmsService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("CardSmsService not started");
    }

    /** The card rows of walicard.db as "bank state body". */
    private String cards() {
        List<String> out = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(CardProvider.cardUri,
                new String[] {"bankname", "state", "body"}, null, null, "_id")) {
            while (c.moveToNext()) {
                out.add(c.getString(0) + " " + c.getInt(1) + " " + c.getString(2));
            }
        }
        return out.toString();
    }
}
