/*
 * Opens the Tcph screen with the extra "paihang" set to 0. TcblListPaihangClickListener opens the
 * same screen with 1, so the two buttons differ only in that value.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.view.View;

class TcblListRankClickListener implements View.OnClickListener {
    final Tcbl_List tcblList;

    TcblListRankClickListener(Tcbl_List tcblList) {
        this.tcblList = tcblList;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.tcblList, Tcph.class);
        intent.putExtra("paihang", 0);
        this.tcblList.startActivity(intent);
    }
}
