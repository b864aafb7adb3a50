/*
 * Holds one record as a large set of package-private fields typed partly by the nested enums, with
 * read-only getters for many of them and no setters. Nothing here assigns the fields, so each
 * keeps its Java default (0, false, character code 0 or null) until code elsewhere in com.data
 * writes it. Fields without a getter, such as int1, int42 and text1 to text6, can be read only
 * inside this package. compareTo ranks records by int42 alone, so sorting a list puts larger
 * values first.
 */
package com.data;

public class RateInfo implements Comparable<RateInfo>{
    /**
     * Type of provinceScope, which has no getter. ordinal() follows declaration order from 0 to 2,
     * so inserting a constant shifts the ones after it.
     */
    public enum ProvinceScope{
        EAllProvince,
        EInProvince,
        EOutProvince
    }

    /**
     * Type of ipFeeType, returned by getIpFeeType; it is null until assigned.
     */
    public enum IpFeeType{
        ELongAddIPFee,
        EOnlyIPFee
    }

    /**
     * Type of longCallFeeType, returned by getLongCallFeeType.
     */
    public enum LongCallFeeType{
        ELocalAndLongCallFee,
        EOnlyLongCallFee
    }

    /**
     * Shared by duration and durationUnit, which getDuration and getDurationUnit return
     * separately.
     */
    public enum DurationUnit{//计费时长单位
        E6Second,
        E1Minute
    }
    /**
     * Type of both scope and prefix. ENULL is an ordinary constant with ordinal 0, distinct from a
     * field left null.
     */
    public enum CodePrefix {
        ENULL,
        E17951,
        E12593,
        E17911,
        E10193;

        /**
         * Clones the values() array, so a caller can reorder or overwrite the copy without
         * touching the constants.
         */
        public static CodePrefix[] copyValues(){
            return (CodePrefix[])values().clone();
        }

    }

    /**
     * Type of cycleType, which has no getter.
     */
    public enum CycleType{
        EMonth,
        EHalfyear,
        EYear
    }

    /**
     * Package-private, like its field yesNoFlag, so it is usable only within com.data.
     */
    enum YesNoFlag{
        ENo,
        EYes,
        ESame
    }

    /**
     * Type of periodPosition, periodPosition2 and periodPosition3; none of the three has a getter.
     */
    public enum PeriodPosition
    {
        ENone,
        EDay,
        EBegin,
        EMid,
        EEnd,
        EUnknow
    }

    /**
     * Package-private type of billStatus, visible only within com.data.
     */
    enum BillStatus{
        ECURRENT,
        EOVERDUE,
        EAllTc
    }

    /**
     * Type of tcFeeType, which has no getter.
     */
    public enum TcFeeType{
        ETCNone,
        EPkgfee,
        ERentfee,
        EMinifee
    }

    static final byte[] TABLE_KEY = new byte[]{0, 0, 0, 0,
        0, 0, 0, 0};

