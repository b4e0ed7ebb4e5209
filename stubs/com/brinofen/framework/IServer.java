/* Stand-in for the platform's IServer (the host platform can't be had here): the server a handler runs in. */
package com.brinofen.framework;

public interface IServer {
}
