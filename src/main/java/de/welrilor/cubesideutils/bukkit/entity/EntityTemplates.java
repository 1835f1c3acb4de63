/*
 * Turns entity options between text and typed values for building entity templates. A fixed table
 * of properties, each with a name, an entity class, a support test, a parser, suggestions and a
 * setter, drives every operation. Input like "sheep{color=red}" or separate "name=value" arguments
 * is split, checked for duplicates, matched against the first supporting entry and parsed, and the
 * parsed values are then stored in table order. serialize writes the braced form with sorted keys,
 * and suggestOptions reuses the same table to offer completions for a partly typed argument.
 */
package de.welrilor.cubesideutils.bukkit.entity;

import io.papermc.paper.registry.RegistryKey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.bukkit.DyeColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.AbstractCubeMob;
import org.bukkit.entity.Axolotl;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fox;
import org.bukkit.entity.Frog;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Llama;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Panda;
import org.bukkit.entity.Parrot;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Rabbit;
import org.bukkit.entity.Salmon;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.SulfurCube;
import org.bukkit.entity.TropicalFish;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.ZombieNautilus;
import org.bukkit.entity.ZombieVillager;
import org.bukkit.material.Colorable;

public final class EntityTemplates {
    /**
     * The bounds are BigDecimal so that range checks on typed text are exact; "0.0625" and
     * "0.06250" both compare equal to the minimum, with no rounding through double.
     */
    private static final BigDecimal MIN_SCALE = new BigDecimal("0.0625");
    private static final BigDecimal MAX_SCALE = BigDecimal.valueOf(16);

