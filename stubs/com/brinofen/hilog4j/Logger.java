/* Stand-in for the platform's Logger (the host platform can't be had here): prints to the console. */
package com.brinofen.hilog4j;

public class Logger {
    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    public boolean isInfoEnabled() {
        return true;
    }

    public boolean isDebugEnabled() {
        return true;
    }

    public void debug(Object message) {
        print("DEBUG", message, null);
    }

    public void info(Object message) {
        print("INFO", message, null);
    }

    public void error(Object message) {
        print("ERROR", message, null);
    }

    public void error(Object message, Throwable t) {
        print("ERROR", message, t);
    }

    private void print(String level, Object message, Throwable t) {
        System.err.println(level + " [" + name + "] " + message);
        if (t != null)
            t.printStackTrace();
    }
}
