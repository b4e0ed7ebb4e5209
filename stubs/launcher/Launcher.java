/*
 * Stand-in for the platform's part in loading these handlers (the host platform can't be had here).
 *   send <mm7ConfigFile> <connConfig> NAME=VALUE...     (A.B=V sets B under node A)
 *   recv <mm7ConfigFile> <connConfig> <objServer> <objService> [dataDir]
 */
package launcher;

import com.brinofen.exception.HiException;
import com.brinofen.framework.event.ServerEvent;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.message.HiContext;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiETFFactory;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.mm7.handler.HiMM7RecvServer;
import com.brinofen.mm7.handler.HiMM7Sender;

public class Launcher {
    public static void main(String[] args) throws Exception {
        String serverName = "MM7" + args[0].toUpperCase();
        HiContext serverContext = new HiContext();
        serverContext.setProperty("SVR.name", serverName);
        serverContext.setProperty("SVR.log", HiLog.getLogger(serverName));
        HiContext.setCurrentContext(serverContext);
        ServerEvent event = new ServerEvent(null, serverContext);

        if ("send".equals(args[0])) {
            HiMM7Sender sender = new HiMM7Sender();
            sender.setMm7ConfigFile(args[1]);
            sender.setConnConfig(args[2]);
            sender.serverInit(event);

            HiETF body = HiETFFactory.createXmlETF();
            for (int i = 3; i < args.length; i++) {
                String[] nameValue = args[i].split("=", 2);
                int dot = nameValue[0].indexOf('.');
                HiETF node = body;
                if (dot > 0) {
                    node = body.getChildNode(nameValue[0].substring(0, dot));
                    if (node == null)
                        node = body.addNode(nameValue[0].substring(0, dot));
                }
                node.setChildValue(nameValue[0].substring(dot + 1), nameValue[1]);
            }
            HiMessage msg = new HiMessage(serverName, "PLTOUT0");
            msg.setBody(body);
            HiMessageContext msgCtx = new HiMessageContext();
            msgCtx.setCurrentMsg(msg);
            sender.process(msgCtx);
            System.out.println(msg.getETFBody());
            sender.serverDestroy(event);
        }
        else if ("recv".equals(args[0])) {
            HiMM7RecvServer server = new HiMM7RecvServer();
            server.setMm7ConfigFile(args[1]);
            server.setConnConfig(args[2]);
            server.setObjServer(args[3]);
            server.setObjService(args[4]);
            if (args.length > 5)
                server.setDataDir(args[5]);
            server.serverInit(event);
            server.serverStart(event);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    server.serverStop(event);
                    server.serverDestroy(event);
                }
                catch (HiException e) {
                    e.printStackTrace();
                }
            }));
            System.out.println("receiver started; stop it with Ctrl-C");
        }
    }
}
