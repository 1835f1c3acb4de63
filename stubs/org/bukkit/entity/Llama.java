// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Llama extends LivingEntity {
    void setColor(Color color);

    enum Color { CREAMY, WHITE, BROWN, GRAY }
}
