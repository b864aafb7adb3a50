/*
 * Holds two static lookup tables of string arrays: each carrierNames row pairs a display name with
 * a short code, and each operatorCodes row alternates plan names with numeric code strings.
 */
package unnamed;

public interface CarrierTable {
	public final static String[][] carrierNames = {
		{ "\u4e2d\u56fd\u79fb\u52a8", "CMCC" }, // 中国移动
		{ "\u4e2d\u56fd\u8054\u901a", "UNICOM" }, // 中国联通
		{ "\u4e2d\u56fd\u7535\u4fe1", "TELECOM" }, // 中国电信
	};

	public final static String[][] operatorCodes = {
		{ "\u795e\u5dde\u884c", "30000", "\u5168\u7403\u901a", "10000", "\u52a8\u611f\u5730\u5e26", "20000" }, // 神州行
		{ "\u8054\u901a2G", "50000", "\u8054\u901a\u6c833G","70000" }, // 联通
		{ "\u4e2d\u56fd\u7535\u4fe1", "60000" }, // 电信
	};

}