    /**
     * The annotation is needed because the list mixes properties of different entity and value
     * types. Several entries share a name such as "variant" or "size" under different classes.
     * Lookups take the first entry with that name whose support test accepts the type, so order
     * matters here. The same order also decides the order of values in every template built by
     * fromOptions.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static final List<EntityProperty<?, ?>> PROPERTIES = List.of(
            EntityProperty.registryProperty(
                    "variant", Villager.class, RegistryKey.VILLAGER_TYPE, Villager::setVillagerType),
            EntityProperty.registryProperty(
                    "variant", ZombieVillager.class, RegistryKey.VILLAGER_TYPE, ZombieVillager::setVillagerType),
            EntityProperty.registryProperty(
                    "variant", Cat.class, RegistryKey.CAT_VARIANT, Cat::setCatType),
            EntityProperty.registryProperty(
                    "variant", Wolf.class, RegistryKey.WOLF_VARIANT, Wolf::setVariant),
            EntityProperty.registryProperty(
                    "variant", Frog.class, RegistryKey.FROG_VARIANT, Frog::setVariant),
            EntityProperty.registryProperty(
                    "variant", Chicken.class, RegistryKey.CHICKEN_VARIANT, Chicken::setVariant),
            EntityProperty.enumProperty(
                    "variant", MushroomCow.class, MushroomCow.Variant.class, MushroomCow::setVariant),
            EntityProperty.registryProperty(
                    "variant", Cow.class, RegistryKey.COW_VARIANT, Cow::setVariant),
            EntityProperty.registryProperty(
                    "variant", Pig.class, RegistryKey.PIG_VARIANT, Pig::setVariant),
            EntityProperty.registryProperty(
                    "variant",
                    ZombieNautilus.class,
                    RegistryKey.ZOMBIE_NAUTILUS_VARIANT,
                    ZombieNautilus::setVariant),
            EntityProperty.enumProperty(
                    "variant", Axolotl.class, Axolotl.Variant.class, Axolotl::setVariant),
            EntityProperty.enumProperty("variant", Fox.class, Fox.Type.class, Fox::setFoxType),
            EntityProperty.enumProperty(
                    "variant", Rabbit.class, Rabbit.Type.class, Rabbit::setRabbitType),
            EntityProperty.enumProperty(
                    "variant", Parrot.class, Parrot.Variant.class, Parrot::setVariant),
            EntityProperty.enumProperty(
                    "variant", Salmon.class, Salmon.Variant.class, Salmon::setVariant),
            EntityProperty.enumProperty(
                    "variant", Ocelot.class, Ocelot.Type.class, Ocelot::setCatType),
            EntityProperty.registryProperty(
                    "profession", Villager.class, RegistryKey.VILLAGER_PROFESSION, Villager::setProfession),
            EntityProperty.registryProperty(
                    "profession",
                    ZombieVillager.class,
                    RegistryKey.VILLAGER_PROFESSION,
                    ZombieVillager::setVillagerProfession),
            EntityProperty.enumProperty(
                    "color", Sheep.class, DyeColor.class, Colorable::setColor),
            EntityProperty.enumProperty(
                    "color", Horse.class, Horse.Color.class, Horse::setColor),
            EntityProperty.enumProperty(
                    "style", Horse.class, Horse.Style.class, Horse::setStyle),
            EntityProperty.enumProperty(
                    "color", Llama.class, Llama.Color.class, Llama::setColor),
            EntityProperty.enumProperty(
                    "pattern", TropicalFish.class, TropicalFish.Pattern.class, TropicalFish::setPattern),
            EntityProperty.enumProperty(
                    "body-color", TropicalFish.class, DyeColor.class, TropicalFish::setBodyColor),
            EntityProperty.enumProperty(
                    "pattern-color", TropicalFish.class, DyeColor.class, TropicalFish::setPatternColor),
            EntityProperty.enumProperty(
                    "main-gene", Panda.class, Panda.Gene.class, Panda::setMainGene),
            EntityProperty.enumProperty(
                    "hidden-gene", Panda.class, Panda.Gene.class, Panda::setHiddenGene),
            // a snow golem in derp mode has no pumpkin
            new EntityProperty<>(
                    "pumpkin",
                    Snowman.class,
                    type -> true,
                    EntityTemplates::readBoolean,
                    value -> value,
                    prefix -> List.of("true", "false"),
                    (entity, value) -> entity.setDerp(!value)),
            size(
                    Slime.class,
                    Slime::setSize,
                    1,
                    127,
                    List.of("1", "2", "3", "4", "8")),
            size(
                    MagmaCube.class,
                    MagmaCube::setSize,
                    1,
                    127,
                    List.of("1", "2", "3", "4", "8")),
            size(
                    SulfurCube.class,
                    AbstractCubeMob::setSize,
                    1,
                    2,
                    List.of("1", "2")),
            size(
                    Phantom.class,
                    Phantom::setSize,
                    0,
                    64,
                    List.of("0", "1", "2", "3", "4", "8")),
            new EntityProperty<>(
                    "scale",
                    LivingEntity.class,
                    type -> type.hasDefaultAttributes()
                            && type.getDefaultAttributes().getAttribute(Attribute.SCALE) != null,
                    EntityTemplates::readScale,
                    value -> value,
                    prefix -> List.of("0.25", "0.5", "0.75", "1", "1.5", "2", "4"),
                    (entity, scale) -> {
                        // The support test only looked at the type's default attributes, so the
                        // live entity is checked again when the value is applied.
                        AttributeInstance scaleAttribute = entity.getAttribute(Attribute.SCALE);
                        if (scaleAttribute == null) {
                            throw new IllegalArgumentException(
                                    "Entity " + entity.getType() + " has no scale attribute");
                        }
                        // Only the base value is set, so any attribute modifiers still act on top
                        // of it.
                        scaleAttribute.setBaseValue(scale);
                    }));

    /**
     * Only static helpers live here, so the class cannot be instantiated.
     */
    private EntityTemplates() {}

    /**
     * Gives a template with no property values, so the entity keeps its default look.
     */
    public static EntityTemplate of(EntityType type) {
        return new EntityTemplate(type, List.of());
    }

    /**
     * Matching ignores case and strips only the "minecraft:" namespace, then uses the enum
     * constant name. For example, "Minecraft:Zombie_Villager" becomes "zombie_villager" and then
     * ZOMBIE_VILLAGER, while any other namespace fails to parse. The original exception is kept as
     * the cause.
     */
    public static EntityType parseType(String input) {
        String name = input.toLowerCase(Locale.ROOT);
        if (name.startsWith("minecraft:")) {
            name = name.substring("minecraft:".length());
        }
        try {
            return EntityType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException("Unknown entity type '" + input + "'", ex);
        }
    }

