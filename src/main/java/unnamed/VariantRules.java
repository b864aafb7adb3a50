/*
 * A fixed lookup table from balance-item keys to descriptors. Each descriptor gives the key's
 * value kind, unit, category and an optional display name. The static initializer fills the
 * private map once, when the class is initialized, and find is its only reader, returning the
 * shared descriptor objects themselves. Entries built with fewer constructor arguments fall back
 * to the MONEY category and a null display name.
 */
package unnamed;

import java.util.HashMap;

public class VariantRules {
	

	// find balance item
	public static BalanceItem find(String balanceName) {
		// An unregistered name, or null, yields null rather than an exception, so callers must
		// check the result.
		return itemsByName.get(balanceName);
	}
	
	
	/**
	 * Each key equals the name passed to its item; the map is filled only by the static block
	 * below.
	 */
	private static HashMap<String, BalanceItem> itemsByName = new HashMap<String,BalanceItem>();
	static {
		// These three TIME entries hold numeric-with-unit values, and each carries a display name.
		itemsByName.put("TOTAL_TELYL", new BalanceItem("TOTAL_TELYL", ValueType.NumbericUnit, null,VariantRules.ItemCategory.TIME, "长市漫剩余分钟数"));
		itemsByName.put("YYTC_TCYL_LONGTEL", new BalanceItem("YYTC_TCYL_LONGTEL", ValueType.NumbericUnit, null, VariantRules.ItemCategory.TIME, "长途剩余分钟数"));
		itemsByName.put("YYTC_TELYL", new BalanceItem("YYTC_TELYL", ValueType.NumbericUnit, null, VariantRules.ItemCategory.TIME, "本地市话剩余分钟数"));
	    
		// This is the only entry with category None. The rest of this group are NumbericUnit under
		// GPRS and, except the last, have display names.
		itemsByName.put("GPRS_UNIT", new BalanceItem("GPRS_UNIT", ValueType.Any, null, VariantRules.ItemCategory.None, "GPRS流量单位"));
		itemsByName.put("TOTAL_GPRS_USED", new BalanceItem("TOTAL_GPRS_USED", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS, "GPRS使用量"));
		itemsByName.put("TOTAL_GPRS_BALANCE", new BalanceItem("TOTAL_GPRS_BALANCE", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS, "GPRS余量"));
		itemsByName.put("GTC_GPRS_USED", new BalanceItem("GTC_GPRS_USED", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS, "套餐内GPRS使用量"));
		itemsByName.put("GTC_GPRS_BALANCE", new BalanceItem("GTC_GPRS_BALANCE", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS, "套餐内GPRS余量"));
		itemsByName.put("YYTC_GPRS_USED", new BalanceItem("YYTC_GPRS_USED", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS, "语音套餐GPRS使用量"));
		itemsByName.put("YYTC_GPRS_BALANCE", new BalanceItem("YYTC_GPRS_BALANCE", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS,"语音套餐GPRS余量"));
		itemsByName.put("LOCAL_TOTAL_GPRS_USED", new BalanceItem("LOCAL_TOTAL_GPRS_USED", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS));
		
		// Built with three arguments, these entries keep the MONEY default category even though
		// their values are typed Any.
		itemsByName.put("GTC_KEYWORD", new BalanceItem("GTC_KEYWORD", ValueType.Any, null));
		itemsByName.put("BRAND_NAME", new BalanceItem("BRAND_NAME", ValueType.Any, null));
		itemsByName.put("GPRS_END_TIME", new BalanceItem("GPRS_END_TIME", ValueType.Any, null));
    
		// No display names are given from here to the end of this group, so displayName stays null
		// for these entries.
		itemsByName.put("GPRS_INPROVINCE_USED", new BalanceItem("GPRS_INPROVINCE_USED", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS));
		itemsByName.put("GPRS_OUTPROVINCE_USED", new BalanceItem("GPRS_OUTPROVINCE_USED", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS));
		itemsByName.put("GPRS_INPROVINCE_BALANCE", new BalanceItem("GPRS_INPROVINCE_BALANCE", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS));
		itemsByName.put("GPRS_OUTPROVINCE_BALANCE", new BalanceItem("GPRS_OUTPROVINCE_BALANCE", ValueType.NumbericUnit, null, VariantRules.ItemCategory.GPRS));
		// Plain numeric counts: keys containing SMS are SINGLE, and the others are TIME.
		itemsByName.put("YYTC_FREE_SMS", new BalanceItem("YYTC_FREE_SMS", ValueType.Numberic, null, ItemCategory.SINGLE));
		itemsByName.put("YYTC_FREE_LOCALTEL", new BalanceItem("YYTC_FREE_LOCALTEL", ValueType.Numberic, null, VariantRules.ItemCategory.TIME));
		itemsByName.put("YYTC_FREE_LONGTEL", new BalanceItem("YYTC_FREE_LONGTEL", ValueType.Numberic, null, VariantRules.ItemCategory.TIME));
		itemsByName.put("YYTC_TCYL_SMS", new BalanceItem("YYTC_TCYL_SMS", ValueType.Numberic, null, ItemCategory.SINGLE));
		itemsByName.put("YYTC_TCYL_LOCALTEL", new BalanceItem("YYTC_TCYL_LOCALTEL", ValueType.Numberic, null, VariantRules.ItemCategory.TIME));
		itemsByName.put("YYTC_TCSYL_SMS", new BalanceItem("YYTC_TCSYL_SMS", ValueType.Numberic, null, ItemCategory.SINGLE));
		itemsByName.put("YYTC_TCSYL_LOCALTEL", new BalanceItem("YYTC_TCSYL_LOCALTEL", ValueType.Numberic, null, VariantRules.ItemCategory.TIME));
		itemsByName.put("YYTC_TCSYL_LONGTEL", new BalanceItem("YYTC_TCSYL_LONGTEL", ValueType.Numberic, null, VariantRules.ItemCategory.TIME));
		// Typed NumbericUnit but built with three arguments, so its category is the MONEY default.
		itemsByName.put("YYTC_FREE_SERVICE_LIST", new BalanceItem("YYTC_FREE_SERVICE_LIST", ValueType.NumbericUnit, null));
		itemsByName.put("YYTC_KEYWORD_THIS_MONTH", new BalanceItem("YYTC_KEYWORD_THIS_MONTH", ValueType.Any, null));
		itemsByName.put("YYTC_KEYWORD_NEXT_MONTH", new BalanceItem("YYTC_KEYWORD_NEXT_MONTH", ValueType.Any, null));
		
		// BASIC_CXJF is a SINGLE count; the next two are NumbericUnit MONEY amounts with display
		// names.
		itemsByName.put("BASIC_CXJF", new BalanceItem("BASIC_CXJF", ValueType.Numberic, null, VariantRules.ItemCategory.SINGLE, "积分"));
		itemsByName.put("BASIC_SSHF", new BalanceItem("BASIC_SSHF", ValueType.NumbericUnit, null, VariantRules.ItemCategory.MONEY, "实时话费"));
		itemsByName.put("BASIC_SSYE", new BalanceItem("BASIC_SSYE", ValueType.NumbericUnit, null, VariantRules.ItemCategory.MONEY, "实时余额"));
		
		// Free-form entries built with three arguments, so each falls back to MONEY.
		itemsByName.put("SP_SERVICES_LIST", new BalanceItem("SP_SERVICES_LIST", ValueType.Any, null));
		itemsByName.put("CMCC_SERVICES_LIST", new BalanceItem("CMCC_SERVICES_LIST", ValueType.Any, null));
		itemsByName.put("BASIC_MSISDN", new BalanceItem("BASIC_MSISDN", ValueType.Any, null));
		itemsByName.put("BASIC_FUNCTION_LIST", new BalanceItem("BASIC_FUNCTION_LIST", ValueType.Any, null));
		itemsByName.put("BASIC_SSHF_LAST_MONTH", new BalanceItem("BASIC_SSHF_LAST_MONTH", ValueType.Any, null));
		// Of the four MONEY entries that close the table, only BASIC_SSQF gets a display name.
		itemsByName.put("BASIC_SSQF", new BalanceItem("BASIC_SSQF", ValueType.NumbericUnit, null, ItemCategory.MONEY, "实时欠费"));
		itemsByName.put("BASIC_YCYE", new BalanceItem("BASIC_YCYE", ValueType.NumbericUnit, null, ItemCategory.MONEY));
		itemsByName.put("BASIC_YHQHF", new BalanceItem("BASIC_YHQHF", ValueType.NumbericUnit, null, ItemCategory.MONEY));
		itemsByName.put("BASIC_YHHF", new BalanceItem("BASIC_YHHF", ValueType.NumbericUnit, null, ItemCategory.MONEY));
	}
	/**
	 * A descriptor with public fields and package-private constructors; every registered item
	 * passes null for unit.
	 */
	public static class BalanceItem {
		/**
		 * Leaves category at the MONEY default and displayName null.
		 */
		BalanceItem(String name2, ValueType valueType2, String unit2) {
			name = name2;
			valueType =  valueType2;
			unit = unit2;
		}
		
