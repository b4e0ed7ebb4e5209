/* Stand-in for the platform's HiICSProperty (the host platform can't be had here). */
package com.brinofen.util;

public class HiICSProperty {
    /** The platform's work dir: the system property ics.workdir, else the current directory. */
    public static String getWorkDir() {
        return System.getProperty("ics.workdir", System.getProperty("user.dir"));
    }
}
