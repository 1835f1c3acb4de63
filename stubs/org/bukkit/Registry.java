// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Registry<T extends Keyed> {
    private final Map<NamespacedKey, T> entries = new LinkedHashMap<>();

    /** Makes one entry of the type for each key in the minecraft namespace. */
    public Registry(Class<T> type, String... keys) {
        for (String name : keys) {
            NamespacedKey key = NamespacedKey.fromString(name);
            entries.put(key, type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                    (proxy, method, args) -> switch (method.getName()) {
                        case "getKey" -> key;
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> key.hashCode();
                        default -> key.toString();
                    })));
        }
    }

    public T get(NamespacedKey key) {
        return entries.get(key);
    }

    public Stream<T> stream() {
        return entries.values().stream();
    }
}
