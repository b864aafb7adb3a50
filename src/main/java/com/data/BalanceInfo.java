/*
 * Plain data holder that DataParser.readBills returns in lists, with nested enums for bill state,
 * traffic unit and period unit; it has no logic and no setters.
 */
package com.data;

public class BalanceInfo {

	public enum BillState
	{
		ECURRENT,
		EOVERDUE,
		EAllTc
	}

	
	/**
	 * Fields are package-private, so outside com.data only balance, name, amount and unit are
	 * readable, through the four getters below.
	 */
	int balance;
	int billDay; 
	String name;
	int dayCount;
	int amount;
	PeriodUnit period;
	int periodLength;
	TrafficUnit trafficUnit;
	int trafficAmount;
	TrafficUnit extraUnit;
	boolean enabled;
	int usedAmount;
	int remainAmount;
	int totalAmount;
	int freeAmount;
	int pendingAmount;
	
	String unit;
	
	boolean paid;
	String remark;
	
	BillState state;
	String tip;
	String carrier;
	String region;

	public enum TrafficUnit
	{
		ETraffic_unit_None,
		ETraffic_unit_K,
		ETraffic_unit_M,
		ETraffic_unit_G			
	}
	public enum PeriodUnit
	{
		ENormal,
		EDay,
		EMonth,
		EHalfyear,
		EYear
	}

	public int getBalance() {
		return balance;
	}
	public String getName() {
		return name;
	}
	public int getAmount() {
		return amount;
	}
	public String getUnit() {
		return unit;
	}
	
}
