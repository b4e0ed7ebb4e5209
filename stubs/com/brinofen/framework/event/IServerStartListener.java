/* Stand-in for the platform's IServerStartListener (the host platform can't be had here). */
package com.brinofen.framework.event;

import com.brinofen.exception.HiException;

public interface IServerStartListener {
    void serverStart(ServerEvent serverEvent) throws HiException;
}
