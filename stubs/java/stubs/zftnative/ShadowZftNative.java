/*
 * Stand-in for the native library zftnative, which can't be had: a Robolectric shadow of
 * com.data.ZftNative (named in src/test/resources/robolectric.properties). hz2py hands on to
 * pinyin4j; callnative answers get_phone_info from libphonenumber's geocoder and carrier data.
 */
package stubs.zftnative;

import android.content.res.Resources;

import cn.com.evteria.zft.R;

import com.data.ZftNative;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.io.DataInputStream;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZftNative.class)
public class ShadowZftNative {

    @Implementation
    protected static void __staticInitializer__() {
        // nothing to load
    }

    /** Pinyin of str: mode 0 the full spelling, mode 1 the initials; other characters stay. */
    @Implementation
    protected static String hz2py(String str, int mode, int unPy, int unB, int b) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder out = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // not a Chinese character
            }
            if (readings == null || readings.length == 0) {
                out.append(c);
            } else {
                out.append(mode == 1 ? readings[0].substring(0, 1) : readings[0]);
            }
        }
        return out.toString();
    }

    /**
     * {"method":"get_phone_info","phone_number":n} gives the number's province, city, carrier and the
     * app's code of the city (from R.raw.cityname), or null when the number has no known place.
     */
    @Implementation
    protected static String callnative(String request) throws Exception {
        JSONObject in = new JSONObject(request);
        if (!"get_phone_info".equals(in.optString("method"))) {
            return null;
        }
        String number = in.optString("phone_number").replaceAll("[^0-9+]", "");
        if (number.length() >= 16 && number.startsWith("1")) {
            number = number.substring(5); // an IP-dialling prefix such as 17951
        }
        Phonenumber.PhoneNumber parsed;
        try {
            parsed = PhoneNumberUtil.getInstance().parse(number, "CN");
        } catch (Exception e) {
            return null;
        }
        String place = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(parsed, Locale.SIMPLIFIED_CHINESE);
        String carrier = PhoneNumberToCarrierMapper.getInstance().getNameForNumber(parsed, Locale.SIMPLIFIED_CHINESE);
        if (place.isEmpty()) {
            return null;
        }
        JSONObject out = new JSONObject();
        out.put("brand_name", carrier);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        try (DataInputStream din = new DataInputStream(res.openRawResource(R.raw.cityname))) {
            int provinces = din.readByte();
            for (int i = 0; i < provinces; i++) {
                din.readShort();
                String province = din.readUTF();
                int cities = din.readShort();
                for (int j = 0; j < cities; j++) {
                    int code = din.readShort();
                    String city = din.readUTF();
                    if (place.startsWith(province) && place.contains(city)) {
                        out.put("province_name", province);
                        out.put("city_name", city);
                        out.put("cityid", String.valueOf(code));
                        return out.toString();
                    }
                }
                if (place.startsWith(province)) {
                    String city = place.substring(province.length()).replaceFirst("^省", "").replaceFirst("市$", "");
                    out.put("province_name", province);
                    out.put("city_name", city.isEmpty() ? province : city);
                    return out.toString();
                }
            }
        }
        out.put("province_name", place);
        out.put("city_name", place);
        return out.toString();
    }
}
