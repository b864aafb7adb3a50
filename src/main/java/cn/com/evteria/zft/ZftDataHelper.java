package cn.com.evteria.zft;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.data.BalanceInfo;
import com.data.RateInfo;
import com.evsarix.VariableHelper;
import com.service.callLogs.LogsContentProvider;

import java.io.File;

import unnamed.ApnManager;
import unnamed.SettingsStore;
import unnamed.ValueHolder;
import unnamed.ZftServiceProxy;

public class ZftDataHelper {

    /**
     * Contains the "4501070" client id used by Zft_Application and the URL builders.
     */
    public static final String[] cidList = {
            "4502003",
            "4502070",
            "4501070",
            "4501080",
            "4501120",
            "2009000",
            "4501100",
            "2002000",
            "4501600",
            "2024000"
    };
    
    public static final String[] feedbackTypes = {  
        "pkg_not_exists",
        "cannot_query_data",
        "bug",
        "suggestion"
        };
    
    private static File couponDir = null;
    
    /**
     * 获得可用余额
     */
    public static int getTotalBalance(Context context) {
        ZftServiceProxy proxy0 = Zft_Application.getInstance().getAppHelper();
        RateInfo rateInfo = proxy0.getAccount();
        BalanceInfo balanceInfo = proxy0.getStatus();
        
        if (null == rateInfo && null == balanceInfo) {
            return -2;
        }
        
        int balance1 = (rateInfo != null ? rateInfo.getCount() : 0);
        int balance2 = (balanceInfo != null ? balanceInfo.getAmount() : 0);
        
        int balance = -1;
        if (balance1 != -1 && balance2 != -1) {
            balance = balance1 + balance2;
        }
        
        return balance;
    }
    
    /**
     * apk下载地址
     */
    public static String getApkDownloadUrl() {
        return "http://ota.vendor.example/apk_zft/1003001/sms_zft.apk";
    }
    
    /**
     * 分享到新浪、腾讯及开心网
     */
    public static String getShareUrl(int which, String coupon, String imgPath) {
        String url = null;
        String siteUrl = "http://www.vendor.example";
        String title = "我使用@资费通 发现了一张" +
                        coupon + "的优惠券,能节省很多钱呢,快来下载资费通使用优惠券吧." +
                        siteUrl;
        
        if (which == 1) {
            url = "http://v.t.sina.com.cn/share/share.php?url=www.vendor.example" 
                    + "&title="
                    + title + "&pic=" 
                    + imgPath ;
        } else if (which == 2) {
            url = "http://v.t.qq.com/share/share.php?url=www.vendor.example"
                    + "&title=" 
                    + title + "&pic=" 
                    + imgPath;
        } else if (which == 3) {
            url = "http://www.kaixin001.com/repaste/share.php?rtitle=优惠券分享" + "&rcontent=" 
                    + title + 
                    "&rurl=http%3A%2F%2Fwww.vendor.example";
        } else if (which == 4) {
            url = "";
        }
        
        return url;
    }
    
    /**
     * 从provider读取值
     */
    public static String queryProviderString(Context context, String key) {
        ValueHolder<String> valueHolder = new ValueHolder<String>("0");
        ValueHolder<Long> timeHolder = new ValueHolder<Long>(0L);
        boolean succ = VariableHelper.readValue(context, null, key, valueHolder, timeHolder);
        if (succ) {
            timeHolder.getValue().longValue();
        }
        return succ ? valueHolder.getValue() : null;
    }
    
    /**
     * build feedback url
     */
    public static String buildFeedbackUrl(String feedbackType) {
        String ua = ApnManager.getSystemProperty("ro.product.device");
        SettingsStore settingsStore = SettingsStore.getInstance();
        
        StringBuilder builder = new StringBuilder();
        
        builder.append("?UID="
                + settingsStore.getString("UID") + "&");
        builder.append("bid=111&");
        builder.append("cid=4501070&");
        builder.append("pid=" + settingsStore.getString("PID") + "&");
        builder.append("cityid=" + settingsStore.getString("CITYID")
                + "&");
        builder.append("brand=" + settingsStore.getString("Brand")
                + "&");
        builder.append("c=" + settingsStore.getString("Carrier") + "&");
        builder.append("ua=" + ua + "&");
        builder.append("cv=ANDROIDZFT_3.7.0");
        
        if(null != feedbackType) {            
            builder.append("&feedback_type="+feedbackType);
        }

        return "http://wap.vendor.example/common/prog/zft_feedback.php" + builder.toString();
    }
    
