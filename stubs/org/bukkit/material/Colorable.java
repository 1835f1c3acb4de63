// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.material;

import org.bukkit.DyeColor;

public interface Colorable {
    void setColor(DyeColor color);
}
