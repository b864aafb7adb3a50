/*
 * Plain message holder; channel defaults to "SMS", other fields start unset.
 */
package unnamed;

public class SmsMessage2 {
	
	public String address;
	
	public byte[] payload;
	
	public char messageType;
	
	public String channel = "SMS";

}
