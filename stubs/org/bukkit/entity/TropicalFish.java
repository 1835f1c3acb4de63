// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.DyeColor;

public interface TropicalFish extends LivingEntity {
    void setPattern(Pattern pattern);

    void setBodyColor(DyeColor color);

    void setPatternColor(DyeColor color);

    enum Pattern { KOB, SUNSTREAK, SNOOPER, DASHER, BRINELY, SPOTTY, FLOPPER, STRIPEY, GLITTER, BLOCKFISH, BETTY, CLAYFISH }
}