    int int1;
    PeriodPosition periodPosition;
    boolean flag1;
    int int2;
    int int3;
    int int4;
    int int5;
    /**
     * Same CodePrefix type as prefix below: getScope returns this field and getPrefix returns the
     * other.
     */
    CodePrefix scope;
    int int6;
    int int7;
    int int8;
    int int9;
    int int10;
    int int11;
    int int12;
    int int13;
    /**
     * getDuration returns this field, and getDurationUnit returns the separate durationUnit
     * declared later.
     */
    DurationUnit duration;
    int int14;
    CodePrefix prefix;
    int int15;
    int int16;
    boolean flag2;
    boolean flag3;
    /**
     * Byte fields are signed, so their getters return -128 to 127; a value cast from 200 reads
     * back as -56.
     */
    byte byte1;
    byte byte2;
    byte byte3;
    int int17;
    int int18;
    LongCallFeeType longCallFeeType;
    boolean flag4;
    byte byte6;
    byte byte7;
    byte byte8;
    byte byte9;
    byte byte10;
    byte byte11;
    byte byte12;
    byte byte13;
    byte byte14;
    byte byte15;
    byte byte16;
    byte byte17;
    byte byte18;
    int int19;
    int int20;
    boolean flag5;
    DurationUnit durationUnit;
    int int21;
    IpFeeType ipFeeType;
    boolean flag6;
    byte byte19;
    byte byte20;
    byte byte4;
    byte byte5;
    byte byte21;
    byte byte22;
    byte byte23;
    byte byte24;
    byte byte25;
    byte byte26;
    byte byte27;
    byte byte28;
    int int22;
    int int23;
    boolean flag7;
    byte byte29;
    byte byte30;
    byte byte31;
    byte byte32;
    byte byte33;
    byte byte34;
    byte byte35;
    byte byte36;
    byte byte37;
    byte byte38;
    byte byte39;
    byte byte40;
    byte byte41;
    /**
     * Returned by getId, and 0 until assigned, so every unset record reports id 0.
     */
    int id;
    byte byte42;
    byte byte43;
    byte byte44;
    byte byte45;
    byte byte46;
    byte byte47;
    int int24;
    boolean flag8;
    boolean flag9;
    int int25;
    int int26;
    int int27;
    boolean flag10;
    boolean flag11;
    byte byte48;
    byte byte49;
    byte byte50;
    byte byte51;
    byte byte52;
    byte byte53;
    byte byte54;
    byte byte55;
    byte byte56;
    byte byte57;
    byte byte58;
    byte byte59;
    byte byte60;
    byte byte61;
    byte byte62;
    byte byte63;
    byte byte64;
    byte byte65;
    byte byte66;
    byte byte67;
    byte byte68;
    byte byte69;
    byte byte70;
    int int28;
    boolean flag12;
    boolean flag13;
    int int29;
    int int30;
    int int31;
    boolean flag14;
    boolean flag15;
    byte byte71;
    byte byte72;
    byte byte73;
    byte byte74;
    byte byte75;
    byte byte76;
    byte byte77;
    int int32;
    byte byte78;
    int int33;
    boolean flag16;
    boolean flag17;
    /**
     * Char fields hold character code 0 until assigned.
     */
    char char1;
    char char2;
    char char3;
    char char4;
    int int34;
    int int35;
    int int36;
    int int37;
    int int38;
    int int39;
    int int40;
    int int41;
    /**
     * compareTo is the only reader of this field in the class, and it has no getter.
     */
    int int42; //排序权重，值大的排在前面
    ProvinceScope provinceScope;
    /**
     * name, code and title are null until assigned, so getName, getCode and getTitle can return
     * null.
     */
    String name;
    String code;
    int int43;
    CycleType cycleType;
    int count;
    int freeSmsQuota;
    boolean flag18;
    boolean flag19;
    boolean flag20;
    String title;
    YesNoFlag yesNoFlag;
    BillStatus billStatus;
    boolean flag21;
    /**
     * text1 to text6 have no getters.
     */
    String text1;
    String text2;
    String text3;
    String text4;
    String text5;
    int int44;
    int int45;
    PeriodPosition periodPosition2;
    String text6;
    PeriodPosition periodPosition3;
    TcFeeType tcFeeType;

    /**
     * Ranks by int42 in descending order: 5 against 3 returns -1, so the 5 sorts first. Equal
     * weights return 0 whatever the other fields hold, so a TreeSet would keep one record per
     * weight. Comparing with > and < instead of subtracting keeps the sign right even for
     * Integer.MIN_VALUE against a positive weight.
     */
    @Override
    public int compareTo(RateInfo rateInfo) {
        int ret = 0;

        if(int42 > rateInfo.int42){
            ret = -1;
        }else if(int42 < rateInfo.int42){
            ret = 1;
        }
        return ret;
    }

    /**
     * Getters return the fields directly, with no checks or defaults of their own.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public int getFreeSmsQuota() {
        return freeSmsQuota;
    }

    public String getTitle() {
        return title;
    }

    /**
     * getInt2 to getInt6 return the matching fields, while int7 to int10 have no getter.
     */
    public int getInt2() {
        return int2;
    }

