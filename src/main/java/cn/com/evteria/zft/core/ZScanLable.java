/*
 * Stacks a scan progress view above a button inflated from a layout resource, which uses
 * ScanLableClickListener. SmsScanTask reads rows with type=2 from the SMS content provider on the
 * application thread pool. It copies messages whose sender starts with 1065, 1066 or 1062 and is
 * not in either exclusion list into the "dub" table, then reports its progress to ScanHandler.
 * ScanProgressView draws a background, labels, the found count and a bar clipped to the current
 * percentage, all scaled down to fit. The task posts SCAN_START before it is queued, SCAN_DOING
 * once per row and SCAN_FINISH in a finally block.
 */
package cn.com.evteria.zft.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.ZftDataHelper;

import com.service.callLogs.LogsContentProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

import unnamed.ContextHolder;

public class ZScanLable extends LinearLayout 
{
	Context context;
	ScanProgressView progressView;
	/**
	 * Full width with 10 px margins on the left, top and right and none below.
	 */
	private LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	private int iconSize;
	OnClickListener clickListener = new ScanLableClickListener(this);
	
	public ZScanLable(Context context) 
	{
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		
		iconSize = 16;
		layoutParams.setMargins(10, 10, 10, 0);
		// The 155 x 45 params are for the inflated button, and the 75 px tall full-width params
		// are for the progress view.
		LinearLayout.LayoutParams progress_params = new LinearLayout.LayoutParams(155,45);
		LinearLayout.LayoutParams scan_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,75);
		
		this.setLayoutParams(layoutParams);
		
		progressView = new ScanProgressView(this.context);
		this.addView(progressView, scan_params);
		View Btn_View = LayoutInflater.from(context).inflate(R.layout.core_scan_record_button, null);
		
