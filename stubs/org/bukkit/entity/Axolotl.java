// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Axolotl extends LivingEntity {
    void setVariant(Variant variant);

    enum Variant { LUCY, WILD, GOLD, CYAN, BLUE }
}
