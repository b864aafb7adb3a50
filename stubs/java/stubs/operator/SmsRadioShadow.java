/*
 * Part of the operator stand-in: the phone's SmsManager under Robolectric. Each text the app sends
 * is recorded as ShadowSmsManager does and handed to the installed Operator.
 */
package stubs.operator;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class SmsRadioShadow extends ShadowSmsManager {

    @Override
    @Implementation
    protected void sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        if (Operator.current != null) {
            Operator.current.onSend(destinationAddress, text, sentIntent);
        }
    }
}
