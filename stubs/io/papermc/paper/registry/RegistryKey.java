// Stand-in for the Paper server API, which no registry here serves.
package io.papermc.paper.registry;

import org.bukkit.Keyed;
import org.bukkit.Registry;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Frog;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.ZombieNautilus;

/**
 * Each key here builds its own registry from a fixed list of names, with entries in the minecraft
 * namespace. In Paper, a RegistryKey only names a registry whose entries come from the running
 * server.
 */
public final class RegistryKey<T extends Keyed> {
    public static final RegistryKey<Villager.Type> VILLAGER_TYPE = new RegistryKey<>(Villager.Type.class,
            "desert", "jungle", "plains", "savanna", "snow", "swamp", "taiga");
    public static final RegistryKey<Villager.Profession> VILLAGER_PROFESSION = new RegistryKey<>(
            Villager.Profession.class, "none", "armorer", "butcher", "cartographer", "cleric", "farmer",
            "fisherman", "fletcher", "leatherworker", "librarian", "mason", "nitwit", "shepherd", "toolsmith",
            "weaponsmith");
    public static final RegistryKey<Cat.Type> CAT_VARIANT = new RegistryKey<>(Cat.Type.class, "tabby", "black",
            "red", "siamese", "british_shorthair", "calico", "persian", "ragdoll", "white", "jellie", "all_black");
    public static final RegistryKey<Wolf.Variant> WOLF_VARIANT = new RegistryKey<>(Wolf.Variant.class, "pale",
            "spotted", "snowy", "black", "ashen", "rusty", "woods", "chestnut", "striped");
    public static final RegistryKey<Frog.Variant> FROG_VARIANT = new RegistryKey<>(Frog.Variant.class,
            "temperate", "warm", "cold");
    public static final RegistryKey<Chicken.Variant> CHICKEN_VARIANT = new RegistryKey<>(Chicken.Variant.class,
            "temperate", "warm", "cold");
    public static final RegistryKey<Cow.Variant> COW_VARIANT = new RegistryKey<>(Cow.Variant.class,
            "temperate", "warm", "cold");
    public static final RegistryKey<Pig.Variant> PIG_VARIANT = new RegistryKey<>(Pig.Variant.class,
            "temperate", "warm", "cold");
    public static final RegistryKey<ZombieNautilus.Variant> ZOMBIE_NAUTILUS_VARIANT = new RegistryKey<>(
            ZombieNautilus.Variant.class, "temperate", "warm");

    final Registry<T> registry;

    private RegistryKey(Class<T> type, String... keys) {
        registry = new Registry<>(type, keys);
    }
}
