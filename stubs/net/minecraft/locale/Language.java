// Stand-in for Minecraft's Language: translation keys loaded from the assets' en_us.json files.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** Adds the entries of a lang file; the host calls this for each one it finds. */
    public void load(Map<String, String> lang) {
        entries.putAll(lang);
    }
}
