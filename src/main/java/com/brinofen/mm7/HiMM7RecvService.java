/*
 * Turns each inbound MM7 deliver, delivery-report or read-reply request into a HiMessage with an
 * XML ETF body, routes it synchronously through HiRouterOut, and turns the outcome into the
 * matching MM7 response. The three handlers run the same steps: create the message, let
 * HiMM7Helper copy the request into the body using dataDir, add the routing head items from
 * objServer, objService and log_switch, call invoke, then build the response and fill it from the
 * routed reply. The setters must run before any handler, because log and mm7Config are used
 * without null checks.
 */
package com.brinofen.mm7;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7DeliverReq;
import com.cmcc.mm7.vasp.message.MM7DeliverRes;
import com.cmcc.mm7.vasp.message.MM7DeliveryReportReq;
import com.cmcc.mm7.vasp.message.MM7DeliveryReportRes;
import com.cmcc.mm7.vasp.message.MM7ReadReplyReq;
import com.cmcc.mm7.vasp.message.MM7ReadReplyRes;
import com.cmcc.mm7.vasp.message.MM7VASPRes;
import com.brinofen.dispatcher.HiRouterOut;
import com.brinofen.exception.HiException;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiETFFactory;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.util.HiICSProperty;
import com.brinofen.util.HiStringManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

public class HiMM7RecvService {
    protected static HiStringManager sm = HiStringManager.getManager();

    private Logger    log          = null;

    /**
     * Default message type handed to every new HiMessage; a caller that sets null replaces it with
     * null.
     */
    private String    msgType      = "PLTIN0";
    private String    serverName;
    /**
     * Default is the work directory plus "dat" with a trailing separator, so HiMM7Helper can
     * append file names to it directly.
     */
    private String    dataDir      = HiICSProperty.getWorkDir()
                                       + SystemUtils.FILE_SEPARATOR + "dat"
                                       + SystemUtils.FILE_SEPARATOR;
    /**
     * Left blank, no STF head item is added to routed messages.
     */
    private String    log_switch   = "";
    private String    objServer;
    private String    objService;

    private MM7Config mm7Config;

