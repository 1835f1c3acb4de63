// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.material.Colorable;

public interface Sheep extends LivingEntity, Colorable {}
