// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Panda extends LivingEntity {
    void setMainGene(Gene gene);

    void setHiddenGene(Gene gene);

    enum Gene { NORMAL, LAZY, WORRIED, PLAYFUL, BROWN, WEAK, AGGRESSIVE }
}
