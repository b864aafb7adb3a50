/*
 * Settings contract with typed getters taking defaults, string storage, key removal and an
 * explicit save step.
 */
package unnamed;

public interface PreferenceStore
{
    int getInt(String key, int defValue);
    boolean getBoolean(String key, boolean defValue);

    String getString(String key);
    String getString(String key, String defValue);
    void removeKey(String key);

    void putValue(String key, String value);
    void save();

}
