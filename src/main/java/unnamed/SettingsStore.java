/*
 * Exposes a ConfigStore through the PreferenceStore interface as one process-wide instance. create
 * builds the instance and getInstance hands it out, so create must run before any caller of
 * getInstance. The PreferenceStore methods forward to local helpers, which in turn call the
 * ConfigStore.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.service.ConfigStore;

/**
 * Adapter class for wrapping a config store with preference store interface
 */
public class SettingsStore implements PreferenceStore {
    private ConfigStore store;
    private Context context;
    private static SettingsStore instance;

    private SettingsStore(Context context, ConfigStore store){
        this.context = context;
        this.store= store;
    }

    /**
     * Returns null until create has run.
     */
    public static SettingsStore getInstance(){
        return instance;
    }

    /**
     * Only the first call uses its arguments; later calls return the existing instance and ignore
     * the context and store they pass.
     */
    public static SettingsStore create(Context context, ConfigStore store ){
        if( instance == null ){
            instance = new SettingsStore(context,store);
            instance.onCreate();
        }
        return instance;
    }

    @Override
    public int getInt(String key, int val) {

        return this.store.getInt(key, val);
    }

    public long getLong(String key, long val) {
        return this.store.getLong(key, val);
    }

    public String readString(String key) {
        return this.store.getValue(key);
    }

    public String readStringOr(String key,String val) {
        return this.store.getValue(key, val);
    }

    @Override
    public boolean getBoolean(String key, boolean val) {
        return this.store.getBoolean(key, val);
    }

    public void load() {
        this.store.init();
    }

    public void remove(String key) {
        this.store.remove(key);
    }

    /**
     * Null or empty values are stored as "", so the store never receives null through this method.
     */
    public void putString(String key, String val) {
        String v = val;
        if( TextUtils.isEmpty(val)){
            v = "";
        }
        this.store.setValue(key, v);
    }

    @Override
    public String getString(String s) {
        return readString(s);
    }

    @Override
    public String getString(String key, String val) {
        return readStringOr(key, val);
    }

    public void onCreate() {

    }

    public void onDestroy() {

    }

    @Override
    public void removeKey(String s) {
        remove(s);
    }

    @Override
    public void putValue(String s, String s2) {
        putString(s, s2);
    }

    @Override
    public void save() {
        load();
    }

    /**
     * Commits through commitOverrides; this path is separate from save.
     */
    public void flush() {
        this.store.commitOverrides();
    }

    public void clearAll() {
        this.store.reset();
    }
}
