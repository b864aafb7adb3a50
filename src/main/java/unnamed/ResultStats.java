/*
 * Keeps a per-key tally of how many results were recorded and how many were exactly "SUCCESS".
 * Batches arrive as a "key:result;..." string, and toString prints the tallies back as text.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ResultStats {
 
	/**
	 * Sets the map to null, so no other method of this object may be called afterwards.
	 */
	public void dispose(){
		counters.clear();
		counters = null;
	}
	
	/**
	 * Splits on ';' and then on ':'. A segment without exactly one ':' counts as a failure, so
	 * "a:SUCCESS;b" gives a total 1 / successes 1 and b 1/0.
	 */
	public void recordAll(String rawResult) {		
		if (null==rawResult || "".equals(rawResult.trim()))
			return ;
		String[] pair = rawResult.split(";");
		for (int i=0;i<pair.length;++i) {
			if (null != pair[i]) {
				String[] values = pair[i].split(":");
				if (2 == values.length) {
					recordResult(values[0], values[1]);
				}
				else {
					recordResult(values[0], "FAILED");
				}
			}
		}
	}
	
	/**
	 * Null keys are ignored. Any result other than exactly "SUCCESS" raises only the total.
	 */
	public void recordResult(String fnMeid, String result) {
		if (null == fnMeid)
			return ;
		Counter data = null;
		if (counters.containsKey(fnMeid))
			data = counters.get(fnMeid);
		else
			data = new Counter();
		
		data.total++;
		if ("SUCCESS".equals(result))
			data.successes++;
		
		counters.put(fnMeid, data);
	}
	
	public void clear() {
		counters.clear();
	}
	
	/**
	 * Writes "key,total,successes;" for each entry, in HashMap iteration order.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		HashMap<String, Counter> data = counters;		 
		for (Map.Entry<String, Counter> entry : data.entrySet()) {		
			sb.append(entry.getKey()).append(',');
			Counter c = entry.getValue();
			sb.append(c.total).append(',');
			sb.append(c.successes).append(';');
		}
		return sb.toString();
	}
	
	final class Counter {
		public int total = 0;
		public int successes = 0;
	}
	
	private HashMap<String, Counter> counters = new HashMap<String, Counter>(6);

}
