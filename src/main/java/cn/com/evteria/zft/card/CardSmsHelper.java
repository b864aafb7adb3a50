/*
 * Reads bank messages from the system SMS provider and stores them in a card content provider,
 * then reads them back as pending lists and monthly expense summaries. Two static tables, filled
 * once at class load, map sender numbers to bank names and bank names to card codes. getUnreadSms
 * selects messages from any sender in the first table whose SMS _id is not yet stored as a card
 * sysid, and insertSms is what writes that sysid. Card rows carry a state column:
 * countPendingCards and getPendingCards read state 1, markAsIgnored writes 3, and the expense
 * methods read state 0 cards joined with the var/val rows that insertCardItem writes.
 */
package cn.com.evteria.zft.card;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.DateUtils;
import unnamed.SettingsStore;

public class CardSmsHelper {

	/**
	 * One row of the system SMS provider as read by getUnreadSms; id is the provider's _id, the
	 * value insertSms stores as sysid so the message is skipped on the next scan, and date is the
	 * provider's raw long.
	 */
	public static class SmsMessage2{
		public int id;
		public String address;
		public long date;
		public String body;
	}
	
	/**
	 * Collects the three detail values of one bill inside getExpenseSummaries; a row is emitted
	 * only once all three are non-null, and expense must parse as a long.
	 */
	public static class CardBillInfo{
		public String time;
		public String expense;		
		public String creditCard;
	}
	
	/**
	 * One pending card as built by getPendingCards; date holds the preformatted local text from
	 * the query, not an epoch value.
	 */
	public static class CardRecord{
		public int cardId;
		public String bankName=null;
		public String date = null;
		public String body = null;
		public String senderNumbers = null;
	}
	
	/**
	 * Exact string lookup; returns null for any sender not in the table, so a country-prefixed
	 * form matches only when it is listed as its own key.
	 */
	public static String getBankName(String senderNumber){
		return bankNames.get(senderNumber);
	}
	
	// SMS sender number -> bank name
	private static HashMap<String,String>bankNames = new HashMap<String,String>();
	// bank name -> card code
	private static HashMap<String,String>bankCodes = new HashMap<String,String>();
	
