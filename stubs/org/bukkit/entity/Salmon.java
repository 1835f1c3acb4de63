// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Salmon extends LivingEntity {
    void setVariant(Variant variant);

    enum Variant { SMALL, MEDIUM, LARGE }
}
