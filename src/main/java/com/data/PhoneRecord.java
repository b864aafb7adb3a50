/*
 * Mutable holder for one number's call kind, carrier and location; length and offset default to
 * -1.
 */
package com.data;

import unnamed.PhoneCallTypes;

public class PhoneRecord {

   	 public String number;
   	 public PhoneCallTypes.LogCallType kind;
   	 public int length = -1;
   	 public int offset = -1;
   	 public String carrier;
   	 public String area;
   	 public String region;
   	 public int  status = 0;
}
