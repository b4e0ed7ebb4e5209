/*
 * Checks that HiMM7Helper builds MM7 requests from an ETF body and copies a routed reply onto a
 * deliver answer. Each test fills the body field with nodes such as TO_REC_n, SUBJECT and
 * CONT_REC_n, wraps it with message(), and reads back what the helper built. A part holds its data
 * in CONT itself, or with CONT_FMT FILE a path to read, or with ZIP a path to an archive whose
 * entries each become a part.
 */
package com.brinofen.mm7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cmcc.mm7.vasp.common.MMConstants;
import com.cmcc.mm7.vasp.common.MMContent;
import com.cmcc.mm7.vasp.message.MM7DeliverRes;
import com.cmcc.mm7.vasp.message.MM7ReplaceReq;
import com.cmcc.mm7.vasp.message.MM7SubmitReq;
import com.brinofen.exception.HiException;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiETFFactory;
import com.brinofen.message.HiMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HiMM7HelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test method, so each test starts from an empty body.
     */
    private final HiETF body = HiETFFactory.createXmlETF();

    /**
     * Each call wraps the same body in a new HiMessage, so a second build in one test sees every
     * node added so far.
     */
    private HiMessage message() {
        HiMessage msg = new HiMessage("MM7SEND", "PLTOUT0");
        msg.setBody(body);
        return msg;
    }

    /**
     * A null fmt leaves CONT_FMT out, which is how the inline part below is written.
     */
    private void part(int ix, String id, String typ, String fmt, String cont) {
        HiETF node = body.addNode("CONT_REC_" + ix);
        node.setChildValue("CONT_ID", id);
        node.setChildValue("CONT_TYP", typ);
        if (fmt != null)
            node.setChildValue("CONT_FMT", fmt);
        node.setChildValue("CONT", cont);
    }

    @Test
    public void submitCarriesRecipientsSubjectAndEveryKindOfPart() throws Exception {
        body.addNode("TO_REC_1").setChildValue("TO", "139001");
        body.addNode("TO_REC_2").setChildValue("TO", "139002");
        body.addNode("CC_REC_1").setChildValue("CC", "139003");
        body.addNode("BCC_REC_1").setChildValue("BCC", "139004");
        body.setChildValue("SUBJECT", "hi");
        part(1, "text", "text/plain", null, "inline");
        File gif = tmp.newFile("pic.gif");
        Files.write(gif.toPath(), "GIF89a".getBytes(StandardCharsets.UTF_8));
        part(2, "pic", "image/gif", "FILE", gif.getPath());
        File zip = tmp.newFile("parts.zip");
        // Closing the stream before the helper runs writes out both entries and the zip's
        // directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("zipped".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("b.jpg"));
            out.write(MM7TestSupport.JPEG);
        }
        // With id and type null, each entry is expected to take its name as id and a type from its
        // extension, a.txt giving text/plain and b.jpg image/jpeg.
        part(3, null, null, "ZIP", zip.getPath());

        MM7SubmitReq req = (MM7SubmitReq) HiMM7Helper.buildVaspReqMsg("MM7SubmitReq", message());

        assertEquals(Arrays.asList("139001", "139002"), req.getTo());
        assertEquals(Arrays.asList("139003"), req.getCc());
        assertEquals(Arrays.asList("139004"), req.getBcc());
        assertEquals("hi", req.getSubject());
        List<MMContent> parts = req.getContent().getSubContents();
        // One inline part, one from the gif and two from the zip, in record order.
        assertEquals(4, parts.size());
        assertPart(parts.get(0), "text", "text/plain", "inline".getBytes(StandardCharsets.UTF_8));
        assertPart(parts.get(1), "pic", "image/gif", "GIF89a".getBytes(StandardCharsets.UTF_8));
        assertPart(parts.get(2), "a.txt", "text/plain", "zipped".getBytes(StandardCharsets.UTF_8));
        assertPart(parts.get(3), "b.jpg", "image/jpeg", MM7TestSupport.JPEG);
        // the zip is closed again (Linux lists a process's open files under /proc/self/fd)
        for (File fd : new File("/proc/self/fd").listFiles())
            assertFalse(zip.getCanonicalPath().equals(fd.getCanonicalPath()));
        // no MM_TYP, or one it does not know, is a submit
        assertTrue(HiMM7Helper.buildVaspReqMsg(null, message()) instanceof MM7SubmitReq);
    }

    private static void assertPart(MMContent part, String id, String type, byte[] bytes) {
        assertEquals(id, part.getContentID());
        // Compared as text, so any type object with the same MIME string passes.
        assertEquals(type, part.getContentType().toString());
        assertArrayEquals(bytes, part.getContent());
    }

    @Test
    public void replaceCarriesItsContent() throws Exception {
        body.setChildValue("MMSG_ID", "M1");
        // CONT_ID and CONT_TYP at the top of the body describe the outer content that wraps the
        // CONT_REC_n parts.
        body.setChildValue("CONT_ID", "main");
        body.setChildValue("CONT_TYP", "RELATED");
        part(1, "text", "text/plain", null, "new text");

        MM7ReplaceReq req = (MM7ReplaceReq) HiMM7Helper.buildVaspReqMsg("MM7ReplaceReq", message());

        assertEquals("M1", req.getMessageID());
        assertEquals("main", req.getContent().getContentID());
        // assertSame requires RELATED to map to the shared constant itself, not to an equal new
        // object.
        assertSame(MMConstants.ContentType.MULTIPART_RELATED, req.getContent().getContentType());
        assertEquals("new text", new String(req.getContent().getSubContents().get(0).getContent(),
                StandardCharsets.UTF_8));
    }

    @Test
    public void missingFilePartFails() {
        part(1, "pic", "image/gif", "FILE", new File(tmp.getRoot(), "none.gif").getPath());
        try {
            HiMM7Helper.buildVaspReqMsg("MM7SubmitReq", message());
            fail();
        }
        catch (HiException e) {
            // The error code is read from the start of the message text.
            assertTrue(e.getMessage().startsWith("215027"));
        }
    }

    @Test
    public void routedReplyOverridesTheAnswer() {
        // The text 4000 must come back as the number 4000, replacing the 1000 set on the answer
        // below.
        body.setChildValue("RES_STS", "4000");
        body.setChildValue("RES_STS_TXT", "refused");
        body.setChildValue("RES_STS_DET", "no such service");
        body.setChildValue("SERVICE_CD", "S1");
        MM7DeliverRes res = new MM7DeliverRes();
        res.setStatusCode(1000);

        // The answer is changed in place; the asserts read res after the call.
        HiMM7Helper.builDeliveryRes("MM7DeliverRes", message(), res);

        assertEquals(4000, res.getStatusCode());
        assertEquals("refused", res.getStatusText());
        assertEquals("no such service", res.getStatusDetail());
        assertEquals("S1", res.getServiceCode());
    }
}