    /**
     * Each argument must be a single "name=value" pair, and names are matched without regard to
     * case.
     */
    public static EntityTemplate parse(EntityType type, Iterable<String> arguments) {
        return fromOptions(type, readArguments(arguments));
    }

    /**
     * Accepts either a bare type or type{name=value,...}, where "{}" with only blanks inside gives
     * an empty template.
     */
    public static EntityTemplate deserialize(String serialized) {
        String input = serialized.strip();
        int open = input.indexOf('{');
        int close = input.indexOf('}');
        // With no braces at all, the whole string is the type; a lone "}" falls through to the
        // error below.
        if (open < 0 && close < 0) {
            return of(parseType(input));
        }
        // Requires exactly one '{', and the first '}' must come after it and be the last
        // character. For example, "sheep{color=red}" has open=5 and close=15, which equals
        // length-1, so it passes. "sheep{a}x" and "sheep{{a}" are both rejected.
        if (open < 0 || close <= open || close != input.length() - 1 || input.indexOf('{', open + 1) >= 0) {
            throw new IllegalArgumentException(
                    "Expected entity type or entity type{property=value,...}, got '" + serialized + "'");
        }

        EntityType type = parseType(input.substring(0, open).strip());
        String properties = input.substring(open + 1, close);
        // The -1 limit keeps trailing empty pieces, so "a=b," yields an empty argument that
        // readArguments rejects instead of silently dropping it.
        return properties.isBlank() ? of(type) : parse(type, Arrays.asList(properties.split(",", -1)));
    }

    /**
     * Keys are sorted, so the text does not depend on the order in which options were stored; with
     * no options, only the lowercase type name is returned.
     */
    public static String serialize(EntityTemplate template) {
        String type = template.getType().name().toLowerCase(Locale.ROOT);
        if (template.getOptions().isEmpty()) {
            return type;
        }
        return template.getOptions().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(entry -> entry.getKey() + "=" + compactValue(entry.getValue()))
                .collect(Collectors.joining(",", type + "{", "}"));
    }

    /**
     * Drops a leading "minecraft:" from a value's text form to keep the output short; other
     * namespaces are left in place.
     */
    private static String compactValue(Object value) {
        String text = value.toString();
        String defaultNamespace = "minecraft:";
        return text.startsWith(defaultNamespace) ? text.substring(defaultNamespace.length()) : text;
    }

    /**
     * Returns completions for the argument being typed. Before '=' it matches property names;
     * after '=' it matches values. If the completed arguments are malformed or repeat a name, no
     * suggestions are returned.
     */
    public static List<String> suggestOptions(EntityType type, Iterable<String> completedArguments, String partial) {
        Map<String, String> used;
        try {
            used = readArguments(completedArguments);
        } catch (IllegalArgumentException ex) {
            return List.of();
        }

        String prefix = partial.toLowerCase(Locale.ROOT);
        int equals = prefix.indexOf('=');
        String valuePrefix = equals < 0 ? "" : prefix.substring(equals + 1);
        Map<String, EntityProperty<?, ?>> available = new LinkedHashMap<>();
        for (EntityProperty<?, ?> property : PROPERTIES) {
            String name = property.name();
            // A name is offered only if it is not used yet, and "name=" must start with the typed
            // text (or with the text up to and including '=' once one is present). Each name
            // appears once, from its first supporting entry. For example, "co" matches "color=",
            // and "color=re" compares "color=" against "color=".
            if (!used.containsKey(name)
                    && (name + "=")
                            .startsWith(equals < 0 ? prefix : prefix.substring(0, equals + 1))
                    && !available.containsKey(name)
                    && property.supports(type)) {
                available.put(name, property);
            }
        }

        List<String> suggestions = new ArrayList<>();
        for (EntityProperty<?, ?> property : available.values()) {
            String start = property.name() + "=";
            // Before '=' is typed, profession is offered only as "profession=", without listing
            // every value.
            if (equals < 0 && property.name().equals("profession")) {
                suggestions.add(start);
                continue;
            }
            // Suggested values are filtered again by the lowercased text after '=', since
            // suppliers such as size ignore the prefix.
            for (String value : property.suggestions().apply(valuePrefix)) {
                if (value.startsWith(valuePrefix)) {
                    suggestions.add(start + value);
                }
            }
        }

        return suggestions;
    }

