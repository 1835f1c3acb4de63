// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.attribute;

public enum Attribute {
    SCALE
}
