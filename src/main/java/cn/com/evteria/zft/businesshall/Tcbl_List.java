/*
 * Lists the tariff entries of one category and opens Tcbl_detail for the row tapped. The category
 * extra chooses the data source; categories 0 and 1 also show a ranking link in paihang, and
 * category 2 hides it. loadTariffList copies each ManifestEntry into a HashMap in itemList,
 * decoding its text fields through decodeText. TariffAdapter and onItemClick then read those maps
 * by key. onCreate must create itemList and look up both title views before calling
 * loadTariffList, which writes to all three.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.businesshall.data.AllInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Codec;
import unnamed.ManifestList.ManifestEntry;

/**
 * 主套餐、上网套餐和叠加包列表界面
 * 
 */
public class Tcbl_List extends Base implements AdapterView.OnItemClickListener {

    /**
     * One map per row, with the keys title, content, tcxqcontent, OpenSms, smscontent, tcxq and
     * nextpage, plus tuijian on recommended rows only. getView reads title, content and tuijian.
     * onItemClick reads title, tcxqcontent, OpenSms, tcxq and smscontent.
     */
    private List<HashMap<String, Object>> itemList;
    /**
     * A scratch field reused for the row being built; each add gets a fresh map, so rows never
     * share one.
     */
    private HashMap<String, Object> item;

    /**
     * Caches the child views of one row, so getView can skip findViewById on recycled rows.
     */
    static class TariffViewHolder {
        ImageView nextIconView;
        ImageView recommendIconView;
        TextView titleTextView;
        TextView contentTextView;
    }

