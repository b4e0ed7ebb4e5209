/* Stand-in for the platform's IServerInitListener (the host platform can't be had here). */
package com.brinofen.framework.event;

import com.brinofen.exception.HiException;

public interface IServerInitListener {
    void serverInit(ServerEvent serverEvent) throws HiException;
}
