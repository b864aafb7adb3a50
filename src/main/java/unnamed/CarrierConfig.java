package unnamed;

/**
 * 移动运营商信息
 * 
 */
public interface CarrierConfig {
	
	/**
	 * 各运营商的套餐名称及代码
	 */
	public static String[][] ratePlans = new String[][] {
			{ "神州行", "30000", "全球通", "10000", "动感地带", "20000" },
			{ "联通2G", "50000", "联通沃3G", "70000" },
			{ "中国电信", "60000" } };

	/**
	 * 运营商名称列表
	 */
	public static String[][] carrierNames = new String[][] { { "中国移动", "CMCC" },
			{ "中国联通", "UNICOM" }, { "中国电信", "TELECOM" } };

}
