package unnamed;

import java.util.ArrayList;

/**
 * One block of a .cd command definition or SMS template: the number the query goes to and the
 * replies come from, the text to send, and the reply patterns (DataParser reads and matches them).
 */
public class ConfigInfo {
	public String name;
	public String address;
	public String text;
	public ArrayList<String> replies = new ArrayList<String>();
}
