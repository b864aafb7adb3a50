/*
 * Started service that parses incoming SMS and turns bank messages into stored card records.
 * onStart forwards each intent to a background HandlerThread, where the action picks the path:
 * SMS_RECEIVED decodes PDUs from the intent, and WAP_PUSH_RECEIVED polls the SMS provider for the
 * latest unread message. Both paths end in saveAndNotify, which identifies the bank from the
 * sender, tries the bank's card codes against the body, stores the message and its extracted
 * fields through CardSmsHelper, and shows a notification when one code matched. onCreate must have
 * built the handler before onStart runs.
 */
package cn.com.evteria.zft.card;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.telephony.gsm.SmsMessage;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import com.data.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import unnamed.ChatNotification;
import unnamed.Pair;
import unnamed.ResourceArchive;
import unnamed.SettingsStore;

public class CardSmsService extends Service {

    /**
     * Owned by the thread started in onCreate. onDestroy quits it, which stops the handler from
     * processing further messages.
     */
    private Looper looper;

    private SmsHandler handler;

    /**
     * Holds the latest start intent's result extra, or 0 when it is absent.
     */
    private int result;

    private Handler defaultHandler = new CardSmsHandler(this);

    private void processSms(Intent data) {
        SmsMessage[] msges = extractPdus(data);

        // Returns when the PDUs could not be decoded or the first part is an email gateway
        // message.
        if ((msges == null) || (msges[0].isEmail())) {
            return;
        }

        SmsMessageInfo message = new SmsMessageInfo(CardSmsService.this, msges,
                System.currentTimeMillis());
        // A message whose type is 0 and class is CLASS_0 is ignored; any other message is stored
        // with the current time as its date and isContains false.
        if ((message.getMessageType() == 0)
                && (message.getMessageClass() == SmsMessage.MessageClass.CLASS_0)) {
        } else {
            saveAndNotify(message, System.currentTimeMillis(), false);
        }

    }

    private void processRecord(SmsMessageInfo message) {

        // Same filter as processSms, but the message's own date is kept.
        if ((message.getMessageType() == 0)
                && (message.getMessageClass() == SmsMessage.MessageClass.CLASS_0)) {
        } else {
            saveAndNotify(message, message.getDate(), true);
        }
    }

    private void processWapPush(Intent intent) {
        SmsMessageInfo message = null;
        int tryCount = 0;
        // Polls at most 8 times with 1.5 s between misses, so it gives up after about 12 s. It
        // stops at the first unread message found and ignores interrupts while sleeping.
        while ((message == null) && (tryCount < 8)) {
            if ((message = SmsProviderQuery.getLatestUnread(this)) != null) {
                processRecord(message);
            } else {
                tryCount++;
                try {
                    Thread.sleep(1500L);
                } catch (InterruptedException e) {
                }
            }
        }

    }

