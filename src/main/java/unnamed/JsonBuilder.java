package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one JSON request object for ZftNative.callnative: {"method":…, name:value…,
 * "items":[…]}, where items lists the values asked for.
 */
public class JsonBuilder {
	private JSONObject object;
	private JSONArray items;

	public void beginObject() {
		object = new JSONObject();
		items = new JSONArray();
	}

	public void writeMethod(String method) {
		writeProperty("method", method);
	}

	public void writeProperty(String name, String value) {
		try {
			object.put(name, value);
		} catch (JSONException e) {
		}
	}

	public void writeArrayItem(String item) {
		items.put(item);
	}

	public void endObject() {
		try {
			object.put("items", items);
		} catch (JSONException e) {
		}
	}

	public String getJson() {
		return object.toString();
	}
}
