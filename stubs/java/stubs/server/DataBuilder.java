/*
 * Part of the vendor-server stand-in: builds the data files that the app downloads, in the layouts
 * that the app's own readers parse, from the small sample sources in stubs/data.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class DataBuilder {

    /** The data of one city for one brand: the files that its zip carries, by name. */
    static final class DataSet {
        final String pid;
        final String cityId;
        final String brand;
        final String version;
        final String releaseDate;
        final Map<String, byte[]> files = new LinkedHashMap<>();

        DataSet(String pid, String cityId, String brand, String revision, String releaseDate) {
            this.pid = pid;
            this.cityId = cityId;
            this.brand = brand;
            this.version = "Data_" + pid + "_" + cityId + "_0_" + brand + "_" + revision;
            this.releaseDate = releaseDate;
        }
    }

    /**
     * The plain fields of a main plan (RateInfo) in stream order: i int, b byte, s string; traffic in KB,
     * freeSms the plan's free SMS.
     */
    static final String[] MAIN_PLAN = { "i id", "i code", "s name", "s desc", "i period", "b cycleType",
            "i traffic", "i freeSms", "b freeEnabled", "b autoRenew", "b onceOnly", "s info", "b yesNo", "b billStatus",
            "b hasLimit", "s textA", "s textB", "s textC", "s textD", "s textE", "i priceA", "i priceB",
            "b positionA", "s textF", "b positionB", "b tcFeeType", "i priceC", "b positionC" };
    /** The fields of a data plan (BalanceInfo) in stream order; h is a 2-byte number, amount its traffic in KB. */
    static final String[] DATA_PLAN = { "i id", "i billDay", "s name", "i dayCount", "i amount", "b period",
            "h periodLength", "b trafficUnit", "h trafficAmount", "b extraUnit", "b enabled", "h used", "h remain",
            "h total", "h free", "h pending", "s detail", "b paid", "s remark", "b state", "s tip", "s carrier",
            "s region" };

    final List<Map<String, String>> plans;
    final List<DataSet> sets = new ArrayList<>();
    /** The other files (tc_info, allcmd, jifeninfo) of each carrier, by name. */
    final Map<String, Map<String, byte[]>> others = new TreeMap<>();
    final byte[] clientVersion;

    DataBuilder(File src) throws IOException {
        plans = blocks(lines(new File(src, "plans.txt")));
        Map<String, List<int[]>> segments = new TreeMap<>();
        for (String line : lines(new File(src, "segments.txt"))) {
            String[] f = line.split("[ -]+");
            segments.computeIfAbsent(f[0], k -> new ArrayList<>())
                    .add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
        }
        byte[] commands = zipFolder(new File(src, "ISIYNMJEPZOGH"));
        byte[] taskList = Files.readAllBytes(new File(src, "EFLSOPPSIZNNV.txt").toPath());
        for (String line : lines(new File(src, "cities.txt"))) {
            String[] f = line.split("\\s+");
            for (String brand : brands(plans)) {
                DataSet set = new DataSet(f[0], f[1], brand, f[2], f[3]);
                set.files.put("478102313272.d", mainPlans(select(plans, "main", brand)));
                set.files.put("100870072046.d", dataPlans(select(plans, "data", brand)));
                set.files.put("115RHE0EX8.dat", segmentTable(segments.getOrDefault(f[1], new ArrayList<>())));
                set.files.put("ISIYNMJEPZOGH", commands);
                set.files.put("EFLSOPPSIZNNV", taskList);
                sets.add(set);
            }
        }
        addOthers("tc_info", lines(new File(src, "tc_info.txt")), new int[] { 0, 1, 2, 5, 6 });
        addOthers("allcmd", lines(new File(src, "allcmd.txt")), new int[0]);
        addOthers("jifeninfo", lines(new File(src, "jifeninfo.txt")), new int[0]);
        clientVersion = Files.readAllBytes(new File(src, "client-version.txt").toPath());
    }

    /**
     * The YYTC record that register gives for a brand: "<plan id>,<Base64 key>;" of its plan stored
     * with a key, or null.
     */
    String keyRecord(String brand) {
        for (Map<String, String> plan : select(plans, "main", brand)) {
            if (plan.get("key") != null) {
                return plan.get("id") + "," + Base64.getEncoder().encodeToString(
                        plan.get("key").getBytes(StandardCharsets.UTF_8)) + ";";
            }
        }
        return null;
    }

    DataSet find(String pid, String cityId, String brand) {
        for (DataSet set : sets) {
            if (set.pid.equals(pid) && set.cityId.equals(cityId) && set.brand.equals(brand)) {
                return set;
            }
        }
        return null;
    }

    /** The lines of a sample file without comments and blank lines; for plans.txt the blank lines stay. */
    private static List<String> lines(File file) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && (!line.trim().isEmpty() || file.getName().equals("plans.txt"))) {
                out.add(line.trim());
            }
        }
        return out;
    }

    private static List<Map<String, String>> blocks(List<String> lines) {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> block = null;
        for (String line : lines) {
            if (line.isEmpty()) {
                block = null;
            } else {
                if (block == null) {
                    out.add(block = new LinkedHashMap<>());
                }
                int eq = line.indexOf('=');
                block.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return out;
    }

    private static List<String> brands(List<Map<String, String>> plans) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> plan : plans) {
            for (String brand : plan.get("brand").split(",")) {
                if (!out.contains(brand)) {
                    out.add(brand);
                }
            }
        }
        return out;
    }

    private static List<Map<String, String>> select(List<Map<String, String>> plans, String file, String brand) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> plan : plans) {
            if (file.equals(plan.get("file")) && Arrays.asList(plan.get("brand").split(",")).contains(brand)) {
                out.add(plan);
            }
        }
        return out;
    }

    /** 478102313272.d: the plain records, then the detail, fee and limit sections, one block a plan. */
    static byte[] mainPlans(List<Map<String, String>> plans) {
        LittleEndian out = new LittleEndian();
        out.short16(plans.size());
        for (Map<String, String> plan : plans) {
            out.fields(MAIN_PLAN, plan);
        }
        // each section opens with a marker byte; a D block's flag 1 marks the plan's blocks as stored
        // plain (RateInfo's table key is all zeros), 0 as stored with the plan's key
        out.write(0);
        for (Map<String, String> plan : plans) {
            out.write(plan.get("key") == null ? 1 : 0);
            out.write(encode(section(plan.get("D"), 64), plan.get("key")), 0, 64);
        }
        out.write(0);
        for (Map<String, String> plan : plans) {
            out.write(encode(section(plan.get("F"), 180), plan.get("key")), 0, 180);
        }
        out.write(0);
        for (Map<String, String> plan : plans) {
            out.write(encode(section(plan.get("L"), 16), plan.get("key")), 0, 16);
            out.int32(Integer.parseInt(plan.getOrDefault("weight", "0")));
            out.write(Integer.parseInt(plan.getOrDefault("scope", "1")));
        }
        return out.toByteArray();
    }

    /**
     * A block stored with a key: XOR with the key's bytes taken in pairs (hi * 231 + lo, little-endian),
     * repeated from the block's start.
     */
    static byte[] encode(byte[] block, String key) {
        if (key == null) {
            return block;
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] mask = new byte[k.length];
        for (int i = 0; i < k.length / 2; i++) {
            int v = (k[2 * i + 1] & 0xFF) * 231 + (k[2 * i] & 0xFF);
            mask[2 * i] = (byte) v;
            mask[2 * i + 1] = (byte) (v >> 8);
        }
        for (int i = 0; i < block.length; i++) {
            block[i] ^= mask[i % mask.length];
        }
        return block;
    }

    /** 100870072046.d: a count, then one record a plan. */
    static byte[] dataPlans(List<Map<String, String>> plans) {
        LittleEndian out = new LittleEndian();
        out.short16(plans.size());
        for (Map<String, String> plan : plans) {
            out.fields(DATA_PLAN, plan);
        }
        return out.toByteArray();
    }

    /**
     * 115RHE0EX8.dat: two ints (entry count, table size), then per range of 7-digit prefixes 3 bytes
     * with the prefix less its leading 1 (the high nibble of the first byte tells how many bytes
     * follow) and the range's length.
     */
    static byte[] segmentTable(List<int[]> ranges) {
        LittleEndian table = new LittleEndian();
        for (int[] range : ranges) {
            int first = range[0] - 1000000;
            int second = range[1] - range[0];
            int extra = second == 0 ? 0 : second < 0x100 ? 1 : second < 0x10000 ? 2 : 3;
            table.write(0x10 * (extra + 1) | (first >> 16 & 0x0F));
            table.write(first & 0xFF);
            table.write(first >> 8 & 0xFF);
            for (int i = 0; i < extra; i++) {
                table.write(second >> (8 * i) & 0xFF);
            }
        }
        LittleEndian out = new LittleEndian();
        out.int32(ranges.size());
        out.int32(table.size());
        out.write(table.toByteArray(), 0, table.size());
        return out.toByteArray();
    }

    /**
     * tc_info, allcmd and jifeninfo of each carrier: a short group count, per group a short entry
     * count and each entry's fields as Java UTF strings. The fields named in encoded are stored as
     * the hex form of their UTF-16 bytes (tc_info's own text encoding, read by unnamed.Codec).
     */
    private void addOthers(String name, List<String> lines, int[] encoded) throws IOException {
        Map<String, List<List<String[]>>> byCarrier = new TreeMap<>();
        for (String line : lines) {
            String[] f = line.split("\\|", -1);
            List<List<String[]>> groups = byCarrier.computeIfAbsent(f[0], k -> new ArrayList<>());
            int group = Integer.parseInt(f[1]);
            while (groups.size() <= group) {
                groups.add(new ArrayList<>());
            }
            String[] fields = Arrays.copyOfRange(f, 2, f.length);
            for (int i : encoded) {
                fields[i] = hex(fields[i].getBytes(StandardCharsets.UTF_16BE));
            }
            groups.get(group).add(fields);
        }
        for (Map.Entry<String, List<List<String[]>>> e : byCarrier.entrySet()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(e.getValue().size());
            for (List<String[]> group : e.getValue()) {
                out.writeShort(group.size());
                for (String[] fields : group) {
                    for (String field : fields) {
                        out.writeUTF(field);
                    }
                }
            }
            others.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<>()).put(name, bytes.toByteArray());
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * A zip of the folder's files, entries by file name in name order. The command zip's .cd entries
     * come from stubs/data/ISIYNMJEPZOGH/ (NAME=, ADDRESS=, SEND=, REPLY= lines, read by unnamed.DataParser).
     */
    static byte[] zipFolder(File folder) throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        File[] list = folder.listFiles();
        for (File f : list == null ? new File[0] : list) {
            files.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        return zip(files);
    }

    static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Typed values (iN int, bN byte, zN N zero bytes, fN N bytes 0xFF) that fill exactly length bytes;
     * none: zeros.
     */
    static byte[] section(String tokens, int length) {
        LittleEndian out = new LittleEndian();
        for (String t : (tokens == null ? "z" + length : tokens).trim().split("\\s+")) {
            int v = Integer.parseInt(t.substring(1));
            if (t.charAt(0) == 'i') {
                out.int32(v);
            } else if (t.charAt(0) == 'z' || t.charAt(0) == 'f') {
                byte[] fill = new byte[v];
                Arrays.fill(fill, (byte) (t.charAt(0) == 'f' ? 0xFF : 0));
                out.write(fill, 0, v);
            } else {
                out.write(v);
            }
        }
        if (out.size() != length) {
            throw new IllegalArgumentException("section of " + out.size() + " bytes, not " + length + ": " + tokens);
        }
        return out.toByteArray();
    }

    /** The little-endian numbers and UTF-16LE strings of the plan files. */
    static final class LittleEndian extends ByteArrayOutputStream {

        void short16(int v) {
            write(v & 0xFF);
            write(v >> 8 & 0xFF);
        }

        void int32(int v) {
            short16(v);
            short16(v >> 16);
        }

        void string(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
            short16(b.length);
            write(b, 0, b.length);
        }

        void fields(String[] spec, Map<String, String> values) {
            for (String field : spec) {
                String value = values.get(field.substring(2));
                switch (field.charAt(0)) {
                    case 's':
                        string(value == null ? "" : value);
                        break;
                    case 'i':
                        int32(value == null ? 0 : Integer.parseInt(value));
                        break;
                    case 'h':
                        short16(value == null ? 0 : Integer.parseInt(value));
                        break;
                    default:
                        write(value == null ? 0 : Integer.parseInt(value));
                }
            }
        }

    }
}
