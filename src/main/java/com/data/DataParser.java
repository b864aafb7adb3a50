/*
 * Static facade in which every method passes its arguments unchanged to a PlanReader method and
 * returns that result, adding no logic of its own.
 */
package com.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DataParser {
	
	public static RateInfo getItem(ArrayList<RateInfo> items, int id)
	{
		return PlanReader.findById(items, id);
	}

	public static ArrayList<RateInfo> readItems(InputStream is)
			throws IOException {
		return PlanReader.readPlans(is);
	}

	/**
	 * The buffer and length go to PlanReader.readEncryptedPlans untouched; this class neither
	 * reads nor checks them.
	 */
	public static ArrayList<RateInfo> readItemsWithBuffer(
			InputStream is, byte[] buffer, int length) throws IOException {
		return PlanReader.readEncryptedPlans(is, buffer, length);
	}

	public static ArrayList<BalanceInfo> readBills(InputStream is)
			throws IOException {
		return PlanReader.readTrafficPlans(is);
	}

	public static int[] readIntArray(InputStream is) throws IOException {
		return PlanReader.readNumberRanges(is);
	}
}