    /**
     * 基本资料_SSYE，无值或格式错误时返回-10000
     */
    public static int getBasicSsyeValue(Context context) {
        String value = queryProviderString(context, "BASIC_SSYE");
        if (value == null) {
            return -10000;
        }

        int basic_ssye = -10000;
        try {
            basic_ssye = (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            basic_ssye = -10000;
        }
        return basic_ssye;
    }
    
    /**
     * 标记短信记录
     */
    public static void markSmsFlag(Context context, String id) {
        SQLiteDatabase db = null;
        try {
            db = LogsContentProvider.getInstance(context).getReadableDatabase();
            db.execSQL("update sms set flag=1 where _id=?", new Object[] { id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db)
                db.close();
        }
    }
    
    /**
     * 基本资料_SSHF，无值或格式错误时返回-1
     */
    public static int getBasicSshfValue(Context context) {
        String value = queryProviderString(context, "BASIC_SSHF");
        if (value == null) {
            return -1;
        }

        int basic_sshf = -1;
        try {
            basic_sshf = (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            basic_sshf = -1;
        }
        return basic_sshf;
    }
    
    /**
     * 删除系统短信，并清理对应的dub记录、标记sms记录
     */
    public static void deleteSms(Context context, String id) {
        SQLiteDatabase db = null;
        try {
            Uri uri = Uri.parse("content://sms");
            context.getContentResolver().delete(uri, "_id=?", new String[] { String.valueOf(id) });
            db = LogsContentProvider.getInstance(context).getReadableDatabase();
            db.execSQL("delete from dub where src_id=?", new Object[] { id });
            db.execSQL("update sms set flag=1 where src_id=?", new Object[] { id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db)
                db.close();
        }
    }
    
    /**
     * 通用套餐_套餐使用量_语音
     */
    public static int getYytcTelsylValue(Context context) {
        String value = queryProviderString(context, "YYTC_TELSYL");
        if (value == null) {
            return -1;
        }

        return (int) Double.parseDouble(value);
    }
    
    /**
     * 标记通话记录
     */
    public static void markCallFlag(Context context, String id) {
        SQLiteDatabase db = null;
        try {
            db = LogsContentProvider.getInstance(context).getReadableDatabase();
            db.execSQL("update calls set flag=1 where _id =?", new Object[] { id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db)
                db.close();
        }
    }
    
    /**
     * 通用套餐_套餐余量_语音
     */
    public static int getYytcTelylValue(Context context) {
        String value = queryProviderString(context, "YYTC_TELYL");
        if (value == null) {
            return -1;
        }
        
        return (int) Double.parseDouble(value);
    }
    
    /**
     * 通用套餐_套餐使用量_GPRS
     */
    public static long getTotalGprsUsed(Context context) {
        long gprsUsed = -1;
        long gprsUsed1 = -1;
        long gprsUsed2 = -1;

        ValueHolder<String> valueHolder = new ValueHolder<String>("");
        ValueHolder<Long> timeHolder = new ValueHolder<Long>(0L);

        boolean succ = VariableHelper.exists(context, null, "TOTAL_GPRS_USED");
        try {
            if (succ) {
                succ = VariableHelper.readValue(context, null, "TOTAL_GPRS_USED",
                        valueHolder, timeHolder);
                gprsUsed = Long.parseLong(valueHolder.getValue());
            } else {
                succ = VariableHelper.exists(context, null, "YYTC_GPRS_USED");
                if (succ) {
                    succ = VariableHelper.readValue(context, null, "YYTC_GPRS_USED",
                            valueHolder, timeHolder);
                    gprsUsed1 = Long.parseLong(valueHolder.getValue());
                }

                gprsUsed = gprsUsed1;

                succ = VariableHelper.exists(context, null, "GTC_GPRS_USED");
                if (succ) {
                    succ = VariableHelper.readValue(context, null, "GTC_GPRS_USED",
                            valueHolder, timeHolder);
                    // gprsUsed1 stays -1 only when YYTC_GPRS_USED was absent, so GTC then stands
                    // alone.
                    if (gprsUsed1 > -1) {
                        gprsUsed2 = Long.parseLong(valueHolder.getValue());
                        gprsUsed = gprsUsed1 + gprsUsed2;
                    } else {
                        gprsUsed = Long.parseLong(valueHolder.getValue());
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            gprsUsed = -1;
        }

        return gprsUsed;
    }
    
    /**
     * 通用套餐_套餐余量_GPRS
     */
    public static long getTotalGprsBalance(Context context) {
        long gprsBalance = -1;
        long gprsBalance1 = -1;
        long gprsBalance2 = -1;

        ValueHolder<String> valueHolder = new ValueHolder<String>("");
        ValueHolder<Long> timeHolder = new ValueHolder<Long>(0L);

        boolean succ = VariableHelper.exists(context, null, "TOTAL_GPRS_BALANCE");
        try {
            if (succ) {
                succ = VariableHelper.readValue(context, null, "TOTAL_GPRS_BALANCE", valueHolder,
                        timeHolder);
                gprsBalance = Long.parseLong(valueHolder.getValue());
            } else {
                succ = VariableHelper.exists(context, null, "YYTC_GPRS_BALANCE");
                if (succ) {
                    succ = VariableHelper.readValue(context, null, "YYTC_GPRS_BALANCE",
                            valueHolder, timeHolder);
                    gprsBalance1 = Long.parseLong(valueHolder.getValue());
                }

                gprsBalance = gprsBalance1;

                succ = VariableHelper.exists(context, null, "GTC_GPRS_BALANCE");
                if (succ) {
                    succ = VariableHelper.readValue(context, null, "GTC_GPRS_BALANCE", valueHolder,
                            timeHolder);
                    if (gprsBalance1 > -1) {
                        gprsBalance2 = Long.parseLong(valueHolder.getValue());
                        gprsBalance = gprsBalance1 + gprsBalance2;
                    } else {
                        gprsBalance = Long.parseLong(valueHolder.getValue());
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            gprsBalance = -1;
        }

        return gprsBalance;
    }
    
    /**
     * 积分查询
     */
    public static int getCxjfPoints(Context context) {
        int jfpoints = -1; // 本年积分

        ValueHolder<String> valueHolder = new ValueHolder<String>("");
        ValueHolder<Long> timeHolder = new ValueHolder<Long>(0L);

        boolean succ = VariableHelper.readValue(context, null, "BASIC_CXJF", valueHolder, timeHolder);
        if (succ) {
            try {
                jfpoints = (int) Double.parseDouble(valueHolder.getValue());
            } catch (Exception e) {
            }
        }

        // The holder is reset so a failed read cannot reuse the previous key's value.
        valueHolder.setValue("");
        succ = VariableHelper.readValue(context, null, "BASIC_CXJF_BEFORE_LAST", valueHolder,
                timeHolder);
        if (succ) {
            try {
                jfpoints = (int) Double.parseDouble(valueHolder.getValue()) + jfpoints;
            } catch (Exception e) {
            }
        }

        valueHolder.setValue("");
        succ = VariableHelper
                .readValue(context, null, "BASIC_CXJF_LAST_YEAR", valueHolder, timeHolder);
        if (succ) {
            try {
                jfpoints = jfpoints + (int) Double.parseDouble(valueHolder.getValue());
            } catch (Exception e) {
            }
        }

        return jfpoints;
    }
    
    /**
     * 统计dub表记录数
     */
    public static int countDubRecords(Context context) {
        LogsContentProvider.DatabaseHelper provider = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;

        try {
            provider = LogsContentProvider.getInstance(context);
            db = provider.getReadableDatabase();
            cursor = db.rawQuery("select count(*) from dub ", null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            if (null != cursor)
                cursor.close();
            if (null != db)
                db.close();
        }
        return count;
    }
    
    /**
     * 基本资料_上月SSHF
     */
    public static String getSshfLastMonth(Context context) {
        return queryProviderString(context, "BASIC_SSHF_LAST_MONTH");
    }

    /**
     * 账户四项资源值之和
     */
    public static int getAccountResourceTotal(Context context) {
        RateInfo rateInfo = Zft_Application.getInstance().getAppHelper().getAccount();
        int resourceValues[] = {
                0, 0, 0, 0
        };
        if (null != rateInfo) {
            resourceValues[0] = rateInfo.getInt38();
            resourceValues[1] = rateInfo.getInt39();
            resourceValues[2] = rateInfo.getInt40();
            resourceValues[3] = rateInfo.getInt41();
        }
        int sum = 0;
        for (int i = 0; i < resourceValues.length; ++i) {
            sum += resourceValues[i];
        }
        return sum;
    }
    
    /**
     * 获取Kfree剩余资源总和
     */
    public static int sumKfreeResource(Context context) {
        int rets = -1;
        int resourceValues[] = {
                0, 0, 0, 0
        };

        String s = SettingsStore.getInstance().readString("KFREERESOURCE");
        if (null != s && !"".equals(s)) {
            String values[] = s.split(",");
            rets = 0;
            for (int i = 0; i < values.length; i++) {
                resourceValues[i] = Integer.parseInt(values[i]);
                rets += resourceValues[i];
            }
        }

        return rets;
    }
    
    /**
     * 通用套餐_套餐使用量_短信
     */
    public static int getYytcTcsylSms(Context context) {
        String value = queryProviderString(context, "YYTC_TCSYL_SMS");
        if (value == null) {
            return -1;
        }
        return (int) Double.parseDouble(value);
    }
    
    /**
     * 通用套餐_套餐余量_短信
     */
    public static int getYytcTcylSms(Context context) {
        String value = queryProviderString(context, "YYTC_TCYL_SMS");
        if (value == null) {
            return -1;
        }
        return (int) Double.parseDouble(value);
    }
    
    /**
     * 判断短信客户端是否安装
     */
    public static boolean isSmsClientInstalled(Context context) {
        boolean result = true;
        try {
            context.createPackageContext("cn.com.evteria.walisms", Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }
    
    /**
     * 判断旧包名的短信客户端是否安装
     */
    public static boolean isLegacySmsClientInstalled(Context context) {
        boolean result = true;
        try {
            context.createPackageContext("com.wali.walisms",
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }
    
    public static String buildPaygwUrl(Context context) {
        String ua = ApnManager.getSystemProperty("ro.product.device");
        SettingsStore settingsStore = SettingsStore.getInstance();

        StringBuilder builder = new StringBuilder();

        String m = "?method=index" + "&UID="
                + settingsStore.getString("UID") + "&";
        String bid = "bid=111&";
        String cid = "cid=4501070&";
        String pid = "pid=" + settingsStore.getString("PID") + "&";
        String cityId = "cityid=" + settingsStore.getString("CITYID")
                + "&";
        String brand = "brand=" + settingsStore.getString("Brand")
                + "&";
        String c = "c=" + settingsStore.getString("Carrier") + "&";
        String strUa = "ua=" + ua + "&";
        String cv = "cv=ANDROIDZFT_3.7.0";

        builder.append(m);
        builder.append(bid);
        builder.append(cid);
        builder.append(pid);
        builder.append(cityId);
        builder.append(brand);
        builder.append(c);
        builder.append(strUa);
        builder.append(cv);

        return "http://paygw.payment.example:8090/PAYGW/entry.htm" + builder.toString();
    }

    /**
     * 在外置SD卡上创建一个存放优惠券图片的目录，供保存或用于分享的图片<br>
     * 如果目录已经存在，不会重新创建<br>
     * 
     * @param context
     * @param activityName 用于分目录处理
     * @return 优惠券存放目录或null
     */
    public static String ensureCouponDir(Context context, String activityName) {
        String coupon_url_card = null;        
                
        couponDir = null;
        // 存在SDcard
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            couponDir = Environment.getExternalStorageDirectory();
            couponDir = new File(couponDir.getAbsolutePath() + "/walizft/coupon/" + activityName);
            if (!couponDir.exists()) {
                couponDir.mkdirs();
            }
            return "" + couponDir;
        }
        
        return coupon_url_card;
    }
    
}
