/*
 * Server lifecycle handler that hosts an inbound MM7 receiver. serverInit checks its parameters,
 * loads the MM7Config, creates an HiMM7Receiver and copies its settings into it. serverStart and
 * serverStop start and stop that receiver, and serverDestroy drops it. process does nothing, since
 * inbound traffic arrives through the receiver's callbacks. serverInit must run before serverStart
 * or serverStop; otherwise mm7Receiver is null.
 */
package com.brinofen.mm7.handler;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.brinofen.exception.HiException;
import com.brinofen.framework.IServer;
import com.brinofen.framework.event.IServerDestroyListener;
import com.brinofen.framework.event.IServerInitListener;
import com.brinofen.framework.event.IServerStartListener;
import com.brinofen.framework.event.IServerStopListener;
import com.brinofen.framework.event.ServerEvent;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiContext;
import com.brinofen.message.HiMessageContext;
import com.brinofen.pubinterface.IHandler;
import com.brinofen.util.HiStringManager;

import org.apache.commons.lang.StringUtils;

public class HiMM7RecvServer implements IHandler,
        IServerInitListener, IServerDestroyListener,
        IServerStartListener, IServerStopListener {

    private String           mm7ConfigFile = null;
    private String           connConfig    = null;
    private String           dataDir       = "";
    MM7Config                mm7Config     = null;
    HiMM7Receiver            mm7Receiver   = null;
    private String           serverName;
    private HiContext        serverContext;
    private IServer          server;
    /**
     * Null unless set; serverInit passes it on as is, which replaces the service's "PLTIN0"
     * default.
     */
    private String           msgType       = null;
    private String           objServer;
    private String           objService;

    // 接入模块日志开关
    private String           log_switch    = "";

    /**
     * Read from the current HiContext's "SVR.log" property when the object is built, so the
     * instance has to be created while the server context is current.
     */
    final Logger             log           =
                                                   (Logger) HiContext.getCurrentContext()
                                                           .getProperty("SVR.log");

    protected static HiStringManager sm = HiStringManager.getManager();

    public void process(HiMessageContext msgCtx) throws HiException {
    }

    /**
     * Both config parameters must be non-blank, or HiException code 215027 is raised before
     * anything is built. Any Throwable from building the config or receiver is wrapped by
     * HiException.makeException.
     */
    public void serverInit(ServerEvent serverEvent) throws HiException {
        if (StringUtils.isBlank(mm7ConfigFile))
            throw new HiException("215027", "param[mm7ConfigFile] is null");

        if (StringUtils.isBlank(connConfig))
            throw new HiException("215027", "param[connConfig] is null");

        try {
            mm7Config = new MM7Config(mm7ConfigFile);
            mm7Config.setConnConfigName(connConfig);
            mm7Receiver = new HiMM7Receiver();
            mm7Receiver.setConfig(mm7Config);
        }
        catch (Throwable th) {
            throw HiException.makeException(th);
        }

        serverContext = serverEvent.getServerContext();
        // The server name comes from the server context, not from a setter, and becomes the first
        // argument of every HiMessage the service creates.
        serverName = serverContext.getStrProp("SVR.name");
        server = serverEvent.getServer();

        // Settings are copied once here; later calls to this class's setters do not reach an
        // existing receiver.
        mm7Receiver.setLogger(log);
        mm7Receiver.setDataDir(dataDir);
        mm7Receiver.setServerName(serverName);
        mm7Receiver.setMsgType(msgType);
        mm7Receiver.setObjServer(objServer);
        mm7Receiver.setObjService(objService);
        mm7Receiver.setLog_switch(log_switch);
    }

    /**
     * Only drops the references; the receiver is stopped in serverStop. Until serverInit runs
     * again, serverStart or serverStop would throw NullPointerException.
     */
    public void serverDestroy(ServerEvent serverEvent) throws HiException {
        mm7Receiver = null;
        mm7Config = null;
    }

    public void serverStart(ServerEvent serverEvent) throws HiException {
        mm7Receiver.start();
    }

    public void serverStop(ServerEvent serverEvent) throws HiException {
        mm7Receiver.stop();
    }

    /**
     * Stored as given. Unlike HiMM7Sender, the path is not resolved against the work directory
     * here.
     */
    public void setMm7ConfigFile(String mm7Config) {
        this.mm7ConfigFile = mm7Config;
    }

    public String getMm7ConfigFile() {
        return mm7ConfigFile;
    }

    public void setConnConfig(String connConfig) {
        this.connConfig = connConfig;
    }

    public String getConnConfig() {
        return connConfig;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * Passed to the receiver in serverInit, where HiMM7RecvService.setDataDir resolves relative
     * paths and adds the trailing separator.
     */
    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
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
}
