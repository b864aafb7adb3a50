/*
 * Stand-in for the operator's SMS service (10086), which can't be had: it holds one account and
 * answers each query SMS that the app sends to it (CXYE balance, CXHF bill, CXLL traffic, CXJF
 * points) with a reply computed from that account, delivered as the phone delivers an SMS: stored
 * in the SMS store (content://sms/inbox) and broadcast as SMS_RECEIVED with its pdus. StandIns
 * installs it; SmsRadioShadow is named in src/test/resources/robolectric.properties.
 */
package stubs.operator;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.robolectric.RuntimeEnvironment;

public class Operator {
    public static final String NUMBER = "10086";

    public static Operator current;

    /** The account: balance and this month's bill in yuan, data traffic in KB, points. */
    public double balance = 38.50;
    public double bill = 61.20;
    public long trafficUsedKb = 12800;
    public long trafficLeftKb = 7680;
    public int points = 1280;
    /** What the radio reports for each SMS sent (Activity.RESULT_OK, or an SmsManager error code). */
    public int sendResult = Activity.RESULT_OK;
    /** The query texts that reached the operator, in order. */
    public final List<String> queries = new ArrayList<>();

    /** Puts a fresh operator with the default account in place and returns it. */
    public static Operator install() {
        current = new Operator();
        return current;
    }

    /** What becomes of an SMS the app sends: the send is reported, and the operator answers its queries. */
    void onSend(String to, String text, PendingIntent sent) {
        Application app = RuntimeEnvironment.getApplication();
        if (sent != null) {
            try {
                sent.send(app, sendResult, null);
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
        if (sendResult == Activity.RESULT_OK && NUMBER.equals(to)) {
            queries.add(text);
            deliver(NUMBER, reply(text.trim().toUpperCase(Locale.ROOT)));
        }
    }

    String reply(String query) {
        Calendar now = Calendar.getInstance();
        String date = String.format(Locale.US, "%d月%d日%d时", now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY));
        if (query.equals("CXYE")) {
            return String.format(Locale.US, "尊敬的客户，您好！截至%s，您的账户余额为%.2f元。【中国移动】", date, balance);
        } else if (query.equals("CXHF")) {
            return String.format(Locale.US, "尊敬的客户，截至%s，您本月已产生话费%.2f元。【中国移动】", date, bill);
        } else if (query.equals("CXLL")) {
            return String.format(Locale.US, "尊敬的客户，本月您已使用GPRS流量%.2fMB，套餐内剩余%.2fMB。【中国移动】",
                    trafficUsedKb / 1024.0, trafficLeftKb / 1024.0);
        } else if (query.equals("CXJF")) {
            return String.format(Locale.US, "尊敬的客户，您当前可用积分为%,d分。【中国移动】", points);
        }
        return "尊敬的客户，您发送的指令有误。查余额请发CXYE，查话费发CXHF，查流量发CXLL，查积分发CXJF。【中国移动】";
    }

    /** The phone receives an SMS: it is stored in the inbox and broadcast (70 characters a pdu). */
    public static void deliver(String from, String body) {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put("address", from);
        row.put("body", body);
        row.put("date", now);
        row.put("read", 0);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
        List<byte[]> pdus = new ArrayList<>();
        for (int i = 0; i < body.length(); i += 70) {
            pdus.add(pdu(from, body.substring(i, Math.min(i + 70, body.length())), now));
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus.toArray(new byte[0][]));
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
    }

    /** A GSM SMS-DELIVER pdu (3GPP TS 23.040) with no SMSC, the text in UCS-2. */
    static byte[] pdu(String from, String text, long time) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        semiOctets(out, from);
        out.write(0);
        out.write(0x08);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time);
        semiOctets(out, String.format(Locale.US, "%02d%02d%02d%02d%02d%02d00", c.get(Calendar.YEAR) % 100,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        byte[] data = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(data.length);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private static void semiOctets(ByteArrayOutputStream out, String digits) {
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (digits.charAt(i) - '0'));
        }
    }
}
