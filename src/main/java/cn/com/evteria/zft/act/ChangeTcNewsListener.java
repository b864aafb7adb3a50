/*
 * Opens NewsDetail from ZActChangeTc with the from extra set to tc. The intro pages send duizhang
 * instead, so this value tells the callers apart.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.zft.businesshall.NewsDetail;

class ChangeTcNewsListener implements View.OnClickListener
{
  final ZActChangeTc tc;

  ChangeTcNewsListener(ZActChangeTc tc)
  {
    this.tc = tc;
  }

  public void onClick(View arg0)
  {
    Intent intent = new Intent(tc, NewsDetail.class);
    intent.putExtra("from", "tc");
    tc.startActivity(intent);

    String[] recipients = { "feedback@mail.example" };
  }
}
