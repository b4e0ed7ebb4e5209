/* Replacement for the China Mobile MM7 VASP API's MM7DeliverReq (not served by any registry): an MO message. */
package com.cmcc.mm7.vasp.message;

import com.cmcc.mm7.vasp.common.MMContent;

import java.util.List;

/**
 * This stub has no public setters for LinkedID, ReplyChargingID, Priority, Cc or Bcc, so code
 * outside this package cannot set them.
 */
public class MM7DeliverReq extends MM7RSReq {
    public String getLinkedID() { return get("LinkedID"); }
    public boolean isLinkedIDExist() { return has("LinkedID"); }
    public String getReplyChargingID() { return get("ReplyChargingID"); }
    public boolean isReplyChargingIDExist() { return has("ReplyChargingID"); }
    public byte getPriority() { return this.<Byte>get("Priority"); }
    public boolean isPriorityExist() { return has("Priority"); }
    public List getCc() { return get("Cc"); }
    public boolean isCcExist() { return has("Cc"); }
    public List getBcc() { return get("Bcc"); }
    public boolean isBccExist() { return has("Bcc"); }

    public void setTo(List to) { set("To", to); }
    public List getTo() { return get("To"); }
    public boolean isToExist() { return has("To"); }
    public void setSubject(String subject) { set("Subject", subject); }
    public String getSubject() { return get("Subject"); }
    public boolean isSubjectExist() { return has("Subject"); }
    public void setContent(MMContent content) { set("Content", content); }
    public MMContent getContent() { return get("Content"); }
    public boolean isContentExist() { return has("Content"); }
}
