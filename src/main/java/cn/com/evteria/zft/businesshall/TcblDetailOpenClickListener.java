package cn.com.evteria.zft.businesshall;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.gsm.SmsManager;
import android.view.View;
import android.widget.Toast;

import cn.com.evteria.zft.core.ConfirmDialog;

class TcblDetailOpenClickListener implements View.OnClickListener {
    final String openFms;
    final Tcbl_detail detail;

    TcblDetailOpenClickListener(Tcbl_detail detail, String openFms) {
        this.detail = detail;
        this.openFms = openFms;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.detail.travelType != -1) {
            new ConfirmDialog(this.detail, "", "您是否开通‘" + this.detail.title + "’,确认开通将产生一定费用.", null, "确认开通", "取消", new SmsSendListener(this));
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            PendingIntent pi = PendingIntent.getBroadcast(this.detail, 0, new Intent(), 0);
            smsManager.sendTextMessage(this.detail.service_code, null, this.openFms, pi, null);
            Toast.makeText(this.detail, "短信已发送到" + this.detail.service_code + ",请等待回复", 1).show();
        }
    }
}
