/*
 * Plain mutable record of public fields, with no behavior beyond its constructor.
 */
package com.data;

import java.util.Date;

public class NumberRecord {
    public String number;
    public String name;
    public String remark;
    public long createTime;
    public String owner;
    public long updateTime;
    public String extra;

    public int type;

    public Date date;
    public String province;
    public String city;
    public int level;
    public double amount;
    public int status;

    /**
     * Strings start empty rather than null and numbers start at zero, while date takes the moment
     * of construction.
     */
    public NumberRecord(){
       number = "";
       name = "";
       remark = "";
       createTime = 0;
       owner = "";
       updateTime = 0;
       extra = "";
       type = 0;
       date = new Date();
       province = "";
       city = "";
       level = 0;
       amount = 0d;
       status = 0;
    }


}
