/*
 * Outbound MM7 handler. For each message, process reads MM_TYP from the XML ETF body and has
 * HiMM7Helper build the matching VASP request. It sends that request with a new MM7Sender built
 * from the shared MM7Config, then appends the MMSC's response to the same message. serverInit
 * loads the config once from two paths that the setters resolve against the work directory, and
 * serverDestroy clears it. Any failure during sending is wrapped in HiException and propagates,
 * and nothing is appended in that case.
 */
package com.brinofen.mm7.handler;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7RSRes;
import com.cmcc.mm7.vasp.message.MM7VASPReq;
import com.cmcc.mm7.vasp.service.MM7Sender;
import com.brinofen.exception.HiException;
import com.brinofen.framework.event.IServerDestroyListener;
import com.brinofen.framework.event.IServerInitListener;
import com.brinofen.framework.event.ServerEvent;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiContext;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.mm7.HiMM7Helper;
import com.brinofen.pubinterface.IHandler;
import com.brinofen.util.HiICSProperty;
import com.brinofen.util.HiStringManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

public class HiMM7Sender implements IHandler, IServerInitListener,
        IServerDestroyListener {

    private String         mm7ConfigFile = null;
    private String         connConfig    = null;
    MM7Config              mm7Config     = null;

    final Logger           log           =
                                                 (Logger) HiContext.getCurrentContext()
                                                         .getProperty("SVR.log");

    protected static HiStringManager sm       = HiStringManager.getManager();

    public void process(HiMessageContext msgCtx) throws HiException {
        HiMessage msg = msgCtx.getCurrentMsg();

        // The body must be an HiETF; any other body type fails this cast with ClassCastException.
        HiETF xmlBody = (HiETF) msg.getBody();

        String mm7ReqTyp = xmlBody.getChildValueBase("MM_TYP");

        // This call is outside the try, so anything it throws is not passed through
        // HiException.makeException.
        MM7VASPReq mm7VaspReq = HiMM7Helper.buildVaspReqMsg(mm7ReqTyp, msg);

        MM7RSRes rsRes = null;
        try {
            // A new sender is built for each message from mm7Config, which is null before
            // serverInit and after serverDestroy.
            MM7Sender mm7Sender = new MM7Sender(mm7Config);
            if(log.isInfoEnabled())
                log.info(sm.getString("HiPoolTcpConnector.send00", 
                        msg.getRequestId(), mm7Config.getMMSCIP(),
                        mm7Config.getMMSCURL(), mm7ReqTyp, mm7VaspReq
                                .toString()));

            rsRes = mm7Sender.send(mm7VaspReq);

        }
        catch (Exception e) {
            throw HiException.makeException(e);
        }

        if(log.isInfoEnabled())
            log.info(sm.getString("HiPoolTcpConnector.receive00",
                    msg.getRequestId(), mm7Config.getMMSCIP(),
                    mm7Config.getMMSCURL(), mm7ReqTyp, rsRes
                            .toString()));
        
        // The response is written into the incoming message, so the caller reads the reply from
        // the same HiMessage once process returns.
        HiMM7Helper.appendRSResToEtf(rsRes, msg);

    }

    /**
     * Both parameters must be non-blank, or HiException code 215027 is raised. Any Throwable from
     * loading the config is wrapped by makeException.
     */
    public void serverInit(ServerEvent serverEvent) throws HiException {
        if (StringUtils.isBlank(mm7ConfigFile))
            throw new HiException("215027", "param[mm7ConfigFile] is null");

        if (StringUtils.isBlank(connConfig))
            throw new HiException("215027", "param[connConfig] is null");

        try {
            mm7Config = new MM7Config(mm7ConfigFile);
            mm7Config.setConnConfigName(connConfig);
        }
        catch (Throwable th) {
            throw HiException.makeException(th);
        }

    }

    public void serverDestroy(ServerEvent serverEvent) throws HiException {
        mm7Config = null;
    }

    /**
     * Null is ignored. An absolute path is kept, and a relative one is placed under the work
     * directory without adding a trailing separator; with work dir /app, "conf/mm7.xml" becomes
     * "/app/conf/mm7.xml".
     */
    public void setMm7ConfigFile(String mm7Config) {
        if (mm7Config == null)
            return;
        if (mm7Config.startsWith(SystemUtils.FILE_SEPARATOR))
            this.mm7ConfigFile = mm7Config;
        else
            this.mm7ConfigFile = HiICSProperty.getWorkDir() + SystemUtils.FILE_SEPARATOR
                    + mm7Config;

    }

    public String getMm7ConfigFile() {
        return mm7ConfigFile;
    }

    /**
     * Same resolution as setMm7ConfigFile; serverInit passes the result to setConnConfigName.
     */
    public void setConnConfig(String connConfig) {
        if (connConfig == null)
            return;
        if (connConfig.startsWith(SystemUtils.FILE_SEPARATOR))
            this.connConfig = connConfig;
        else
            this.connConfig = HiICSProperty.getWorkDir() + SystemUtils.FILE_SEPARATOR
                    + connConfig;
    }

    public String getConnConfig() {
        return connConfig;
    }

}
