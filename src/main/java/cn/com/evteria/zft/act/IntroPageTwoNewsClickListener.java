/*
 * Opens NewsDetail with from set to duizhang, the same value ExchangeNewsCallback sends, but keeps
 * the intro page open instead of finishing it.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.zft.businesshall.NewsDetail;

class IntroPageTwoNewsClickListener implements View.OnClickListener
{
  final ZActIntroductionPageTwo page;

  IntroPageTwoNewsClickListener(ZActIntroductionPageTwo page)
  {
    this.page = page;
  }

  public void onClick(View arg0)
  {
    Intent intent = new Intent(page, NewsDetail.class);
    intent.putExtra("from", "duizhang");
    page.startActivity(intent);
  }
}
