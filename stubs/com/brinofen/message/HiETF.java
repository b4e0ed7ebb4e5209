/* Stand-in for the platform's HiETF (the host platform can't be had here): a tree of named nodes with values. */
package com.brinofen.message;

import java.util.ArrayList;
import java.util.List;

public class HiETF {
    private final String name;
    private String value;
    private final List<HiETF> children = new ArrayList<HiETF>();

    HiETF(String name) {
        this.name = name;
    }

    /** The first child of that name, or null. */
    public HiETF getChildNode(String name) {
        for (HiETF child : children) {
            if (child.name.equals(name))
                return child;
        }
        return null;
    }

    public HiETF addNode(String name) {
        HiETF child = new HiETF(name);
        children.add(child);
        return child;
    }

    public String getChildValue(String name) {
        HiETF child = getChildNode(name);
        return child == null ? null : child.value;
    }

    public String getChildValueBase(String name) {
        return getChildValue(name);
    }

    /** Sets the value of the child of that name, adding the child when there is none. */
    public void setChildValue(String name, String value) {
        HiETF child = getChildNode(name);
        if (child == null)
            child = addNode(name);
        child.value = value;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(name).append('>');
        if (value != null)
            sb.append(value);
        for (HiETF child : children)
            sb.append(child);
        return sb.append("</").append(name).append('>').toString();
    }
}
