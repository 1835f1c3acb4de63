// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface ZombieVillager extends LivingEntity {
    void setVillagerType(Villager.Type type);

    void setVillagerProfession(Villager.Profession profession);
}
