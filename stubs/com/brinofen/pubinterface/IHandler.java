/* Stand-in for the platform's IHandler (the host platform can't be had here): a handler the platform loads. */
package com.brinofen.pubinterface;

import com.brinofen.exception.HiException;
import com.brinofen.message.HiMessageContext;

public interface IHandler {
    void process(HiMessageContext msgCtx) throws HiException;
}
