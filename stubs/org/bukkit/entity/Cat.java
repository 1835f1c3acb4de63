// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Keyed;

public interface Cat extends LivingEntity {
    void setCatType(Type type);

    interface Type extends Keyed {}
}
