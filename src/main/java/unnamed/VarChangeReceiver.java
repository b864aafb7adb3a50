/*
 * Reacts to variable-change broadcasts for the TrafficMonitor it wraps. Service-list changes
 * reload a NumberLookupFacade from the broadcast XML. Charge, balance and traffic changes compare
 * the broadcast value with a limit from the service settings; when the matching reminder switch is
 * on and the limit is crossed, they post a notification and record the key via markNotified.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.data.NumberLookupFacade;
import com.data.SettingKey;
import com.service.ZftService;

class VarChangeReceiver extends BroadcastReceiver {

    final TrafficMonitor receiver;

    VarChangeReceiver(TrafficMonitor receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getAction();
        ZftService svc = receiver.service;

        if (name.equals("com.zft.var.change.SP_SERVICES_LIST") ||
            name.equals("com.zft.var.change.CMCC_SERVICES_LIST")) {
            // The XML arrives in the "value" extra; a missing extra is ignored, and parsing errors
            // are logged, never rethrown.
            String XmlStr = intent.getStringExtra("value");
            try {
                if (XmlStr != null) {
                    NumberLookupFacade lookup = new NumberLookupFacade(context,svc.getSettings());
                    lookup.load(XmlStr);
                    lookup.refresh();
                }
            } catch (Exception e) {
                Logger2.info("VarSecondParser", "Second Var Parser Error", e);
            }
        }

        // This check follows the service-list block rather than being its else branch, but the
        // action names differ, so at most one block acts per broadcast.
        if (name.equals("com.zft.var.change.BASIC_SSHF")) {
            if (svc.getSettings().getBoolean(
                    SettingKey.ESettingCostupRemindOnOff
                            .toString(), false)) {
                // The value is parsed as a double and truncated, so "12500.7" becomes 12500, which
                // exceeds the default limit of 10000 and triggers the reminder. Limits of 1000 or
                // less never notify.
                int value = (int) Double.parseDouble(intent
                        .getStringExtra("value"));
                int VALUE = svc.getSettings().getInt(
                        SettingKey.ESettingsUpLimitSSHF
                                .toString(), 10000);
                int id = ZftService.notifyIcon;
                Intent intent2 = receiver.createSubpageIntent("MainTab");
                if (value > VALUE && VALUE > 1000) {
                    receiver.markNotified("BASIC_SSHF");
                    svc.getNotifier().addNotification(
                            id,
                            intent2,
                            "话费提醒",
                            "您的实时话费超出限额",
                            897851);
                }
            }
        }
        else if (name.equals("com.zft.var.change.BASIC_SSYE")) {
            if (svc.getSettings().getBoolean(
                    SettingKey.ESettingCostupRemindOnOff
                            .toString(), false)) {
                int value = (int) Double.parseDouble(intent
                        .getStringExtra("value"));
                int VALUE = svc.getSettings().getInt(
                        SettingKey.ESettingsUpLimitSSYE
                                .toString(), 10000);
                int id = ZftService.notifyIcon;
                Intent intent2 = receiver.createSubpageIntent("MainTab");
                // Fires when the balance falls below the limit; the message shows the limit
                // divided by 1000 with integer division, so a limit of 5500 reads as 5.
                if (value < VALUE && VALUE > 1000) {
                    receiver.markNotified("BASIC_SSYE");
                    svc.getNotifier().addNotification(
                            id,
                            intent2,
                            "话费提醒",
                            "您的实时余额不足" + VALUE / 1000 + "元",
                            897852);
                }
            }
        }
        else if(name.equals("com.zft.var.change.TOTAL_GPRS_USED") ||
                name.equals("com.zft.var.change.GTC_GPRS_USED") ||
                name.equals("com.zft.gprs.realtime"))
        {

            if (svc.getSettings().getBoolean(
                    SettingKey.ESettingFlowupRemindOnOff
                            .toString(), false)) {
                // Runs only when total GPRS usage is positive. With no stored limit, the default
                // is that usage less 1048576 once it exceeds 1048576: usage 3000000 gives 1951424,
                // while usage 500000 stays as is.
                long traffic = receiver.getTotalGprsUsed();
                if (traffic > 0) {
                    long roundedTraffic = traffic;
                    if (traffic>1048576L) {
                        roundedTraffic = traffic-1048576L;
                    }

                    // The broadcast value is compared with that limit, and all three actions mark
                    // the notice under GTC_GPRS_USED.
                    long settings =(long)Double.parseDouble(intent.getStringExtra("value"));
                    long VALUE = svc.getSettings().getLong(
                            SettingKey.ESettingsUpLimitGPRS
                                    .toString(), roundedTraffic);
                    int id = ZftService.notifyIcon;
                    Intent pendingIntent = receiver.createSubpageIntent("MainTab");
                    if (settings > VALUE && VALUE > 1000) {
                        receiver.markNotified("GTC_GPRS_USED");
                        svc.getNotifier().addNotification(
                                id,
                                pendingIntent,
                                "流量提醒",
                                "您的实时流量超出上限",
                                897853);
                    }
                }
            }
        }
    }
}