    /**
     * "0" passes through unchanged. Anything else is decoded by Codec, decrypted, and read
     * with the "UNICODE" charset. On any exception the trace is printed and null is returned, and
     * getView and onItemClick call toString on what is stored.
     */
    public static String decodeText(String hexText) {
        String result = null;
        try {
            if ("0".equals(hexText)) {
                result = "0";
            } else {
                byte[] bytes = Codec.decode(hexText);
                result = new String(Codec.decrypt(bytes), "UNICODE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private TextView titleTextView, paihang;

    public void loadTariffList() {// init layout and data
        ListView listView = (ListView)findViewById(R.id.tariff_list_listview);
        // A missing category extra defaults to 0, the main plans.
        int temp = getIntent().getIntExtra("category", 0);
        if (temp == 0) {// 主套餐

            titleTextView.setText("\u4E3B\u5957\u9910");
            paihang.setText("   \u67E5\u770B\u4E3B\u5957\u9910\u6392\u884C  ");
            paihang.setVisibility(View.VISIBLE);
            paihang.setOnClickListener(new TcblListRankClickListener(this));
            ArrayList<ManifestEntry> yytcs = AllInfo.getYYTCInfo(this);
            // With no data the toast shows and the ranking link is hidden again. The method then
            // returns before setAdapter, so the list is left without an adapter.
            if (yytcs == null) {
                paihang.setVisibility(View.GONE);
                Toast.makeText(Tcbl_List.this, "\u6682\u65E0\u8BE5\u5730\u533A\u6570\u636E", Toast.LENGTH_SHORT)
                        .show();

                return;
            }

            // In the first pass, entries signed "true" are added with the recommendation icon and
            // removed from yytcs. The i-- keeps the index on the element that slid into the
            // removed slot. Example: [A true, B false, C true] adds A, then C, and leaves [B].
            for (int i = 0; i < yytcs.size(); i++) {

                ManifestEntry yyEntry = yytcs.get(i);
                if ("true".equals(yyEntry.getSignature())) {
                    item = new HashMap<String, Object>();
                    item.put("title", decodeText(yyEntry.getName()));
                    item.put("content", decodeText(yyEntry.getTitle()));
                    item.put("tcxqcontent", decodeText(yyEntry.getSubtitle()));
                    // OpenSms is stored as it came, not decoded, because onItemClick parses it
                    // with Boolean.valueOf.
                    item.put("OpenSms", yyEntry.getPackageName());
                    item.put("smscontent", decodeText(yyEntry.getIconUrl()));
                    item.put("tcxq", decodeText(yyEntry.getSourceUrl()));
                    item.put("nextpage", R.drawable.next);
                    item.put("tuijian", R.drawable.icon_recommend);
                    itemList.add(item);
                    yytcs.remove(i);
                    i--;
                }
            }
            // The second pass goes over what is left: entries signed "false" are added after the
            // recommended ones, so the example ends A, C, B. Entries with any other signature are
            // not shown.
            for (int i = 0; i < yytcs.size(); i++) {
                ManifestEntry yyEntry = yytcs.get(i);
                if ("false".equals(yyEntry.getSignature())) {
                    item = new HashMap<String, Object>();
                    item.put("title", decodeText(yyEntry.getName()));
                    item.put("content", decodeText(yyEntry.getTitle()));
                    item.put("tcxqcontent", decodeText(yyEntry.getSubtitle()));
                    item.put("OpenSms", yyEntry.getPackageName());
                    item.put("smscontent", decodeText(yyEntry.getIconUrl()));
                    item.put("tcxq", decodeText(yyEntry.getSourceUrl()));
                    item.put("nextpage", R.drawable.next);
                    itemList.add(item);
                }

            }
        } else if (temp == 1) {
            titleTextView.setText("\u4E0A\u7F51\u5957\u9910");
            paihang.setText("   \u67E5\u770B\u4E0A\u7F51\u5957\u9910\u6392\u884C  ");
            paihang.setVisibility(View.VISIBLE);
            paihang.setOnClickListener(new TcblListPaihangClickListener(this));

            ArrayList<ManifestEntry> gprss = AllInfo.getGPRSInfo(this);

            if (gprss == null) {
                Toast.makeText(Tcbl_List.this, "\u6682\u65E0\u8BE5\u5730\u533A\u6570\u636E", Toast.LENGTH_SHORT)
                        .show();
                paihang.setVisibility(View.GONE);
                return;
            }
            // The data plans go through the same two passes as the main plans.
            for (int i = 0; i < gprss.size(); i++) {
                ManifestEntry gprsEntry = gprss.get(i);
                if ("true".equals(gprsEntry.getSignature())) {
                    item = new HashMap<String, Object>();
                    item.put("title", decodeText(gprsEntry.getName()));
                    item.put("content", decodeText(gprsEntry.getTitle()));
                    item.put("tcxqcontent", decodeText(gprsEntry.getSubtitle()));
                    item.put("OpenSms", gprsEntry.getPackageName());
                    item.put("smscontent", decodeText(gprsEntry.getIconUrl()));
                    item.put("tcxq", decodeText(gprsEntry.getSourceUrl()));
                    item.put("nextpage", R.drawable.next);
                    item.put("tuijian", R.drawable.icon_recommend);
                    itemList.add(item);
                    gprss.remove(i);
                    i--;
                }
            }

            for (int i = 0; i < gprss.size(); i++) {
                ManifestEntry gprsEntry = gprss.get(i);
                if ("false".equals(gprsEntry.getSignature())) {
                    item = new HashMap<String, Object>();
                    item.put("title", decodeText(gprsEntry.getName()));
                    item.put("content", decodeText(gprsEntry.getTitle()));
                    item.put("tcxqcontent", decodeText(gprsEntry.getSubtitle()));
                    item.put("OpenSms", gprsEntry.getPackageName());
                    item.put("smscontent", decodeText(gprsEntry.getIconUrl()));
                    item.put("tcxq", decodeText(gprsEntry.getSourceUrl()));
                    item.put("nextpage", R.drawable.next);
                    itemList.add(item);
                }
            }
        } else if (temp == 2) {
            titleTextView.setText("\u53E0\u52A0\u5305");
            // Add-on packs have no ranking, so the link is hidden before the data is checked.
            paihang.setVisibility(View.GONE);
            ArrayList<ManifestEntry> djbs = AllInfo.getDJBInfo(this);
            if (djbs == null) {
                Toast.makeText(Tcbl_List.this, "\u6682\u65E0\u8BE5\u5730\u533A\u6570\u636E", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            for (int i = 0; i < djbs.size(); i++) {
                ManifestEntry djbEntry = djbs.get(i);
                if ("true".equals(djbEntry.getSignature())) {
                    item = new HashMap<String, Object>();
                    item.put("title", decodeText(djbEntry.getName()));
                    item.put("content", decodeText(djbEntry.getTitle()));
                    item.put("tcxqcontent", decodeText(djbEntry.getSubtitle()));
                    item.put("OpenSms", djbEntry.getPackageName());
                    item.put("smscontent", decodeText(djbEntry.getIconUrl()));
                    item.put("tcxq", decodeText(djbEntry.getSourceUrl()));
                    item.put("nextpage", R.drawable.next);
                    item.put("tuijian", R.drawable.icon_recommend);
                    itemList.add(item);
                    djbs.remove(i);
                    i--;
                }
            }
            for (int i = 0; i < djbs.size(); i++) {
                ManifestEntry djbEntry = djbs.get(i);
                // Unlike the other categories, a signature of "0" also counts here as not
                // recommended.
                if ("false".equals(djbEntry.getSignature()) || "0".equals(djbEntry.getSignature())) {
                    item = new HashMap<String, Object>();
                    item.put("title", decodeText(djbEntry.getName()));
                    item.put("content", decodeText(djbEntry.getTitle()));
                    item.put("tcxqcontent", decodeText(djbEntry.getSubtitle()));
                    item.put("OpenSms", djbEntry.getPackageName());
                    item.put("smscontent", decodeText(djbEntry.getIconUrl()));
                    item.put("tcxq", decodeText(djbEntry.getSourceUrl()));
                    item.put("nextpage", R.drawable.next);
                    itemList.add(item);
                }
            }
        }
        // Reached only when the category's data was present. A category value other than 0, 1 or 2
        // also ends here, with an empty list.
        listView.setAdapter(new TariffAdapter(this));
        listView.setOnItemClickListener(this);
    }

    /**
     * Reads itemList straight from the enclosing activity, so rows reflect the list as it stands
     * whenever the ListView asks.
     */
    class TariffAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Set again on every getView call, so it carries no state from one row to the next.
         */
        private TariffViewHolder holder;

        public TariffAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int i) {
            return itemList.get(i);
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0; onItemClick works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its children are looked up once; a recycled row gets them
            // back from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_type2, null);
                // Creates a ViewHolder and stores references to the child views
                holder = new TariffViewHolder();
                holder.nextIconView = (ImageView)convertView.findViewById(R.id.imageview);
                holder.recommendIconView = (ImageView)convertView.findViewById(R.id.tuijian);
                holder.titleTextView = (TextView)convertView.findViewById(R.id.title);
                holder.contentTextView = (TextView)convertView.findViewById(R.id.content_edit);
                convertView.setTag(holder);
            } else {
                // get holder back...much faster than inflate
                holder = (TariffViewHolder)convertView.getTag();
            }
            if (itemList.size() > 0) {

                HashMap<String, Object> crtItem = itemList.get(position);
                holder.titleTextView.setText(crtItem.get("title").toString());
                holder.contentTextView.setText(crtItem.get("content").toString());
                holder.nextIconView.setImageResource(R.drawable.next);
                // The icon is cleared when the key is absent, because a recycled row may still
                // show the icon of a recommended row.
                if (crtItem.get("tuijian") != null) {
                    holder.recommendIconView.setImageResource(R.drawable.icon_recommend);
                } else {
                    holder.recommendIconView.setImageDrawable(null);
                }
            }
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariff_list);
        // Created before loadTariffList, which adds to it.
        itemList = new ArrayList<HashMap<String, Object>>();
        titleTextView = (TextView)findViewById(R.id.messager_title);
        paihang = (TextView)findViewById(R.id.paihang);
        loadTariffList();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // category is always 0 here, whichever list this screen shows.
        Intent intent = new Intent(Tcbl_List.this, Tcbl_detail.class);
        intent.putExtra("category", 0);
        intent.putExtra("title", itemList.get(position).get("title").toString());
        intent.putExtra("tcxqcontent", itemList.get(position).get("tcxqcontent").toString());
        String opensms = itemList.get(position).get("OpenSms").toString();
        intent.putExtra("OpenSms", opensms);
        // Boolean.valueOf is true only for "true" in any letter case. In every other case
        // Tcbl_detail gets empty tcxq and smscontent.
        if (Boolean.valueOf(opensms)) {
            intent.putExtra("tcxq", itemList.get(position).get("tcxq").toString());
            intent.putExtra("smscontent", itemList.get(position).get("smscontent").toString());
        } else {
            intent.putExtra("tcxq", "");
            intent.putExtra("smscontent", "");
        }
        Tcbl_List.this.startActivity(intent);
    }
}