    public int getInt3() {
        return int3;
    }

    public int getInt4() {
        return int4;
    }

    public int getInt5() {
        return int5;
    }

    public CodePrefix getScope() {
        return scope;
    }

    public int getInt6() {
        return int6;
    }

    public int getInt11() {
        return int11;
    }

    public int getInt12() {
        return int12;
    }

    public int getInt13() {
        return int13;
    }

    /**
     * Returns null when duration was never assigned, not a default unit.
     */
    public DurationUnit getDuration() {
        return duration;
    }

    public int getInt14() {
        return int14;
    }

    public CodePrefix getPrefix() {
        return prefix;
    }

    public int getInt15() {
        return int15;
    }

    public int getInt16() {
        return int16;
    }

    /**
     * Boolean getters use the get prefix; flag1 and flag18 to flag21 have none.
     */
    public boolean getFlag2() {
        return flag2;
    }

    public boolean getFlag3() {
        return flag3;
    }

    public byte getByte1() {
        return byte1;
    }

    public byte getByte2() {
        return byte2;
    }

    public byte getByte3() {
        return byte3;
    }

    public byte getByte4() {
        return byte4;
    }

    public byte getByte5() {
        return byte5;
    }

    public byte getByte21() {
        return byte21;
    }

    public byte getByte22() {
        return byte22;
    }

    public byte getByte23() {
        return byte23;
    }

    public byte getByte24() {
        return byte24;
    }

    public byte getByte25() {
        return byte25;
    }

    public byte getByte26() {
        return byte26;
    }

    public byte getByte27() {
        return byte27;
    }

    public byte getByte28() {
        return byte28;
    }

    public int getInt22() {
        return int22;
    }

    public int getInt23() {
        return int23;
    }

    public boolean getFlag7() {
        return flag7;
    }

    public byte getByte29() {
        return byte29;
    }

    public byte getByte30() {
        return byte30;
    }

    public byte getByte31() {
        return byte31;
    }

    public byte getByte32() {
        return byte32;
    }

    public byte getByte33() {
        return byte33;
    }

    public byte getByte34() {
        return byte34;
    }

    public byte getByte35() {
        return byte35;
    }

    public byte getByte36() {
        return byte36;
    }

    public byte getByte37() {
        return byte37;
    }

    public byte getByte38() {
        return byte38;
    }

    public byte getByte39() {
        return byte39;
    }

    public byte getByte40() {
        return byte40;
    }

    public byte getByte41() {
        return byte41;
    }

    public int getInt17() {
        return int17;
    }

    public int getInt18() {
        return int18;
    }

    public LongCallFeeType getLongCallFeeType() {
        return longCallFeeType;
    }

    public boolean getFlag4() {
        return flag4;
    }

    public byte getByte6() {
        return byte6;
    }

    public byte getByte7() {
        return byte7;
    }

    public byte getByte8() {
        return byte8;
    }

    public byte getByte9() {
        return byte9;
    }

    public byte getByte10() {
        return byte10;
    }

    public byte getByte11() {
        return byte11;
    }

    public byte getByte12() {
        return byte12;
    }

    public byte getByte13() {
        return byte13;
    }

    public byte getByte14() {
        return byte14;
    }

    public byte getByte15() {
        return byte15;
    }

    public byte getByte16() {
        return byte16;
    }

    public byte getByte17() {
        return byte17;
    }

    public byte getByte18() {
        return byte18;
    }

    public int getInt19() {
        return int19;
    }

    public int getInt20() {
        return int20;
    }

    public boolean getFlag5() {
        return flag5;
    }

    /**
     * Reads durationUnit, not duration, and the two can hold different units.
     */
    public DurationUnit getDurationUnit(){
        return durationUnit;
    }

    public int getInt21() {
        return int21;
    }

    public IpFeeType getIpFeeType() {
        return ipFeeType;
    }

