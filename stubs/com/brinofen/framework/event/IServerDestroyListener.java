/* Stand-in for the platform's IServerDestroyListener (the host platform can't be had here). */
package com.brinofen.framework.event;

import com.brinofen.exception.HiException;

public interface IServerDestroyListener {
    void serverDestroy(ServerEvent serverEvent) throws HiException;
}
