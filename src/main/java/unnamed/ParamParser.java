package unnamed;

import org.json.JSONObject;

/**
 * Reads the JSON object that ZftNative.callnative answers; get gives a value as text, or null when
 * the reply lacks it or isn't an object.
 */
public class ParamParser {
	private JSONObject object;

	public void parse(String json) {
		try {
			object = new JSONObject(json);
		} catch (Exception e) {
			object = null;
		}
	}

	public String get(String name) {
		return object == null || object.isNull(name) ? null : object.optString(name);
	}
}
