// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Keyed;

public interface Villager extends LivingEntity {
    void setVillagerType(Type type);

    void setProfession(Profession profession);

    interface Type extends Keyed {}

    interface Profession extends Keyed {}
}
