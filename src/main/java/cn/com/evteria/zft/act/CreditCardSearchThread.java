/*
 * Background scan that turns unread SMS into card records. It creates the card database if
 * missing, updates card data, then tries each unread message against the card codes of its
 * sender's bank through a resource archive. A message whose parsed fields reach three distinct
 * keys is stored with state 0, plus one item per field. A message that never does is stored with
 * state 1 after its last code. Every path, an exception included, ends by sending 3000 to the
 * activity's handler.
 */
package cn.com.evteria.zft.act;

import com.data.AppException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import cn.com.evteria.zft.card.CardDataUpdater;
import cn.com.evteria.zft.card.CardSmsHelper;

import unnamed.Pair;
import unnamed.ResourceArchive;

class CreditCardSearchThread extends Thread {

	final ZActCreditCardSearch search;

	CreditCardSearchThread(ZActCreditCardSearch cca) {
		search = cca;
	}

	@Override
	public void run() {
		ZActCreditCardSearch ca = (ZActCreditCardSearch) search;
		String s = ca.getPackageName();
		// The database file is looked up under the app's private databases directory, and
		// initDatabase runs only when it is absent.
		File file = new File((new StringBuilder("/data/data/"))
				.append(s).append("/databases/walicard.db").toString());
		if (!file.exists()) {
			CardSmsHelper.initDatabase(ca);
		}
		CardDataUpdater.update(ca);
		try {

			ArrayList<CardSmsHelper.SmsMessage2> smsMessages = CardSmsHelper.getUnreadSms(ca);
			if (smsMessages != null && smsMessages.size() > 0) {

				int smsCount = smsMessages.size();
				String[] senders = new String[smsCount];
				String[] banks = new String[smsCount];
				int[] smsIds = new int[smsCount];
				long[] smsDates = new long[smsCount];
				String[] internalIds = new String[smsCount];
				String[] cardIds = new String[smsCount];
				String[] bodies = new String[smsCount];
				for(int index = 0; index < smsCount; index = index + 1) {
					 // The sender address is normalised to a number, which selects the bank name
					 // and then its card codes.
					 senders[index] = new AppException(smsMessages.get(index).address).getNumber();
					 banks[index] = CardSmsHelper.getBankName(senders[index]);
					 smsIds[index] = smsMessages.get(index).id;
					 smsDates[index] = smsMessages.get(index).date;
					 bodies[index] = smsMessages.get(index).body;
					 String[] cardCodes = CardSmsHelper.getCardCodes(banks[index], senders[index]);
					 String[] valuesArray = CardSmsHelper.splitNumbers(bodies[index]);
					 // A body where splitNumbers returns null is skipped entirely, and no SMS row
					 // is written for it.
					 if(valuesArray != null) {

						for(int index2 = 0; index2 < cardCodes.length; index2 = index2 + 1) {
							String archivePath = search.getFilesDir().getAbsolutePath() + "/9999/0";

							 ArrayList matchedValues = (new ResourceArchive(ca, cardCodes[index2], archivePath)).
									 matchRecords(bodies[index].getBytes(), null, senders[index]);
							if(matchedValues != null && matchedValues.size() > 0) {
								ArrayList<Pair> finalValues = new ArrayList<Pair>();
								HashMap tempMap = new HashMap();
								 for (int index3 = 0; index3 < matchedValues.size(); index3 = index3 + 1) {
									 tempMap.put(((Pair) matchedValues.get(index3)).first, ((Pair) matchedValues.get(index3)).second);
								 }
								 // duplicate keys collapse to one entry each
								 for (Map.Entry entry : (Set<Map.Entry>) tempMap.entrySet()) {
									finalValues.add(new Pair(entry.getKey(), entry.getValue()));
								 }
								// Fewer than three distinct keys counts as no match. Only the last
								// code's failure records the SMS, with state 1, so earlier codes
								// still get their chance.
								if(finalValues == null || finalValues.size() < 3) {
									if(index2 == cardCodes.length - 1)
									 CardSmsHelper.insertSms(ca, smsIds[index], senders[index], banks[index], smsDates[index], bodies[index], 1);
								}else{
									// The SMS is inserted first so that getLastCardId returns its
									// id, and each field item is attached to that id.
									CardSmsHelper.insertSms(ca, smsIds[index], senders[index], banks[index], smsDates[index], bodies[index], 0);
									int lastId = CardSmsHelper.getLastCardId(ca);
									 String s1;
									for (int vIdx = 0; vIdx < finalValues.size(); vIdx = vIdx + 1) {
										s1 = (String)((Pair) finalValues.get(vIdx)).second;
										
										 // EXPENSE is stored in thousandths: the first number,
										 // with commas removed, is multiplied by 1000 and
										 // truncated, so 1,234.5 becomes 1234500.
										 if (((String)((Pair) finalValues.get(vIdx)).first).equals("EXPENSE")) {
											 String[] split = CardSmsHelper.splitNumbers(s1);
											 String value1 = split[0].replaceAll(",", "");
											 s1 = (long) (Float.parseFloat(value1) * 1000.0F) + "";
											 
										 }
										 CardSmsHelper.insertCardItem(ca, lastId, senders[index],(String)((Pair) finalValues.get(vIdx)).first, s1);
									}
									// Once a code matches, break stops trying the remaining codes
									// for this message.
									break;
								}
							}else{
								// An empty or null match list is handled like a short one.
								if(index2 == cardCodes.length - 1)
									CardSmsHelper.insertSms(ca, smsIds[index], senders[index], banks[index], smsDates[index], bodies[index], 1);
							}
						}
					 }
				}
				ca.handler.sendEmptyMessage(3000);
			}else{
				ca.handler.sendEmptyMessage(3000);
			}
		} catch (Exception ne) {
			// A failed scan still ends with 3000, so the progress dialog closes.
			ne.printStackTrace();
			ca.handler.sendEmptyMessage(3000);
		}
	}
}