    public boolean getFlag6() {
        return flag6;
    }

    public byte getByte19() {
        return byte19;
    }

    public byte getByte20() {
        return byte20;
    }

    public byte getByte60() {
        return byte60;
    }

    public byte getByte61() {
        return byte61;
    }

    public byte getByte62() {
        return byte62;
    }

    public byte getByte63() {
        return byte63;
    }

    public byte getByte64() {
        return byte64;
    }

    public byte getByte65() {
        return byte65;
    }

    public byte getByte66() {
        return byte66;
    }

    public byte getByte67() {
        return byte67;
    }

    public byte getByte68() {
        return byte68;
    }

    public byte getByte69() {
        return byte69;
    }

    public byte getByte70() {
        return byte70;
    }

    public int getInt28() {
        return int28;
    }

    public boolean getFlag12() {
        return flag12;
    }

    public boolean getFlag13() {
        return flag13;
    }

    public int getInt29() {
        return int29;
    }

    public int getInt30() {
        return int30;
    }

    public int getInt31() {
        return int31;
    }

    public boolean getFlag14() {
        return flag14;
    }

    public boolean getFlag15() {
        return flag15;
    }

    public byte getByte71() {
        return byte71;
    }

    public byte getByte72() {
        return byte72;
    }

    public byte getByte73() {
        return byte73;
    }

    public byte getByte74() {
        return byte74;
    }

    public byte getByte75() {
        return byte75;
    }

    public byte getByte76() {
        return byte76;
    }

    public byte getByte77() {
        return byte77;
    }

    public byte getByte42() {
        return byte42;
    }

    public byte getByte43() {
        return byte43;
    }

    public byte getByte44() {
        return byte44;
    }

    public byte getByte45() {
        return byte45;
    }

    public byte getByte46() {
        return byte46;
    }

    public byte getByte47() {
        return byte47;
    }

    public int getInt24() {
        return int24;
    }

    public boolean getFlag8() {
        return flag8;
    }

    public boolean getFlag9() {
        return flag9;
    }

    public int getInt25() {
        return int25;
    }

    public int getInt26() {
        return int26;
    }

    public int getInt27() {
        return int27;
    }

    public boolean getFlag10() {
        return flag10;
    }

    public boolean getFlag11() {
        return flag11;
    }

    public byte getByte48() {
        return byte48;
    }

    public byte getByte49() {
        return byte49;
    }

    public byte getByte50() {
        return byte50;
    }

    public byte getByte51() {
        return byte51;
    }

    public byte getByte52() {
        return byte52;
    }

    public byte getByte53() {
        return byte53;
    }

    public byte getByte54() {
        return byte54;
    }

    public byte getByte55() {
        return byte55;
    }

    public byte getByte56() {
        return byte56;
    }

    public byte getByte57() {
        return byte57;
    }

    public byte getByte58() {
        return byte58;
    }

    public byte getByte59() {
        return byte59;
    }

    /**
     * byte78 has a getter, but int32, declared just before it, does not.
     */
    public byte getByte78() {
        return byte78;
    }

    public int getInt33() {
        return int33;
    }

    public boolean getFlag16() {
        return flag16;
    }

    public boolean getFlag17() {
        return flag17;
    }

    /**
     * Returns character code 0 when char1 was never set.
     */
    public char getChar1() {
        return char1;
    }

    public char getChar2() {
        return char2;
    }

    public char getChar3() {
        return char3;
    }

    public char getChar4() {
        return char4;
    }

    public int getInt34() {
        return int34;
    }

    public int getInt35() {
        return int35;
    }

    public int getInt36() {
        return int36;
    }

    public int getInt37() {
        return int37;
    }

    public int getInt38() {
        return int38;
    }

    public int getInt39() {
        return int39;
    }

    public int getInt40() {
        return int40;
    }

    /**
     * The int getters stop here: int1, int7 to int10, int32 and int42 to int45 have none.
     */
    public int getInt41() {
        return int41;
    }
}