		BalanceItem(String name2, ValueType valueType2, String unit2, ItemCategory itemCategory) {
			name = name2;
			valueType =  valueType2;
			unit = unit2;
			category = itemCategory;
		}
		
		/**
		 * The only constructor that sets displayName. The name is stored apart from the map key,
		 * so the two must be kept equal.
		 */
		BalanceItem(String name2, ValueType valueType2, String unit2, ItemCategory itemCategory, String desc) {
			name = name2;
			valueType =  valueType2;
			unit = unit2;
			category = itemCategory;
			displayName  = desc;
		}
		
		public String name;
		public ValueType valueType;  // type of value string
		public String unit;
		/**
		 * The field initializer runs before each constructor body, so the four- and five-argument
		 * constructors overwrite it, while the three-argument one keeps MONEY.
		 */
		public ItemCategory category = ItemCategory.MONEY;
		public String displayName;
	}
	
	/**
	 * None is used only by GPRS_UNIT; items given no category end up MONEY, not None.
	 */
	public enum ItemCategory {
		None,
		MONEY,
		SINGLE,
		GPRS,
		TIME
	}
	
	/**
	 * Because the table never sets unit, NumbericUnit items still carry a null unit.
	 */
	public enum ValueType {
		Any,
		Numberic,
		NumbericUnit
	};
}
