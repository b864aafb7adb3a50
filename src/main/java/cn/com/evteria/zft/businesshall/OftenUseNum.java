/*
 * Shows phone-number directories: either a menu of categories or one category's list of service
 * names with their numbers. onCreate finds the views, creates an empty array adapter and row list,
 * then calls loadCategory, which picks what to show from the integer "category" extra of the
 * launching intent, defaulting to 0. The menu (category 0) handles its own clicks in onItemClick.
 * There, the first item opens PhoneAttribution, and items 1 to 8 start the same intent again with
 * "category" set to the clicked position. Detail lists built from "name,number" strings get their
 * click handling from OftenUseNumItemClickListener instead.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evteria.zft.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class OftenUseNum extends Base implements AdapterView.OnItemClickListener {
	private ListView listView;
	private TextView titleView;
	/**
	 * Raw "name,number" strings for the chosen detail category; the text before the first comma
	 * becomes the title and the text after it the number.
	 */
	private String[] entries;
	private String[] categoryNames;
	/**
	 * Backing data for the two-column SimpleAdapter, one map per entry with keys "title" and
	 * "province_city"; it starts empty in onCreate and is filled once by loadCategory.
	 */
	private List<HashMap<String, String>> rows;
	/**
	 * A fresh map is assigned on every loop pass, so each element of rows is a separate map even
	 * though this field is shared.
	 */
	private HashMap<String, String> row;
	private Intent intent;
	/**
	 * Filled only in category 0, with the menu names from the string-array resource; the other
	 * categories use a SimpleAdapter over rows instead.
	 */
	private ArrayAdapter adapter;
	/**
	 * The order matters: intent, both views, adapter and rows must all be set before loadCategory
	 * runs, because loadCategory reads every one of them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.oftenusenum);
		// Kept in a field so loadCategory can read the "category" extra that chose this screen.
		intent = this.getIntent();
		listView = (ListView)findViewById(R.id.oftentype_list);
		titleView = (TextView)findViewById(R.id.top_title);
		adapter = new ArrayAdapter(OftenUseNum.this, R.layout.item_phone, R.id.list_phone_txt);
		rows = new ArrayList<HashMap<String, String>>();
		loadCategory();
	}

	/**
	 * Used by the detail categories 1 to 8 to install the separate listener class; the menu
	 * registers this activity itself as its listener.
	 */
	private void bindItemClick() {
		listView.setOnItemClickListener(new OftenUseNumItemClickListener(this));
	}
	/**
	 * Passes the settings singleton and the fixed page number 28 to StatsReporter.recordPage.
	 */
	@Override
	protected void reportVisit() {
		StatsReporter.recordPage(SettingsStore.getInstance(), 28);
	}

	/**
	 * 根据传入的id载入不同的分类列表，并显示在页面上
	 */
	public void loadCategory() {
		// A missing extra reads as 0 and shows the menu. A value outside 0 to 8 matches no case,
		// so the default title stays and no adapter is set.
		switch (intent.getIntExtra("category", 0)) {
			case 0:
				titleView.setText("常用号码及归属地查询");
				// The order of this string array must match the category numbers: the item at
				// position n is routed by onItemClick to category n. For example, position 3 opens
				// the "家电产品" list in case 3.
				categoryNames = getResources().getStringArray(R.array.oftenusenumtypelist);
				for (int i = 0; i < categoryNames.length; i++)
					adapter.add(categoryNames[i]);
				listView.setAdapter(adapter);
				// Only the menu uses this activity as its click listener, so onItemClick's
				// position switch applies only to menu rows.
				listView.setOnItemClickListener(OftenUseNum.this);
				break;
			case 1:
				titleView.setText("紧急救援");
				// Each string must hold exactly one comma. The name must not contain a comma, or
				// the number column would show the tail of the name instead of the number.
				entries = new String[] {
						"匪警,110",
						"火警台,119",
						"急救中心,120",
						"道路交通事故报警,122",
						"红十字会急救台,999",
						"水上搜救专用电话,12395",
						"森林火警,95119"
				};
				for (int i = 0; i < entries.length; i++) {
					row = new HashMap<String, String>();
					// split(",") on "匪警,110" gives ["匪警", "110"]; index 0 is the title shown in
					// list_info_txt.
					row.put("title", entries[i].split(",")[0]);
					// Index 1, here "110", is stored under "province_city" and shown in
					// list_info2_txt.
					row.put("province_city", entries[i].split(",")[1]);
					rows.add(row);
				}
				// The key array and the view-id array pair up by position: "title" goes to
				// list_info_txt and "province_city" to list_info2_txt.
				listView.setAdapter(new SimpleAdapter(OftenUseNum.this, rows, R.layout.item_two_colum, new String[] {"title", "province_city"}, new int[]{R.id.list_info_txt, R.id.list_info2_txt}));
				//绑定监听
				bindItemClick();
				break;
			case 2:
				titleView.setText("票务预定");
				// Same "name,number" form as category 1; the loop and adapter below are identical
				// for every detail category.
				entries = new String[] {
						"中青旅,4008840086",
						"携程网,4006193005",
						"芒果网,4006640066",
						"同程网,4007997997",
						"e龙网,4006210019",
						"易游天下,4006767038",
						"中国票务网,4006103721",
						"阳光旅行网,4006869999",
						"中国旅行社,4008116666",
						"acyrip雅程,4008883721",
						"9588旅游网,4008189588",
						"国航订票热线,4008986999",
						"国航服务热线,4008100999",
						"国航会员热线,4006100666",
						"51766旅游网,4007051766",
						"机票预订热线(特价机票),4008890528",
						"春秋航空服务热线,4006006222",
						"山东航空服务热线,4006096777",
						"中国联行服务热线,4006100099",
						"金鹿航空服务热线,4006503538",
						"南航直销服务热线,4006695539",
						"四川航空服务热线,4008300999",
						"深圳航空会员热线,4008808666",
						"祥鹏航空服务热线,4008899737",
						"海南航空客服热线,4008768999",
						"美国西北航空公司热线,4008140081",
						"天益商旅俱乐部,96113",
						"深圳航空服务热线,95080",
						"95160航空旅游网,95160",
						"东方航空服务热线,95530",
						"南航销售服务热线,95539",
						"厦门航空服务热线,95557",
						"上海航空服务热线,10105858",
						"西部航空订票热线,95071095"
				};
				for (int i = 0; i < entries.length; i++) {
					row = new HashMap<String, String>();
					row.put("title", entries[i].split(",")[0]);
					row.put("province_city", entries[i].split(",")[1]);
					rows.add(row);
				}
				listView.setAdapter(new SimpleAdapter(OftenUseNum.this, rows, R.layout.item_two_colum, new String[] {"title", "province_city"}, new int[]{R.id.list_info_txt, R.id.list_info2_txt}));
				//绑定监听
				bindItemClick();
				break;
			case 3:
				titleView.setText("家电产品");
				entries = new String[] {
						"海尔集团,4006999999",
						"长虹集团,4008111666",
						"摩托罗拉,4008105050",
						"索尼爱立信,4008100000",
						"小天鹅,4008228228",
						"佳能(CANON),4006222666",
						"联想报修电话,4006655660",
						"飞利浦客户服务中心,4008800008",
						"尼康客户服务热线,4008201665",
						"诺基亚服务热线,4008800123",
						"松下电器(中国)公司,4008100781",
						"方正科技全球服务热线,4006000666",
						"东芝中国综合客服中心,4008180280",
						"联想客服热线,4008108888",
						"爱普生(EPSON),4008109977",
						"惠普(HP),4008202255",
						"索尼咨询热线,4008109000",
						"戴尔(DELL)销售热线,4008845121"
				};
				for (int i = 0; i < entries.length; i++) {
					row = new HashMap<String, String>();
					row.put("title", entries[i].split(",")[0]);
					row.put("province_city", entries[i].split(",")[1]);
					rows.add(row);
				}
				listView.setAdapter(new SimpleAdapter(OftenUseNum.this, rows, R.layout.item_two_colum, new String[] {"title", "province_city"}, new int[]{R.id.list_info_txt, R.id.list_info2_txt}));
				//绑定监听
				bindItemClick();
				break;
			case 4:
				titleView.setText("日常生活");
				entries = new String[] {
						"查号台,114",
						"报时服务,12117",
						"天气预报,12121",
						"中国气象局气象服务热线,4006000121",
						"一汽大众客服热线,4008171888",
						"福田汽车,4008199199",
						"奇瑞汽车,4008838888",
						"东风雪铁龙,4008866688",
						"吉利汽车,4008869888",
						"昌河汽车,4008879988",
						"长城汽车,4006661990",
						"北京奔驰,4008108880",
						"上海大众销售咨询热线,4008201111",
						"凯迪拉克咨询热线,4008201902",
						"雪佛兰,4008201912",
						"BUICK别克,4008202020",
						"上海华普汽车,4008205598",
						"南京依维柯,4008281892",
						"东风日产乘用车公司,4008308899",
						"东南汽车,4006611666",
						"江铃汽车,4008801099",
						"Volvo沃尔沃轿车,4006781200",
						"机构编制违规举报热线,12310",
						"保护知识产权举报,12312",
						"消费者申诉举报电话,12315",
						"公共卫生公益热线,12320",
						"网络不良与垃圾信息举报,12321",
						"知识产权举报投诉,12330",
						"劳动保障咨询热线,12333",
						"国土资源违法举报电话,12336",
						"市长热线,12345",
						"法律服务,12348",
						"价格监督举报,12358",
						"产品质量投诉热线,12365",
						"税务局通用电话,12366",
						"环保举报投诉电话,12369",
						"组织部专用举报热线,12380",
						"中央纪检监察机关,12388",
						"青少年服务热线电话,12355",
						"供电服务热线,95598",
						"城管执法,96310",
						"北京崇文区城市管理热线,96010",
						"国税局偷漏税举报热线,96102",
						"社区公共服务呼叫热线,96156",
						"北京消费者协会咨询投诉电话,96315",
						"住房公积金客户服务热线,96155",
						"上海骨髓捐献热线,16009999",
						"广播电台市长热线栏目组,62788177",
						"市中毒控制中心咨询热线,62951860",
						"北京首都在线,4006869586",
						"真伪查询热线,4008155888",
						"人人网热线,4006167616",
						"四通鸿运搬家公司服务热线,4006698379",
						"雅漾Avene,4008203639",
						"DHC服务热线,4008208820",
						"供电线路维修光明热线,4008601188"
				};
				for (int i = 0; i < entries.length; i++) {
					row = new HashMap<String, String>();
					row.put("title", entries[i].split(",")[0]);
					row.put("province_city", entries[i].split(",")[1]);
					rows.add(row);
				}
				listView.setAdapter(new SimpleAdapter(OftenUseNum.this, rows, R.layout.item_two_colum, new String[] {"title", "province_city"}, new int[]{R.id.list_info_txt, R.id.list_info2_txt}));
				//绑定监听
				bindItemClick();
				break;
			case 5:
				titleView.setText("通信运营商");
				// Numbers are kept as plain strings, so long values such as 13800138000 are shown
				// exactly as written.
				entries = new String[] {
						"中国移动客户服务,10086",
						"中国移动充值专线,13800138000",
						"中国移动彩铃服务,12530",
						"中国移动特色服务热线,12580",
						"中国移动手机钱包客服,4006125880",
						"中国联通客户服务热线,10010",
						"中国联通充值专线,10011",
						"中国联通116114,116114",
						"中国电信客户服务中心,10000",
						"中国电信充值付费,11888",
						"中国电信号码百事通,118114",
						"中国铁通客户服务,10050",
						"中国网通客户服务,10060",
						"中国卫通,10070"
				};
				for (int i = 0; i < entries.length; i++) {
					row = new HashMap<String, String>();
					row.put("title", entries[i].split(",")[0]);
					row.put("province_city", entries[i].split(",")[1]);
					rows.add(row);
				}
				listView.setAdapter(new SimpleAdapter(OftenUseNum.this, rows, R.layout.item_two_colum, new String[] {"title", "province_city"}, new int[]{R.id.list_info_txt, R.id.list_info2_txt}));
				//绑定监听
				bindItemClick();
				break;
			case 6:
				titleView.setText("银行客服热线");
				// Values are never parsed as numbers, so an entry such as "021-38784988" keeps its
				// hyphen in the second column.
				entries = new String[] {
						"中国银行,95566",
						"建设银行,95533",
						"招商银行,95555",
						"工商银行,95588",
						"光大银行,95595",
						"农业银行,95599",
						"中信银行,95558",
						"交通银行,95559",
						"兴业银行,95561",
						"民生银行,95568",
						"华夏银行,95577",
						"邮政储蓄,95580",
						"北京银行,95526",
						"中国银联,95516",
						"农村信用联社,96198",
						"上海浦东发展银行,95528",
						"深圳发展银行,95501",
						"广东发展银行,95508",
						"平安银行,4006699999",
						"汇丰银行,4008826688",
						"北京农村商业银行,4006696198",
						"北京银行信用卡,4006601169",
						"深圳发展银行信用卡,4006695501",
						"中国银行信用卡,4006695566",
						"民生银行信用卡,4006695568",
						"华夏银行信用卡,4006695577",
						"农业银行信用卡,4006695599",
						"光大银行信用卡,4008195595",
						"建设银行信用卡,4008200588",
						"招商银行信用卡,4008205555",
						"广发银行信用卡,4008308003",
						"深圳平安银行信用卡,4008824365",
						"杭州银行电话银行系统,4008888508",
						"浦发银行信用卡,021-38784988",
						"中信银行信用卡,4008895558",
						"交通银行信用卡,4008009888"
				};
				for (int i = 0; i < entries.length; i++) {
					row = new HashMap<String, String>();
					row.put("title", entries[i].split(",")[0]);
					row.put("province_city", entries[i].split(",")[1]);
					rows.add(row);
				}
				listView.setAdapter(new SimpleAdapter(OftenUseNum.this, rows, R.layout.item_two_colum, new String[] {"title", "province_city"}, new int[]{R.id.list_info_txt, R.id.list_info2_txt}));
				//绑定监听
				bindItemClick();
				break;
			case 7:
				titleView.setText("保险客服热线");
				entries = new String[] {
						"中国平安,95511",
						"合众人寿,95515",
						"中国人寿,95519",
						"泰康人寿,95522",
						"新华人寿,95567",
						"太平人寿,95589",
						"民生人寿,95596",
						"华安保险,95556",
						"永安保险,95502",
						"天安保险,95505",
						"华泰保险,95509",
						"安邦保险,95569",
						"大地保险,95590",
						"太平洋保险,95500",
						"平安财产保险,95512",
						"中国人保财险,95518",
						"中华联合财险,95585",
						"天平保险,4006706666",
						"海康人寿,95105768",
						"安华农业保险,95105667"
				};
				for (int i = 0; i < entries.length; i++) {
					row = new HashMap<String, String>();
					row.put("title", entries[i].split(",")[0]);
					row.put("province_city", entries[i].split(",")[1]);
					rows.add(row);
				}
				listView.setAdapter(new SimpleAdapter(OftenUseNum.this, rows, R.layout.item_two_colum, new String[] {"title", "province_city"}, new int[]{R.id.list_info_txt, R.id.list_info2_txt}));
				//绑定监听
				bindItemClick();
				break;
			case 8:
				titleView.setText("快递外卖热线");
				// This last category follows the same pattern: build one map per entry, bind the
				// SimpleAdapter, then install the item click listener.
				entries = new String[] {
						"中国邮政,11185",
						"中铁快运,95105366",
						"宅急送,4006789000",
						"联邦快递,4008861888",
						"UPS快运,4008208388",
						"TNT快递,4008209868",
						"DHL快运,4008108000",
						"顺丰速运,4008111111",
						"必胜客宅急送,4008123123",
						"麦当劳麦乐送,4008517517",
						"肯德基宅急送,4008823823",
						"阿里巴巴披萨外送,4008111313"
				};
				for (int i = 0; i < entries.length; i++) {
					row = new HashMap<String, String>();
					row.put("title", entries[i].split(",")[0]);
					row.put("province_city", entries[i].split(",")[1]);
					rows.add(row);
				}
				listView.setAdapter(new SimpleAdapter(OftenUseNum.this, rows, R.layout.item_two_colum, new String[] {"title", "province_city"}, new int[]{R.id.list_info_txt, R.id.list_info2_txt}));
				//绑定监听
				bindItemClick();
				break;
		}
	}
	/**
	 * Position 0 opens PhoneAttribution with a new explicit intent. Positions 1 to 8 reuse the
	 * intent that started this activity, store the position as "category" and start that intent
	 * again. Any other position does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getIntent returns this activity's own intent, so putExtra below also changes the
		// "category" value this instance would read later.
		Intent intent=this.getIntent();
		switch (position) {
			case 0:
				// Position 0 starts PhoneAttribution and does not touch the "category" extra.
				startActivity(new Intent(this,PhoneAttribution.class));
				break;
			case 1:
				// The extra value equals the clicked position, which loadCategory's switch in the
				// started screen uses to pick the list.
				intent.putExtra("category", 1);
				startActivity(intent);
				break;
			case 2:
				intent.putExtra("category", 2);
				startActivity(intent);
				break;
			case 3:
				intent.putExtra("category", 3);
				startActivity(intent);
				break;
			case 4:
				intent.putExtra("category", 4);
				startActivity(intent);
				break;
			case 5:
				intent.putExtra("category", 5);
				startActivity(intent);
				break;
			case 6:
				intent.putExtra("category", 6);
				startActivity(intent);
				break;
			case 7:
				intent.putExtra("category", 7);
				startActivity(intent);
				break;
			case 8:
				intent.putExtra("category", 8);
				startActivity(intent);
				break;
		}
	}
}
