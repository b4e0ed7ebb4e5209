/* Replacement for the China Mobile MM7 VASP API's MM7ReadReplyReq (not served by any registry). */
package com.cmcc.mm7.vasp.message;

public class MM7ReadReplyReq extends MM7RSReq {
    public boolean isMMSRelayServerID() { return isMMSRelayServerIDExist(); }
}
