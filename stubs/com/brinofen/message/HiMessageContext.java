/* Stand-in for the platform's HiMessageContext (the host platform can't be had here): the context of the message in hand. */
package com.brinofen.message;

public class HiMessageContext extends HiContext {
    private HiMessage currentMsg;

    public HiMessage getCurrentMsg() {
        return currentMsg;
    }

    public void setCurrentMsg(HiMessage msg) {
        this.currentMsg = msg;
    }
}
