/*
 * Opens the detail screen for a tapped credit card row, passing the row's id as an int extra.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CreditCardItemClickListener implements AdapterView.OnItemClickListener {
    final ZActCreditCard card;

    CreditCardItemClickListener(ZActCreditCard card) {
        this.card = card;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        // pos minus one indexes items, so list row 1 maps to items[0]. The id value must parse as
        // an integer, or parseInt throws.
        String sid = ((HashMap) this.card.items.get(pos - 1)).get("id").toString();
        Intent it = new Intent(card, ZActCreditCardDetail.class);
        it.putExtra("id", Integer.parseInt(sid));
        card.startActivity(it);
    }
}
