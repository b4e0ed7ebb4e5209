/* Replacement for the China Mobile MM7 VASP API's requests that the MMSC sends to the VASP (not served by any registry). */
package com.cmcc.mm7.vasp.message;

import java.util.Date;

public class MM7RSReq extends MM7Message {
    public String getMMSRelayServerID() { return get("MMSRelayServerID"); }
    public boolean isMMSRelayServerIDExist() { return has("MMSRelayServerID"); }
    public void setSender(String sender) { set("Sender", sender); }
    public String getSender() { return get("Sender"); }
    public boolean isSenderExist() { return has("Sender"); }
    public void setTimeStamp(Date timeStamp) { set("TimeStamp", timeStamp); }
    public Date getTimeStamp() { return get("TimeStamp"); }
    public boolean isTimeStampExist() { return has("TimeStamp"); }

    // A delivery report and a read reply name the message and the recipient it is about.
    public void setMessageID(String messageID) { set("MessageID", messageID); }
    public String getMessageID() { return get("MessageID"); }
    public boolean isMessageIDExist() { return has("MessageID"); }
    public void setRecipient(String recipient) { set("Recipient", recipient); }
    public String getRecipient() { return get("Recipient"); }
    public boolean isRecipientExist() { return has("Recipient"); }
    public void setMMStatus(byte mmStatus) { set("MMStatus", mmStatus); }
    public byte getMMStatus() { return this.<Byte>get("MMStatus"); }
    public boolean isMMStatusExist() { return has("MMStatus"); }
}
