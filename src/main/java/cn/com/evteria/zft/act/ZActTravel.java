/*
 * Roaming-status screen. initLayout adds a title bar and calls buildContent, which builds a
 * clickable header showing the saved roaming state, a divider, a box listing add-on packages from
 * AllInfo.getDJBInfo, and a hint row. onCreate inflates a custom dialog header and builds the
 * AlertDialog offering the four travelOptions. handler, itemClickListener, stateView and dialog
 * are package-visible fields, shared with the helper listener classes that receive this activity.
 * refresh shows the hint row only when package data was loaded, so buildContent must have run
 * first; releaseData records page code 18.
 */
package cn.com.evteria.zft.act;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.businesshall.Tcbl_List;
import cn.com.evteria.zft.businesshall.data.AllInfo;
import cn.com.evteria.zft.core.ZLineView;
import cn.com.evteria.zft.core.ZListBox;
import cn.com.evteria.zft.core.ZListView;
import cn.com.evteria.zft.core.ZTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ManifestList.ManifestEntry;
import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class ZActTravel extends ZActBase {

	TextView stateView;
	private TextView dialogTitle;
	private View dialogHeader;
	AlertDialog dialog;
	Handler handler = new TravelStateHandler(this);
	AdapterView.OnItemClickListener itemClickListener= new TravelItemClickListener(this);
	/**
	 * Rows for the package list, one map per ManifestEntry, in the same order as packages.
	 */
	List<HashMap<String, Object> > itemList;
	private HashMap<String, Object> currentItem;
	private LinearLayout contentLayout2;

	private ArrayList<ManifestEntry> packages;
	private LayoutInflater inflater;
	private LinearLayout hintLayout;
	
	private void buildContent() {
		contentLayout2 = new LinearLayout(this);
		LinearLayout contentLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		contentLayout.setBackgroundResource(R.drawable.long_title);

		TextView stateText = new TextView(this);
		stateText.setGravity(Gravity.RIGHT);
		stateText.setText("漫游状态:");
		stateText.setTextSize(16.0f);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		stateText.setTextColor(getResources().getColor(R.color.color_title));
		contentLayout.addView(stateText, params);

		SettingsStore dao = SettingsStore.getInstance();
		String travelState = dao.getString("travel_state");
		// A missing setting falls back to the first option, "本地".
		if (travelState == null)
			travelState = travelOptions[0];

		stateView = new TextView(this);
		// The state is wrapped in font markup and rendered through Html.fromHtml.
		stateView.setText(Html.fromHtml("<font color=#8EC543><b><big>"
				+ travelState + "</big></b></font>"));
		stateView.setPadding(8, 0, 0, 0);
		stateView.setGravity(Gravity.LEFT);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		contentLayout.addView(stateView, params);
		contentLayout.setFocusable(true);
		contentLayout.requestFocus();
		contentLayout.setFocusableInTouchMode(true);

		TextView backText = new TextView(this);
		backText.setText("设置  >");
		backText.setTextColor(getResources().getColor(R.color.color_title));
		backText.setGravity(Gravity.RIGHT);
		backText.setPadding(0, 0, 15, 0);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 3.0f);
		params.gravity = Gravity.CENTER_VERTICAL;

		contentLayout.addView(backText, params);
		// The whole header row is the click target, not just the "设置  >" text.
		contentLayout.setOnClickListener(new TravelDialogShowListener(this));
		// these params are shared with the list box added below
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.contentLayout.addView(contentLayout, headerParams);

		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 10);
		View nline = new ZLineView(this, R.drawable.lan_line);
		this.contentLayout.addView(nline, params);
		
		
		ZListBox zbox = new ZListBox(this);
		zbox.setTitle("推荐叠加包");
		
		ZListView zlist=new ZListView(this,itemClickListener,null,null);

		itemList = new ArrayList<HashMap<String, Object> >();
		currentItem=new HashMap<String, Object>();
		packages = AllInfo.getDJBInfo(this);
		// A null result shows an empty-state message; a non-null but empty list takes the else
		// branch and yields a list with no rows.
		if (packages == null) {
			zbox.setEmptyText("暂无套餐信息");
			// setMargins mutates the same object already given to the header row, so the header
			// picks up these margins too; the else branch does the same.
			headerParams.setMargins(10, 10, 10, 0);
			this.contentLayout.addView(zbox, headerParams);
		} else {
			for (int i = 0; i < packages.size(); i++) {
				ManifestEntry mf = packages.get(i);
				// A fresh map per entry is needed, or every row would share the last entry's
				// values; currentItem ends up holding the last entry's map.
				currentItem=new HashMap<String, Object>();
				// Every field except the package name goes through Tcbl_List.decodeText; the
				// package name is stored under "OpenSms" unchanged.
				currentItem.put("title", Tcbl_List.decodeText(mf.getName()));
				currentItem.put("content", Tcbl_List.decodeText(mf.getTitle()));
				currentItem.put("tcxqcontent", Tcbl_List.decodeText(mf.getSubtitle()));
				currentItem.put("OpenSms", mf.getPackageName());
				currentItem.put("smscontent", Tcbl_List.decodeText(mf.getIconUrl()));
				currentItem.put("tcxq", Tcbl_List.decodeText(mf.getSourceUrl()));
				itemList.add(currentItem);
			}
			// Height grows by 49 per row plus 8, e.g. three packages give 3*49+8 = 155.
			zbox.setContentHeight(packages.size()*49+8);
			zlist.setOpenList(itemList);
			zbox.setListView(zlist);
			
			headerParams.setMargins(10, 10, 10, 0);
			this.contentLayout.addView(zbox, headerParams);
		}
		
		// Kept as a field because refresh toggles its visibility.
		hintLayout = new LinearLayout(this);
		hintLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView hintImage = new ImageView(this);
		hintImage.setBackgroundResource(R.drawable.icon_info);
		params2.setMargins(0, ZActBase.dpToPx(3), ZActBase.dpToPx(3), 0);
		hintLayout.addView(hintImage, params2);
		TextView hintInfo = new TextView(this);
		hintInfo.setTextSize(14.0f);
		hintInfo.setText(getResources().getString(R.string.info_hasnot_blp));
		hintInfo.setTextColor(Color.BLACK);
		params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintLayout.addView(hintInfo, params2);
		params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params2.setMargins(ZActBase.dpToPx(10), ZActBase.dpToPx(10), ZActBase.dpToPx(10), ZActBase.dpToPx(10));
		this.contentLayout.addView(hintLayout, params2);
	}

	private void buildDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(dialogHeader);

		// Item positions in the dialog match travelOptions indices.
		dialog = builder.setItems(travelOptions,
				new TravelStateDialogListener(this)).create();
	}

	/**
	 * Index 0 is the default state used when no travel_state is saved.
	 */
	static final String[] travelOptions = new String[] { "本地", "省内漫游", "省外漫游",
			"海外漫游" };

	@Override
	protected void releaseData() {
		StatsReporter.recordPage(SettingsStore.getInstance(), 18);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>漫游状态</b></big></big> Travel option</font>");
		topLayout.addView(titleBar);
		buildContent();
	}


	@Override
	public void refresh() {
		// Reads the packages field set once in buildContent; it does not reload data.
		if(packages!=null){
			hintLayout.setVisibility(View.VISIBLE);
		}else{
			hintLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// The header view must exist before buildDialog, which passes it to setCustomTitle.
		dialogHeader = inflater.inflate(R.layout.dialog_header, null);
		dialogTitle = (TextView) dialogHeader
				.findViewById(R.id.dialog_header_title);
		dialogTitle.setText("漫游状态设置");
		buildDialog();
	}
}
