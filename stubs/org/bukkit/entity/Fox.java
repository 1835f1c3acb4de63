// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Fox extends LivingEntity {
    void setFoxType(Type type);

    enum Type { RED, SNOW }
}
