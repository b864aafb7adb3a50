/*
 * Activity that lists ranked tariff plans. The intent extra "paihang" chooses main plans (0), data
 * plans (1) or add-on packs (2). loadRanking fetches that list from AllInfo, decodes and sorts it
 * into planItems, and builds one map per plan for the ListView. A tap opens Tcbl_detail with that
 * row's texts. infoList and planItems are instance state that is refilled on each load.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.zft.R;

import cn.com.evteria.zft.businesshall.data.AllInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.Codec;
import unnamed.ManifestList.ManifestEntry;

public class Tcph extends Base implements OnItemClickListener{
	private ListView listView; 
	private ArrayList<ManifestEntry> infoList;
	/**
	 * Sorted entries built from infoList by fillPlanItems; loadRanking reads them by index.
	 */
	private PlanEntry[] planItems;

	/**
	 * Returns the number of entries. A null source returns 0 and leaves planItems as it was.
	 */
	private int fillPlanItems(ArrayList<ManifestEntry> source) {
		if (source == null)
			return 0;

		planItems = new PlanEntry[source.size()];
		for (int i = 0; i < source.size(); ++i) {
			ManifestEntry entry = source.get(i);
			String sourceUrl = "";
			String iconUrl = "";
			// Boolean.valueOf(String) is true only for "true", ignoring case. Any other value,
			// null included, keeps both URLs empty.
			if (Boolean.valueOf(entry.getPackageName())) {
				sourceUrl = decodeField(entry.getSourceUrl());
				iconUrl = decodeField(entry.getIconUrl());
			}

			String versionName = entry.getVersionName();
			// The literal string "null" becomes "0" so Integer.valueOf can parse it. Any other
			// non-numeric text throws NumberFormatException.
			if (versionName.equals("null"))
				versionName = "0";

			planItems[i] = new PlanEntry(
					decodeField(entry.getName()),
					decodeField(entry.getTitle()),
					decodeField(entry.getSubtitle()),
					entry.getPackageName(),
					iconUrl,
					sourceUrl,
					Integer.valueOf(versionName)
					);
		}
		// Sorted by PlanEntry's natural order, so the list rows follow that order rather than the
		// source order.
		Arrays.sort(planItems);
		return planItems.length;
	}

	/**
	 * Each field is decoded, then decrypted with Codec, and the bytes are read in the charset
	 * named "UNICODE". Any exception is printed and the method returns null.
	 */
	private String decodeField(String data) {
		String result = null;
		try {
			result = new String(Codec.decrypt(Codec.decode(data)),"UNICODE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public void loadRanking(){  
        TextView mainUI_activity_mainTitle=(TextView)findViewById(R.id.mainUI_activity_mainTitle);		ArrayList<HashMap<String,Object>> mylist =  new ArrayList<HashMap<String,Object>>();
		// A value other than 0, 1 or 2 leaves mylist empty, but the empty adapter is still set
		// below.
		int category=this.getIntent().getIntExtra("paihang", 0);
		if(category==0){   //主套餐
			mainUI_activity_mainTitle.setText("主套餐排行");
				infoList = AllInfo.getYYTCInfo(this);
				// Returns before the adapter is set, so the list keeps what it showed before the
				// call.
				if(infoList==null){
					Toast.makeText(this, "该地区暂无数据", Toast.LENGTH_SHORT).show();
					return;
				}
			int size = fillPlanItems(infoList);
        for(int i=0;i<size;i++){  
                HashMap<String, Object> map = new HashMap<String, Object>();  
                map.put("title", planItems[i].getTitle());  	
                map.put("tcxqcontent", planItems[i].getContent());  
                map.put("OpenSms", planItems[i].getOpenSms()); 
                map.put("smscontent", planItems[i].getSmsContent());
                map.put("tcxq", planItems[i].getDetail());
                map.put("nextpage", R.drawable.nextpage_sy);
                // A rank of 1234 becomes 12.34 and is shown as "12.34%". A zero rank leaves out
                // "ph", and SimpleAdapter then shows an empty text for that column.
                double ph=(double)planItems[i].getRank()/100;
                if(ph!=0.0){
                map.put("ph", planItems[i].getRank()/100.0+"%");
                }
                mylist.add(map);  
            } 
		}else if(category==1){   //流量套餐
			mainUI_activity_mainTitle.setText("上网套餐排行");
				infoList = AllInfo.getGPRSInfo(this);
				if(infoList==null){
					Toast.makeText(this, "该地区暂无数据", Toast.LENGTH_SHORT).show();
					return;
				}
			int size = fillPlanItems(infoList);
        for(int i=0;i<size;i++){  
                HashMap<String, Object> map = new HashMap<String, Object>();  
                map.put("title", planItems[i].getTitle());  	
                // Data plans show getDataContent in the same column where the other two categories
                // show getContent.
                map.put("tcxqcontent", planItems[i].getDataContent());  
                map.put("OpenSms", planItems[i].getOpenSms()); 
                map.put("smscontent", planItems[i].getSmsContent());
                map.put("tcxq", planItems[i].getDetail());
                map.put("nextpage", R.drawable.nextpage_sy);
                double ph=(double)planItems[i].getRank()/100;
                if(ph!=0.0){
                map.put("ph", planItems[i].getRank()/100.0+"%");
                }
                mylist.add(map);  
            }  
		}else if(category==2){   //叠加包
			mainUI_activity_mainTitle.setText("叠加包排行");
				infoList = AllInfo.getDJBInfo(this);
				if(infoList==null){
					Toast.makeText(this, "该地区暂无数据", Toast.LENGTH_SHORT).show();
					return;
				}
			int size = fillPlanItems(infoList);
        for(int i=0;i<size;i++){  
                HashMap<String, Object> map = new HashMap<String, Object>();  
                map.put("title", planItems[i].getTitle());  	
                map.put("tcxqcontent", planItems[i].getContent());  
                map.put("OpenSms", planItems[i].getOpenSms()); 
                map.put("smscontent", planItems[i].getSmsContent());
                map.put("tcxq", planItems[i].getDetail());
                map.put("nextpage", R.drawable.nextpage_sy);
                double ph=(double)planItems[i].getRank()/100;
                if(ph!=0.0){
                map.put("ph", planItems[i].getRank()/100.0+"%");
                }
                mylist.add(map);  
            }  
		}
listView.setAdapter(new SimpleAdapter(this,   
        mylist, 
        R.layout.packagequery_list2,   
        new String[]{"title","tcxqcontent","nextpage","ph"},  
        new int[]{R.id.list_title,R.id.packagequery_list2_tcxqcontent,R.id.packagequery_list2_nextpage,R.id.packagequery_list2_ph}  
        ));   
listView.setOnItemClickListener(this);
}  
	/** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.tcph);
	  //获取ListView对象
	    listView=(ListView)findViewById(R.id.tcph_listView1_ph);
	    loadRanking();
	  }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Each item is a map built in loadRanking, and all five keys read below are put for every
		// row.
		ListView listView = (ListView)parent;   
		HashMap<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(position);  
		Intent intent=new Intent(Tcph.this,Tcbl_detail.class);
		// Category 0 is sent whichever ranking list is on screen.
		intent.putExtra("category", 0);
		intent.putExtra("title", (map.get("title")).toString());
		intent.putExtra("tcxqcontent", (map.get("tcxqcontent")).toString());
		intent.putExtra("OpenSms", (map.get("OpenSms")).toString());
		intent.putExtra("tcxq", (map.get("tcxq")).toString());
		intent.putExtra("smscontent", (map.get("smscontent")).toString());
		startActivity(intent);
	}
}
