// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Phantom extends LivingEntity {
    void setSize(int size);
}
