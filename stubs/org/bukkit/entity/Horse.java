// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface Horse extends LivingEntity {
    void setColor(Color color);

    void setStyle(Style style);

    enum Color { WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN }

    enum Style { NONE, WHITE, WHITEFIELD, WHITE_DOTS, BLACK_DOTS }
}
