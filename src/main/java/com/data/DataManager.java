/*
 * Builds one HotlineLookup from the context, hands out blank PhoneRecord objects and resolves a
 * phone number through that lookup.
 */
package com.data;

import android.content.Context;

public class DataManager {
    private HotlineLookup store;

    public DataManager(Context context){
        store = new HotlineLookup(context);
    }

    public PhoneRecord newRecord(){
        return new PhoneRecord();
    }
    public PhoneRecord findRecord(String phoneNumber){
        return store.resolve(phoneNumber);
    }
}
