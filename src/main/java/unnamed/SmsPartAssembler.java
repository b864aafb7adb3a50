/*
 * Rebuilds multipart SMS texts whose bodies carry a marker such as "(2/3)". assemblePart strips
 * the marker and stores the part in a static pending list keyed by sender and total. It returns
 * the joined text once every slot is filled; until then, and for malformed markers, it returns
 * null. A body without a marker comes back unchanged, and an empty body comes back as "".
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分段短信合成的辅助类
 *
 */
public class SmsPartAssembler {
	// 记录短信拆段的信息的数据结构
    private static ArrayList<PendingMessage> pendingMessages = new ArrayList<PendingMessage>();
    // 长短信最多由255段组成（分段总数字段只有一个字节）
    private static final int MAX_PARTS = 255;
    // 合并分段短信
    public static String assemblePart(String body, String senderNumber) {
    	if (isEmpty(body))
    	{
    		body = "";
    		return body;
    	}
    	else
    	{
    		// Matches any run of "(", optional digits, "/", optional digits and ")". In "hi (1/2)"
    		// the match is "(1/2)", and "1/2)" also matches without an opening parenthesis.
    		Pattern pattern = Pattern.compile("\\(*[0-9]*/[0-9]*\\)");
    		Matcher matcher = pattern.matcher(body);
    		int head, tail, partNum, totalNum;
    		if (matcher.find())
    		{
    			String formatString;
    			head = matcher.start();
    			tail = matcher.end();
    			String matchedString = body.substring(head, tail);
    			formatString = new String(matchedString);
    			formatString = formatString.replace("(", "");
    			formatString = formatString.replace(")", "");
    			String[] parts = formatString.split("/");
    			// "(3/)" splits to just ["3"] because split drops trailing empty strings, and
    			// "(/3)" leaves an empty first part; both return null.
    			if (parts.length < 2)
    				return null;
    			parts[0] = parts[0].trim();
    			parts[1] = parts[1].trim();
    			if (!TextUtils.isDigitsOnly(parts[0]) || !TextUtils.isDigitsOnly(parts[1])
    					|| isEmpty(parts[0]) || isEmpty(parts[1]))
    			{
    				return null;
    			}
    			
    			//SmsMessage的拆分部分(分段大短信的一部分)
    			try
    			{
    				// A digits-only string can still exceed int range, which lands in the catch
    				// below.
    				partNum = Integer.parseInt(parts[0]);
    				totalNum = Integer.parseInt(parts[1]);
    			}
    			catch (NumberFormatException e)
    			{
    				return null;
    			}
    			// 段号不在1到总段数之间或总段数超过上限时不是合法的分段短信
    			if (partNum < 1 || partNum > totalNum || totalNum > MAX_PARTS)
    				return null;
    			// replace removes every occurrence of the marker text, not only the first.
    			body = body.replace(matchedString, "");
    			body = body.trim();
    			PendingMessage msg = null;
    			//查询之前是否收到过这个发送者的分段短信，如有则取出
    			for(PendingMessage pending: pendingMessages)
    			{
    				// Entries are matched only by sender and total, so parts with the same sender
    				// and total fill the same slots.
    				if(pending.sender.equals(senderNumber) && pending.total == totalNum)
    				{
    					msg = pending;
    					break;
    				}
    			}
    			if (msg != null)
    			{
    				// A repeated part number overwrites the earlier text. A part that is empty
    				// after stripping still counts as missing.
    				msg.parts[partNum-1] = body;
    				if (allPartsPresent(msg.parts))
    				{
				       String joinString = joinParts(msg.parts);
				       // The entry is removed once joined, so the next series from that sender
				       // starts empty. Parts "ab" and "cd" join to "abcd" with no separator.
				       pendingMessages.remove(msg);
				       return joinString;
				    }
    			}
    			else
    			{
    				PendingMessage newMsg = new PendingMessage();
    				newMsg.sender = senderNumber;
    				newMsg.total = totalNum;
    				
    				newMsg.parts = new String[newMsg.total];
    				newMsg.parts[partNum-1] = body;
    				pendingMessages.add(newMsg);
    			}
    			return null;
    		}
    		else return body;
    	}
    }
    
    public static boolean isEmpty(CharSequence str)
    {
    	return TextUtils.isEmpty(str);
    }
    //判断分段的短信是不是已经收到全部
    private static boolean allPartsPresent(String[] parts)
    {
    	for(String str: parts)
    	{
    		if(isEmpty(str)) 
    			return false;
    	}
    	return true;
    }
    // 合并分段短信字符串
    private static String joinParts(String[] parts)
    {
    	StringBuffer buffer = new StringBuffer();
    	for(String str: parts)
    		buffer.append(str);
    	return buffer.toString();
    }
    //记录分段短信的一些属性
    public static class PendingMessage
    {
    	int total;
    	String sender;
    	String[] parts;
    }


}
