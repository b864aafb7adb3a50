/*
 * Shows a city list for the user to pick from, then asks for a carrier in a dialog. setupCityList
 * fills a ListView from the cities string array. A pick in onItemClick sets cityCode, cityAreaCode
 * and cityName, first from the comma-separated cityRecords and then from fixed values for seven
 * cities, which override the records. The ResultCallback2 methods do no work themselves: each one
 * except onProgress posts a numbered message to messageHandler, with the url or result as the
 * message object where there is one. onCreate must call setupCityList after setContentView,
 * because it looks views up by id.
 */
package cn.com.evteria.zft.businesshall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.act.ZActMain;
import cn.com.evteria.zft.core.ConfirmDialog;

import java.util.Vector;

import unnamed.CarrierTable;
import unnamed.PinyinTable;
import unnamed.ResultCallback2;
import unnamed.UpdateDownloader;

/**
 * 选择所在城市界面
 * 
 */
public class SelectCity extends Base implements AdapterView.OnItemClickListener, ResultCallback2 {

    ListView cityListView;
    String cityCode = "";
    String cityAreaCode = "";
    ArrayAdapter<String> cityAdapter;
    PinyinTable cityHelper;
    AlertDialog cityDialog, operatorDialog;
    UpdateDownloader cityData;
    String selectedOperator;
    /**
     * onItemClick reads each record as comma-separated fields: field 1 is the city id, field 2 the
     * name and field 3 the area code.
     */
    Vector<String> cityRecords;
    String operatorName;
    private EditText searchEdit;
    ImageButton searchButton;
    ProgressDialog progressDialog;
    private Intent intent;
    String defaultCityId = "10000";
    int retryCount = 0;
    String cityName, cityAlias;
    /**
     * Receives the ResultCallback2 callbacks below as message codes, so their handling lives in
     * MessageHandler and not in the callbacks themselves.
     */
    Handler messageHandler = new MessageHandler(SelectCity.this);

    final void initApp() {
        Zft_Application app = Zft_Application.getInstance();
        app.startServiceWithExtra("method", "init");
    }

