// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.attribute;

public final class AttributeInstance {
    private double baseValue = 1;

    public void setBaseValue(double value) {
        baseValue = value;
    }

    @Override
    public String toString() {
        return String.valueOf(baseValue);
    }
}
