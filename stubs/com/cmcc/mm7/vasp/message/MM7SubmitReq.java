/* Replacement for the China Mobile MM7 VASP API's MM7SubmitReq (not served by any registry). */
package com.cmcc.mm7.vasp.message;

import java.util.List;

public class MM7SubmitReq extends MM7VASPReq {
    /**
     * This stub gives these fields no getters or isXxxExist, so they show up only in toString.
     */
    public void setChargedPartyID(String id) { set("ChargedPartyID", id); }
    public void setLinkedID(String linkedID) { set("LinkedID", linkedID); }
    public void setMessageClass(String messageClass) { set("MessageClass", messageClass); }
    public void setExpiryDate(long expiryDate) { set("ExpiryDate", expiryDate); }
    public void setDeliveryReport(boolean deliveryReport) { set("DeliveryReport", deliveryReport); }
    public void setReplyCharging(boolean replyCharging) { set("ReplyCharging", replyCharging); }
    public void setReplyDeadline(long replyDeadline) { set("ReplyDeadline", replyDeadline); }
    public void setReplyChargingSize(int size) { set("ReplyChargingSize", size); }
    public void setPriority(byte priority) { set("Priority", priority); }
    public void setChargedParty(byte chargedParty) { set("ChargedParty", chargedParty); }

    public void setTo(List to) { set("To", to); }
    public List getTo() { return get("To"); }
    public void setCc(List cc) { set("Cc", cc); }
    public List getCc() { return get("Cc"); }
    public void setBcc(List bcc) { set("Bcc", bcc); }
    public List getBcc() { return get("Bcc"); }
    public void setSubject(String subject) { set("Subject", subject); }
    public String getSubject() { return get("Subject"); }
}
