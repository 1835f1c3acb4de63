/*
 * Pins down how EntityTemplates reads and writes templates, by checking exact results and exact
 * error texts. It covers the property=value argument form and the text form
 * type{property=value,...}, along with their round trip, equality and hash codes. It also checks
 * completion suggestions. Spawning and applying run against a World created in each test, with
 * entity behaviour taken from the stubs folder. assertFails compares the whole message, so
 * rewording any error in EntityTemplates breaks these tests.
 */
package de.welrilor.cubesideutils.bukkit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Sheep;
import org.junit.jupiter.api.Test;

class EntityTemplatesTest {
    private static void assertFails(String message, Runnable call) {
        // assertThrows takes an Executable, so the Runnable is adapted with a method reference.
        assertEquals(message, assertThrows(IllegalArgumentException.class, call::run).getMessage());
    }

    @Test
    void parseTypeStripsOnlyTheMinecraftNamespace() {
        // The "minecraft:" prefix is removed whatever its case, and the type name is matched
        // ignoring case.
        assertEquals(EntityType.ZOMBIE_VILLAGER, EntityTemplates.parseType("Minecraft:Zombie_Villager"));
        // A namespace other than minecraft is not removed, so the error shows the full text.
        assertFails("Unknown entity type 'other:sheep'", () -> EntityTemplates.parseType("other:sheep"));
        assertFails("Unknown entity type 'dragonfly'", () -> EntityTemplates.parseType("dragonfly"));
    }

    @Test
    void parseStoresValuesInTableOrder() {
        EntityTemplate template = EntityTemplates.parse(EntityType.VILLAGER,
                List.of("Profession=Armorer", "variant=minecraft:desert"));
        // Property names are lowercased, and registry values gain the minecraft namespace:
        // "Armorer" becomes "minecraft:armorer".
        assertEquals(Map.of("variant", "minecraft:desert", "profession", "minecraft:armorer"), template.getOptions());
        // The keys come out as variant then profession, although the arguments gave them in the
        // opposite order.
        assertEquals(List.of("variant", "profession"), List.copyOf(template.getOptions().keySet()));
        // Values are stored typed: "size=127" becomes the Integer 127, and "scale=16" becomes the
        // Double 16.0.
        assertEquals(Map.of("size", 127, "scale", 16.0),
                EntityTemplates.parse(EntityType.SLIME, List.of("scale=16", "size=127")).getOptions());
    }

    @Test
    void parseRejectsBadArguments() {
        assertFails("Expected property=value, got 'color'", () -> EntityTemplates.parse(EntityType.SHEEP, List.of("color")));
        // An empty value after '=', here a lone space, counts as malformed.
        assertFails("Expected property=value, got 'color= '",
                () -> EntityTemplates.parse(EntityType.SHEEP, List.of("color= ")));
        // Duplicates are found after lowercasing, so "Color" and "color" clash.
        assertFails("Duplicate property 'color'",
                () -> EntityTemplates.parse(EntityType.SHEEP, List.of("Color=red", "color=blue")));
        assertFails("Property 'colour' is unavailable for SHEEP",
                () -> EntityTemplates.parse(EntityType.SHEEP, List.of("colour=red")));
        assertFails("Property 'scale' is unavailable for EXPERIENCE_ORB",
                () -> EntityTemplates.parse(EntityType.EXPERIENCE_ORB, List.of("scale=1")));
        String message = assertThrows(IllegalArgumentException.class,
                () -> EntityTemplates.parse(EntityType.SHEEP, List.of("color=navy"))).getMessage();
        // Only the start of the message is checked; it lists the dye colours in lowercase enum
        // order.
        assertTrue(message.startsWith("Invalid value 'navy' for 'color': expected one of white, orange"), message);
        assertFails("Invalid value '128' for 'size': expected an integer between 1 and 127",
                () -> EntityTemplates.parse(EntityType.SLIME, List.of("size=128")));
        assertFails("Invalid value '0.06' for 'scale': expected a decimal number between 0.0625 and 16",
                () -> EntityTemplates.parse(EntityType.SHEEP, List.of("scale=0.06")));
        assertFails("Invalid value 'maybe' for 'pumpkin': expected true or false",
                () -> EntityTemplates.parse(EntityType.SNOW_GOLEM, List.of("pumpkin=maybe")));
        assertFails("Invalid value 'lion' for 'variant': unknown registry key",
                () -> EntityTemplates.parse(EntityType.CAT, List.of("variant=lion")));
    }

