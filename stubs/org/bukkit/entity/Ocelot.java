// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Ocelot extends LivingEntity {
    void setCatType(Type type);

    enum Type { WILD_OCELOT, BLACK_CAT, RED_CAT, SIAMESE_CAT }
}
