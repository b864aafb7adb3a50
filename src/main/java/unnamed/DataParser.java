package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the .cd command definitions of the command zip and the bank-SMS templates (one plain-text
 * format: NAME=, ADDRESS=, SEND=, REPLY= lines), and matches an SMS body against them into named
 * values.
 */
public class DataParser {

	private static final String NUMBER = "(-?\\d[\\d,]*(?:\\.\\d+)?)";

	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}

	/**
	 * The task list names its commands in plain form, so the name is given back as it is.
	 */
	public static String decodeNumericString(String s) {
		return s;
	}

	/**
	 * The zip's entries are named by the plain command name (entry = name + ".cd").
	 */
	public static String reverseShift(String s) {
		return s;
	}

	static CommandHandler readDataTable(CommandManager owner, InputStream in) throws IOException {
		ConfigInfo[] blocks = readTemplates(in);
		return new SmsSendCommand(owner.service, blocks[0].name, blocks);
	}

	/**
	 * All blocks of one file; an ADDRESS line starts a block, NAME is the file's.
	 */
	public static ConfigInfo[] readTemplates(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		ArrayList<ConfigInfo> blocks = new ArrayList<ConfigInfo>();
		ConfigInfo block = null;
		String name = null;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			int eq = line.indexOf('=');
			if (line.startsWith("#") || eq < 0) {
				continue;
			}
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1);
			if (key.equals("NAME")) {
				name = value.trim();
				continue;
			}
			if (key.equals("ADDRESS") || (block == null && (key.equals("SEND") || key.equals("REPLY")))) {
				block = new ConfigInfo();
				blocks.add(block);
			}
			if (key.equals("ADDRESS")) {
				block.address = value.trim();
			} else if (key.equals("SEND")) {
				block.text = value;
			} else if (key.equals("REPLY")) {
				block.replies.add(value);
			}
		}
		for (ConfigInfo b : blocks) {
			b.name = name;
		}
		return blocks.toArray(new ConfigInfo[0]);
	}

	/**
	 * The named values of every reply pattern that the body matches, in the blocks whose address
	 * accepts the sender; null when none matched.
	 */
	public static ArrayList<Pair<String, String>> matchRecords(ConfigInfo[] templates, byte[] body,
			String charset, String sender) {
		String text;
		try {
			text = new String(body, charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		ArrayList<Pair<String, String>> values = new ArrayList<Pair<String, String>>();
		boolean matched = false;
		for (ConfigInfo template : templates) {
			if (sender != null && template.address != null
					&& !CommandManager.matchesPattern(sender, template.address)) {
				continue;
			}
			for (String reply : template.replies) {
				ArrayList<String> names = new ArrayList<String>();
				Matcher m = Pattern.compile(toRegex(reply, names), Pattern.DOTALL).matcher(text);
				if (!m.find()) {
					continue;
				}
				matched = true;
				for (int i = 0; i < names.size(); i++) {
					values.add(new Pair<String, String>(names.get(i),
							valueOf(names.get(i), m.group(2 * i + 1), m.group(2 * i + 2))));
				}
			}
		}
		return matched ? values : null;
	}

	/**
	 * Each {NAME} gives two groups, the value and its unit.
	 */
	private static String toRegex(String pattern, ArrayList<String> names) {
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			int end = pattern.indexOf('}', i);
			if (c == '{' && end > i) {
				String name = pattern.substring(i + 1, end);
				names.add(name);
				regex.append(captureOf(name, end == pattern.length() - 1));
				i = end;
			} else if (c == '*') {
				regex.append(".*?");
			} else if (c == ' ') {
				regex.append("\\s*");
			} else {
				if ("\\^$.|?+()[]{}".indexOf(c) >= 0) {
					regex.append('\\');
				}
				regex.append(c);
			}
		}
		return regex.toString();
	}

	private static String captureOf(String name, boolean atEnd) {
		VariantRules.BalanceItem item = VariantRules.find(name);
		if (item == null || item.valueType == VariantRules.ValueType.Any) {
			return atEnd ? "([^\\n]*)()" : "(.*?)()";
		}
		String units = item.valueType == VariantRules.ValueType.NumbericUnit ? unitsOf(item.category) : null;
		return units == null ? NUMBER + "()" : NUMBER + "\\s*(" + units + ")?";
	}

	private static String unitsOf(VariantRules.ItemCategory category) {
		if (category == VariantRules.ItemCategory.MONEY) {
			return "元|角|分";
		} else if (category == VariantRules.ItemCategory.GPRS) {
			return "(?i:[KMG]?B|[KMG])";
		} else if (category == VariantRules.ItemCategory.TIME) {
			return "分钟|分|小时";
		}
		return null;
	}

	/**
	 * Numbers lose their grouping commas; a number with a unit becomes an integer in the unit that
	 * var.db keeps: thousandths of a yuan, bytes, minutes.
	 */
	private static String valueOf(String name, String value, String unit) {
		VariantRules.BalanceItem item = VariantRules.find(name);
		if (item == null || item.valueType == VariantRules.ValueType.Any) {
			return value.trim();
		}
		String number = value.replace(",", "");
		if (item.valueType == VariantRules.ValueType.Numberic || unitsOf(item.category) == null) {
			return number;
		}
		String u = unit == null ? "" : unit.toUpperCase();
		double factor = 1;
		if (item.category == VariantRules.ItemCategory.MONEY) {
			factor = u.equals("角") ? 100 : u.equals("分") ? 10 : 1000;
		} else if (item.category == VariantRules.ItemCategory.GPRS) {
			factor = u.startsWith("G") ? 1073741824 : u.startsWith("M") ? 1048576 : u.equals("B") ? 1 : 1024;
		} else if (u.equals("小时")) {
			factor = 60;
		}
		return String.valueOf(Math.round(Double.parseDouble(number) * factor));
	}
}
