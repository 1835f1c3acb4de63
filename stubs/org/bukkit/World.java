// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public final class World {
    private final List<Entity> entities = new ArrayList<>();

    /**
     * Creates an entity that keeps each setter's value, shown by its toString, and runs the function
     * on it before it joins the world.
     */
    public <T extends Entity> T spawn(Location location, Class<T> entityClass, Consumer<? super T> function) {
        EntityType type = Arrays.stream(EntityType.values())
                .filter(candidate -> candidate.getEntityClass() == entityClass && candidate.isSpawnable())
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Cannot spawn " + entityClass.getSimpleName()));
        Map<String, Object> values = new TreeMap<>();
        if (type.hasDefaultAttributes()) {
            values.put("Scale", type.getDefaultAttributes().getAttribute(Attribute.SCALE));
        }
        // Unlike Paper, which spawns a real mob there, this ignores the location and returns a
        // proxy storing each unlisted call's first argument under its method name minus three
        // letters.
        T entity = entityClass.cast(Proxy.newProxyInstance(entityClass.getClassLoader(), new Class<?>[] {entityClass},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getType" -> type;
                    case "isValid" -> true;
                    case "getAttribute" -> args[0] == Attribute.SCALE ? values.get("Scale") : null;
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "toString" -> type + values.toString();
                    default -> values.put(method.getName().substring("set".length()), args[0]);
                }));
        function.accept(entity);
        entities.add(entity);
        return entity;
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }
}