		progress_params.gravity = Gravity.CENTER_HORIZONTAL;
		progress_params.setMargins(0, 5, 0, 5);
		this.addView(Btn_View,progress_params);
		Btn_View.setOnClickListener(clickListener);
	}
	
	/**
	 * progress, scanning and displayCount are public so callers can set them; setProgress only
	 * stores the value and the view shows it on its next draw.
	 */
	class ScanProgressView extends View
	{
		public boolean scanning;
		private float scale;
		private Drawable progressDrawable;
		private Drawable badgeDrawable;
		private int drawableWidth;
		private int drawableHeight;
		private int badgeWidth;
		private int badgeHeight;
		private String scanningText;
		private String foundText;
		/**
		 * The coordinates below are in unscaled drawable pixels; onDraw's canvas scale shrinks
		 * them together with the background.
		 */
		private final int paintTextSize = 16;
		private final int countTextSize = 50;
		private final int countX = 350;
		private final int countY = 70;
		private final int barX = 22;
		private final int barY = 34;
		private final int scanTextX = 28;
		private final int foundTextX = 298;
		private final int percentX = 238;
		private final int textBaselineY = 24;
		public int progress;
		public int displayCount;

		public ScanProgressView(Context context)
		{
			super(context);
			// Starts at 1 and is lowered in onMeasure when the view is narrower than the
			// background drawable.
			scale = 1.0f;
			scanning = false;
			scanningText = "扫描中 scanning";
			foundText = "已发现";
			displayCount = 0;
			progressDrawable = getResources().getDrawable(R.drawable.bg_scan);
			badgeDrawable = getResources().getDrawable(R.drawable.bar);
			drawableWidth = progressDrawable.getIntrinsicWidth();
			drawableHeight = progressDrawable.getIntrinsicHeight();
			badgeWidth = badgeDrawable.getIntrinsicWidth();
			badgeHeight = badgeDrawable.getIntrinsicHeight();
			// Seeds the count from records already stored, so the view shows the previous result
			// before any scan runs.
			displayCount = ZftDataHelper.countDubRecords(ZScanLable.this.context);
		}

		public void setProgress(int progress)
		{
			this.progress = progress;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			canvas.save();
			// Scaling about the origin keeps every fixed coordinate in proportion to the scaled
			// background.
			canvas.scale(scale, scale, 0.0F, 0.0F);
			progressDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
			progressDrawable.draw(canvas);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFlags(1);
			paint.setTextSize(paintTextSize);
			paint.setColor(getResources().getColor(R.color.title_text_color));
			
			if(scanning)
				canvas.drawText(scanningText, scanTextX, textBaselineY, paint);
		
			if(progress > 0)
				canvas.drawText((new StringBuilder()).append(progress).append("%").toString(), percentX, textBaselineY, paint);
				
			canvas.drawText(foundText, foundTextX, textBaselineY, paint);
			paint.setTextSize(countTextSize);
			paint.setFakeBoldText(true);
			// Pads to two digits, so 7 is drawn as "07" and 12 as "12".
			canvas.drawText(displayCount < 10 ? (new StringBuilder()).append("0").append(displayCount).toString() : (new StringBuilder()).append("").append(displayCount).toString(),countX,countY, paint);
			canvas.save();
			// the bar is revealed up to the current percentage
			canvas.clipRect(barX, barY, (float)(progress * badgeWidth * 0.01D) + barX, badgeHeight + barY);
			badgeDrawable.setBounds(barX, barY, badgeWidth + barX, badgeHeight + barY);
			badgeDrawable.draw(canvas);
			canvas.restore();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int widthSpecMode = android.view.View.MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
			// Mode 0 is MeasureSpec.UNSPECIFIED; for a bounded width under the drawable's width,
			// for example 300 against 400, scale becomes 0.75.
			if(widthSpecMode != 0 && widthSpecSize < drawableWidth)
				scale = (float)widthSpecSize / (float)drawableWidth;
			// resolveSize lets an EXACTLY or AT_MOST spec cap the scaled size.
			int width = resolveSize((int)((float)drawableWidth * scale), widthMeasureSpec);
			int height = resolveSize((int)((float)drawableHeight * scale), heightMeasureSpec);
			setMeasuredDimension(width, height);
		}
	}
	
	/**
	 * Also serves as the ConfirmDialog callback, so a positive answer restarts the scan.
	 */
	public class SmsScanTask extends ContextHolder implements ConfirmDialog.DialogCallback, Runnable
	{
		// cleared to stop the scan loop early
		boolean running = true;
		final ZScanLable scanLable = ZScanLable.this;

		/**
		 * SCAN_DOING carries the rows visited and the total row count; SCAN_FINISH carries the
		 * rows visited and the number of rows stored.
		 */
		private Handler handler = new ScanHandler(this);
		private static final int SCAN_START = 0;
		private static final int SCAN_DOING = 1;
		private static final int SCAN_FINISH = 3;
		/**
		 * Exact-string matches here or in shortCodeSenders are skipped even when they carry a
		 * matching prefix.
		 */
		private String[] trustedSenders = {"10658155","10658154","+10658155","+10658154","10658139","10658999","10658888"};
		
		private String[] shortCodeSenders = {"1065581234","10655133"};

		public SmsScanTask(Context context)
		{
			super(context);
		}

		/**
		 * Empties the dub table before each scan, so stored rows reflect only the latest run; an
		 * error is printed and ignored.
		 */
		private void clearSmsTable(SQLiteDatabase db)
		{
			try
			{
				db.execSQL("delete from dub");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}

		/**
		 * The company argument fills the company column and the comment argument fills the comment
		 * column; an error is printed and the row is skipped.
		 */
		private void insertSms(SQLiteDatabase db, String srcId, String addr, String content, long date, String company, String comment)
		{
			try
			{
				db.execSQL("insert into dub(src_id, address,body,date,company,comment,fee)values(?, ?,?,?,?,?,?)", new String []{
						srcId,addr, content, String.valueOf(date), company, comment
					});
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}

		/**
		 * Each line is "key;value", split at the first ';'. A line without ';' makes substring
		 * throw, which ends loading and keeps the entries read so far.
		 */
		private void loadCompanyMap(HashMap<String,String> map)
		{
			InputStreamReader input = null;
			try {
				input = new InputStreamReader(context.getResources().openRawResource(R.raw.company_utf16), "UTF-16LE");
				// skip the byte order mark
				input.skip(1);
				BufferedReader reader = new BufferedReader(input);
				String content;
				while((content = reader.readLine()) != null)
				{
					int flagIndex = content.indexOf(';');
					String key = content.substring(0, flagIndex);
					String value = content.substring(flagIndex + 1);
					map.put(key, value);
				}
				reader.close();
			}catch(Exception e)
			{
				e.printStackTrace();
			}finally
			{
				try 
				{
					input.close();				
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Exact equals against each entry; a null inputString yields false.
		 */
		private boolean containsString(String inputString,String[] source)
		{
			for(int i = 0; i < source.length; i++)
			{
					if(source[i].equals(inputString))
						return true;
			}
			return false;
		}
		
		/**
		 * Broadcasts the bare "com.zft.sms.scan" action with no extras.
		 */
		final void sendScanBroadcast()
		{
			Intent intent = new Intent();
			intent.setAction("com.zft.sms.scan");
			context.sendBroadcast(intent);
		}
		
		@Override
		public void onNegative()
		{
		}

		@Override
		public void onPositive()
		{
			startScan();
		}
		
		public void startScan()
		{
			try{
				// SCAN_START is posted before execute, so it is already sent even when the pool
				// rejects the task and the retry dialog opens.
				handler.sendEmptyMessage(SCAN_START);
				Zft_Application.getInstance().getThreadPool().execute(this);
			}catch(RejectedExecutionException e)
			{
				e.printStackTrace();
				new ConfirmDialog(context, "可疑短信扫描","扫描意外停止，请选择'重试'或'取消'", null, "重试", "取消", this);
			}
		}
		
		/**
		 * Empty hook called in run's finally block, just before SCAN_FINISH is posted.
		 */
		public void onScanFinished()
		{
			
		}

		@Override
		public void run()
		{
			// Maps the last four digits of a sender to the company text that is stored with the
			// message.
			HashMap<String,String> companyMap = new HashMap<String,String>(177);
			loadCompanyMap(companyMap);
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(Uri.parse("content://sms"), null, "type=2", null, null);
			// The do-while handles the current row before it checks for more. With no rows, the
			// first getString throws, so SCAN_FINISH reports 1 visited and 0 stored.
			cursor.moveToFirst();
			int idIndex = cursor.getColumnIndex("_id");
			int addressIndex = cursor.getColumnIndex("address");
			int bodyIndex = cursor.getColumnIndex("body");
			int dateIndex = cursor.getColumnIndex("date");
			LogsContentProvider.DatabaseHelper helper = LogsContentProvider.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			int count;
			int total = count = 0;
			int temp = 0;
			try {
				clearSmsTable(db);
				total = cursor.getCount();
				temp = 0;
				do{
					count++;
					handler.sendMessage(handler.obtainMessage(SCAN_DOING,count,total));

					String address = cursor.getString(addressIndex);
					String srcId = cursor.getString(idIndex);
					// For example "10658155" is excluded by the list, while "1066123456" is
					// stored. A null address makes startsWith throw, which ends the scan.
					if(!(containsString(address,trustedSenders)||containsString(address,shortCodeSenders))&& (address.startsWith("1065") || address.startsWith("1066") || address.startsWith("1062")))
					{
						temp++;
						// "1066123456" gives key "3456"; an unknown key stores null as the
						// company.
						String key = address.substring(address.length()-4);
						String comment = (String)companyMap.get(key);
						insertSms(db, srcId, address, cursor.getString(bodyIndex), cursor.getLong(dateIndex), comment, "");
					}
					// Stops after the last row, or after the current row once running is cleared.
					if(!cursor.moveToNext()||!running)					
						break;
				} while(true);
			}catch(Exception e)
			{
				// the scan stops here; the counts reached so far are still reported
			}finally
			{
				// Cleanup runs even after an exception, and SCAN_FINISH is posted last with the
				// counts reached so far.
				companyMap.clear();
				cursor.close();
				db.close();
				helper.close();
				onScanFinished();
				handler.sendMessage(handler.obtainMessage(SCAN_FINISH, count, temp));
			}
		}
	}
}
