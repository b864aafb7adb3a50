package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

class DailyCallLog
{
    private String lastDate;
    private ArrayList<Pair<String, Integer>> dayCounts;
    private Context context;
    
    public DailyCallLog(Context context)
    {
        this.dayCounts = new ArrayList<Pair<String, Integer>>(10);
        this.context = context;
        load();
    }
    
    private void load()
    {
        File file = new File(context.getFilesDir(), "log");
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(fis);
                lastDate = dis.readUTF();
                short count = dis.readShort();
                for (int i = 0; i < count; i++) {
                    Pair<String, Integer> record = new Pair<String, Integer>(
                            dis.readUTF(), dis.readInt());
                    dayCounts.add(record);
                }
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private String today()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date());
    }
    
    public boolean needsReset()
    {
        String today = today();
        return today.equals(lastDate) || dayCounts.size() == 0;
    }
    
    public String toSummaryString()
    {
        String today = today();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < dayCounts.size(); i++) {
            if (!today.equals(dayCounts.get(i).first)) {
                sb.append(dayCounts.get(i).first);
                sb.append(",");
                sb.append(dayCounts.get(i).second);
                sb.append(";");
            }
        }
        sb.append(today + ",1;");
        return sb.toString();
    }
    
    public void removeStale()
    {
        String today = today();
        for (int i = dayCounts.size() - 1; i > -1; i--) {
            if (!today.equals(dayCounts.get(i).first)) {
                dayCounts.remove(i);
            }
        }
    }
    
    public void increment()
    {
        String today = today();
        Pair<String, Integer> record;
        for (int i = 0; i < dayCounts.size(); i++) {
            if (today.equals(dayCounts.get(i).first)) {
                record = dayCounts.get(i);
                record.second = record.second + 1;
                return;
            }
        }
        record = new Pair<String, Integer>(today, 1);
        dayCounts.add(record);
    }
    
    public void markToday()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        lastDate = df.format(new Date());
    }
    
    public void save()
    {
        File file = new File(context.getFilesDir(), "log");
        
        try {
            FileOutputStream fos = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeUTF(lastDate == null ? "" : lastDate);
            dos.writeShort(dayCounts.size());
            Iterator<Pair<String, Integer>> iterator = dayCounts.iterator();
            
            while (iterator.hasNext()) {
                Pair<String, Integer> record = iterator.next();
                dos.writeUTF((String) record.first);
                dos.writeInt((Integer) record.second);
            }
            
            fos.close();
        } catch (Exception e) {
            ;
        }
    }
}
