// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Keyed;

public interface Chicken extends LivingEntity {
    void setVariant(Variant variant);

    interface Variant extends Keyed {}
}
