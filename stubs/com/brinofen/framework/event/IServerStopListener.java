/* Stand-in for the platform's IServerStopListener (the host platform can't be had here). */
package com.brinofen.framework.event;

import com.brinofen.exception.HiException;

public interface IServerStopListener {
    void serverStop(ServerEvent serverEvent) throws HiException;
}
