// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Snowman extends LivingEntity {
    void setDerp(boolean derp);
}
