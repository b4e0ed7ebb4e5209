/* Stand-in for the platform's HiException (the host platform can't be had here): an error with a platform code. */
package com.brinofen.exception;

public class HiException extends Exception {
    public HiException(String code, String message) {
        super(code + ": " + message);
    }

    public HiException(Throwable cause) {
        super(cause);
    }

    public static HiException makeException(Throwable th) {
        return th instanceof HiException ? (HiException) th : new HiException(th);
    }
}
