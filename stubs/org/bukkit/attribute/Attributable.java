// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.attribute;

public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
