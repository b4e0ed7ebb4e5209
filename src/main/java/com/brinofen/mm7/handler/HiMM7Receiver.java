/*
 * Adapts the MM7 library's MM7Receiver to the framework by forwarding every property and each of
 * the three do* callbacks to one HiMM7RecvService it owns. All request handling and response
 * building happens in that service.
 */
package com.brinofen.mm7.handler;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7DeliverReq;
import com.cmcc.mm7.vasp.message.MM7DeliveryReportReq;
import com.cmcc.mm7.vasp.message.MM7ReadReplyReq;
import com.cmcc.mm7.vasp.message.MM7VASPRes;
import com.cmcc.mm7.vasp.service.MM7Receiver;
import com.brinofen.hilog4j.Logger;
import com.brinofen.mm7.HiMM7RecvService;

public class HiMM7Receiver extends MM7Receiver {
    private Logger         log      = null;

    /**
     * One service per receiver; every setter below writes straight into it, so this class keeps no
     * copy of those values.
     */
    private HiMM7RecvService receiver = new HiMM7RecvService();

    public void setLogger(Logger logger) {
        this.log = logger;
        // The logger is kept here and also passed on, because the service logs through its own
        // reference.
        receiver.setLogger(logger);
    }

    public void setMsgType(String msgType) {
        receiver.setMsgType(msgType);
    }

    public String getMsgType() {
        return receiver.getMsgType();
    }

    public void setServerName(String srvName) {
        receiver.setServerName(srvName);
    }

    public String getServerName() {
        return receiver.getServerName();
    }

    public void setDataDir(String appDataDir) {
        receiver.setDataDir(appDataDir);
    }

    public String getDataDir() {
        return receiver.getDataDir();
    }

    public void setLog_switch(String log_switch) {
        receiver.setLog_switch(log_switch);
    }

    public String getLog_switch() {
        return receiver.getLog_switch();
    }

    public String getObjService() {
        return receiver.getObjService();
    }

    public void setObjService(String objService) {
        receiver.setObjService(objService);
    }

    public String getObjServer() {
        return receiver.getObjServer();
    }

    public void setObjServer(String objServer) {
        receiver.setObjServer(objServer);
    }

    @Override
    public void setConfig(MM7Config mm7Config) {
        // Calls super first so the base receiver gets the configuration, then hands it to the
        // service, which reads the MMSC IP and URL from it for logging.
        super.setConfig(mm7Config);
        receiver.setMM7Config(mm7Config);
    }

    /**
     * The status code and fields of the returned response come entirely from HiMM7RecvService.
     */
    public MM7VASPRes doDeliver(MM7DeliverReq mm7DeliverReq) {
        return receiver.doDeliver(mm7DeliverReq);
    }

    public MM7VASPRes doDeliveryReport(MM7DeliveryReportReq mm7DeliveryReportReq) {
        return receiver.doDeliveryReport(mm7DeliveryReportReq);
    }

    public MM7VASPRes doReadReply(MM7ReadReplyReq mm7ReadReplyReq) {
        return receiver.doReadReply(mm7ReadReplyReq);
    }
}