    public void setLogger(Logger logger) {
        this.log = logger;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Null is ignored and the current value kept. A path that starts with the separator is used as
     * is, anything else is placed under the work directory, and a trailing separator is always
     * ensured. For example, with work dir /app, "mms" becomes "/app/mms/" and "/data/in" becomes
     * "/data/in/".
     */
    public void setDataDir(String dataDir) {
        if (dataDir == null)
            return;
        if (dataDir.startsWith(SystemUtils.FILE_SEPARATOR))
            this.dataDir = dataDir;
        else
            this.dataDir = HiICSProperty.getWorkDir() + SystemUtils.FILE_SEPARATOR + dataDir;

        if (!this.dataDir.endsWith(SystemUtils.FILE_SEPARATOR))
            this.dataDir = this.dataDir + SystemUtils.FILE_SEPARATOR;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setLog_switch(String log_switch) {
        this.log_switch = log_switch;
    }

    public String getLog_switch() {
        return log_switch;
    }

    public String getObjService() {
        return objService;
    }

    public void setObjService(String objService) {
        this.objService = objService;
    }

    public String getObjServer() {
        return objServer;
    }

    public void setObjServer(String objServer) {
        this.objServer = objServer;
    }

    public void setMM7Config(MM7Config mm7Config) {
        this.mm7Config = mm7Config;
    }

    public MM7Config getMM7Config() {
        return mm7Config;
    }

    public MM7VASPRes doDeliver(MM7DeliverReq mm7DeliverReq) {
        if (log.isDebugEnabled())
            log.debug("MM7DeliverReq request:" + mm7DeliverReq.getTransactionID());

        // The request ID of this new message ties the receive log line to the send log line
        // written at the end.
        HiMessage msg = new HiMessage(serverName, msgType);

        if (log.isInfoEnabled())
            log.info(sm.getString("HiPoolTcpConnector.receive00", msg.getRequestId(),
                    mm7Config.getMMSCIP(), mm7DeliverReq.getTransactionID(),
                    mm7DeliverReq.toString(), mm7DeliverReq.getTimeStamp()));

        HiETF xmlBody = HiETFFactory.createXmlETF();
        // The body has to be attached before appendDeliverToEtf, which writes the request fields
        // into the message it is given.
        msg.setBody(xmlBody);
        HiMM7Helper.appendDeliverToEtf(mm7DeliverReq, msg, dataDir);

        // Stays 1000 when invoke returns normally and becomes 3000 when it throws; the value goes
        // into the response unchanged.
        int status_code = 1000;
        HiMessage rspMsg = null;
        msg.setHeadItem("SDT", objServer);
        msg.setHeadItem("STC", objService);
        if (StringUtils.isNotBlank(log_switch))
            msg.setHeadItem("STF", log_switch);
        // The exception is caught here so that the MMSC always gets an MM7DeliverRes back, even
        // when routing fails.
        try {
            rspMsg = invoke(msg);
        }
        catch (Exception e) {
            log.error(e, e);
            status_code = 3000;
        }

        MM7DeliverRes deliverRes = new MM7DeliverRes();
        deliverRes.setTransactionID(mm7DeliverReq.getTransactionID());
        deliverRes.setStatusCode(status_code);

        // rspMsg is null when invoke threw, or if the router returned null. In that case the
        // response carries only the transaction ID and the status code.
        if (rspMsg != null)
            HiMM7Helper.builDeliveryRes("MM7DeliverRes", rspMsg, deliverRes);

        if (log.isInfoEnabled())
            log.info(sm.getString("HiPoolTcpConnector.send00", msg.getRequestId(),
                    mm7Config.getMMSCIP(), mm7Config.getMMSCURL(),
                    deliverRes.getTransactionID(), deliverRes.toString()));

        if (log.isDebugEnabled())
            log.debug("MM7DeliverRes response!!");

        return deliverRes;
    }

    /**
     * Same steps as doDeliver; only the helper that fills the body and the response type differ.
     */
    public MM7VASPRes doDeliveryReport(MM7DeliveryReportReq mm7DeliveryReportReq) {
        if (log.isDebugEnabled())
            log.debug("MM7DeliveryReportReq request:"
                    + mm7DeliveryReportReq.getTransactionID());

        HiMessage msg = new HiMessage(serverName, msgType);
        if (log.isInfoEnabled())
            log.info(sm.getString("HiPoolTcpConnector.receive00", msg.getRequestId(),
                    mm7Config.getMMSCIP(), mm7DeliveryReportReq.getTransactionID(),
                    mm7DeliveryReportReq.toString(), mm7DeliveryReportReq.getTimeStamp()));

        HiETF xmlBody = HiETFFactory.createXmlETF();
        msg.setBody(xmlBody);
        HiMM7Helper.appendDeliveryReportToEtf(mm7DeliveryReportReq, msg, dataDir);
        int status_code = 1000;
        HiMessage rspMsg = null;
        // The routing head items are set after the body is filled, as in doDeliver, so helper code
        // cannot overwrite them.
        msg.setHeadItem("SDT", objServer);
        msg.setHeadItem("STC", objService);
        if (StringUtils.isNotBlank(log_switch))
            msg.setHeadItem("STF", log_switch);
        try {
            rspMsg = invoke(msg);
        }
        catch (Exception e) {
            log.error(e, e);
            status_code = 3000;
        }
        MM7DeliveryReportRes res = new MM7DeliveryReportRes();
        res.setTransactionID(mm7DeliveryReportReq.getTransactionID());
        res.setStatusCode(status_code);

        // Reuses builDeliveryRes with the label "MM7DeliveryReportRes" to copy reply fields into
        // the response.
        if (rspMsg != null)
            HiMM7Helper.builDeliveryRes("MM7DeliveryReportRes", rspMsg, res);

        if (log.isInfoEnabled())
            log.info(sm.getString("HiPoolTcpConnector.send00", msg.getRequestId(),
                    mm7Config.getMMSCIP(), mm7Config.getMMSCURL(), res.getTransactionID(),
                    res.toString()));

        if (log.isDebugEnabled())
            log.debug("MM7DeliveryReportReq response!!");

        return res;
    }

    /**
     * Same steps as doDeliver, with appendReadReplyToEtf filling the body and an MM7ReadReplyRes
     * returned.
     */
    public MM7VASPRes doReadReply(MM7ReadReplyReq mm7ReadReplyReq) {
        if (log.isDebugEnabled())
            log.debug("MM7ReadReplyReq request:" + mm7ReadReplyReq.getTransactionID());

        HiMessage msg = new HiMessage(serverName, msgType);
        if (log.isInfoEnabled())
            log.info(sm.getString("HiPoolTcpConnector.receive00", msg.getRequestId(),
                    mm7Config.getMMSCIP(), mm7ReadReplyReq.getTransactionID(),
                    mm7ReadReplyReq.toString(), mm7ReadReplyReq.getTimeStamp()));

        HiETF xmlBody = HiETFFactory.createXmlETF();
        msg.setBody(xmlBody);
        HiMM7Helper.appendReadReplyToEtf(mm7ReadReplyReq, msg, dataDir);
        int status_code = 1000;
        HiMessage rspMsg = null;
        msg.setHeadItem("SDT", objServer);
        msg.setHeadItem("STC", objService);
        if (StringUtils.isNotBlank(log_switch))
            msg.setHeadItem("STF", log_switch);
        try {
            rspMsg = invoke(msg);
        }
        catch (Exception e) {
            log.error(e, e);
            status_code = 3000;
        }
        MM7ReadReplyRes res = new MM7ReadReplyRes();
        res.setTransactionID(mm7ReadReplyReq.getTransactionID());
        res.setStatusCode(status_code);

        // Without a routed reply, the status code set above is the only result sent back.
        if (rspMsg != null)
            HiMM7Helper.builDeliveryRes("MM7ReadReplyRes", rspMsg, res);

        if (log.isInfoEnabled())
            log.info(sm.getString("HiPoolTcpConnector.send00", msg.getRequestId(),
                    mm7Config.getMMSCIP(), mm7Config.getMMSCURL(), res.getTransactionID(),
                    res.toString()));

        if (log.isDebugEnabled())
            log.debug("MM7ReadReplyReq response!!");

        return res;
    }

    /**
     * Adds the SCH, ECT and STM head items to the request, with STM holding the current time in
     * milliseconds. It then installs a fresh HiMessageContext holding this message as the current
     * context, so code run by syncProcess can find the message there. Exceptions from syncProcess
     * propagate to the do* caller.
     */
    private static HiMessage invoke(HiMessage msg) throws HiException {
        HiMessageContext ctx = new HiMessageContext();
        msg.setHeadItem("SCH", "rq");
        msg.setHeadItem("ECT", "text/etf");
        msg.setHeadItem("STM", new Long(System.currentTimeMillis()));

        ctx.setCurrentMsg(msg);

        HiMessageContext.setCurrentContext(ctx);

        return HiRouterOut.syncProcess(msg);
    }
}
