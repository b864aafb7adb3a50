/*
 * Offers three tariff categories as a fixed menu and opens Tcbl_List for the one tapped.
 * loadTariffMenu builds one map per title and binds the maps through a SimpleAdapter. onItemClick
 * turns row position 0, 1 or 2 into the same value of the category extra, so the menu order must
 * match the categories Tcbl_List reads.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evteria.zft.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.StatsReporter;
import unnamed.SettingsStore;

/**
 * 套餐简介及办理界面
 * 
 */
public class Tcbl_Three extends Base implements AdapterView.OnItemClickListener {

    private List<HashMap<String, Object>> itemList;
    private HashMap<String, Object> item;
    private Intent intent;
    private String[] menuTitles;

    @Override
    protected void reportVisit() {
        // Passes page number 25 to StatsReporter together with SettingsStore.getInstance().
        StatsReporter.recordPage(SettingsStore.getInstance(), 25);
    }

    public void loadTariffMenu() {
        ListView listView = (ListView)findViewById(R.id.tariff_list_listview);
        new ArrayList<Object>();
        menuTitles = new String[] {
                "\u4E3B\u5957\u9910", "\u4E0A\u7F51\u5957\u9910", "\u53E0\u52A0\u5305"
        };

        for (int i = 0; i < menuTitles.length; i++) {
            item = new HashMap<String, Object>();
            item.put("title", menuTitles[i]);
            item.put("nextpage", R.drawable.next);
            itemList.add(item);
        }
        // In each item_type1 row, title fills R.id.title and the nextpage drawable id fills
        // R.id.imageview.
        SimpleAdapter adapter = new SimpleAdapter(Tcbl_Three.this, itemList, R.layout.item_type1, new String[] {
                "title", "nextpage"
        }, new int[] {
                R.id.title, R.id.imageview
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariffbl);
        // Created before loadTariffMenu, which appends to it.
        itemList = new ArrayList<HashMap<String, Object>>();
        loadTariffMenu();
        ((TextView)findViewById(R.id.messager_title)).setText("\u5957\u9910\u7B80\u4ECB\u53CA\u529E\u7406");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any position past 2 does nothing.
        if (position == 0) {
            intent = new Intent(Tcbl_Three.this, Tcbl_List.class);
            intent.putExtra("category", 0);
            Tcbl_Three.this.startActivity(intent);
        } else if (position == 1) {
            intent = new Intent(Tcbl_Three.this, Tcbl_List.class);
            intent.putExtra("category", 1);
            Tcbl_Three.this.startActivity(intent);
        } else if (position == 2) {
            intent = new Intent(Tcbl_Three.this, Tcbl_List.class);
            intent.putExtra("category", 2);
            Tcbl_Three.this.startActivity(intent);
        }

    }

}