    /**
     * Passes method=into_mainpage to the application's startServiceWithExtra and opens ZActMain.
     * It then finishes this screen, so Back does not return to the city list.
     */
    final void enterMainPage() {
        Zft_Application app = Zft_Application.getInstance();
        app.startServiceWithExtra("method", "into_mainpage");
        Intent intent = new Intent(SelectCity.this, ZActMain.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onProgress(int done, int total) {
        // Progress is ignored; only the other callbacks reach messageHandler.
        return;
    }

    @Override
    public void onMessage(String msg) {
        // The msg text is dropped; only code 20004 reaches the handler.
        messageHandler.sendMessage(messageHandler.obtainMessage(20004));
    }

    // 选择所在城市界面的标题栏　
    public void showSelectCityTitle() {
        TextView tv = (TextView)findViewById(R.id.messager_title);
        tv.setText("\u8BF7\u9009\u62E9\u57CE\u5E02");
    }

    @Override
    public void onWarning(String message) {
        messageHandler.sendMessage(messageHandler.obtainMessage(10001));
    }

    @Override
    public void onStart2() {
        messageHandler.sendMessage(messageHandler.obtainMessage(10002));
    }

    @Override
    public void onUrl(String url) {
        // The url goes along as the message object with code 10007, and the result in onResult
        // goes the same way with code 10006.
        messageHandler.sendMessage(messageHandler.obtainMessage(10007, url));
    }

    @Override
    public void onFinish() {
        messageHandler.sendMessage(messageHandler.obtainMessage(10000));
    }

    @Override
    public void onResult(String result) {
        messageHandler.sendMessage(messageHandler.obtainMessage(10006, result));
    }

    /**
     * Builds the list from R.array.cities in array order, showing each name in the text1 view of
     * an item1 row. It makes this activity the click listener, so picks reach onItemClick.
     */
    public void setupCityList() {
        cityListView = (ListView)findViewById(R.id.city_listview);
        cityAdapter = new ArrayAdapter<String>(this, R.layout.item1, R.id.text1);
        String[] cityname = getResources().getStringArray(R.array.cities);// 获取城市名称
        for (int i = 0; i < cityname.length; i++) {
            String cityName = cityname[i];
            cityAdapter.add(cityName);
        }
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_cityz);
        intent = new Intent();
        cityHelper = new PinyinTable(this);
        cityHelper.load();

        searchEdit = (EditText)findViewById(R.id.search_edit);
        searchEdit.setHint("\u8F93\u5165\u57CE\u5E02\u540D\u6216\u9996\u5B57\u6BCD\u67E5\u8BE2");
        // Input type 1 is the plain text class, so the keyboard offers ordinary text.
        searchEdit.setInputType(0x00000001);
        searchEdit.addTextChangedListener(searchWatcher);

        searchButton = (ImageButton)findViewById(R.id.query_btn);
        searchButton.setOnClickListener(new EmptyClickListener(this));
        setupCityList();

        showSelectCityTitle();
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate. So searchWatcher
     * is already set when onCreate registers it, even though it is declared further down.
     */
    private TextWatcher searchWatcher = new CitySearchWatcher(this);
    ConfirmDialog.DialogCallback networkListener = new RetryDownloadListener(this);
    ConfirmDialog.DialogCallback queryListener = new WirelessSettingsListener(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds plain strings, so the clicked item is the city name as it is
        // displayed.
        String s = (String)((ListView)parent).getItemAtPosition(position);// 得到选中城市的名称
        // With cityRecords null the loop is skipped and only the fixed cities below set the codes;
        // any other pick keeps the codes an earlier pick left.
        if (cityRecords != null) {
            for (int j = 0; j < cityRecords.size(); j++) {
                if (cityRecords.get(j) != null) {
                    // A record matches when the name appears anywhere in it, and the loop does not
                    // stop at a match, so the last matching record wins. Example: the record
                    // "x,101,Name,0571" gives cityCode 101, cityName Name and cityAreaCode 0571. A
                    // matching record with fewer than four fields makes the split indexing throw.
                    if (cityRecords.get(j).contains(s)) {
                        cityCode = cityRecords.get(j).split(",")[1]; // 保存该城市的ID
                        cityAreaCode = cityRecords.get(j).split(",")[3]; // 保存该城市的区域号
                        cityName = cityRecords.get(j).split(",")[2]; // 保存该城市的名称
                    }
                }
            }
        }
        // These fixed values are set after the record loop, so for the seven cities listed they
        // replace anything the records gave.
        if ("北京".equals(s)) { // 请选择运营商界面的北京的城市代码
            cityCode = "10";
            cityAreaCode = "10";
            cityName = "北京";
        }
        if ("上海".equals(s)) { // 请选择运营商界面的上海的城市代码
            cityCode = "21";
            cityAreaCode = "21";
            cityName = "上海";
        }
        if ("广州".equals(s)) { // 请选择运营商界面的广州的城市代码
            cityCode = "20";
            cityAreaCode = "20";
            cityName = "广州";
        }
        if ("杭州".equals(s)) { // 请选择运营商界面的杭州的城市代码
            cityCode = "571";
            cityAreaCode = "571";
            cityName = "杭州";
        }
        if ("南京".equals(s)) { // 请选择运营商界面的南京的城市代码
            cityCode = "25";
            cityAreaCode = "25";
            cityName = "南京";
        }
        if ("成都".equals(s)) { // 请选择运营商界面的成都的城市代码
            cityCode = "28";
            cityAreaCode = "28";
            cityName = "成都";
        }
        if ("天津".equals(s)) { // 请选择运营商界面的天津的城市代码
            cityCode = "22";
            cityAreaCode = "22";
            cityName = "天津";
        }
        // Any name other than the not-found entry opens the carrier dialog; picking that entry
        // does nothing.
        if (!"对不起未找到该城市".equals(s)) {
            String[] operator = new String[3];
            String[] operatorCode = new String[3];
            // The dialog labels come from column 0 of the first three rows of
            // CarrierTable.carrierNames, so the table must have at least three rows.
            for (int i = 0; i < 3; i++) {
                operator[i] = CarrierTable.carrierNames[i][0];
                operatorCode[i] = CarrierTable.carrierNames[i][1];
            }
            // -1 leaves no carrier pre-checked, and CityChoiceListener handles the pick.
            operatorDialog = new AlertDialog.Builder(SelectCity.this).setIcon(R.drawable.ic_logo_red)
                    .setTitle("\u8BF7\u9009\u62E9\u8FD0\u8425\u5546")
                    .setSingleChoiceItems(operator, -1, new CityChoiceListener(this)).show();

        }

    }
}
