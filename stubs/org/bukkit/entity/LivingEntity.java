// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.attribute.Attributable;

public interface LivingEntity extends Entity, Attributable {}