    /**
     * A name with no supporting property throws, and parse errors from a property propagate.
     * Values are then reordered by table position, so "scale=2,size=3" and "size=3,scale=2" give
     * the same list.
     */
    private static EntityTemplate fromOptions(EntityType type, Map<String, String> options) {
        Map<EntityProperty<?, ?>, EntityProperty.Value<?, ?>> values = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : options.entrySet()) {
            String name = entry.getKey();
            EntityProperty<?, ?> property = PROPERTIES.stream()
                    .filter(candidate -> candidate.name().equals(name) && candidate.supports(type))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Property '" + name + "' is unavailable for " + type));
            values.put(property, property.parse(entry.getValue()));
        }

        List<EntityProperty.Value<?, ?>> ordered = PROPERTIES.stream()
                .filter(values::containsKey)
                .map(values::get)
                .toList();
        return new EntityTemplate(type, ordered);
    }

    /**
     * Each argument needs exactly one '=' that is not at the start, plus a name and value that are
     * non-empty after trimming. Names are lowercased but values are not. Because of this,
     * "Color=red" followed by "color=blue" counts as a duplicate and throws.
     */
    private static Map<String, String> readArguments(Iterable<String> arguments) {
        Map<String, String> options = new LinkedHashMap<>();
        for (String argument : arguments) {
            int equals = argument.indexOf('=');
            if (equals <= 0 || argument.indexOf('=', equals + 1) >= 0) {
                throw new IllegalArgumentException("Expected property=value, got '" + argument + "'");
            }
            String name = argument.substring(0, equals).strip().toLowerCase(Locale.ROOT);
            String value = argument.substring(equals + 1).strip();
            if (name.isEmpty() || value.isEmpty()) {
                throw new IllegalArgumentException("Expected property=value, got '" + argument + "'");
            }
            if (options.putIfAbsent(name, value) != null) {
                throw new IllegalArgumentException("Duplicate property '" + name + "'");
            }
        }
        return options;
    }

    /**
     * Builds a "size" property with an inclusive integer range, such as 1 to 127 for slimes or 0
     * to 64 for phantoms. Its fixed suggestion list is returned whatever the prefix is.
     */
    private static <E extends Entity> EntityProperty<E, Integer> size(
            Class<E> entityClass, BiConsumer<E, Integer> setter, int minimum, int maximum, List<String> suggestions) {
        return new EntityProperty<>(
                "size",
                entityClass,
                type -> true,
                input -> {
                    String error = "expected an integer between " + minimum + " and " + maximum;
                    int value;
                    try {
                        value = Integer.parseInt(input);
                    } catch (NumberFormatException ex) {
                        throw new IllegalArgumentException(error);
                    }
                    if (value < minimum || value > maximum) {
                        throw new IllegalArgumentException(error);
                    }
                    return value;
                },
                value -> value,
                prefix -> suggestions,
                setter);
    }

    /**
     * Parsing goes through BigDecimal, so exponent forms like "1e0" are accepted and the range
     * check is exact before the value is converted to double.
     */
    private static double readScale(String input) {
        String error = "expected a decimal number between " + MIN_SCALE + " and " + MAX_SCALE;
        BigDecimal value;
        try {
            value = new BigDecimal(input);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException(error);
        }
        if (value.compareTo(MIN_SCALE) < 0 || value.compareTo(MAX_SCALE) > 0) {
            throw new IllegalArgumentException(error);
        }
        return value.doubleValue();
    }

    /**
     * Accepts only "true" or "false", in any case; anything else throws.
     */
    private static boolean readBoolean(String input) {
        return switch (input.toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            default -> throw new IllegalArgumentException("expected true or false");
        };
    }
}
