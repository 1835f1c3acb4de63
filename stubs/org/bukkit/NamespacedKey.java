// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit;

import java.util.regex.Pattern;

public record NamespacedKey(String namespace, String key) {
    public static final String MINECRAFT = "minecraft";
    private static final Pattern VALID = Pattern.compile("([a-z0-9._-]+:)?[a-z0-9._/-]+");

    /** Gives null for text that is no valid key; a bare key lies in the minecraft namespace. */
    public static NamespacedKey fromString(String string) {
        if (!VALID.matcher(string).matches()) {
            return null;
        }
        int colon = string.indexOf(':');
        return new NamespacedKey(colon < 0 ? MINECRAFT : string.substring(0, colon), string.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
