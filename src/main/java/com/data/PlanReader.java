/*
 * Decodes binary plan tables from an InputStream into lists of RateInfo and BalanceInfo objects,
 * and decodes a packed table of number ranges into an int array. Every multi-byte number is
 * little-endian, and strings are a two-byte byte count followed by UTF-16LE text.
 * readEncryptedPlans reads the same clear per-plan headers as readPlans, then three fixed-size
 * record sections (64, 180 and 16 bytes per plan) that are XOR-masked either with
 * RateInfo.TABLE_KEY or with an unscrambled caller key. The three sections match records to plans
 * by list position, so they must run in stream order and before the list is sorted.
 */
package com.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * All members are static and no fields are kept, so calls share nothing except the read position
 * of the InputStream each caller passes in.
 */
class PlanReader {
    /**
     * Linear scan that returns the first RateInfo whose id equals the argument, or null when no
     * element matches or the list is empty; with duplicate ids the earliest list position wins.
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
     * Reads a plan count, then one clear record per plan in a fixed field order, and returns the
     * plans sorted by RateInfo's natural ordering; the field order must match the writer byte for
     * byte, since nothing in the stream marks where a field starts.
     */
    static ArrayList<RateInfo> readPlans(InputStream input) throws IOException {
        ArrayList<RateInfo> result = new ArrayList<>();
        // The count comes from readUnsignedShort, which casts to short, so a count byte pair of
        // 0xFF 0xFF gives -1 and the loop runs zero times.
        int planCount = readUnsignedShort(input);

        for (int i = 0; i < planCount; ++i) {
            RateInfo item = new RateInfo();
            byte enumValue;

            // Header fields in stream order: id, int32, name, code, int43, cycle byte, count,
            // freeSmsQuota, three flag bytes, title, then the enum and text fields below.
            item.id = readInt(input);
            item.int32 = readInt(input);
            item.name = readString(input);
            item.code = readString(input);
            item.int43 = readInt(input);

            // Cycle byte 0 is month and 1 is half year; every other value, including -1 at end of
            // stream, falls through to year.
            enumValue = (byte) (input.read() & 0xff);
            if (0 == enumValue) {
                item.cycleType = RateInfo.CycleType.EMonth;
            } else if (1 == enumValue) {
                item.cycleType = RateInfo.CycleType.EHalfyear;
            } else {
                item.cycleType = RateInfo.CycleType.EYear;
            }

            item.count = readInt(input);
            item.freeSmsQuota = readInt(input);

            // Each flag byte is true only when it equals exactly 1; 0, 2 or -1 all give false.
            item.flag18 = (1 == input.read());
            item.flag19 = (1 == input.read());
            item.flag20 = (1 == input.read());
            item.title = readString(input);

            // Byte 0 maps to ENo and 1 to EYes; any other value maps to ESame.
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.yesNoFlag = RateInfo.YesNoFlag.ENo;
            } else if (1 == enumValue) {
                item.yesNoFlag = RateInfo.YesNoFlag.EYes;
            } else {
                item.yesNoFlag = RateInfo.YesNoFlag.ESame;
            }

            // Only 1 gives ECURRENT, so 0 and every unknown value give EOVERDUE.
            enumValue = (byte) input.read();
            if (1 == enumValue) {
                item.billStatus = RateInfo.BillStatus.ECURRENT;
            } else {
                item.billStatus = RateInfo.BillStatus.EOVERDUE;
            }

            item.flag21 = (1 == input.read());
            // A false flag21 overrides values already read, so count becomes 0 and flag18 false
            // even if the stream carried other values for them.
            if (!item.flag21) {
                item.count = 0;
                item.flag18 = false;
            }

            item.text1 = readString(input);
            item.text2 = readString(input);
            item.text3 = readString(input);
            item.text4 = readString(input);
            item.text5 = readString(input);

            item.int44 = readInt(input);
            item.int45 = readInt(input);

            // Position bytes 0 to 4 map to ENone, EDay, EBegin, EMid and EEnd, and anything else
            // maps to EUnknow; the same mapping is repeated below for periodPosition3 and
            // periodPosition.
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.EEnd;
            } else {
                item.periodPosition2 = RateInfo.PeriodPosition.EUnknow;
            }

