/*
 * Handles a long press on a call-log row: it records the pressed position on the ZActCall screen,
 * then shows a list dialog with three actions and a custom title inflated from a layout, and
 * passes the chosen item to a CallLogDialogListener built around this listener.
 */
package cn.com.evteria.zft.act;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.evteria.zft.R;

/**
 * 通话详单长按监听
 * 
 * 
 */
class CallLogLongClickListener implements AdapterView.OnItemLongClickListener {
  final ZActCall call;

  CallLogLongClickListener(ZActCall call) {
    this.call = call;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position,
      long id) {
    // The position is stored before the dialog opens, so it is already set when any item is
    // picked.
    call.selectedPosition = position;
    // 显示操作对话框
    LayoutInflater inflater = LayoutInflater.from(call);
    View view = inflater.inflate(R.layout.zact_time_set_dialog, null);

    TextView title = (TextView) view.findViewById(R.id.dialog_title);
    title.setText("通话详单");
    // The item order sets the index the dialog listener receives: 0 is call, 1 is delete and 2 is
    // exclude from charges.
    String item[] = { "呼叫联系人", "删除通话记录", "设置为不算话费号码" };

    AlertDialog.Builder builder = new AlertDialog.Builder(call);
    builder.setCustomTitle(view);
    builder.setItems(item, new CallLogDialogListener(this));
    AlertDialog dlg = builder.create();
    dlg.show();
    // Consumed, so the release does not also fire the row's tap (the dialer).
    return true;
  }

}
