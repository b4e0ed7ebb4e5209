/* Stand-in for the platform's HiETFFactory (the host platform can't be had here). */
package com.brinofen.message;

public class HiETFFactory {
    public static HiETF createXmlETF() {
        return new HiETF("ROOT");
    }
}
