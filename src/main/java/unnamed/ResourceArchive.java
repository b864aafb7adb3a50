package unnamed;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The bank-SMS templates of one card code: the entry "<code>.cd" of the zip <dirPath>/ISIYNMJEPZOGH,
 * in the command engine's template format, matched by DataParser.
 */
public class ResourceArchive {

	private ConfigInfo[] templates;

	/**
	 * A missing zip or a missing entry leaves no templates, so nothing matches.
	 */
	public ResourceArchive(Context context, String cardCode, String dirPath) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(new File(dirPath, "ISIYNMJEPZOGH"));
			ZipEntry entry = zip.getEntry(DataParser.reverseShift(cardCode) + ".cd");
			if (entry != null) {
				InputStream in = zip.getInputStream(entry);
				templates = DataParser.readTemplates(in);
				in.close();
			}
		} catch (Exception e) {
			Logger2.error("ResourceArchive", "", e);
		} finally {
			try {
				if (zip != null) {
					zip.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The named fields (EXPENSE, CREDIT_CARD, TIME ...) that the body gives, or null.
	 */
	public ArrayList<Pair<String, String>> matchRecords(byte[] body, String charset, String sender) {
		return templates == null ? null : DataParser.matchRecords(templates, body, charset, sender);
	}
}
