/*
 * Static helpers that read app-private data files and one system setting. Each list getter opens a
 * file under the app's files directory (allcmd, tc_info or jifeninfo), wraps it in a
 * DataInputStream, has a parser object read every group from the stream, and returns the entries
 * of the group at one fixed index. Any exception along the way, such as a missing file or too few
 * groups, makes the getter return null. The streams are closed in finally whether or not parsing
 * worked.
 */
package cn.com.evteria.zft.businesshall.data;

import android.content.Context;
import android.provider.Settings;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ManifestList;
import unnamed.RecordList;
import unnamed.UpdateList;

public class AllInfo {

    /**
     * 获取飞行模式
     */
    public static int getAirplaneMode(Context context) {
        // Returns the stored airplane-mode setting, or 0 when the setting has no value.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
    }

    /** 读取allcmd中的第1组内容 */
    public static ArrayList<RecordList.Entry> getFirstInfo(Context context) {
        // Stays null unless the group is read, so callers must handle a null result.
        ArrayList<RecordList.Entry> list = null;
        FileInputStream fin = null;
        DataInputStream in = null;
        try {
            RecordList recordList = new RecordList();
            // The file lives in the app's private files directory, so the absolute path differs
            // per install and per user.
            String path = context.getFilesDir().getAbsolutePath() + "/allcmd";
            // Each call reopens and reparses the whole file, so calling several getters in a row
            // reads it several times.
            fin = new FileInputStream(path);
            in = new DataInputStream(fin);
            if (fin != null && in != null) {
                // readRecords parses the whole stream into a list of groups, and index 0 is the
                // first one. An empty list throws, and an element that is not an EntryGroup fails
                // the cast; both land in the catch and yield null.
                RecordList.EntryGroup entryGroup = (RecordList.EntryGroup) recordList.readRecords(in).get(0);
                list = entryGroup.getEntries();
            }
            return list;
        } catch (Exception e) {
            // Every failure, including FileNotFoundException when allcmd has not been written yet,
            // is reported only as null, and the cause is dropped.
            return null;
        } finally {
            // Runs after the return value is fixed. An IOException while closing is printed and
            // does not change what the method returns.
            if (fin != null && in != null) {
                try {
                    in.close();
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 读取allcmd中的第2组内容 */
    public static ArrayList<RecordList.Entry> getSecondInfo(Context context) {
        ArrayList<RecordList.Entry> list = null;
        FileInputStream fin = null;
        DataInputStream in = null;
        try {
            RecordList recordList = new RecordList();
            String path = context.getFilesDir().getAbsolutePath() + "/allcmd";
            fin = new FileInputStream(path);
            in = new DataInputStream(fin);
            if (fin != null && in != null) {
                // Reads the same way as getFirstInfo but takes index 1, so allcmd must hold at
                // least two groups or the result is null.
                RecordList.EntryGroup entryGroup = (RecordList.EntryGroup) recordList.readRecords(in).get(1);
                list = entryGroup.getEntries();
            }
            return list;
        } catch (Exception e) {
            return null;
        } finally {
            if (fin != null && in != null) {
                try {
                    in.close();
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 读取tc_info中的第1组内容 */
    public static ArrayList<ManifestList.ManifestEntry> getYYTCInfo(Context context) {
        ArrayList<ManifestList.ManifestEntry> list = null;
        FileInputStream fin = null;
        DataInputStream in = null;
        try {
            ManifestList manifestList = new ManifestList();
            String path = context.getFilesDir().getAbsolutePath() + "/tc_info";
            fin = new FileInputStream(path);
            in = new DataInputStream(fin);
            if (fin != null && in != null) {
                // tc_info is parsed by ManifestList.readGroups instead, and index 0 selects its
                // first group.
                ManifestList.ManifestGroup manifestGroup = (ManifestList.ManifestGroup) manifestList.readGroups(in).get(0);
                list = manifestGroup.getEntries();
            }
            return list;
        } catch (Exception e) {
            // A missing tc_info or an unreadable stream gives null, as for the allcmd readers.
            return null;
        } finally {
            if (fin != null && in != null) {
                try {
                    in.close();
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 读取allcmd中的第3组内容 */
    public static ArrayList<RecordList.Entry> getFifInfo(Context context) {
        ArrayList<RecordList.Entry> list = null;
        FileInputStream fin = null;
        DataInputStream in = null;
        try {
            RecordList recordList = new RecordList();
            String path = context.getFilesDir().getAbsolutePath() + "/allcmd";
            fin = new FileInputStream(path);
            in = new DataInputStream(fin);
            if (fin != null && in != null) {
                // Index 2, so allcmd needs at least three groups for a non-null result.
                RecordList.EntryGroup entryGroup = (RecordList.EntryGroup) recordList.readRecords(in).get(2);
                list = entryGroup.getEntries();
            }
            return list;
        } catch (Exception e) {
            return null;
        } finally {
            if (fin != null && in != null) {
                try {
                    in.close();
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 读取GPRS流量包 */
    public static ArrayList<ManifestList.ManifestEntry> getGPRSInfo(Context context) {
        ArrayList<ManifestList.ManifestEntry> list = null;
        FileInputStream fin = null;
        DataInputStream in = null;
        try {
            ManifestList manifestList = new ManifestList();
            String path = context.getFilesDir().getAbsolutePath() + "/tc_info";
            fin = new FileInputStream(path);
            in = new DataInputStream(fin);
            if (fin != null && in != null) {
                // Index 1 of tc_info. The file and parser are the same as in getYYTCInfo and
                // getDJBInfo; only the chosen group differs.
                ManifestList.ManifestGroup manifestGroup = (ManifestList.ManifestGroup) manifestList.readGroups(in).get(1);
                list = manifestGroup.getEntries();
            }
            return list;
        } catch (Exception e) {
            return null;
        } finally {
            if (fin != null && in != null) {
                try {
                    in.close();
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 读取tc_info中的第3组内容 */
    public static ArrayList<ManifestList.ManifestEntry> getDJBInfo(Context context) {
        ArrayList<ManifestList.ManifestEntry> list = null;
        FileInputStream fin = null;
        DataInputStream in = null;
        try {
            ManifestList manifestList = new ManifestList();
            String path = context.getFilesDir().getAbsolutePath() + "/tc_info";
            fin = new FileInputStream(path);
            in = new DataInputStream(fin);
            if (fin != null && in != null) {
                // Index 2 of tc_info, so fewer than three groups gives null.
                ManifestList.ManifestGroup manifestGroup = (ManifestList.ManifestGroup) manifestList.readGroups(in).get(2);
                list = manifestGroup.getEntries();
            }
            return list;
        } catch (Exception e) {
            return null;
        } finally {
            if (fin != null && in != null) {
                try {
                    in.close();
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 读取积分信息 */
    public static ArrayList<UpdateList.UpdateInfo> getJiFenInfo(Context context) {
        ArrayList<UpdateList.UpdateInfo> list = null;
        FileInputStream fin = null;
        DataInputStream in = null;
        try {
            UpdateList updateList = new UpdateList();
            // Reads a separate file, jifeninfo, through UpdateList.
            String path = context.getFilesDir().getAbsolutePath() + "/jifeninfo";
            fin = new FileInputStream(path);
            in = new DataInputStream(fin);
            if (fin != null && in != null) {
                // Only the first group is used, and its list comes from getItems rather than
                // getEntries.
                UpdateList.UpdateGroup updateGroup = (UpdateList.UpdateGroup) updateList.readGroups(in).get(0);
                list = updateGroup.getItems();
            }
            return list;
        } catch (Exception e) {
            // Returns null on any failure, as the other readers do.
            return null;
        } finally {
            if (fin != null && in != null) {
                try {
                    in.close();
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