            item.text6 = readString(input);

            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.EEnd;
            } else {
                item.periodPosition3 = RateInfo.PeriodPosition.EUnknow;
            }

            // Fee type bytes 0, 1 and 2 are named explicitly; every other value, including end of
            // stream, becomes EMinifee.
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
            item.int1 = readInt(input);

            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.EEnd;
            } else {
                item.periodPosition = RateInfo.PeriodPosition.EUnknow;
            }
            result.add(item);
        }
        // Sorting happens only after every record is read, because the records are positional and
        // carry no separators.
        Collections.sort(result);
        return result;
    }

    // contains encrypted information.
    static ArrayList<RateInfo> readEncryptedPlans(InputStream input, byte[] key, int nowCode) throws IOException {
        // Parses exactly the same clear header layout as readPlans, in the same order, so a change
        // to one header parser must be copied to the other or the encrypted sections that follow
        // will be read from the wrong offset.
        ArrayList<RateInfo> result = new ArrayList<RateInfo>();
        int planCount = readUnsignedShort(input);
        for (int i = 0; i < planCount; ++i) {

            RateInfo item = new RateInfo();
            byte enumValue;
            item.id = readInt(input);
            item.int32 = readInt(input);
            item.name = readString(input);
            item.code = readString(input);
            item.int43 = readInt(input);
            enumValue = (byte) (input.read() & 0xff);
            if (0 == enumValue) {
                item.cycleType = RateInfo.CycleType.EMonth;
            } else if (1 == enumValue) {
                item.cycleType = RateInfo.CycleType.EHalfyear;
            } else {
                item.cycleType = RateInfo.CycleType.EYear;
            }
            item.count = readInt(input);
            item.freeSmsQuota = readInt(input);
            item.flag18 = (1 == input.read());
            item.flag19 = (1 == input.read());
            item.flag20 = (1 == input.read());
            item.title = readString(input);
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

            // As in readPlans, a false flag21 forces count to 0 and flag18 to false after they
            // were read.
            item.flag21 = (1 == input.read());
            if (!item.flag21) {
                item.count = 0;
                item.flag18 = false;
            }

            item.text1 = readString(input);
            item.text2 = readString(input);
            item.text3 = readString(input);
            item.text4 = readString(input);
            item.text5 = readString(input);

            item.int44 = readInt(input);
            item.int45 = readInt(input);

            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.periodPosition2 = RateInfo.PeriodPosition.EEnd;
            } else {
                item.periodPosition2 = RateInfo.PeriodPosition.EUnknow;
            }
            item.text6 = readString(input);
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.periodPosition3 = RateInfo.PeriodPosition.EEnd;
            } else {
                item.periodPosition3 = RateInfo.PeriodPosition.EUnknow;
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
            item.int1 = readInt(input);

            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.ENone;
            } else if (1 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.EDay;
            } else if (2 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.EBegin;
            } else if (3 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.EMid;
            } else if (4 == enumValue) {
                item.periodPosition = RateInfo.PeriodPosition.EEnd;
            } else {
                item.periodPosition = RateInfo.PeriodPosition.EUnknow;
            }
            // Plans are appended in stream order here; the section readers below address them by
            // this same index.
            result.add(item);
        }

        // 读取加密数据
        byte[] decodeKey = unscrambleBytes(key);
        // The key is unscrambled once and shared by all three sections. The sections must run in
        // this order: readPlanFees and readPlanLimits have no flag byte of their own and rely on
        // info.flag1 (the block flag), which only readPlanDetails sets.
        readPlanDetails(result, input, decodeKey, nowCode);
        readPlanFees(result, input, decodeKey, nowCode);
        readPlanLimits(result, input, decodeKey, nowCode);

        // Sorting must wait until all three sections have run, since each section pairs its i-th
        // record with result.get(i); sorting earlier would attach records to the wrong plans.
        Collections.sort(result);
        return result;
    }

    /**
     * Reads one flag byte and one 64-byte masked record per plan, unmasks the record, and parses
     * it into detail fields; the parsed fields add up to exactly 64 bytes (four ints, a byte,
     * eight ints, a byte, an int, a byte, two ints and a byte).
     */
    private static void readPlanDetails(ArrayList<RateInfo> result,
            InputStream input, byte[] key, int nowCode) throws IOException {
        // The check reads and discards one byte, so the section starts with a marker byte; if the
        // stream is already exhausted, the whole section and the two that follow it in
        // readEncryptedPlans still run their own checks.
        if (isEndOfStream(input)) {
            return;
        }
        // One buffer is reused for every plan; readFully leaves bytes from the previous record in
        // place if the stream ends early.
        byte[] planDetailArray = new byte[64];
        int planCount = result.size();
        for (int i = 0; i < planCount; ++i) {
            RateInfo info = result.get(i);
            // This flag is read from the outer stream, not from the masked record, and it is kept
            // on the plan because readPlanFees and readPlanLimits decide their masks from it.
            info.flag1 = (1 == input.read());
            // The record is always consumed, even for plans that are skipped, so the next plan's
            // flag byte is read from the right offset.
            readFully(input, planDetailArray);
            // A set flag selects the fixed table mask; otherwise only the plan whose id equals
            // nowCode is unmasked with the caller's key, and all other plans keep their detail
            // fields untouched.
            if (info.flag1) {
                xorBytes(planDetailArray, RateInfo.TABLE_KEY);
            } else if (info.id == nowCode) {
                xorBytes(planDetailArray, key);
            } else {
                // Skipped plans keep whatever detail values the new RateInfo already held.
                continue;
            }
            ByteArrayInputStream detailBuffered =
                    new ByteArrayInputStream(planDetailArray);

            info.int2 = readInt(detailBuffered);
            int discountValue;
            // A stored -1 means no value and is turned into 0; every other value, negatives
            // included, is kept as is.
            if (-1 == (discountValue = readInt(detailBuffered))) {
                info.int3 = 0;
            } else {
                info.int3 = discountValue;
            }

            info.int4 = readInt(detailBuffered);
            info.int5 = readInt(detailBuffered);

            byte enumValue;
            // Byte 1 maps to E17951 and 2 to E12593; any other byte gives ENULL, and prefix below
            // uses the same mapping.
            enumValue = (byte) detailBuffered.read();
            if (1 == enumValue) {
                info.scope = RateInfo.CodePrefix.E17951;
            } else if (2 == enumValue) {
                info.scope = RateInfo.CodePrefix.E12593;
            } else {
                info.scope = RateInfo.CodePrefix.ENULL;
            }

            info.int6 = readInt(detailBuffered);
            info.int7 = readInt(detailBuffered);
            info.int8 = readInt(detailBuffered);
            info.int9 = readInt(detailBuffered);
            info.int10 = readInt(detailBuffered);
            info.int11 = readInt(detailBuffered);
            info.int12 = readInt(detailBuffered);
            info.int13 = readInt(detailBuffered);

            // Only byte 1 selects E6Second; all other values select E1Minute.
            if (1 == detailBuffered.read()) {
                info.duration = RateInfo.DurationUnit.E6Second;
            } else {
                info.duration = RateInfo.DurationUnit.E1Minute;
            }
            // Same -1 to 0 rule as int3, applied to int14 and again to int16.
            if (-1 == (discountValue = readInt(detailBuffered))) {
                info.int14 = 0;
            } else {
                info.int14 = discountValue;
            }
            enumValue = (byte) detailBuffered.read();
            if (1 == enumValue) {
                info.prefix = RateInfo.CodePrefix.E17951;
            } else if (2 == enumValue) {
                info.prefix = RateInfo.CodePrefix.E12593;
            } else {
                info.prefix = RateInfo.CodePrefix.ENULL;
            }

            info.int15 = readInt(detailBuffered);
            if (-1 == (discountValue = readInt(detailBuffered))) {
                info.int16 = 0;
            } else {
                info.int16 = discountValue;
            }
            // This is the 64th byte of the record, so the buffer is fully consumed for every
            // unmasked plan.
            info.flag2 = (1 == detailBuffered.read());
        }
    }


    /**
     * Returns a new array built from byte pairs: for each pair (lo, hi) it computes v = hi * 231 +
     * lo and stores v's low byte then bits 8 to 15, so lo 16 and hi 2 give v = 478 = 0x1DE and
     * output bytes 0xDE, 0x01. With an odd length the last output byte is left 0, and the input is
     * not modified.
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
     * XORs data in place with the mask repeated cyclically and returns the same array; for five
     * data bytes and a two-byte mask the mask indices used are 0, 1, 0, 1, 0. The mask must be
     * non-empty whenever data is non-empty.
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
        // Reads a count and then one clear balance record per entry; unlike the plan readers,
        // nothing is masked and the list is returned in stream order without sorting.
        ArrayList<BalanceInfo> result = new ArrayList<>();
        // Counts decoded from 0xFF 0xFF come back as -1 from readUnsignedShort, which yields an
        // empty list.
        int planCount = readUnsignedShort(input);
        for (int i = 0; i < planCount; ++i) {
            BalanceInfo item = new BalanceInfo();
            byte enumValue;
            item.balance = readInt(input);
            item.billDay = readInt(input);
            item.name = readString(input);
            item.dayCount = readInt(input);

            item.amount = readInt(input);

            // Period bytes 0 to 4 are mapped; any other value leaves period at whatever the new
            // BalanceInfo holds, because this chain has no else branch.
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.period = BalanceInfo.PeriodUnit.ENormal;
            } else if (1 == enumValue) {
                item.period = BalanceInfo.PeriodUnit.EDay;
            } else if (2 == enumValue) {
                item.period = BalanceInfo.PeriodUnit.EMonth;
            } else if (3 == enumValue) {
                item.period = BalanceInfo.PeriodUnit.EHalfyear;
            } else if (4 == enumValue) {
                item.period = BalanceInfo.PeriodUnit.EYear;
            }

            // periodLength and the amount fields below go through readUnsignedShort, so raw values
            // of 0x8000 and above arrive as negative numbers.
            item.periodLength = readUnsignedShort(input);
            // Unit bytes 0 to 3 map to None, K, M and G; other values leave trafficUnit
            // unassigned, and extraUnit below follows the same rule.
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.trafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_None;
            } else if (1 == enumValue) {
                item.trafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_K;
            } else if (2 == enumValue) {
                item.trafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_M;
            } else if (3 == enumValue) {
                item.trafficUnit = BalanceInfo.TrafficUnit.ETraffic_unit_G;
            }

            item.trafficAmount = readUnsignedShort(input);
            enumValue = (byte) input.read();
            if (0 == enumValue) {
                item.extraUnit = BalanceInfo.TrafficUnit.ETraffic_unit_None;
            } else if (1 == enumValue) {
                item.extraUnit = BalanceInfo.TrafficUnit.ETraffic_unit_K;
            } else if (2 == enumValue) {
                item.extraUnit = BalanceInfo.TrafficUnit.ETraffic_unit_M;
            } else if (3 == enumValue) {
                item.extraUnit = BalanceInfo.TrafficUnit.ETraffic_unit_G;
            }
            // Only a byte equal to 1 sets enabled; paid below follows the same rule.
            item.enabled = (1 == input.read());

            item.usedAmount = readUnsignedShort(input);
            item.remainAmount = readUnsignedShort(input);
            item.totalAmount = readUnsignedShort(input);
            item.freeAmount = readUnsignedShort(input);
            item.pendingAmount = readUnsignedShort(input);

            item.unit = readString(input);
            item.paid = (1 == input.read());
            item.remark = readString(input);

            // Only 1 gives ECURRENT; every other value, including end of stream, gives EOVERDUE.
            enumValue = (byte) input.read();
            if (1 == enumValue) {
                item.state = BalanceInfo.BillState.ECURRENT;
            } else {
                item.state = BalanceInfo.BillState.EOVERDUE;
            }

            item.tip = readString(input);
            item.carrier = readString(input);
            item.region = readString(input);


            result.add(item);
        }

        return result;
    }

    /**
     * Reads one 180-byte masked record per plan and fills the fee fields. There is no flag byte
     * here: the mask choice reuses flag1 set by readPlanDetails. The parsed fields consume exactly
     * 180 bytes, so a new field must replace bytes elsewhere or the size must change with the
     * writer.
     */
    private static void readPlanFees(ArrayList<RateInfo> planList,
            InputStream input, byte[] key, int nowCode) throws IOException {
        // As in readPlanDetails, one marker byte is consumed before the records.
        if (isEndOfStream(input))
            return;
        byte[] unknowData = new byte[180];
        int planCount = planList.size();
        for (int i = 0; i < planCount; ++i) {
            RateInfo info = planList.get(i);
            // Every plan's record is read before deciding whether to decode it, so skipped plans
            // still advance the stream by 180 bytes.
            readFully(input, unknowData);
            if (info.flag1) {
                xorBytes(unknowData, RateInfo.TABLE_KEY);
            } else if (info.id == nowCode) {
                xorBytes(unknowData, key);
            } else {
                continue;
            }
            ByteArrayInputStream buffered = new ByteArrayInputStream(unknowData);

            // Single bytes are read one at a time from the in-memory buffer; the & 0xff and byte
            // cast store the raw bit pattern, so 0xF0 is stored as -16.
            info.flag3 = (1 == buffered.read());

            info.byte1 = (byte) (buffered.read() & 0xff);
            info.byte2 = (byte) (buffered.read() & 0xff);
            info.byte3 = (byte) (buffered.read() & 0xff);
            info.byte4 = (byte) (buffered.read() & 0xff);
            info.byte5 = (byte) (buffered.read() & 0xff);
            info.byte21 = (byte) (buffered.read() & 0xff);
            info.byte22 = (byte) (buffered.read() & 0xff);
            info.byte23 = (byte) (buffered.read() & 0xff);
            info.byte24 = (byte) (buffered.read() & 0xff);
            info.byte25 = (byte) (buffered.read() & 0xff);
            info.byte26 = (byte) (buffered.read() & 0xff);
            info.byte27 = (byte) (buffered.read() & 0xff);
            info.byte28 = (byte) (buffered.read() & 0xff);
            info.int22 = readInt(buffered);
            info.int23 = readInt(buffered);
            info.flag7 = (1 == buffered.read());

            info.byte29 = (byte) (buffered.read() & 0xff);
            info.byte30 = (byte) (buffered.read() & 0xff);
            info.byte31 = (byte) (buffered.read() & 0xff);
            info.byte32 = (byte) (buffered.read() & 0xff);
            info.byte33 = (byte) (buffered.read() & 0xff);
            info.byte34 = (byte) (buffered.read() & 0xff);
            info.byte35 = (byte) (buffered.read() & 0xff);
            info.byte36 = (byte) (buffered.read() & 0xff);
            info.byte37 = (byte) (buffered.read() & 0xff);
            info.byte38 = (byte) (buffered.read() & 0xff);
            info.byte39 = (byte) (buffered.read() & 0xff);
            info.byte40 = (byte) (buffered.read() & 0xff);
            info.byte41 = (byte) (buffered.read() & 0xff);
            info.int17 = readInt(buffered);
            info.int18 = readInt(buffered);
            // Byte 1 selects EOnlyLongCallFee; every other value selects ELocalAndLongCallFee.
            if (1 == buffered.read()) {
                info.longCallFeeType = RateInfo.LongCallFeeType.EOnlyLongCallFee;
            } else {
                info.longCallFeeType = RateInfo.LongCallFeeType.ELocalAndLongCallFee;
            }
            info.flag4 = (1 == buffered.read());

            info.byte6 = (byte) (buffered.read() & 0xff);
            info.byte7 = (byte) (buffered.read() & 0xff);
            info.byte8 = (byte) (buffered.read() & 0xff);
            info.byte9 = (byte) (buffered.read() & 0xff);
            info.byte10 = (byte) (buffered.read() & 0xff);
            info.byte11 = (byte) (buffered.read() & 0xff);
            info.byte12 = (byte) (buffered.read() & 0xff);
            info.byte13 = (byte) (buffered.read() & 0xff);
            info.byte14 = (byte) (buffered.read() & 0xff);
            info.byte15 = (byte) (buffered.read() & 0xff);
            info.byte16 = (byte) (buffered.read() & 0xff);
            info.byte17 = (byte) (buffered.read() & 0xff);
            info.byte18 = (byte) (buffered.read() & 0xff);
            info.int19 = readInt(buffered);
            info.int20 = readInt(buffered);

            info.flag5 = (1 == buffered.read());
            // Only 1 selects E6Second, as in readPlanDetails; everything else gives E1Minute.
            if (1 == buffered.read()) {
                info.durationUnit = RateInfo.DurationUnit.E6Second;
            } else {
                info.durationUnit = RateInfo.DurationUnit.E1Minute;
            }
            info.int21 = readInt(buffered);
            // Byte 1 selects EOnlyIPFee; any other value selects ELongAddIPFee.
            if (1 == buffered.read()) {
                info.ipFeeType = RateInfo.IpFeeType.EOnlyIPFee;
            } else {
                info.ipFeeType = RateInfo.IpFeeType.ELongAddIPFee;
            }
            info.flag6 = (1 == buffered.read());

            info.byte19 = (byte) (buffered.read() & 0xff);
            info.byte20 = (byte) (buffered.read() & 0xff);
            info.byte60 = (byte) (buffered.read() & 0xff);
            info.byte61 = (byte) (buffered.read() & 0xff);
            info.byte62 = (byte) (buffered.read() & 0xff);
            info.byte63 = (byte) (buffered.read() & 0xff);
            info.byte64 = (byte) (buffered.read() & 0xff);
            info.byte65 = (byte) (buffered.read() & 0xff);
            info.byte66 = (byte) (buffered.read() & 0xff);
            info.byte67 = (byte) (buffered.read() & 0xff);
            info.byte68 = (byte) (buffered.read() & 0xff);
            info.byte69 = (byte) (buffered.read() & 0xff);
            info.byte70 = (byte) (buffered.read() & 0xff);
            info.int28 = readInt(buffered);
            info.flag12 = (1 == buffered.read());
            info.flag13 = (1 == buffered.read());
            info.int29 = readInt(buffered);
            info.int30 = readInt(buffered);
            info.int31 = readInt(buffered);
            info.flag14 = (1 == buffered.read());
            info.flag15 = (1 == buffered.read());
            info.byte71 = (byte) (buffered.read() & 0xff);
            info.byte72 = (byte) (buffered.read() & 0xff);
            info.byte73 = (byte) (buffered.read() & 0xff);
            info.byte74 = (byte) (buffered.read() & 0xff);
            info.byte75 = (byte) (buffered.read() & 0xff);
            info.byte76 = (byte) (buffered.read() & 0xff);
            info.byte77 = (byte) (buffered.read() & 0xff);
            info.byte42 = (byte) (buffered.read() & 0xff);
            info.byte43 = (byte) (buffered.read() & 0xff);
            info.byte44 = (byte) (buffered.read() & 0xff);
            info.byte45 = (byte) (buffered.read() & 0xff);
            info.byte46 = (byte) (buffered.read() & 0xff);
            info.byte47 = (byte) (buffered.read() & 0xff);
            info.int24 = readInt(buffered);
            info.flag8 = (1 == buffered.read());
            info.flag9 = (1 == buffered.read());
            info.int25 = readInt(buffered);
            info.int26 = readInt(buffered);
            info.int27 = readInt(buffered);
            info.flag10 = (1 == buffered.read());
            info.flag11 = (1 == buffered.read());
            info.byte48 = (byte) (buffered.read() & 0xff);
            info.byte49 = (byte) (buffered.read() & 0xff);
            info.byte50 = (byte) (buffered.read() & 0xff);
            info.byte51 = (byte) (buffered.read() & 0xff);
            info.byte52 = (byte) (buffered.read() & 0xff);
            info.byte53 = (byte) (buffered.read() & 0xff);
            info.byte54 = (byte) (buffered.read() & 0xff);
            info.byte55 = (byte) (buffered.read() & 0xff);
            info.byte56 = (byte) (buffered.read() & 0xff);
            info.byte57 = (byte) (buffered.read() & 0xff);
            info.byte58 = (byte) (buffered.read() & 0xff);
            info.byte59 = (byte) (buffered.read() & 0xff);
            info.byte78 = (byte) (buffered.read() & 0xff);
            info.int33 = readInt(buffered);
            info.flag16 = (1 == buffered.read());
            info.flag17 = (1 == buffered.read());
            // Each char comes from a single byte, so values range only from 0 to 255.
            info.char1 = (char) (buffered.read() & 0xff);
            info.char2 = (char) (buffered.read() & 0xff);
            info.char3 = (char) (buffered.read() & 0xff);
            info.char4 = (char) (buffered.read() & 0xff);

            // These four ints are the last 16 bytes of the record, bringing the total to 180.
            info.int34 = readInt(buffered);
            info.int35 = readInt(buffered);
            info.int36 = readInt(buffered);
            info.int37 = readInt(buffered);
        }
    }

    /**
     * Reads, per plan, a 16-byte masked record of four ints, then an unmasked int and a scope byte
     * straight from the outer stream; range defaults apply to every plan, decoded or not.
     */
    private static void readPlanLimits(ArrayList<RateInfo> planList, InputStream input,
            byte[] key, int nowCode) throws IOException {
        if (isEndOfStream(input)) {
            return;
        }
        // Sixteen bytes hold exactly int38 to int41, four bytes each.
        byte[] planLimitArray = new byte[16];
        int planCount = planList.size();
        for (int i = 0; i < planCount; ++i) {
            RateInfo info = planList.get(i);
            readFully(input, planLimitArray);

            // The decision uses the same rule as the other sections: flag1 selects the table mask,
            // else a matching id selects the caller key.
            boolean readInfo = false;
            if (info.flag1) {
                xorBytes(planLimitArray, RateInfo.TABLE_KEY);
                readInfo = true;
            } else if (info.id == nowCode) {
                xorBytes(planLimitArray, key);
                readInfo = true;
            }
            if (readInfo) {
                ByteArrayInputStream inputLimit =
                        new ByteArrayInputStream(planLimitArray);
                info.int38 = readInt(inputLimit);
                info.int39 = readInt(inputLimit);
                info.int40 = readInt(inputLimit);
                info.int41 = readInt(inputLimit);
            }

            // 超出范围时使用默认值
            if (info.int38 < 0 || info.int38 > 1000000) {
                // For example int38 of 2000000 or -1 becomes 600; the check also covers plans that
                // were not decoded, so their prior values are forced into range too.
                info.int38 = 600;
            }
            if (info.int39 < 0 || info.int39 > 1000000) {
                info.int39 = 400;
            }
            if (info.int40 < 0 || info.int40 > 1000000) {
                info.int40 = 600;
            }
            if (info.int41 < 0 || info.int41 > 1000000) {
                info.int41 = 400;
            }

            // int42 is read from the outer stream for every plan, after the masked record, and is
            // not XOR-decoded.
            info.int42 = readInt(input);
            // Values below 0 or above 10000 are replaced with 10000, so 20000 and -5 both become
            // 10000.
            if (info.int42 < 0 || info.int42 > 10000) {
                info.int42 = 10000;
            }

            // Byte 2 gives EInProvince and 3 gives EOutProvince; 1, any other value and -1 at end
            // of stream all give EAllProvince.
            byte enumValue = (byte) input.read();
            switch (enumValue) {
                case 2:
                    info.provinceScope = RateInfo.ProvinceScope.EInProvince;
                    break;

                case 3:
                    info.provinceScope = RateInfo.ProvinceScope.EOutProvince;
                    break;

                case 1:
                default:
                    info.provinceScope = RateInfo.ProvinceScope.EAllProvince;
                    break;
            }
        }
    }

    /**
     * Reads an entry count and a byte length, then that many bytes of packed entries, and returns
     * pairs of ints laid out as [start, end, start, end, ...], one pair per entry decoded before
     * the data runs out.
     */
    static int[] readNumberRanges(InputStream input) throws IOException {
        int tableCount = readInt(input);
        int tableSize = readInt(input);
        // Negative header values are rejected before any buffer is sized from them.
        if (tableCount < 0 || tableSize < 0) {
            throw new IOException("Invalid number range table header");
        }
        // readBytes can return fewer bytes than asked for at end of stream, so tableSize is reset
        // to the length actually read and all bounds checks use it.
        byte[] tableData = readBytes(input, tableSize);
        tableSize = tableData.length;
        // 每项至少占用三个字节
        int maxEntries = Math.min(tableCount, tableSize / 3);
        // Since every entry uses at least three bytes, entries beyond tableSize / 3 cannot fit,
        // which bounds the array even if tableCount is huge; for 10 declared entries in 20 bytes,
        // room is made for 6 pairs.
        int[] tableArray = new int[2 * maxEntries];

        int index = 0;
        int dataIndex = 0;
        for (int i = 0; i < tableCount; ++i) {
            // A partial three-byte head at the end stops decoding and keeps the entries already
            // decoded.
            if (dataIndex + 3 > tableSize) {
                break;
            }
            short[] table1 = new short[3];
            short[] table2 = new short[3];
            int subItemCount = 0;

            // The first byte is split: its high nibble is the tag and its low nibble becomes bits
            // 16 to 19 of firstNum; the next two bytes are bits 0 to 7 and 8 to 15.
            table1[2] = (short) (tableData[dataIndex++] & 0xff);
            table1[0] = (short) (tableData[dataIndex++] & 0xff);
            table1[1] = (short) (tableData[dataIndex++] & 0xff);

            int firstNum = 0;
            int secondNum = 0;
            // 高四位为后续字节数的标记
            byte tag = (byte) (table1[2] & 0xf0);
            table1[2] = (short) (table1[2] & 0xf);
            // Tags 0x10 to 0x40 give 0 to 3 extra bytes; any other tag is treated like 0x10 and
            // reads none.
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

            // An entry whose extra bytes would run past the data stops decoding rather than
            // reading out of range.
            if (dataIndex + subItemCount > tableSize) {
                break;
            }
            for (int j = 0; j < subItemCount; ++j) {
                table2[j] = (short) (tableData[dataIndex++] & 0xff);
            }

            // Worked example: bytes 0x21, 0x34, 0x12, 0x05 give tag 0x20 (one extra byte),
            // firstNum = 0x34 + 0x12 << 8 + 0x1 << 16 = 70196, and secondNum = 5.
            for (int j = 0; j < 3; ++j) {
                firstNum += table1[j] << (8 * j);
            }
            for (int j = 0; j < subItemCount; ++j) {
                secondNum += (table2[j] << (8 * j));
            }

            // Each entry becomes a start and end with one more decimal digit: for the example
            // above, 701960 and (70196 + 5) * 10 + 9 = 702019.
            tableArray[index++] = firstNum * 10;
            tableArray[index++] = (firstNum + secondNum) * 10 + 9;
        }

        // The result is trimmed to the pairs actually decoded, which can be fewer than maxEntries.
        int[] tempArray = new int[index];
        System.arraycopy(tableArray, 0, tempArray, 0, tempArray.length);
        return tempArray;
    }

    /**
     * Reads up to length bytes in chunks of at most 8192 and returns what was read, which is
     * shorter than length if the stream ends first; the initial capacity is capped so a large
     * declared length does not allocate memory upfront.
     */
    private static byte[] readBytes(InputStream input, int length) throws IOException {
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

    /**
     * Used for every fixed-size record and for string bodies, so a short read from the underlying
     * stream does not leave the stream misaligned.
     */
    private static void readFully(InputStream input, byte[] buffer) throws IOException {
        // Fills the buffer across several reads. At end of stream the rest keeps its old bytes.
        int offset = 0;
        while (offset < buffer.length) {
            int count = input.read(buffer, offset, buffer.length - offset);
            if (count < 0) {
                break;
            }
            offset += count;
        }
    }

    /**
     * Combines two bytes low byte first, so 0x2C, 0x01 gives 300; the cast to short makes the
     * result signed, so 0xFF, 0xFF gives -1, and callers wanting 0 to 65535 mask it as readString
     * does.
     */
    static int readUnsignedShort(InputStream input) throws IOException {
        return (short) (input.read() | (input.read() << 8));
    }

    /**
     * Assembles four bytes little-endian, so 0x78, 0x56, 0x34, 0x12 gives 0x12345678; the buffer
     * starts zeroed, so bytes the stream does not deliver count as 0.
     */
    static int readInt(InputStream input) throws IOException {
        byte[] buffer = new byte[4];
        // A single read call is made and its count is not used.
        input.read(buffer);
        return ((buffer[3] & 0xff) << 24)
                | ((buffer[2] & 0xff) << 16)
                | ((buffer[1] & 0xff) << 8)
                | (buffer[0] & 0xff);
    }

    /**
     * The prefix is a byte count, not a character count, so a prefix of 6 yields three UTF-16LE
     * characters; masking with 0xffff turns the signed result of readUnsignedShort back into 0 to
     * 65535.
     */
    static String readString(InputStream input) throws IOException {
        int bufLength = readUnsignedShort(input) & 0xffff;
        byte[] buffer = new byte[bufLength];
        readFully(input, buffer);
        return new String(buffer, "UTF-16LE");
    }

    /**
     * Consumes one byte whenever the stream is not exhausted, so callers treat it as reading a
     * marker byte rather than peeking.
     */
    private static boolean isEndOfStream(InputStream s) throws IOException {
        return -1 == s.read();
    }
}
