/*
 * Stand-in for the platform's router (the host platform can't be had here): it logs the routed
 * message and hands the same message back as the reply. A blank SDT has no route.
 */
package com.brinofen.dispatcher;

import com.brinofen.exception.HiException;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.message.HiMessage;

import org.apache.commons.lang.StringUtils;

public class HiRouterOut {
    public static HiMessage syncProcess(HiMessage msg) throws HiException {
        String sdt = (String) msg.getHeadItem("SDT");
        if (StringUtils.isBlank(sdt))
            throw new HiException("215020", "no route: SDT is blank");
        HiLog.getLogger(msg).info("routed to SDT=" + sdt + " STC=" + msg.getHeadItem("STC")
                + ": " + msg.getETFBody());
        return msg;
    }
}
