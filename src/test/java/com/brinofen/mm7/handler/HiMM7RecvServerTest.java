/*
 * Starts HiMM7RecvServer through the same serverInit and serverStart calls the platform makes,
 * posts MM7 requests to its listener over HTTP with MM7Sender, and checks the status codes
 * answered and the files written. start() writes an mm7Config.xml whose ListenPort is a fresh free
 * port and points the data dir at a temp folder; stop() runs after every test.
 */
package com.brinofen.mm7.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cmcc.mm7.vasp.message.MM7DeliveryReportReq;
import com.cmcc.mm7.vasp.message.MM7RSReq;
import com.cmcc.mm7.vasp.message.MM7ReadReplyReq;
import com.cmcc.mm7.vasp.message.MM7VASPRes;
import com.cmcc.mm7.vasp.service.MM7Sender;
import com.brinofen.exception.HiException;
import com.brinofen.framework.event.ServerEvent;
import com.brinofen.mm7.MM7TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Pushes from the MMSC reach HiMM7RecvServer's listener as the platform starts it. */
public class HiMM7RecvServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built with each test instance, so serverContext sets the current context before any server
     * in that test is created.
     */
    private final ServerEvent event = new ServerEvent(null, MM7TestSupport.serverContext("MM7RECV"));
    private HiMM7RecvServer server;
    private String url;

    private void start(String objServer) throws Exception {
        int port = MM7TestSupport.freePort();
        url = "http://127.0.0.1:" + port + "/";
        server = new HiMM7RecvServer();
        server.setMm7ConfigFile(MM7TestSupport.mm7Config(tmp.getRoot(), 0, port).getPath());
        server.setConnConfig("conf/ConnConfig.xml");
        server.setObjServer(objServer);
        server.setObjService("MMSDELIVER");
        server.setDataDir(tmp.newFolder("dat").getPath());
        server.serverInit(event);
        server.serverStart(event);
    }

    @After
    public void stop() throws HiException {
        // server stays null when start was never called, as in initNeedsBothConfigs, so nothing is
        // stopped then.
        if (server != null)
            server.serverStop(event);
    }

    @Test
    public void deliverSavesItsPartsAndAnswers1000() throws Exception {
        start("MMSAPP");
        MM7VASPRes res = (MM7VASPRes) MM7Sender.post(url, MM7TestSupport.deliver("T1"));
        assertEquals(1000, res.getStatusCode());
        assertEquals("T1", res.getTransactionID());
        File dat = new File(tmp.getRoot(), "dat");
        // Each part is expected under the data dir as its content id plus an extension from its
        // type: photo.jpg for the JPEG part, note.txt for the text one.
        assertArrayEquals(MM7TestSupport.JPEG, Files.readAllBytes(new File(dat, "photo.jpg").toPath()));
        assertEquals("see you", new String(Files.readAllBytes(new File(dat, "note.txt").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void deliveryReportAndReadReplyAnswer1000() throws Exception {
        start("MMSAPP");
        // Both report kinds share the MM7RSReq setters, so one loop sends each with the same
        // fields and expects the same answer.
        for (MM7RSReq req : new MM7RSReq[] {new MM7DeliveryReportReq(), new MM7ReadReplyReq()}) {
            req.setTransactionID("T2");
            req.setMessageID("M1");
            req.setRecipient("13900000001");
            req.setMMStatus((byte) 1);
            MM7VASPRes res = (MM7VASPRes) MM7Sender.post(url, req);
            assertEquals(1000, res.getStatusCode());
            assertEquals("T2", res.getTransactionID());
        }
    }

    @Test
    public void routingFailureAnswers3000() throws Exception {
        // With a null objServer the deliver is expected to fail routing and be answered 3000
        // rather than thrown.
        start(null);
        assertEquals(3000, ((MM7VASPRes) MM7Sender.post(url, MM7TestSupport.deliver("T3"))).getStatusCode());
    }

    @Test
    public void initNeedsBothConfigs() {
        // One pair leaves the MM7 config empty, the other gives a connection config of only a
        // space, so blank text counts as missing too; both must fail init with code 215027.
        for (String[] configs : new String[][] {{"", "conn.xml"}, {"mm7.xml", " "}}) {
            HiMM7RecvServer blank = new HiMM7RecvServer();
            blank.setMm7ConfigFile(configs[0]);
            blank.setConnConfig(configs[1]);
            try {
                blank.serverInit(event);
                fail();
            }
            catch (HiException e) {
                assertTrue(e.getMessage().startsWith("215027"));
            }
        }
    }
}
