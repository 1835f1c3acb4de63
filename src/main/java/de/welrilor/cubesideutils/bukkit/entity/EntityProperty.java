/*
 * Describes one settable entity attribute as a record of functions: parse turns text into a Value
 * via read, Value.serialized turns it back via write, and Value.applyTo hands it to setter after
 * casting the entity to the property's class. supports decides which entity types may carry the
 * property. The two factories build properties for enum constants and for registry entries; both
 * accept every type of the given entity class and read input case-insensitively.
 */
package de.welrilor.cubesideutils.bukkit.entity;

import de.welrilor.cubesideutils.bukkit.RegistryUtil;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Property of an entity.
 *
 * @param name
 *            Name of the property.
 * @param entityClass
 *            Class of the entity.
 * @param applicable
 *            Whether the property can be applied to the given type.
 * @param read
 *            Deserialization.
 * @param write
 *            Serialization.
 * @param suggestions
 *            Value suggestions.
 * @param setter
 *            Applies the value to the entity.
 * @param <E>
 *            Type of the entity.
 * @param <V>
 *            Type of the value.
 */
record EntityProperty<E extends Entity, V>(
        String name,
        Class<E> entityClass,
        Predicate<EntityType> applicable,
        Function<String, V> read,
        Function<V, Object> write,
        Function<String, List<String>> suggestions,
        BiConsumer<E, V> setter) {

    /**
     * Checks whether this property supports the entity type.
     *
     * @param type The entity type.
     *
     * @return Whether the {@code type} is supported.
     */
    boolean supports(EntityType type) {
        // Types whose entity class is null are never supported; otherwise the class must be E or a
        // subtype and the predicate must also accept the type.
        Class<?> typeClass = type.getEntityClass();
        return typeClass != null
                && entityClass.isAssignableFrom(typeClass)
                && applicable.test(type);
    }

    /**
     * Parses a value for this property.
     *
     * @param input
     *            Serialized value.
     *
     * @return Parsed value.
     */
    Value<E, V> parse(String input) {
        try {
            // Only IllegalArgumentException is wrapped, e.g. "Invalid value 'blue' for 'color':
            // expected one of red, green"; other exceptions from read pass through unchanged.
            return new Value<>(this, read.apply(input));
        } catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException(
                    "Invalid value '" + input + "' for '" + name + "': " + ex.getMessage(),
                    ex);
        }
    }

    /**
     * Creates a property for a lowercase enum constant.
     *
     * @param name
     *            Name of the property.
     * @param entityClass
     *            Class of the entity.
     * @param enumClass
     *            Class of the enum.
     * @param setter
     *            Applies the value to the entity.
     * @param <E>
     *            Type of the entity.
     * @param <V>
     *            Type of the value.
     *
     * @return An enum property.
     */
    static <E extends Entity, V extends Enum<V>> EntityProperty<E, V> enumProperty(
            String name,
            Class<E> entityClass,
            Class<V> enumClass,
            BiConsumer<E, V> setter) {
        // Built once per property and shared by the error message and the suggestions.
        List<String> values = Arrays.stream(enumClass.getEnumConstants())
                .map(value -> value.name().toLowerCase(Locale.ROOT))
                .toList();

        // Suggestions ignore the prefix and always return every constant; write yields the
        // lowercase name, the same form the reader accepts.
        return new EntityProperty<>(
                name,
                entityClass,
                type -> true,
                input -> {
                    try {
                        // Uppercased with Locale.ROOT before matching, so "red" and "Red" both
                        // yield RED; valueOf's own message is replaced by the list of choices.
                        return Enum.valueOf(enumClass, input.toUpperCase(Locale.ROOT));
                    } catch (IllegalArgumentException ex) {
                        throw new IllegalArgumentException(
                                "expected one of " + String.join(", ", values));
                    }
                },
                value -> value.name().toLowerCase(Locale.ROOT),
                prefix -> values,
                setter);
    }

    /**
     * Creates a property from registry values.
     *
     * @param name
     *            Name of the property.
     * @param entityClass
     *            Class of the entity.
     * @param registry
     *            Registry to use for deserialization.
     * @param setter
     *            Applies the value to the entity.
     * @param <E>
     *            Type of the entity.
     * @param <V>
     *            Type of the value.
     *
     * @return A registry property.
     */
    static <E extends Entity, V extends Keyed> EntityProperty<E, V> registryProperty(
            String name,
            Class<E> entityClass,
            RegistryKey<V> registry,
            BiConsumer<E, V> setter) {
        // Values are written as the full namespaced key. Suggestions are not filtered by the
        // prefix and drop the minecraft namespace only while it has no colon: prefix "f" offers
        // "foo" for minecraft:foo, prefix "minecraft:" offers "minecraft:foo", and other
        // namespaces always stay.
        return new EntityProperty<>(
                name,
                entityClass,
                type -> true,
                input -> {
                    // NamespacedKey.fromString returns null for text that is not a valid key, and
                    // a bare key such as "foo" resolves in the minecraft namespace.
                    NamespacedKey key = NamespacedKey.fromString(input.toLowerCase(Locale.ROOT));
                    V value = key == null
                            ? null
                            : RegistryAccess.registryAccess().getRegistry(registry).get(key);

                    // Both an invalid key and a key absent from the registry end here, with the
                    // same message.
                    if (value == null) {
                        throw new IllegalArgumentException("unknown registry key");
                    }

                    return value;
                },
                value -> value.getKey().toString(),
                prefix -> RegistryUtil.getRegistryValues(registry).stream()
                        .map(Keyed::getKey)
                        .map(key -> key.getNamespace().equals(NamespacedKey.MINECRAFT)
                                && !prefix.contains(":")
                                        ? key.getKey()
                                        : key.toString())
                        .toList(),
                setter);
    }

    /**
     * Property with its value.
     *
     * @param property
     *            Property.
     * @param value
     *            Value.
     * @param <E>
     *            Type of the property's entity.
     * @param <V>
     *            Type of the property's value.
     */
    record Value<E extends Entity, V>(EntityProperty<E, V> property, V value) {

        /**
         * Serializes the value.
         *
         * @return Serialized value.
         */
        Object serialized() {
            return property.write.apply(value);
        }

        /**
         * Sets the property's value for the {@code entity}.
         *
         * @param entity
         *            The entity.
         */
        void applyTo(Entity entity) {
            // The cast throws ClassCastException when the entity is not an instance of the
            // property's class; supports checks that class against an entity type.
            property.setter.accept(property.entityClass.cast(entity), value);
        }
    }
}
