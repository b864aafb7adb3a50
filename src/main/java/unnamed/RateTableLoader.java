/*
 * Loads an int table once, in the constructor, from a file whose directory depends on the stored
 * city and brand, and hands it out through IntArrayProvider. Any read or parse error is printed
 * and leaves the table null. clearRates drops the array, and nothing loads it again.
 */
package unnamed;

import android.content.Context;

import com.data.DataParser;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

public class RateTableLoader implements IntArrayProvider {

  Context context;
  PreferenceStore prefs;
  private int[] rates;

  public RateTableLoader(Context context, PreferenceStore prefs) {
    this.context = context;
    this.prefs = prefs;
    loadRates();
  }

  private void loadRates() {
    String filesDir = context.getFilesDir().getAbsolutePath();
    // Missing preferences give the defaults 10 and 30000, so the path becomes <filesDir>/10/30000/
    // followed by the fixed file name.
    String cityId = prefs.getString("CITYID", "10");
    String brandId = prefs.getString("Brand", "30000");
    String filePath = filesDir + "/" + cityId + "/" + brandId + "/115RHE0EX8.dat";
    FileInputStream fin = null;
    try {
      fin = new FileInputStream(filePath);
      byte[] data = FileUtils2.readFully(fin);
      ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
      // The whole file is read into memory first, and the array is then parsed from a byte stream
      // over that copy.
      rates = DataParser.readIntArray(byteIn);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        fin.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * After this, getIntArray returns null for the life of the object, because loadRates runs only
   * from the constructor.
   */
  public void clearRates() {
    if (rates != null) {
      rates = null;
    }
  }

  @Override
  public int[] getIntArray() {
    return rates;
  }
}
