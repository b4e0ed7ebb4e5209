/* Stand-in for the platform's HiContext (the host platform can't be had here): named properties, one context current per thread. */
package com.brinofen.message;

import java.util.HashMap;
import java.util.Map;

public class HiContext {
    private static final ThreadLocal<HiContext> CURRENT = new ThreadLocal<HiContext>();

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public static HiContext getCurrentContext() {
        return CURRENT.get();
    }

    public static void setCurrentContext(HiContext ctx) {
        CURRENT.set(ctx);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public String getStrProp(String name) {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }
}
