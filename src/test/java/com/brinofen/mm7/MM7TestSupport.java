/*
 * Static helpers with no shared state; tests call them in any order, though serverContext has to
 * run before a handler is built, since it sets the current context the handler reads.
 */
package com.brinofen.mm7;

import com.cmcc.mm7.vasp.common.MMConstants;
import com.cmcc.mm7.vasp.common.MMContent;
import com.cmcc.mm7.vasp.message.MM7DeliverReq;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.message.HiContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.util.Collections;

/** What the tests share: the platform's server context, an mm7Config.xml, a free port, a deliver. */
public class MM7TestSupport {
    /**
     * A short fixed payload; tests compare saved or parsed bytes against it byte for byte.
     */
    public static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3};

    /** The context the platform makes current before it creates a handler. */
    public static HiContext serverContext(String name) {
        HiContext ctx = new HiContext();
        ctx.setProperty("SVR.name", name);
        ctx.setProperty("SVR.log", HiLog.getLogger(name));
        HiContext.setCurrentContext(ctx);
        return ctx;
    }

    public static int freePort() throws IOException {
        // Port 0 lets the OS choose a free port; the socket closes on return, so the number is
        // only known to have been free at that moment.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static File mm7Config(File dir, int mmscPort, int listenPort) throws IOException {
        File file = new File(dir, "mm7Config.xml");
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            // mmscIP is the host and port requests are sent to and ListenPort is where the
            // receiver binds; tests pass 0 for the side they do not use.
            out.println("<mm7Config><mmscIP>127.0.0.1:" + mmscPort + "</mmscIP><mmscURL>/mm7</mmscURL>"
                    + "<ListenIP>127.0.0.1</ListenIP><ListenPort>" + listenPort + "</ListenPort></mm7Config>");
        }
        return file;
    }

    /** A deliver with a jpeg part "photo" and a text part "note". */
    public static MM7DeliverReq deliver(String transactionID) {
        MM7DeliverReq req = new MM7DeliverReq();
        req.setTransactionID(transactionID);
        req.setSender("13900000001");
        req.setTo(Collections.singletonList("10086"));
        req.setSubject("hello");
        MMContent content = new MMContent();
        MMContent photo = MMContent.createFromStream(new ByteArrayInputStream(JPEG));
        photo.setContentID("photo");
        photo.setContentType(MMConstants.ContentType.JPEG);
        content.addSubContent(photo);
        // The 7 bytes of "see you" in UTF-8 are what the servlet test's length check expects.
        MMContent note = MMContent.createFromString("see you");
        note.setContentID("note");
        note.setContentType(MMConstants.ContentType.TEXT);
        content.addSubContent(note);
        req.setContent(content);
        return req;
    }
}
