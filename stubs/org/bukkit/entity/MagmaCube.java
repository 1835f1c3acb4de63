// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

public interface MagmaCube extends AbstractCubeMob {}
