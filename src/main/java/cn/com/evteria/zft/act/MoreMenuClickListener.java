/*
 * Maps the More screen's menu rows, found by view ids 0 to 5, to targets: update, settings,
 * NewsDetail marked from more, an SMS composer, Tuijian with a fixed address, and About; any other
 * id does nothing.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.businesshall.About;
import cn.com.evteria.zft.businesshall.NewsDetail;
import cn.com.evteria.zft.businesshall.Tuijian;

/**
 * 更多列表点击监听
 * 
 * 
 */
class MoreMenuClickListener implements View.OnClickListener {
  final ZActMore more;

  MoreMenuClickListener(ZActMore more) {
    this.more = more;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == 0) {
      Intent intent = new Intent(more, ZActUpdate.class);
      more.startActivity(intent);
    } else if (id == 1) {
      more.startActivity(new Intent(more, ZActSettings.class));
    } else if (id == 2) {
      Intent intent = new Intent(more, NewsDetail.class);
      intent.putExtra("from", "more");
      more.startActivity(intent);
    } else if (id == 3) {
      // The smsto: URI carries no number, so the composer opens with only the body filled, from
      // the zsms_xianzhi string.
      Uri uri = Uri.parse("smsto:");
      Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
      intent.putExtra("sms_body", more.getString(R.string.zsms_xianzhi));
      more.startActivity(intent);
    } else if (id == 4) {
      Intent intent = new Intent(more, Tuijian.class);
      // Tuijian gets from set to menu plus an address extra.
      intent.putExtra("from", "menu");
      intent.putExtra("address", "http://wap.appvendor.example/?f=recomm&cv=ANDROIDZFT_3.0.0");
      more.startActivity(intent);
    } else if (id == 5) {
      more.startActivity(new Intent(more, About.class));
    }
  }
}