    private void saveAndNotify(SmsMessageInfo message, long date, boolean isContains) {
        String number = message.getAddress();
        String bankNumber = new AppException(number).getNumber();
        String body = message.getBody();
        // A body with no number in it is not a record and is dropped before any lookup.
        if (CardSmsHelper.splitNumbers(body) == null) {
            return;
        }

        long id = message.getId();
        // Refreshes card data before the bank lookup, so the lookups below see the refreshed data.
        CardDataUpdater.refresh(this);
        String bankname = CardSmsHelper.getBankName(bankNumber);

        // Senders that map to no bank name, or banks with no card codes, end processing here; the
        // weekly check below is skipped for them too.
        if (bankname == null) {
            return;
        }

        String[] codes = CardSmsHelper.getCardCodes(bankname, bankNumber);

        if (codes == null) {
            return;
        }

        String isAutoMsg = SettingsStore.getInstance().getString("card_is_start");

        // Parsing and storing only happen when the card_is_start setting is the string true;
        // otherwise only the weekly check runs.
        if (isAutoMsg != null && isAutoMsg.equals("true")) {

            String jscPath = getFilesDir().getAbsolutePath() + "/9999/0";

            boolean isValid = false;
            String expense = null;
            // Tries each card code in order and stops at the first one that yields at least 3
            // distinct keys. For codes A, B and C, if A gives 2 pairs and B gives 4, B's fields
            // are stored with flag 0 and C is never tried. If all three fail, only C's failure
            // stores the message, with flag 1.
            for (int i = 0; i < codes.length; i++) {
                ArrayList<Pair<String, String>> arrayList = new ResourceArchive(this, codes[i], jscPath)
                        .matchRecords(body.getBytes(), null, bankNumber);
                if (arrayList == null || arrayList.size() < 3)
                {
                    if (i == codes.length - 1) {
                        CardSmsHelper
                                .insertSms(this, (int) id, bankNumber, bankname, date, body, 1);
                    }
                    continue;
                }
                ArrayList<Pair<String, String>> res = new ArrayList<Pair<String, String>>();
                // Deduplicates by key; a later pair with the same key overwrites an earlier one,
                // and HashMap order means items are not inserted in match order.
                HashMap<String, String> strMap = new HashMap<String, String>();
                for (int j = 0; j < arrayList.size(); j++) {
                    strMap.put(arrayList.get(j).first, arrayList.get(j).second);
                }
                Set<Entry<String, String>> entrySet = strMap.entrySet();
                for (Iterator<Entry<String, String>> iter = entrySet.iterator(); iter.hasNext();) {
                    Entry<String, String> entry = iter.next();
                    res.add(new Pair<String, String>(entry.getKey(), entry.getValue()));
                }

                // Re-applies the threshold after deduplication, since 3 raw pairs can shrink to
                // fewer distinct keys.
                if (res == null || res.size() < 3) {
                    if (i == codes.length - 1) {
                        CardSmsHelper
                                .insertSms(this, (int) id, bankNumber, bankname, date, body, 1);
                    }

                    continue;
                }

                isValid = true;
                CardSmsHelper.insertSms(this, (int) id, bankNumber, bankname, date, body, 0);

                // Reads the id of the card row just inserted, so the items must be written right
                // after insertSms with no other insert in between.
                int ownid = CardSmsHelper.getLastCardId(this);
                for (int j = 0; j < res.size(); j++) {
                    String val = null;
                    // The raw expense text is kept for the notification. The stored value is the
                    // first number in it, with commas removed and scaled by 1000: 1,234.50 becomes
                    // 1234.5 and then 1234500.
                    if (res.get(j).first.equals("EXPENSE")) {

                        expense = res.get(j).second;
                        long expenseInt = (long) (Float.parseFloat(CardSmsHelper
                                .splitNumbers(res.get(j).second)[0].replaceAll(",", "")) * 1000);
                        val = expenseInt + "";

                    } else {
                        val = res.get(j).second;
                    }
                    CardSmsHelper.insertCardItem(this, ownid, bankNumber, res.get(j).first, val);
                }
                break;

            }

            // The notification is only built when a code matched and its items were stored.
            if (isValid) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tmpList = am.getRunningTasks(1);
                ComponentName forground = ((ActivityManager.RunningTaskInfo) tmpList.get(0)).topActivity;
                Bundle bundle = new Bundle();
                bundle.putString("bankname", bankname);
                bundle.putString("body", body);
                bundle.putLong("date", date);
                bundle.putString("money", expense);
                bundle.putLong("id", id);
                // The intent carries the bank name, body, date, raw expense text and message id to
                // ZCardNotificationDialog, and is handed to ChatNotification with the title and
                // text shown.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(0x10000000);
                intent.putExtras(bundle);
                intent.setComponent(new ComponentName("cn.com.evteria.zft",
                        "cn.com.evteria.zft.act.ZCardNotificationDialog"));
                ChatNotification n = new ChatNotification(Zft_Application.getInstance(), intent,
                        R.drawable.card_notification_icon, "发现1条新的消费记录", "您有1条新的消费记录",
                        10003, null, null);
                n.show();
            }
        }

        // Refresh card data at most once a week (604800000 ms); with neither time stored (before the
        // first login) it is due
        SettingsStore store = SettingsStore.getInstance();
        // The stored update time is used first, then the install time, then 0. With 0 the interval
        // has passed, so the first message with a known bank triggers the update.
        String timeTimestamp = store.readStringOr("card_version_update_tiem", store.readStringOr("install_time", "0"));
        long timestamp = Long.parseLong(timeTimestamp);
        long nowTime = System.currentTimeMillis();
        // For example, a last update 8 days ago gives 8 days minus 7 days, which is greater than
        // 0, so the update runs and now becomes the new reference time.
        if ((nowTime - timestamp - 604800000L) > 0) {
            new CardVersionUpdater(this, null);
            store.putValue("card_version_update_tiem", nowTime + "");
            store.load();

        }

    }

    /**
     * Builds one SmsMessage per entry of the pdus extra. Missing extras or a missing pdus array
     * throw inside the try and leave the result null.
     */
    private SmsMessage[] extractPdus(Intent intent) {
        Bundle intentExtras = intent.getExtras();
        SmsMessage[] msgs = null;

        try {
            Object pduObjs[] = (Object[]) intentExtras.get("pdus");
            int count = pduObjs.length;
            msgs = new SmsMessage[count];
            for (int i = 0; i < count; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pduObjs[i]);
            }
        } catch (Exception e) {

        }

        return msgs;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through start intents.
        return null;
    }

    @Override
    public void onCreate() {

        // Background-priority thread, so parsing, database writes and the polling sleeps stay off
        // the main thread.
        HandlerThread thread = new HandlerThread("CardSmsService", Process.THREAD_PRIORITY_BACKGROUND);

        thread.start();

        looper = thread.getLooper();
        // getLooper waits until the started thread has a looper, so the handler can be built right
        // away.
        handler = new SmsHandler(looper);
    }

    @Override
    public void onDestroy() {
        looper.quit();
        handler = null;
        defaultHandler = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        // Overwritten by every start request.
        result = intent.getIntExtra("result", 0);
        Message message = handler.obtainMessage();
        message.arg1 = startId;
        message.obj = intent;
        // Requests are queued on the single background thread and handled one at a time, in
        // arrival order.
        handler.sendMessage(message);
    }

    private final class SmsHandler extends Handler {

        public SmsHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message message) {
            int serviceId = message.arg1;

            Intent newIntent = (Intent) message.obj;
            String action = newIntent.getAction();

            // Only the two receive actions do work; MESSAGE_SENT and any other action are accepted
            // and ignored.
            if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
                processSms(newIntent);
            } else if ("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)) {
                processWapPush(newIntent);
            } else if ("com.android.mms.transaction.MESSAGE_SENT".equals(action)) {
            }
        }
    }

}
