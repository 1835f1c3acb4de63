// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

/**
 * Only these constants exist here and each holds just its entity class, whereas Bukkit's enum
 * lists every entity type along with its name and id.
 */
public enum EntityType {
    AXOLOTL(Axolotl.class),
    CAT(Cat.class),
    CHICKEN(Chicken.class),
    COW(Cow.class),
    EXPERIENCE_ORB(ExperienceOrb.class),
    FOX(Fox.class),
    FROG(Frog.class),
    HORSE(Horse.class),
    LLAMA(Llama.class),
    MAGMA_CUBE(MagmaCube.class),
    MOOSHROOM(MushroomCow.class),
    OCELOT(Ocelot.class),
    PANDA(Panda.class),
    PARROT(Parrot.class),
    PHANTOM(Phantom.class),
    PIG(Pig.class),
    PLAYER(Player.class),
    RABBIT(Rabbit.class),
    SALMON(Salmon.class),
    SHEEP(Sheep.class),
    SLIME(Slime.class),
    SNOW_GOLEM(Snowman.class),
    SULFUR_CUBE(SulfurCube.class),
    TROPICAL_FISH(TropicalFish.class),
    VILLAGER(Villager.class),
    WOLF(Wolf.class),
    ZOMBIE(Zombie.class),
    ZOMBIE_NAUTILUS(ZombieNautilus.class),
    ZOMBIE_VILLAGER(ZombieVillager.class),
    UNKNOWN(null);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public boolean isSpawnable() {
        return entityClass != null && this != PLAYER;
    }

    public boolean hasDefaultAttributes() {
        return entityClass != null && LivingEntity.class.isAssignableFrom(entityClass);
    }

    /** Living types hold the scale attribute at its default of 1. */
    public Attributable getDefaultAttributes() {
        if (!hasDefaultAttributes()) {
            throw new IllegalArgumentException(this + " has no default attributes");
        }
        return attribute -> attribute == Attribute.SCALE ? new AttributeInstance() : null;
    }
}
