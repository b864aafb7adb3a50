package com.service;

/**
 * Keys of the SMS quota counters kept in the settings store (written by SmsQuotaManager).
 */
public final class PrefKeys {
	/** SMS sent beyond the plan's free quota this month. */
	public static final String outTcSent = "outTcSent";
	/** Free (in-plan) SMS left this month. */
	public static final String inTcFree = "inTcFree";
	/** Money charged for SMS beyond the quota. */
	public static final String smsOutTcMoney = "smsOutTcMoney";
	/** Month (1-12) the counters belong to; SmsQuotaManager writes it as "sms_balance_check". */
	public static final String smsLastMonth = "sms_balance_check";
}