    @Test
    void textFormRoundTrips() {
        // Surrounding spaces, spaces after commas and the minecraft namespace are all accepted.
        // The written form drops them all and prints 2 as 2.0.
        EntityTemplate template = EntityTemplates.deserialize(" cat{variant=Minecraft:Calico, scale=2} ");
        assertEquals("cat{scale=2.0,variant=calico}", EntityTemplates.serialize(template));
        assertEquals(template, EntityTemplates.deserialize(EntityTemplates.serialize(template)));
        // A template read from text and one parsed from arguments must have the same hash.
        assertEquals(template.hashCode(), EntityTemplates.parse(EntityType.CAT, List.of("scale=2", "variant=calico")).hashCode());
        assertEquals(EntityTemplates.of(EntityType.SHEEP), EntityTemplates.deserialize("sheep{ }"));
        assertEquals("sheep", EntityTemplates.serialize(EntityTemplates.deserialize("minecraft:sheep")));
    }

    @Test
    void textFormRejectsBadBracesAndTypes() {
        // Text after the closing brace, a second opening brace, a lone closing brace and a missing
        // closing brace all give the same format error.
        for (String text : List.of("sheep{a}x", "sheep{{a}", "sheep}", "sheep{color=red")) {
            assertFails("Expected entity type or entity type{property=value,...}, got '" + text + "'",
                    () -> EntityTemplates.deserialize(text));
        }
        // A trailing comma leaves an empty option, which is rejected as property=value.
        assertFails("Expected property=value, got ''", () -> EntityTemplates.deserialize("sheep{color=red,}"));
        assertFails("Entity type PLAYER cannot be spawned", () -> EntityTemplates.of(EntityType.PLAYER));
        assertFails("Entity type UNKNOWN cannot be spawned", () -> EntityTemplates.deserialize("unknown"));
    }

    @Test
    void suggestOptionsOffersNamesAndValues() {
        // The test reduces the suggestions to their "name=" prefixes, so it only checks which
        // properties are offered for an empty partial, and in what order.
        assertEquals(List.of("color=", "scale="), EntityTemplates.suggestOptions(EntityType.SHEEP, List.of(), "")
                .stream().map(option -> option.substring(0, option.indexOf('=') + 1)).distinct().toList());
        assertEquals(List.of("color=red"), EntityTemplates.suggestOptions(EntityType.SHEEP, List.of(), "Color=Re"));
        // A property already given in done is not offered again, and only scale values that start
        // with "0." remain.
        assertEquals(List.of("scale=0.25", "scale=0.5", "scale=0.75"),
                EntityTemplates.suggestOptions(EntityType.SHEEP, List.of("color=red"), "scale=0."));
        assertEquals(List.of("variant=black", "variant=british_shorthair"),
                EntityTemplates.suggestOptions(EntityType.CAT, List.of(), "variant=b"));
        // When the partial carries the minecraft namespace, the suggestions keep it.
        assertEquals(List.of("variant=minecraft:black"),
                EntityTemplates.suggestOptions(EntityType.CAT, List.of(), "variant=minecraft:bl"));
        // A partial property name gives just "profession=", not its values.
        assertEquals(List.of("profession="), EntityTemplates.suggestOptions(EntityType.VILLAGER, List.of(), "p"));
        assertEquals(List.of("profession=none", "profession=nitwit"),
                EntityTemplates.suggestOptions(EntityType.VILLAGER, List.of(), "profession=n"));
        // A malformed finished option gives an empty list instead of an exception.
        assertEquals(List.of(), EntityTemplates.suggestOptions(EntityType.SHEEP, List.of("color"), "s"));
    }

    @Test
    void spawnAppliesTemplateAfterInitializer() {
        World world = new World();
        EntityTemplate template = EntityTemplates.parse(EntityType.SHEEP, List.of("color=red", "scale=2"));
        // The initializer sets blue, but the template is applied after it, so the sheep ends up
        // red.
        Entity entity = template.spawn(new Location(world), spawned -> ((Sheep) spawned).setColor(DyeColor.BLUE));
        assertEquals("SHEEP{Color=RED, Scale=2.0}", entity.toString());
        assertEquals(List.of(entity), world.getEntities());
    }

    @Test
    void applyToConfiguresOnlyTheSameType() {
        World world = new World();
        Entity sheep = EntityTemplates.of(EntityType.SHEEP).spawn(new Location(world));
        EntityTemplates.deserialize("sheep{color=lime}").applyTo(sheep);
        // Options the template does not set keep the entity's current values, such as scale 1.0.
        assertEquals("SHEEP{Color=LIME, Scale=1.0}", sheep.toString());
        Entity cat = EntityTemplates.of(EntityType.CAT).spawn(new Location(world));
        assertFails("Expected SHEEP, got CAT", () -> EntityTemplates.deserialize("sheep{color=red}").applyTo(cat));
    }
}
