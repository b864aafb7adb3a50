/*
 * Thin wrapper that forwards each call to one ServiceList built in the constructor; refresh clears
 * that list rather than loading a number again.
 */
package com.data;

import android.content.Context;

import unnamed.PreferenceStore;

public class NumberLookupFacade {

	private ServiceList lookup;

	public NumberLookupFacade(Context context,PreferenceStore store){
		lookup = new ServiceList(context,store);
	}

	public void load(String phoneNumber){
		lookup.refresh(phoneNumber);
	}
	
	public NumberRecord[] getRecords(){
		return lookup.getRecords();
	}

	public void refresh() {
		lookup.clear();
	}
}
