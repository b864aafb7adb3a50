package unnamed;

import java.util.Vector;

/**
 * A province or a city of R.raw.cityname: its code, its name with the name's pinyin and initials,
 * and a province's cities.
 */
public class CityItem {
	public int id;
	public String name;
	public String spelling;
	public String initials;
	public Vector<CityItem> cities = new Vector<CityItem>();

	public CityItem(int id, String name, String spelling, String initials) {
		this.id = id;
		this.name = name;
		this.spelling = spelling;
		this.initials = initials;
	}

	public void addEntry(int id, String name, String spelling, String initials) {
		cities.addElement(new CityItem(id, name, spelling, initials));
	}
}
