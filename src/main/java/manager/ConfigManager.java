package manager;

import android.text.TextUtils;

import com.common.common.ConfigHelper;

/**
 * Typed reads of the online config params.
 */
public class ConfigManager {
    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * A missing param gives the default; "true" and "1" read as true.
     */
    public boolean getBoolean(String key, boolean defValue) {
        String value = ConfigHelper.getOnlineConfigParams(key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
