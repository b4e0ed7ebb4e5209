/* Replacement for the China Mobile MM7 VASP API's MM7SubmitRes (not served by any registry). */
package com.cmcc.mm7.vasp.message;

public class MM7SubmitRes extends MM7RSRes {
    public void setMessageID(String messageID) { set("MessageID", messageID); }
    public String getMessageID() { return get("MessageID"); }
}
