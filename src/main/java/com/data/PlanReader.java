package com.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

class PlanReader {
    /**
     * This is a linear scan that returns the first plan with this id, or null if there is none.
     */
    static RateInfo findById(ArrayList<RateInfo> list, int id) {
        RateInfo result = null;
        for (int i = 0, count = list.size(); i < count; ++i) {
            if (list.get(i).id == id) {
                result = list.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Plan records follow one another with no padding, so the read order below is the record
     * layout. The list is returned sorted, not in stream order.
     */
    static ArrayList<RateInfo> readPlans(InputStream input) throws IOException {
        ArrayList<RateInfo> result = new ArrayList<>();
        int planCount = readUnsignedShort(input);

        for (int i = 0; i < planCount; ++i) {
            RateInfo item = new RateInfo();
            byte enumValue;

            item.id = readInt(input);
            item.code = readInt(input);
            item.name = readString(input);
            item.title = readString(input);
            item.period = readInt(input);

            // 0 is monthly and 1 is half-yearly. Any other value, including end of stream, is
            // yearly.
            enumValue = (byte) (input.read() & 0xff);
            if (0 == enumValue) {
                item.cycleType = RateInfo.CycleType.EMonth;
            } else if (1 == enumValue) {
                item.cycleType = RateInfo.CycleType.EHalfyear;
            } else {
                item.cycleType = RateInfo.CycleType.EYear;
            }

            item.freeAmount = readInt(input);

            item.freeEnabled = (1 == input.read());
            item.autoRenew = (1 == input.read());
            item.onceOnly = (1 == input.read());
            item.remark = readString(input);

            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.yesNoFlag = RateInfo.YesNoFlag.ENo;
            } else if (1 == enumValue) {
                item.yesNoFlag = RateInfo.YesNoFlag.EYes;
            } else {
                item.yesNoFlag = RateInfo.YesNoFlag.ESame;
            }

            // Only 1 gives ECURRENT; every other value is EOVERDUE.
            enumValue = (byte) input.read();
            if (1 == enumValue) {
                item.billStatus = RateInfo.BillStatus.ECURRENT;
            } else {
                item.billStatus = RateInfo.BillStatus.EOVERDUE;
            }

            item.hasLimit = (1 == input.read());
            // hasLimit comes after freeAmount and freeEnabled in the record, so those two are
            // cleared here after being read.
            if (!item.hasLimit) {
                item.freeAmount = 0;
                item.freeEnabled = false;
            }

            item.textA = readString(input);
            item.textB = readString(input);
            item.textC = readString(input);
            item.textD = readString(input);
            item.textE = readString(input);

            item.priceA = readInt(input);
            item.priceB = readInt(input);

            // Values 0..4 map in order; anything else, including -1 at end of stream, is EUnknow.
            // The same mapping is used for positionB and positionC.
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.EEnd;
            } else {
                item.positionA = RateInfo.PeriodPosition.EUnknow;
            }

            item.textF = readString(input);

            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.EEnd;
            } else {
                item.positionB = RateInfo.PeriodPosition.EUnknow;
            }

            // 0, 1 and 2 map in order, and every other value gives EMinifee.
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.tcFeeType = RateInfo.TcFeeType.ETCNone;
            } else if (1 == enumValue) {
                item.tcFeeType = RateInfo.TcFeeType.EPkgfee;
            } else if (2 == enumValue) {
                item.tcFeeType = RateInfo.TcFeeType.ERentfee;
            } else {
                item.tcFeeType = RateInfo.TcFeeType.EMinifee;
            }
            item.priceC = readInt(input);

            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.EEnd;
            } else {
                item.positionC = RateInfo.PeriodPosition.EUnknow;
            }
            result.add(item);
        }
        Collections.sort(result);
        return result;
    }

    // contains encrypted information.
    static ArrayList<RateInfo> readEncryptedPlans(InputStream input, byte[] key, int nowCode) throws IOException {
        // The plain part of the record is the same layout as readPlans. After it come optional
        // detail, fee and limit sections, each with one block per plan in stream order.
        ArrayList<RateInfo> result = new ArrayList<RateInfo>();
        int planCount = readUnsignedShort(input);
        for (int i = 0; i < planCount; ++i) {

            RateInfo item = new RateInfo();
            byte enumValue;
            item.id = readInt(input);
            item.code = readInt(input);
            item.name = readString(input);
            item.title = readString(input);
            item.period = readInt(input);
            enumValue = (byte) (input.read() & 0xff);
            if (0 == enumValue) {
                item.cycleType = RateInfo.CycleType.EMonth;
            } else if (1 == enumValue) {
                item.cycleType = RateInfo.CycleType.EHalfyear;
            } else {
                item.cycleType = RateInfo.CycleType.EYear;
            }
            item.freeAmount = readInt(input);
            item.freeEnabled = (1 == input.read());
            item.autoRenew = (1 == input.read());
            item.onceOnly = (1 == input.read());
            item.remark = readString(input);
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.yesNoFlag = RateInfo.YesNoFlag.ENo;
            } else if (1 == enumValue) {
                item.yesNoFlag = RateInfo.YesNoFlag.EYes;
            } else {
                item.yesNoFlag = RateInfo.YesNoFlag.ESame;
            }

            enumValue = (byte) input.read();
            if (1 == enumValue) {
                item.billStatus = RateInfo.BillStatus.ECURRENT;
            } else {
                item.billStatus = RateInfo.BillStatus.EOVERDUE;
            }

            item.hasLimit = (1 == input.read());
            if (!item.hasLimit) {
                item.freeAmount = 0;
                item.freeEnabled = false;
            }

            item.textA = readString(input);
            item.textB = readString(input);
            item.textC = readString(input);
            item.textD = readString(input);
            item.textE = readString(input);

            item.priceA = readInt(input);
            item.priceB = readInt(input);

            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.positionA = RateInfo.PeriodPosition.EEnd;
            } else {
                item.positionA = RateInfo.PeriodPosition.EUnknow;
            }
            item.textF = readString(input);
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.positionB = RateInfo.PeriodPosition.EEnd;
            } else {
                item.positionB = RateInfo.PeriodPosition.EUnknow;
            }
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.tcFeeType = RateInfo.TcFeeType.ETCNone;
            } else if (1 == enumValue) {
                item.tcFeeType = RateInfo.TcFeeType.EPkgfee;
            } else if (2 == enumValue) {
                item.tcFeeType = RateInfo.TcFeeType.ERentfee;
            } else {
                item.tcFeeType = RateInfo.TcFeeType.EMinifee;
            }
            item.priceC = readInt(input);

            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.positionC = RateInfo.PeriodPosition.EEnd;
            } else {
                item.positionC = RateInfo.PeriodPosition.EUnknow;
            }
            result.add(item);
        }

        // 读取加密数据
        byte[] decodeKey = unscrambleBytes(key);
        // The key is unscrambled once and shared by all three sections. The sections must run in
        // this order: readPlanFees and readPlanLimits have no flag byte of their own and rely on
        // info.encrypted, which only readPlanDetails sets.
        readPlanDetails(result, input, decodeKey, nowCode);
        readPlanFees(result, input, decodeKey, nowCode);
        readPlanLimits(result, input, decodeKey, nowCode);

        // Sorting must come after the three section readers. They match each block to a plan by
        // list position, which is stream order, so sorting earlier would give blocks to the wrong
        // plans.
        Collections.sort(result);
        return result;
    }

    private static void readPlanDetails(ArrayList<RateInfo> result,
            InputStream input, byte[] key, int nowCode) throws IOException {
        if (isEndOfStream(input)) {
            return;
        }
        byte[] planDetailArray = new byte[64];
        int planCount = result.size();
        for (int i = 0; i < planCount; ++i) {
            RateInfo info = result.get(i);
            info.encrypted = (1 == input.read());
            // The 64-byte block is read for every plan, even one that is skipped below, so that
            // the next plan's flag byte and block stay aligned. Its fields add up to exactly 64
            // bytes: four ints, a byte, eight ints, a byte, an int, a byte, two ints and a final
            // byte.
            input.read(planDetailArray);
            // Only plans flagged in the stream (decoded with TABLE_KEY) or whose id equals nowCode
            // (decoded with the unscrambled key) get their detail fields filled. All other plans
            // keep whatever values those fields already had. The XOR works in place on the shared
            // buffer.
            if (info.encrypted) {
                xorBytes(planDetailArray, RateInfo.TABLE_KEY);
            } else if (info.id == nowCode) {
                xorBytes(planDetailArray, key);
            } else {
                continue;
            }
            ByteArrayInputStream detailBuffered =
                    new ByteArrayInputStream(planDetailArray);

            info.basePrice = readInt(detailBuffered);
            int discountValue;
            // A stored value of -1 means no value is set, and it is kept as 0.
            if (-1 == (discountValue = readInt(detailBuffered))) {
                info.discount = 0;
            } else {
                info.discount = discountValue;
            }

            info.amountLimit = readInt(detailBuffered);
            info.countLimit = readInt(detailBuffered);

            byte enumValue;
            enumValue = (byte) detailBuffered.read();
            if (1 == enumValue) {
                info.codePrefix = RateInfo.CodePrefix.E17951;
            } else if (2 == enumValue) {
                info.codePrefix = RateInfo.CodePrefix.E12593;
            } else {
                info.codePrefix = RateInfo.CodePrefix.ENULL;
            }

            info.rateA = readInt(detailBuffered);
            info.rateB = readInt(detailBuffered);
            info.rateC = readInt(detailBuffered);
            info.rateD = readInt(detailBuffered);
            info.rateE = readInt(detailBuffered);
            info.rateF = readInt(detailBuffered);
            info.rateG = readInt(detailBuffered);
            info.rateH = readInt(detailBuffered);

            // Only 1 gives E6Second; every other value is E1Minute.
            if (1 == detailBuffered.read()) {
                info.durationUnit = RateInfo.DurationUnit.E6Second;
            } else {
                info.durationUnit = RateInfo.DurationUnit.E1Minute;
            }
            if (-1 == (discountValue = readInt(detailBuffered))) {
                info.rateI = 0;
            } else {
                info.rateI = discountValue;
            }
            enumValue = (byte) detailBuffered.read();
            if (1 == enumValue) {
                info.prefixAlt = RateInfo.CodePrefix.E17951;
            } else if (2 == enumValue) {
                info.prefixAlt = RateInfo.CodePrefix.E12593;
            } else {
                info.prefixAlt = RateInfo.CodePrefix.ENULL;
            }

            info.rateJ = readInt(detailBuffered);
            if (-1 == (discountValue = readInt(detailBuffered))) {
                info.rateK = 0;
            } else {
                info.rateK = discountValue;
            }
            info.roundUp = (1 == detailBuffered.read());
        }
    }


    /**
     * Each pair (lo, hi) becomes hi * 231 + lo, stored back little-endian. For example {0x10,
     * 0x03} gives 3 * 231 + 16 = 709 = 0x02C5, which becomes {0xC5, 0x02}. The largest possible
     * result, 255 * 231 + 255 = 59160, still fits in two bytes. If the length is odd, the last
     * output byte stays 0.
     */
    static byte[] unscrambleBytes(byte[] data) {
        int mid = data.length >> 1;
        byte[] result = new byte[data.length];
        for (int i = 0; i < mid; ++i) {
            int dataInt;
            dataInt =
                    (data[(i << 1) + 1] & 0xff) * 231 + (data[(i << 1)] & 0xff);
            result[(i << 1)] = (byte) (dataInt & 0x0ff);
            result[(i << 1) + 1] = (byte) ((dataInt & 0x0ff00) >> 8 & 0x0ff);
        }
        return result;
    }
    /**
     * This changes data in place and also returns it. The mask repeats from its start when it runs
     * out, so it must hold at least one byte.
     */
    static byte[] xorBytes(byte[] data, byte[] mask) {
        for (int i = 0, maskIndex = 0; i < data.length; ++i) {
            data[i] ^= mask[maskIndex++];
            if (maskIndex == mask.length) {
                maskIndex = 0;
            }
        }
        return data;
    }

    // 读取套餐余量信息
    static ArrayList<BalanceInfo> readTrafficPlans(InputStream input) throws IOException {
        // The result keeps stream order and is not sorted.
        ArrayList<BalanceInfo> result = new ArrayList<>();
        int planCount = readUnsignedShort(input);
        for (int i = 0; i < planCount; ++i) {
            BalanceInfo item = new BalanceInfo();
            byte enumValue;
            item.balance = readInt(input);
            item.billDay = readInt(input);
            item.name = readString(input);
            item.dayCount = readInt(input);

            item.amount = readInt(input);

            enumValue = (byte) input.read();
            // A value outside 0..4 leaves periodUnit unassigned. The same holds for the traffic
            // units outside 0..3.
            if (0 == enumValue) {
                item.periodUnit = BalanceInfo.PeriodUnit.ENormal;
            } else if (1 == enumValue) {
                item.periodUnit = BalanceInfo.PeriodUnit.EDay;
            } else if (2 == enumValue) {
                item.periodUnit = BalanceInfo.PeriodUnit.EMonth;
            } else if (3 == enumValue) {
                item.periodUnit = BalanceInfo.PeriodUnit.EHalfyear;
            } else if (4 == enumValue) {
                item.periodUnit = BalanceInfo.PeriodUnit.EYear;
            }

            item.firstTraffic = readUnsignedShort(input);
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.firstTrafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_None;
            } else if (1 == enumValue) {
                item.firstTrafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_K;
            } else if (2 == enumValue) {
                item.firstTrafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_M;
            } else if (3 == enumValue) {
                item.firstTrafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_G;
            }

            item.secondTraffic = readUnsignedShort(input);
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.secondTrafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_None;
            } else if (1 == enumValue) {
                item.secondTrafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_K;
            } else if (2 == enumValue) {
                item.secondTrafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_M;
            } else if (3 == enumValue) {
                item.secondTrafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_G;
            }
            item.trafficEnabled = (1 == input.read());

            item.countA = readUnsignedShort(input);
            item.countB = readUnsignedShort(input);
            item.countC = readUnsignedShort(input);
            item.countD = readUnsignedShort(input);
            item.countE = readUnsignedShort(input);

            item.label = readString(input);
            item.labelVisible = (1 == input.read());
            item.summary = readString(input);

            enumValue = (byte) input.read();
            if (1 == enumValue) {
                item.billState = BalanceInfo.BillState.ECURRENT;
            } else {
                item.billState = BalanceInfo.BillState.EOVERDUE;
            }

            item.noteA = readString(input);
            item.noteB = readString(input);
            item.noteC = readString(input);


            result.add(item);
        }

        return result;
    }

    private static void readPlanFees(ArrayList<RateInfo> planList,
            InputStream input, byte[] key, int nowCode) throws IOException {
        if (isEndOfStream(input))
            return;
        byte[] unknowData = new byte[180];
        int planCount = planList.size();
        for (int i = 0; i < planCount; ++i) {
            RateInfo info = planList.get(i);
            // The 180-byte block is always consumed, even when it is not decoded. The fields read
            // below add up to exactly 180 bytes, so adding or removing a read shifts every later
            // field.
            input.read(unknowData);
            if (info.encrypted) {
                xorBytes(unknowData, RateInfo.TABLE_KEY);
            } else if (info.id == nowCode) {
                xorBytes(unknowData, key);
            } else {
                continue;
            }
            ByteArrayInputStream buffered = new ByteArrayInputStream(unknowData);

            info.enabled = (1 == buffered.read());

            info.feeByte1 = (byte) (buffered.read() & 0xff);
            info.feeByte2 = (byte) (buffered.read() & 0xff);
            info.feeByte3 = (byte) (buffered.read() & 0xff);
            info.feeByte4 = (byte) (buffered.read() & 0xff);
            info.feeByte5 = (byte) (buffered.read() & 0xff);
            info.feeByte6 = (byte) (buffered.read() & 0xff);
            info.feeByte7 = (byte) (buffered.read() & 0xff);
            info.feeByte8 = (byte) (buffered.read() & 0xff);
            info.feeByte9 = (byte) (buffered.read() & 0xff);
            info.feeByte10 = (byte) (buffered.read() & 0xff);
            info.feeByte11 = (byte) (buffered.read() & 0xff);
            info.feeByte12 = (byte) (buffered.read() & 0xff);
            info.feeByte13 = (byte) (buffered.read() & 0xff);
            info.feeInt1 = readInt(buffered);
            info.feeInt2 = readInt(buffered);
            info.feeFlag1 = (1 == buffered.read());

            info.feeByte14 = (byte) (buffered.read() & 0xff);
            info.feeByte15 = (byte) (buffered.read() & 0xff);
            info.feeByte16 = (byte) (buffered.read() & 0xff);
            info.feeByte17 = (byte) (buffered.read() & 0xff);
            info.feeByte18 = (byte) (buffered.read() & 0xff);
            info.feeByte19 = (byte) (buffered.read() & 0xff);
            info.feeByte20 = (byte) (buffered.read() & 0xff);
            info.feeByte21 = (byte) (buffered.read() & 0xff);
            info.feeByte22 = (byte) (buffered.read() & 0xff);
            info.feeByte23 = (byte) (buffered.read() & 0xff);
            info.feeByte24 = (byte) (buffered.read() & 0xff);
            info.feeByte25 = (byte) (buffered.read() & 0xff);
            info.feeByte26 = (byte) (buffered.read() & 0xff);
            info.feeInt3 = readInt(buffered);
            info.feeInt4 = readInt(buffered);
            // Only 1 gives EOnlyLongCallFee; every other value gives ELocalAndLongCallFee.
            if (1 == buffered.read()) {
                info.longCallFeeType = RateInfo.LongCallFeeType.EOnlyLongCallFee;
            } else {
                info.longCallFeeType = RateInfo.LongCallFeeType.ELocalAndLongCallFee;
            }
            info.feeFlag2 = (1 == buffered.read());

            info.feeByte27 = (byte) (buffered.read() & 0xff);
            info.feeByte28 = (byte) (buffered.read() & 0xff);
            info.feeByte29 = (byte) (buffered.read() & 0xff);
            info.feeByte30 = (byte) (buffered.read() & 0xff);
            info.feeByte31 = (byte) (buffered.read() & 0xff);
            info.feeByte32 = (byte) (buffered.read() & 0xff);
            info.feeByte33 = (byte) (buffered.read() & 0xff);
            info.feeByte34 = (byte) (buffered.read() & 0xff);
            info.feeByte35 = (byte) (buffered.read() & 0xff);
            info.feeByte36 = (byte) (buffered.read() & 0xff);
            info.feeByte37 = (byte) (buffered.read() & 0xff);
            info.feeByte38 = (byte) (buffered.read() & 0xff);
            info.feeByte39 = (byte) (buffered.read() & 0xff);
            info.feeInt5 = readInt(buffered);
            info.feeInt6 = readInt(buffered);

            info.feeFlag3 = (1 == buffered.read());
            if (1 == buffered.read()) {
                info.feeDurationUnit = RateInfo.DurationUnit.E6Second;
            } else {
                info.feeDurationUnit = RateInfo.DurationUnit.E1Minute;
            }
            info.feeInt7 = readInt(buffered);
            // Only 1 gives EOnlyIPFee; every other value gives ELongAddIPFee.
            if (1 == buffered.read()) {
                info.ipFeeType = RateInfo.IpFeeType.EOnlyIPFee;
            } else {
                info.ipFeeType = RateInfo.IpFeeType.ELongAddIPFee;
            }
            info.feeFlag4 = (1 == buffered.read());

            info.feeByte40 = (byte) (buffered.read() & 0xff);
            info.feeByte41 = (byte) (buffered.read() & 0xff);
            info.feeByte42 = (byte) (buffered.read() & 0xff);
            info.feeByte43 = (byte) (buffered.read() & 0xff);
            info.feeByte44 = (byte) (buffered.read() & 0xff);
            info.feeByte45 = (byte) (buffered.read() & 0xff);
            info.feeByte46 = (byte) (buffered.read() & 0xff);
            info.feeByte47 = (byte) (buffered.read() & 0xff);
            info.feeByte48 = (byte) (buffered.read() & 0xff);
            info.feeByte49 = (byte) (buffered.read() & 0xff);
            info.feeByte50 = (byte) (buffered.read() & 0xff);
            info.feeByte51 = (byte) (buffered.read() & 0xff);
            info.feeByte52 = (byte) (buffered.read() & 0xff);
            info.feeInt8 = readInt(buffered);
            info.feeFlag5 = (1 == buffered.read());
            info.feeFlag6 = (1 == buffered.read());
            info.feeInt9 = readInt(buffered);
            info.feeInt10 = readInt(buffered);
            info.feeInt11 = readInt(buffered);
            info.feeFlag7 = (1 == buffered.read());
            info.feeFlag8 = (1 == buffered.read());
            info.feeByte53 = (byte) (buffered.read() & 0xff);
            info.feeByte54 = (byte) (buffered.read() & 0xff);
            info.feeByte55 = (byte) (buffered.read() & 0xff);
            info.feeByte56 = (byte) (buffered.read() & 0xff);
            info.feeByte57 = (byte) (buffered.read() & 0xff);
            info.feeByte58 = (byte) (buffered.read() & 0xff);
            info.feeByte59 = (byte) (buffered.read() & 0xff);
            info.feeByte60 = (byte) (buffered.read() & 0xff);
            info.feeByte61 = (byte) (buffered.read() & 0xff);
            info.feeByte62 = (byte) (buffered.read() & 0xff);
            info.feeByte63 = (byte) (buffered.read() & 0xff);
            info.feeByte64 = (byte) (buffered.read() & 0xff);
            info.feeByte65 = (byte) (buffered.read() & 0xff);
            info.feeInt12 = readInt(buffered);
            info.feeFlag9 = (1 == buffered.read());
            info.feeFlag10 = (1 == buffered.read());
            info.feeInt13 = readInt(buffered);
            info.feeInt14 = readInt(buffered);
            info.feeInt15 = readInt(buffered);
            info.feeFlag11 = (1 == buffered.read());
            info.feeFlag12 = (1 == buffered.read());
            info.feeByte66 = (byte) (buffered.read() & 0xff);
            info.feeByte67 = (byte) (buffered.read() & 0xff);
            info.feeByte68 = (byte) (buffered.read() & 0xff);
            info.feeByte69 = (byte) (buffered.read() & 0xff);
            info.feeByte70 = (byte) (buffered.read() & 0xff);
            info.feeByte71 = (byte) (buffered.read() & 0xff);
            info.feeByte72 = (byte) (buffered.read() & 0xff);
            info.feeByte73 = (byte) (buffered.read() & 0xff);
            info.feeByte74 = (byte) (buffered.read() & 0xff);
            info.feeByte75 = (byte) (buffered.read() & 0xff);
            info.feeByte76 = (byte) (buffered.read() & 0xff);
            info.feeByte77 = (byte) (buffered.read() & 0xff);
            info.feeByte78 = (byte) (buffered.read() & 0xff);
            info.feeInt16 = readInt(buffered);
            info.feeFlag13 = (1 == buffered.read());
            info.feeFlag14 = (1 == buffered.read());
            info.feeChar1 = (char) (buffered.read() & 0xff);
            info.feeChar2 = (char) (buffered.read() & 0xff);
            info.feeChar3 = (char) (buffered.read() & 0xff);
            info.feeChar4 = (char) (buffered.read() & 0xff);

            info.feeInt17 = readInt(buffered);
            info.feeInt18 = readInt(buffered);
            info.feeInt19 = readInt(buffered);
            info.feeInt20 = readInt(buffered);
        }
    }

    private static void readPlanLimits(ArrayList<RateInfo> planList, InputStream input,
            byte[] key, int nowCode) throws IOException {
        if (isEndOfStream(input)) {
            return;
        }
        byte[] planLimitArray = new byte[16];
        int planCount = planList.size();
        for (int i = 0; i < planCount; ++i) {
            RateInfo info = planList.get(i);
            // Each plan has a 16-byte block holding four ints.
            input.read(planLimitArray);

            boolean readInfo = false;
            if (info.encrypted) {
                xorBytes(planLimitArray, RateInfo.TABLE_KEY);
                readInfo = true;
            } else if (info.id == nowCode) {
                xorBytes(planLimitArray, key);
                readInfo = true;
            }
            if (readInfo) {
                ByteArrayInputStream inputLimit =
                        new ByteArrayInputStream(planLimitArray);
                info.limitA = readInt(inputLimit);
                info.limitB = readInt(inputLimit);
                info.limitC = readInt(inputLimit);
                info.limitD = readInt(inputLimit);
            }

            // 超出范围时使用默认值
            if (info.limitA < 0 || info.limitA > 1000000) {
                info.limitA = 600;
            }
            if (info.limitB < 0 || info.limitB > 1000000) {
                info.limitB = 400;
            }
            if (info.limitC < 0 || info.limitC > 1000000) {
                info.limitC = 600;
            }
            if (info.limitD < 0 || info.limitD > 1000000) {
                info.limitD = 400;
            }

            // limitE is read in plain form from the outer stream after each block, for every plan.
            // Values outside 0..10000 become 10000.
            info.limitE = readInt(input);
            if (info.limitE < 0 || info.limitE > 10000) {
                info.limitE = 10000;
            }

            byte enumValue = (byte) input.read();
            switch (enumValue) {
                case 2:
                    info.provinceScope = RateInfo.ProvinceScope.EInProvince;
                    break;

                case 3:
                    info.provinceScope = RateInfo.ProvinceScope.EOutProvince;
                    break;

                case 1:
                // Values 1, 0, and any byte other than 2 or 3 all give EAllProvince.
                default:
                    info.provinceScope = RateInfo.ProvinceScope.EAllProvince;
                    break;
            }
        }
    }

    /**
     * Each entry gives an inclusive range [first * 10, (first + second) * 10 + 9]. For example,
     * bytes 0x21 0x34 0x12 then 0x05: the high nibble 0x20 means one extra byte, so first =
     * 0x011234 = 70196 and second = 5. That gives [701960, 702019].
     */
    static int[] readNumberRanges(InputStream input) throws IOException {
        int tableCount = readInt(input);
        // Both header values are checked before use, because a negative size or count would break
        // the reads and array sizes below.
        int tableSize = readInt(input);
        if (tableCount < 0 || tableSize < 0) {
            throw new IOException("Invalid number range table header");
        }
        // The stream may hold fewer bytes than the header claims, so the actual length is used
        // from here on.
        byte[] tableData = readBytes(input, tableSize);
        tableSize = tableData.length;
        // 每项至少占用三个字节
        int maxEntries = Math.min(tableCount, tableSize / 3);
        int[] tableArray = new int[2 * maxEntries];

        int index = 0;
        int dataIndex = 0;
        for (int i = 0; i < tableCount; ++i) {
            if (dataIndex + 3 > tableSize) {
                break;
            }
            short[] table1 = new short[3];
            short[] table2 = new short[3];
            int subItemCount = 0;

            // The first byte of each entry is the high byte of the 3-byte base number. Its high
            // nibble is a tag saying how many extra bytes follow.
            table1[2] = (short) (tableData[dataIndex++] & 0xff);
            table1[0] = (short) (tableData[dataIndex++] & 0xff);
            table1[1] = (short) (tableData[dataIndex++] & 0xff);

            int firstNum = 0;
            int secondNum = 0;
            // 高四位为后续字节数的标记
            byte tag = (byte) (table1[2] & 0xf0);
            table1[2] = (short) (table1[2] & 0xf);
            // A tag other than 0x10..0x40 counts as zero extra bytes, just like 0x10.
            switch (tag) {
                case 0x10:
                    subItemCount = 0;
                    break;
                case 0x20:
                    subItemCount = 1;
                    break;
                case 0x30:
                    subItemCount = 2;
                    break;
                case 0x40:
                    subItemCount = 3;
                    break;
                default:
                    break;
            }

            // An entry whose extra bytes run past the data ends parsing. Entries parsed before it
            // are kept.
            if (dataIndex + subItemCount > tableSize) {
                break;
            }
            for (int j = 0; j < subItemCount; ++j) {
                table2[j] = (short) (tableData[dataIndex++] & 0xff);
            }

            for (int j = 0; j < 3; ++j) {
                firstNum += table1[j] << (8 * j);
            }
            for (int j = 0; j < subItemCount; ++j) {
                secondNum += (table2[j] << (8 * j));
            }

            // first and second each come from at most 3 bytes, so at most 0xFFFFFF. The largest
            // upper bound, 33554430 * 10 + 9, fits in an int.
            tableArray[index++] = firstNum * 10;
            tableArray[index++] = (firstNum + secondNum) * 10 + 9;
        }

        int[] tempArray = new int[index];
        System.arraycopy(tableArray, 0, tempArray, 0, tempArray.length);
        return tempArray;
    }

    private static byte[] readBytes(InputStream input, int length) throws IOException {
        // The initial capacity is capped so that a large declared length does not allocate before
        // any data arrives. Reading stops at end of stream, and the result may then be shorter
        // than length.
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int count = input.read(chunk, 0, Math.min(chunk.length, remaining));
            if (count < 0) {
                break;
            }
            output.write(chunk, 0, count);
            remaining -= count;
        }
        return output.toByteArray();
    }

    static int readUnsignedShort(InputStream input) throws IOException {
        // Two bytes, little-endian, sign-extended through short. For example 0x34 0x12 gives 4660,
        // and 0xFF 0xFF or end of stream gives -1. A negative count makes the callers' loops run
        // zero times.
        return (short) (input.read() | (input.read() << 8));
    }

    /**
     * Four bytes, little-endian. If fewer than four arrive, the missing bytes count as 0.
     */
    static int readInt(InputStream input) throws IOException {
        byte[] buffer = new byte[4];
        input.read(buffer);
        return ((buffer[3] & 0xff) << 24)
                | ((buffer[2] & 0xff) << 16)
                | ((buffer[1] & 0xff) << 8)
                | (buffer[0] & 0xff);
    }

    static String readString(InputStream input) throws IOException {
        // The mask turns the signed result into a byte count in 0..65535. The text is UTF-16LE, so
        // 4 bytes give 2 characters.
        int bufLength = readUnsignedShort(input) & 0xffff;
        byte[] buffer = new byte[bufLength];
        input.read(buffer);
        return new String(buffer, "UTF-16LE");
    }

    /**
     * This consumes one byte even when the stream has not ended. Each section therefore starts
     * with a one-byte marker whose value is ignored; only end of stream (-1) makes the section be
     * skipped.
     */
    private static boolean isEndOfStream(InputStream s) throws IOException {
        return -1 == s.read();
    }
}