	static {
		// Both tables are filled here once, before any static method runs; a later put with an
		// existing key replaces the earlier value.
		bankNames.put("95566", "中国银行");
		bankNames.put("95533", "建设银行");
		bankNames.put("95555", "招商银行");
		bankNames.put("1065795555", "招商银行");
		bankNames.put("1065502010095555", "招商银行");
		bankNames.put("95588", "工商银行");
		bankNames.put("95595", "光大银行");
		bankNames.put("106980095558", "中信银行");
		bankNames.put("95559", "交通银行");
		bankNames.put("95599", "农业银行");
		bankNames.put("95561", "兴业银行");
		
		bankNames.put("95568", "民生银行");
		bankNames.put("10657109009556800", "民生银行");
		bankNames.put("1065795568", "民生银行");
		bankNames.put("1065752574895560", "民生银行");
		bankNames.put("1065502195568", "民生银行");
		bankNames.put("1065902195568", "民生银行");
		
		bankNames.put("95577", "华夏银行");
		bankNames.put("95580", "邮政储蓄");
		bankNames.put("96169", "北京银行");
		bankNames.put("10657109000096680", "北京银行");
		bankNames.put("1065502100955580", "北京银行");
		bankNames.put("1065902100955580", "北京银行");
		
		bankNames.put("106575257489280000", "江苏银行");
		bankNames.put("106550571609280000", "江苏银行");
		bankNames.put("10659057110009200000", "江苏银行");
		
		bankNames.put("95516", "中国银联");
		
		bankNames.put("10657924365", "平安银行");
		bankNames.put("95511", "平安银行");
		bankNames.put("1065502124365", "平安银行");
		bankNames.put("1065902095511", "平安银行");
		
		bankNames.put("4008826688", "汇丰银行");
		bankNames.put("8008301880", "花旗银行");
		bankNames.put("8008303811", "东亚银行");
		
		bankNames.put("96198", "农村信用联社");
		
		bankNames.put("4006696198","北京农村商业银行");
		
		bankNames.put("95528", "浦发银行");
		bankNames.put("95501", "深圳发展银行");
		bankNames.put("95508", "广东发展银行");
		
		bankNames.put("4006601169", "北京银行信用卡");
		bankNames.put("4006695501", "深圳发展银行信用卡");
		bankNames.put("4006695566", "中国银行信用卡");
		bankNames.put("4006695568", "民生银行信用卡");
		bankNames.put("4006695577", "华夏银行信用卡");
		
		bankNames.put("106575257489095000", "华夏银行");
		bankNames.put("106550571609095000", "华夏银行");
		bankNames.put("10659057110009000000", "华夏银行");
		
		bankNames.put("4006695599", "农业银行信用卡");
		bankNames.put("4008195595", "光大银行信用卡");
		
		bankNames.put("4008200588", "建设银行信用卡");
		bankNames.put("4008205555", "招商银行信用卡");
		
		bankNames.put("4008308003", "广发银行信用卡");
		bankNames.put("4008824365", "深圳平安银行信用卡");
		
		bankNames.put("4008888508", "杭州银行电话银行系统");
		bankNames.put("4008880788", "浦发银行");
		bankNames.put("4008895558", "中信银行信用卡");
		bankNames.put("4008009888", "交通银行信用卡");
		
		
		bankNames.put("13800000001","建设银行");
		bankNames.put("+8613800000001","建设银行");
		bankNames.put("+8613800000002","招商银行");
		bankNames.put("13800000002","招商银行");
		
        // Keys here must equal the bank-name values above character for character, because
        // getCardCodes looks up a name taken from the first table.
        bankCodes.put("民生银行", "CC-CMBC");
        bankCodes.put("中国银行", "CC-BOC");
        bankCodes.put("招商银行", "CC-CMB");
        bankCodes.put("建设银行", "CC-CCB");
        bankCodes.put("交通银行", "CC-BOCOM");
        bankCodes.put("兴业银行", "CC-CIB");
        bankCodes.put("工商银行", "CC-ICBC");
        bankCodes.put("广东发展银行", "CC-CGB");
        bankCodes.put("深圳发展银行", "CC-SDB");
        bankCodes.put("北京银行", "CC-BCCB");
        bankCodes.put("江苏银行", "CC-JSBC");
        bankCodes.put("华夏银行", "CC-HXB");
        bankCodes.put("中信银行", "CC-CITIC");
        bankCodes.put("平安银行", "CC-PINGAN");
        bankCodes.put("浦发银行", "CC-SPDB");
        bankCodes.put("农业银行", "CC-ABC");
        bankCodes.put("邮政储蓄", "CC-PSBC");
        bankCodes.put("光大银行", "CC-CEB");
        bankCodes.put("江苏银行", "CC-HXB");
	}

	
	
	
	
	/**
	 * Any exception, including a failure to create the schema, is swallowed, so callers get no
	 * sign that the database is unusable.
	 */
	public static void initDatabase(Context context){
		try {
			CardProvider.DbHelper dh = CardProvider.getHelper(context);
			// opening it for writing creates the database if needed
			dh.getWritableDatabase();
		}catch(Exception ex){
			// ignored
		}
	}
	
