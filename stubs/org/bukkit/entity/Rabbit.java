// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Rabbit extends LivingEntity {
    void setRabbitType(Type type);

    enum Type { BROWN, WHITE, BLACK, BLACK_AND_WHITE, GOLD, SALT_AND_PEPPER, THE_KILLER_BUNNY }
}
