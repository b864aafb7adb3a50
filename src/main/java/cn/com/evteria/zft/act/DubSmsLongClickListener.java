/*
 * On a long press in the ZActDubSMS list, stores the pressed position and shows a one-item delete
 * menu under a custom title view. The choice is handled by SmsDeleteDialogListener, which receives
 * this listener.
 */
package cn.com.evteria.zft.act;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.evteria.zft.R;

class DubSmsLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final ZActDubSMS sms;
    
    DubSmsLongClickListener(ZActDubSMS sms) {
        this.sms = sms;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id){
        // Stored on the activity because the dialog listener receives only this listener and not
        // the position.
        this.sms.index = pos;
        LayoutInflater inflater = 
            LayoutInflater.from(sms);
        View view = 
            inflater.inflate(R.layout.alert_dialog_menu_layout, null);

        ((TextView)view.findViewById(R.id.title)).setText("可疑短信");
        final String[] items =  {"删除短信"};

        final AlertDialog dialog = new AlertDialog.Builder(sms)
            .setCustomTitle(view)
            .setItems(items, new SmsDeleteDialogListener(this))
            .create();
        dialog.show();
        // Returning false leaves the long press unconsumed, so the list may still deliver the
        // regular click for the same row.
        return false;
   }
}
