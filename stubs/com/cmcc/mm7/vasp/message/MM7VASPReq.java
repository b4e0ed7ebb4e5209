/* Replacement for the China Mobile MM7 VASP API's MM7VASPReq (not served by any registry): a request the VASP sends to the MMSC. */
package com.cmcc.mm7.vasp.message;

import com.cmcc.mm7.vasp.common.MMContent;

import java.util.Date;

/**
 * Apart from MessageID and Content, this stub gives these settings no getters, so they show up
 * only in toString.
 */
public class MM7VASPReq extends MM7Message {
    public void setVASPID(String vaspID) { set("VASPID", vaspID); }
    public void setVASID(String vasID) { set("VASID", vasID); }
    public void setSenderAddress(String senderAddress) { set("SenderAddress", senderAddress); }
    public void setServiceCode(String serviceCode) { set("ServiceCode", serviceCode); }
    public void setTimeStamp(Date timeStamp) { set("TimeStamp", timeStamp); }
    public void setEarliestDeliveryTime(long time) { set("EarliestDeliveryTime", time); }
    public void setReadReply(boolean readReply) { set("ReadReply", readReply); }
    public void setAllowAdaptations(boolean allow) { set("AllowAdaptations", allow); }
    public void setDistributionIndicator(boolean indicator) { set("DistributionIndicator", indicator); }

    public void setMessageID(String messageID) { set("MessageID", messageID); }
    public String getMessageID() { return get("MessageID"); }

    public void setContent(MMContent content) { set("Content", content); }
    public MMContent getContent() { return get("Content"); }
}
