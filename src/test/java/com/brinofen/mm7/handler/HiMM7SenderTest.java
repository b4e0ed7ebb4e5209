/*
 * Runs HiMM7Sender's process against an MMSC served in the same process, both reading one
 * mm7Config.xml so the sender posts to the port the MMSC listens on. The MMSC and the sender are
 * built once per class, so whatever state the MMSC keeps lasts across tests; each test that
 * cancels or replaces therefore submits its own message first and depends on no other test.
 */
package com.brinofen.mm7.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.brinofen.framework.event.ServerEvent;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiETFFactory;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.mm7.MM7TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import mmsc.MMSC;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Submit, cancel and replace through HiMM7Sender against the MMSC stand-in. */
public class HiMM7SenderTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static HttpServer mmsc;
    private static HiMM7Sender sender;

    @BeforeClass
    public static void start() throws Exception {
        File config = MM7TestSupport.mm7Config(tmp.getRoot(), MM7TestSupport.freePort(), 0);
        mmsc = MMSC.serve(new MM7Config(config.getPath()));
        ServerEvent event = new ServerEvent(null, MM7TestSupport.serverContext("MM7SEND"));
        sender = new HiMM7Sender();
        sender.setMm7ConfigFile(config.getPath());
        // The same file serves as the connection config.
        sender.setConnConfig(config.getPath());
        sender.serverInit(event);
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the HTTP server without waiting for open exchanges.
        mmsc.stop(0);
    }

    /** Runs process on an ETF body of NAME=VALUE pairs and returns the body it leaves. */
    private static HiETF send(String... nameValues) throws Exception {
        HiETF body = HiETFFactory.createXmlETF();
        // Each argument is split on '=', so a value keeps only the text up to a second '=', and
        // "NAME=" with nothing after it fails with an index out of range.
        for (String nameValue : nameValues)
            body.setChildValue(nameValue.split("=")[0], nameValue.split("=")[1]);
        HiMessage msg = new HiMessage("MM7SEND", "PLTOUT0");
        msg.setBody(body);
        HiMessageContext ctx = new HiMessageContext();
        ctx.setCurrentMsg(msg);
        sender.process(ctx);
        return msg.getETFBody();
    }

    private static String submit() throws Exception {
        HiETF res = send("MM_TYP=MM7SubmitReq", "MTRANS_ID=T1", "SUBJECT=hi");
        assertEquals("1000", res.getChildValue("RES_STS"));
        assertEquals("T1", res.getChildValue("MTRANS_ID"));
        assertNotNull(res.getChildValue("MMSG_ID"));
        return res.getChildValue("MMSG_ID");
    }

    @Test
    public void submitAnswersAMessageId() throws Exception {
        submit();
    }

    @Test
    public void cancelKnowsOnlySubmittedMessages() throws Exception {
        String id = submit();
        // The first cancel is expected to answer 1000 and a repeat of the same id 2005, so a
        // cancelled id must no longer count as known.
        assertEquals("1000", send("MM_TYP=MM7CancelReq", "MMSG_ID=" + id).getChildValue("RES_STS"));
        assertEquals("2005", send("MM_TYP=MM7CancelReq", "MMSG_ID=" + id).getChildValue("RES_STS"));
    }

    @Test
    public void replaceOfKnownMessage() throws Exception {
        String id = submit();
        HiETF res = send("MM_TYP=MM7ReplaceReq", "MTRANS_ID=T2", "MMSG_ID=" + id, "CONT_ID=new");
        assertEquals("1000", res.getChildValue("RES_STS"));
        assertEquals("T2", res.getChildValue("MTRANS_ID"));
    }
}
