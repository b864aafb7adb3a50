package cn.com.evteria.zft.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.com.evteria.zft.ZftDataHelper;

import java.util.HashMap;

class CallLogDialogListener implements DialogInterface.OnClickListener {

    final CallLogLongClickListener owner;

    CallLogDialogListener(CallLogLongClickListener owner) {
        this.owner = owner;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 dials, 1 hides the call (flag=1), 2 adds the number as a free number. Each detail
        // item is a map with "number" and "_id". selectedPosition is offset by one for the header.
        if (which == 0) {
            Uri uri = Uri.parse("tel:"
                    + ((HashMap) owner.call.detailItems
                            .get(owner.call.selectedPosition - 1)).get("number").toString());
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            owner.call.startActivity(it);
        } else if (which == 1) {
            String _id = ((HashMap) owner.call.detailItems.get(owner.call.selectedPosition - 1))
                    .get("_id").toString();
            ZftDataHelper.markCallFlag(owner.call, _id);
            // The list is refreshed after marking, so the hidden call leaves it at once.
            owner.call.refresh();
        } else if (which == 2) {
            String number = ((HashMap) owner.call.detailItems.get(owner.call.selectedPosition - 1))
                    .get("number").toString();
            owner.call.addToGroup(number);
        }
    }

}