	/**
	 * The id is concatenated into the selection, so exactly the row with that _id is updated;
	 * failures are only printed.
	 */
	public static void updateCardState(Context context,int id,int state){
		try{
			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues(1);
			cv.put("state", state);
			cr.update(CardProvider.cardUri, cv, "_id=" + id, null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
		
	/**
	 * id is the SMS provider _id stored as sysid; getUnreadSms builds its exclusion list from that
	 * column, so passing a different id would let the message be imported again.
	 */
	public static void insertSms(Context context,int id,String address, String bankname,long date,String sms,int state){
			
		try{
			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues(1);
			cv.put("sysid", id);
			cv.put("numbers", address);
			cv.put("bankname", bankname);
			cv.put("date", date);
			cv.put("body", sms);
			cv.put("state", state);
			cr.insert(CardProvider.cardUri, cv);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stores one var/val pair per row for a card; the summaries recognise var values EXPENSE,
	 * CREDIT_CARD and TIME, and an EXPENSE val must parse as a long because it is later divided by
	 * 1000 for display.
	 */
	public static void insertCardItem(Context context,int cardId,String address,String var, String val){
		
		try{
			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues(1);
			cv.put("card_id", cardId);
			cv.put("numbers", address);
			cv.put("var", var);
			cv.put("val", val);
			cr.insert(CardProvider.cardDetailUri, cv);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	
    /**
     * Returns bank name, formatted date and body for the card _id; the array holds three nulls
     * when no row matches and the method returns null on any exception.
     */
    public static String[] getCardInfo(Context activity, int id){  	
    	SQLiteDatabase db = null;
    	CardProvider.DbHelper dh=null;
        Cursor cursor = null;  
    	  
        try {  
            dh = CardProvider.getHelper(activity);
    		db = dh.getReadableDatabase();   		
            // date is stored in milliseconds, so it is divided by 1000 before 'unixepoch' and
            // shown as month, day, hour and minute in local time.
            cursor = db.rawQuery("SELECT bankname,strftime('%m月%d日 %H:%M',datetime(date/1000,'unixepoch','localtime')),body from card where _id="+id, null);
            String cardInfo[] = new String[3];
            
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {  
                cardInfo[0] = cursor.getString(0);
                cardInfo[1] = cursor.getString(1);
                cardInfo[2] = cursor.getString(2);
            }
            cursor.close();
            
            // The finally block still runs after this return, closing the database and helper; the
            // returned strings stay valid afterwards.
            return cardInfo;
        }catch(Exception ex){
        	ex.printStackTrace();
        }finally{  
            if(cursor != null)cursor.close();  
            // The helper is closed only when a database was obtained, since dh is null if
            // getHelper failed.
            if(db != null ){
            	db.close();  
            	dh.close(); 
            }
        }
        return null;
    }
		
    /**
     * bankName must be non-null because equals is called on it. Banks listed here return several
     * codes, and any other name falls back to the single bankCodes entry, giving an array holding
     * one null when the name has no code.
     */
    public static String[] getCardCodes(String bankName,String number){
    	SettingsStore.getInstance().getString("Carrier");
    	if(bankName.equals("招商银行")){
			return new String[]{"CC-CMB-C","CC-CMB-U","CC-CMB-T"};
		}
	
		if(bankName.equals("北京银行")){
			return new String[]{"CC-BCCB-C","CC-BCCB-U","CC-BCCB-T"};
		}else if(bankName.equals("江苏银行")){
			return new String[]{"CC-JSBC-C","CC-JSBC-U","CC-JSBC-T"};
		}else if(bankName.equals("华夏银行")){
			return new String[]{"CC-HXB-C","CC-HXB-U","CC-HXB-T"};
		}else if(bankName.equals("民生银行")){
			return new String[]{"CC-CMBC-C","CC-CMBC-C1","CC-CMBC-C2","CC-CMBC-U","CC-CMBC-T"};
		}else if(bankName.equals("平安银行")){
			return new String[]{"CC-PINGAN-C","CC-PINGAN-C1","CC-PINGAN-U","CC-PINGAN-T"};
		}else{
			String code = bankCodes.get(bankName);
			return new String[]{code};
		}
    }
    
    /**
     * Returns the matching messages, an empty list when none match, or null if any query throws.
     */
    public static ArrayList<SmsMessage2>getUnreadSms(Context context){
    	
    	ArrayList<SmsMessage2>list = null;

    	ContentResolver c = context.getContentResolver();
        Uri uri2 = Uri.parse( "content://sms/" );
        Cursor cursor;
		try {
			// The selection ORs an equality test for every sender key; with keys k1 and k2 and
			// stored sysids 5 and 9 it becomes "(address='k1' or address='k2') and _id not
			// in(5,9)".
			int iter = 0;
			int numberSize = bankNames.size();			
			StringBuffer buf = new StringBuffer();
	        buf.append("(");
	        
	        Cursor cursor2 = c.query(CardProvider.cardUri, new String[]{"sysid"}, null, null, null);
	        
			for(Map.Entry<String, String> entry : bankNames.entrySet()) {  
				
		        iter++;
		        // Every key but the last is followed by " or ", and the last closes the
		        // parenthesis; iteration order of the map does not matter for an OR list.
		        if(iter<numberSize){
		        	buf.append("address='" + entry.getKey() + "' or ");
		        }else{
		        	buf.append("address='" + entry.getKey() + "')");
		        }
			}  
			
			// skip messages that were already imported
			if(cursor2.getCount()>0 && cursor2.moveToFirst()){
	        	buf.append(" and _id not in(");
	        	int iter2 = 0;
		        do {
		        	iter2++;
		        	// The count is compared with the running index so the final sysid closes the
		        	// list instead of leaving a trailing comma.
		        	if(iter2!=cursor2.getCount()){
		        		buf.append(cursor2.getInt(0) + ",");
		        	}else{
		        		buf.append(cursor2.getInt(0)+")");
		        	}	            		
			    } while (cursor2.moveToNext()); 	        		
	        	
	        	cursor = c.query(uri2, new String[] { "_id", "address", "date", "body" }, buf.toString(), null, null);
	        	
				int count = cursor.getCount();
				list = new ArrayList<SmsMessage2>(count);

				if (count > 0 && cursor.moveToFirst()) {
					do {
						SmsMessage2 msg = new SmsMessage2();
						msg.id = cursor.getInt(0);
						msg.address = cursor.getString(1);
						msg.date = cursor.getLong(2);
						msg.body = cursor.getString(3);
						list.add(msg);

					} while (cursor.moveToNext());
				}
				cursor2.close();
	        }else{
	        	cursor2.close();
	        	// With no stored sysids the exclusion clause is omitted, because an empty "not
	        	// in()" list would not be valid SQL.
	        	cursor = c.query(uri2, new String[] { "_id", "address", "date", "body" }, buf.toString(), null, null);
	        	
	        	
				int count = cursor.getCount();
				list = new ArrayList<SmsMessage2>(count);

				if (count > 0 && cursor.moveToFirst()) {
					do {
						SmsMessage2 msg = new SmsMessage2();
						msg.id = cursor.getInt(0);
						msg.address = cursor.getString(1);
						msg.date = cursor.getLong(2);
						msg.body = cursor.getString(3);
						list.add(msg);

					} while (cursor.moveToNext());
				}
	        }
						
			
			cursor.close();			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return list;    
    }	
    
    public static void markAsIgnored(Context context,int id){
    	try{
			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues(1);
			cv.put("state", 3);
			cr.update(CardProvider.cardUri, cv, "_id=" + id, null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
    }
    
    /**
     * Extracts runs of digits from text, keeping a '.' that is followed by a digit and a comma or
     * full-width comma that sits between two digits. For "paid 1,234.50 at 12" the comma and point
     * are kept and the space ends the run, giving ["1,234.50", "12"]; the result is null when no
     * digit appears.
     */
    public static String[] splitNumbers(String source){
    	StringBuffer temp = new StringBuffer();
    	String[] str = new String[50];
		int i = 0;	
				
		for(int iter=0;iter<source.length();iter++){
			
			
		
			// Each character is turned into a one-character string so it can be tested with
			// String.matches.
			String cha = Character.valueOf(source.charAt(iter)).toString();
			if(cha.matches("[0-9]")){
				temp = temp.append(cha);
				// A run that reaches the end of the text has no following separator to close it,
				// so it is flushed here.
				if(iter == source.length()-1){
					str[i] = temp.toString();
					temp = new StringBuffer();
					i++;
				}
			}else if(temp!=null&&temp.length()>0){					
				
				if(iter<source.length()-1){
					String next = Character.valueOf(source.charAt(iter+1)).toString();
					// Reading iter-1 is in range here because temp is non-empty, which means at
					// least one earlier character was a digit.
					String pre = Character.valueOf(source.charAt(iter-1)).toString();
					// decimal point inside a number
					if(cha.equals(".") && next.matches("[0-9]")){
						temp.append(".");
						continue;						
					}
					
					// thousands separator between digits
					if((cha.equals(",")||cha.equals("，"))&&next.matches("[0-9]") && pre.matches("[0-9]")){
						// A full-width comma is kept as an ASCII comma, so both forms yield the
						// same output.
						temp.append(",");
						continue;	
					}						
				}
				
				// Any other character ends the current run, as does a point or comma on the last
				// character, since the look-ahead above is skipped there.
				str[i] = temp.toString();
				temp = new StringBuffer();	
				i++;
			}
		}
		
		// The fixed array has unused null slots, which are dropped here before the result is
		// built.
		ArrayList<String>arrayList = new ArrayList<String>();
		for(String cha:str){
			if(cha!=null && cha.length()!=0){
				arrayList.add(cha);
			}
			
		}

		String[] realStr = arrayList.toArray(new String[0]);
		if(realStr.length>0){
			return realStr;
		}
		return null;
    }
  
    /**
     * Returns the highest card _id by sorting descending and reading the first row, or 0 when the
     * table is empty or the query throws.
     */
    public static int getLastCardId(Context activity){
    	    	
    	ContentResolver c = activity.getContentResolver();
        Cursor cursor;
        int lastId = 0;
        try { 	        	
        	cursor = c.query(CardProvider.cardUri, new String[] { "_id" }, null, null, "_id DESC");
        	if(cursor.getCount()>0 && cursor.moveToFirst()){
        		lastId = cursor.getInt(0);
        	}else{
        		lastId = 0;
        	}
        	cursor.close();
        } catch (Exception e) {
        	e.printStackTrace();
		}
		return lastId;
    }
    
    
	/**
	 * The current month (billing day 1) as the arguments of "date>=? and date<=?".
	 */
	private static String[] monthArgs(){
		long[] range = DateUtils.getMonthRange(1);
		return new String[]{String.valueOf(range[0]), String.valueOf(range[1])};
	}

	/**
	 * Uses the same state and month conditions as getPendingCards, so the count matches the size
	 * of that list.
	 */
	public static int countPendingCards(Context context){
		try{
			String[] month = monthArgs();
			ContentResolver cr = context.getContentResolver();
			// Counts this month's cards in state 1. 0 when none exist or the query throws.
			Cursor cursor = cr.query(CardProvider.cardUri, new String[]{"COUNT(*)"},"state=1 and date>=? and date<=?", month, null);
			if(cursor.getCount()>0 && cursor.moveToFirst()){
				int count = cursor.getInt(0);
				cursor.close();
				return count;
			}
			cursor.close();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return 0;
	}
        
	/**
	 * Queries the database through the helper directly rather than the resolver; returns an empty
	 * list when nothing matches and null on any exception.
	 */
	public static ArrayList<CardRecord>getPendingCards(Context activity){
        SQLiteDatabase db = null;
    	CardProvider.DbHelper dh=null;
        Cursor cursor = null;
        String[] month = monthArgs();
        try {
            dh = CardProvider.getHelper(activity);
    		db = dh.getReadableDatabase();   		
    		// This month's cards in state 1, newest first, with the date preformatted as in getCardInfo.
    		String sql = "SELECT bankname,strftime('%m月%d日 %H:%M',datetime(date/1000,'unixepoch','localtime')),body,_id,numbers from card where state =1 and date>=? and date<=? order by date desc";      
            // The two month bounds bind, in order, to the two placeholders in the date range.
            cursor = db.rawQuery(sql, month);
            ArrayList<CardRecord> list = new ArrayList<CardRecord>(cursor.getCount());
            
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            	do {
            		CardRecord msg = new CardRecord();
            		msg.bankName = cursor.getString(0);
					msg.date = cursor.getString(1);
					msg.body = cursor.getString(2);
					msg.cardId = cursor.getInt(3);
					msg.senderNumbers = cursor.getString(4);
					
					list.add(msg);
            		
                } while (cursor.moveToNext()); 		    
            }
            cursor.close();
            
            return list;
        }catch(Exception ex){
        	ex.printStackTrace();
        }finally{  
            if(cursor != null)cursor.close();  
            if(db != null ){
            	db.close();  
            	dh.close(); 
            }
        }
        
        return null;
    }

    
	/**
	 * Works in two steps: it collects the _ids of this month's state 0 cards, then reads their
	 * detail rows with "card_id in(...)". Each map has "one" (bank name plus card label), "two"
	 * (time), "three" (amount) and "id" (card_id). It returns null when there are no cards, no
	 * details or any exception.
	 */
	public static ArrayList<HashMap<String,Object>> getExpenseSummaries(Context activity) {
			String[] month = monthArgs();
			Cursor cursor = null;
			Cursor c2 = null;
	        try {        	
	        	ContentResolver c = activity.getContentResolver();
	            // Only this month's cards in state 0 contribute to summaries.
	            cursor = c.query(CardProvider.cardUri, new String[] { "_id" }, "state=0 and date>=? and date<=?", month, "date DESC");
	            
	        	ArrayList<HashMap<String, Object>>res = null;
	            StringBuffer buf = new StringBuffer();
	            buf.append("card_id in(");
	            if(cursor.getCount()>0){
		        	if(cursor.moveToFirst()){
		        		int iter = 0;	            		
			        	do {
			        		iter++;
			        		if(iter !=cursor.getCount()){
			        			buf.append(cursor.getInt(0) + ",");
			        		}else{
			        			buf.append(cursor.getInt(0)+")");
			        		}	            		
				        } while (cursor.moveToNext()); 
		        		
		        		c2 = c.query(CardProvider.cardDetailUri, new String[]{"card_id","numbers","var","val"}, buf.toString(), null, null);
		        		if(c2.getCount()>0 && c2.moveToFirst()){
		        			res = new ArrayList<HashMap<String, Object>>(c2.getCount());	
		        			
		        			CardBillInfo billInfo = new CardBillInfo();
		        			int billCard = -1;
		        			// collect the three values of a bill before emitting one row; each card starts
		        			// a new bill, so a card without all three never merges into the next one
		        			do{
		        				// A new card_id discards any partial values, so a card missing one
		        				// of the three values never merges into the next card.
		        				if(c2.getInt(0) != billCard){
		        					billCard = c2.getInt(0);
		        					billInfo = new CardBillInfo();
		        				}
		        				if(c2.getString(2).equals("EXPENSE")){	        					
		        					billInfo.expense = c2.getString(3);
		        				}else if(c2.getString(2).equals("CREDIT_CARD")){
		        					billInfo.creditCard = c2.getString(3); 
		        				}else if(c2.getString(2).equals("TIME")){
		        					billInfo.time = c2.getString(3);
		        				}
		        				
		        				if(billInfo.expense!=null && billInfo.creditCard!=null && billInfo.time!=null){
		        					HashMap<String, Object>map = new HashMap<String, Object>();
		        					
		        					String creditCard = "";
		        					// A card value equal to the literal checked here is shown as
		        					// eight spaces; any other value is wrapped in parentheses.
		        					if(billInfo.creditCard.equals("无")){
		        						creditCard = "        ";
		        					}else{
		        						creditCard = "(" + billInfo.creditCard + ")";
		        					}
		        					    
		        					// The bank name comes from the detail row's own numbers column
		        					// through the sender table.
		        					map.put("one", getBankName(c2.getString(1))+creditCard);
		        					map.put("two", billInfo.time);
		        					System.out.println("date.three--------" + billInfo.expense);
		        					
		        					// The stored value is divided by 1000 and shown with two
		        					// decimals, so "123450" becomes "123.45" before the suffix; a
		        					// value that is not a long throws, and the method then returns
		        					// null.
		        					map.put("three",String.format("%.2f", (float) Long.parseLong(billInfo.expense)/1000)+"元");
		        					map.put("id", c2.getInt(0));
		        					
		        					// The bill is reset after emitting, so later rows for the same
		        					// card start a new bill.
		        					billInfo = new CardBillInfo();
		        					res.add(map);
		        				}				        				
							
		        			}while(c2.moveToNext());
	
		        			c2.close();
		        			
		        			return res;
		        		}
		        	}
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	
			}finally{
				if(cursor != null)cursor.close();
				if(c2 != null)c2.close();
			}
			return null;
	    }
    
    
	/**
	 * Sums the EXPENSE values of this month's state 0 cards and returns the total divided by 1000
	 * with two decimals, so "1500" and "2250" give 3750 and "3.75". It returns null when there are
	 * no cards or expense rows, or when any value fails to parse.
	 */
	public static String getTotalExpense(Context context){
		
		String totalExpense = null;
		try{
			ContentResolver c = context.getContentResolver();
            
            String[] month = monthArgs();
            Cursor cursor = c.query(CardProvider.cardUri, new String[] { "_id" }, "state=0 and date>=? and date<=?", month, null);
            
        	StringBuffer buf = new StringBuffer();
            buf.append("card_id in(");
            if(cursor.getCount()>0){
	        	if(cursor.moveToFirst()){
	        		int iter = 0;
		        	do {
		        		iter++;
		        		if(iter !=cursor.getCount()){
		        			buf.append(cursor.getInt(0) + ",");
		        		}else{
		        			buf.append(cursor.getInt(0)+")");
		        		}	            		
			        } while (cursor.moveToNext()); 
	        		
	        		// The id cursor is closed before the variable is reused for the detail query;
	        		// the close below then releases whichever cursor the variable holds.
	        		cursor.close();
	        		// The var condition restricts the sum to expense rows, so CREDIT_CARD and TIME
	        		// values never reach parseLong.
	        		cursor = c.query(CardProvider.cardDetailUri, new String[]{"val"}, buf.toString()+ " and var='EXPENSE'", null, null);
	        		if(cursor.getCount()>0 && cursor.moveToFirst()){
	        			long length = 0;
	        			do {	        				
	        				length+=Long.parseLong(cursor.getString(0));	        				
	        				// The string is rebuilt on each row, so after the last row it holds
	        				// the formatted full sum.
	        				totalExpense = String.format("%.2f", (float) length/1000);

	        			} while (cursor.moveToNext()); 
	        		}        		
	        	}
            }
            cursor.close();
		}catch(Exception ex){
			ex.printStackTrace();
			// A failure partway through clears any partial total, so callers see either the full
			// sum or null.
			totalExpense = null;
		}	        
		return totalExpense;
	}
}
