/*
 * Holds an entity type with an ordered list of parsed property values, and derives an ordered
 * name-to-serialized-value map that defines equality and hashing. Spawning goes through
 * World.spawn with a callback, so a caller's initializer and then each property value are applied
 * inside that call. applyTo can also configure an existing entity of exactly the same type.
 */
package de.welrilor.cubesideutils.bukkit.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Template of a spawnable {@link Entity}.
 * <p>
 * A template consists of an {@link EntityType} and a list of entity property values.
 * </p>
 */
public final class EntityTemplate {
    private final EntityType type;
    private final List<EntityProperty.Value<?, ?>> values;
    private final Map<String, Object> options;

    /**
     * Creates a template for the {@code type}.
     *
     * @param type The type of the entity.
     * @param values Entity property values.
     *
     * @throws NullPointerException If {@code type} is null.
     * @throws IllegalArgumentException if {@code type} is not spawnable.
     */
    EntityTemplate(EntityType type, List<EntityProperty.Value<?, ?>> values) {
        this.type = Objects.requireNonNull(type, "type");
        // Types without an entity class are rejected with non-spawnable ones, since spawn needs
        // that class for World.spawn.
        if (!type.isSpawnable() || type.getEntityClass() == null) {
            throw new IllegalArgumentException("Entity type " + type + " cannot be spawned");
        }
        // List.copyOf rejects a null list or element and keeps later changes to the caller's list
        // out of the template.
        this.values = List.copyOf(values);

        Map<String, Object> serialized = new LinkedHashMap<>();
        // If two values share a property name, the later serialized value replaces the earlier one
        // at the first key's position, while applyTo still applies both in list order.
        for (var value : values) {
            serialized.put(value.property().name(), value.serialized());
        }
        this.options = Collections.unmodifiableMap(serialized);
    }

    /**
     * Returns the entity type.
     *
     * @return The type of spawned entities.
     */
    public EntityType getType() {
        return type;
    }

    /**
     * Returns the serialized properties of this entity.
     *
     * @return An unmodifiable ordered view of the serialized entity options.
     */
    public Map<String, Object> getOptions() {
        return options;
    }

    /**
     * Applies the entity configuration to the matching Bukkit {@link Entity}.
     *
     * @param entity The entity which receives the options, for example an existing entity.
     *
     * @throws IllegalArgumentException If {@code entity} does not have the same type as this
     *         template.
     */
    public void applyTo(Entity entity) {
        // An exact type match is required, not merely a compatible entity class.
        if (entity.getType() != type) {
            throw new IllegalArgumentException(
                    "Expected " + type + ", got " + entity.getType());
        }
        for (var value : values) {
            value.applyTo(entity);
        }
    }

    /**
     * Creates a fully configured Bukkit {@link Entity} at the location.
     *
     * @param location The location where the entity shall be spawned.
     *
     * @return The created entity.
     */
    public Entity spawn(Location location) {
        return spawn(location, entity -> {
        });
    }

    /**
     * Creates a fully configured Bukkit {@link Entity} at the location.
     *
     * <p>
     * The initializer is called before the entity configuration is applied.
     * </p>
     *
     * @param location The location where the entity shall be spawned.
     * @param initializer Initializer called before the template is applied.
     *
     * @return The created entity.
     */
    public Entity spawn(Location location, Consumer<? super Entity> initializer) {
        Objects.requireNonNull(initializer, "initializer");
        // The callback runs before World.spawn returns, initializer first, so template values
        // override anything the initializer set for the same property.
        Entity entity = location.getWorld().spawn(location, type.getEntityClass(), spawned -> {
            initializer.accept(spawned);
            applyTo(spawned);
        });

        // An entity that is not valid after spawning is taken to mean the spawn was cancelled.
        if (!entity.isValid()) {
            throw new IllegalStateException("Spawn of " + type + " was cancelled");
        }

        return entity;
    }

    @Override
    public boolean equals(Object other) {
        // Compares serialized options rather than the values list; Map.equals ignores insertion
        // order, so templates differing only in property order are equal.
        return other instanceof EntityTemplate template
                && type == template.type
                && options.equals(template.options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, options);
    }
}
