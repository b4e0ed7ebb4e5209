/* Stand-in for the platform's ServerEvent (the host platform can't be had here). */
package com.brinofen.framework.event;

import com.brinofen.framework.IServer;
import com.brinofen.message.HiContext;

public class ServerEvent {
    private final IServer server;
    private final HiContext serverContext;

    public ServerEvent(IServer server, HiContext serverContext) {
        this.server = server;
        this.serverContext = serverContext;
    }

    public IServer getServer() {
        return server;
    }

    public HiContext getServerContext() {
        return serverContext;
    }
}
