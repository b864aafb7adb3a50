package unnamed;

import android.content.Context;

import cn.com.evteria.zft.R;

import com.data.ZftNative;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * 拼音表
 */
public class PinyinTable {

	private Vector<CityItem> entries;
	private Context context;
	public PinyinTable(Context context) {
		this.context = context;
	}

	public CityItem getEntry(int i) {
		return entries != null ? entries.elementAt(i) : null;
	}

	/**
	 * 加载城市
	 */
	public void load() {
		entries = new Vector<CityItem>(31);
		InputStream stream = context.getResources().openRawResource(R.raw.cityname);
		DataInputStream din = new DataInputStream(stream);

		try {
			int count = 0;
			count = din.readByte();
			for (int i = 0; i < count; i++) {
				short code = din.readShort();
				String text = din.readUTF();
				CityItem entry = new CityItem(code, text, ZftNative.hz2py(text, 0, 0, 0, 0), ZftNative.hz2py(
						text, 1, 0, 0, 0));
				int ecount = din.readShort();
				for (int j = 0; j < ecount; j++) {
					code = din.readShort();
					text = din.readUTF();
					entry.addEntry(code, text, ZftNative.hz2py(text, 0, 0, 0, 0), ZftNative.hz2py(
							text, 1, 0, 0, 0));
				}
				entries.addElement(entry);
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int size() {
		return entries != null ? entries.size() : 0;
	}

	public int getCode(int idx) {
		return getEntry(idx).id;
	}

}
