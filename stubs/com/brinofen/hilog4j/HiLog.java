/* Stand-in for the platform's HiLog (the host platform can't be had here): hands out console loggers. */
package com.brinofen.hilog4j;

import com.brinofen.message.HiMessage;

public class HiLog {
    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    /** A message's logger is named by its request id, which ties its lines together. */
    public static Logger getLogger(HiMessage msg) {
        return new Logger(msg.getRequestId());
    }
}
