/*
 * Stand-in for the MMSC (none can be had here); it speaks the MM7 API stand-in's format.
 *   serve <mm7Config.xml>                                   answer submit, cancel and replace on mmscIP/mmscURL
 *   deliver <receiverURL> <sender> <recipient> <subject> <text> [file...]
 *   report <receiverURL> <messageID> <recipient> <mmStatus>
 *   readreply <receiverURL> <messageID> <recipient> <mmStatus>
 */
package mmsc;

import com.cmcc.mm7.vasp.common.MMConstants;
import com.cmcc.mm7.vasp.common.MMContent;
import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7CancelReq;
import com.cmcc.mm7.vasp.message.MM7CancelRes;
import com.cmcc.mm7.vasp.message.MM7DeliverReq;
import com.cmcc.mm7.vasp.message.MM7DeliveryReportReq;
import com.cmcc.mm7.vasp.message.MM7RSReq;
import com.cmcc.mm7.vasp.message.MM7RSRes;
import com.cmcc.mm7.vasp.message.MM7ReadReplyReq;
import com.cmcc.mm7.vasp.message.MM7ReplaceRes;
import com.cmcc.mm7.vasp.message.MM7SubmitReq;
import com.cmcc.mm7.vasp.message.MM7SubmitRes;
import com.cmcc.mm7.vasp.message.MM7VASPReq;
import com.cmcc.mm7.vasp.service.MM7Sender;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MMSC {
    /** Content of each message id that was submitted and not cancelled. */
    private final Map<String, MMContent> messages = new HashMap<String, MMContent>();
    private long lastId;

    /** Starts answering on the mmscIP (host[:port]) and mmscURL of the config. */
    public static HttpServer serve(MM7Config config) throws IOException {
        String[] hostPort = config.getMMSCIP().split(":");
        HttpServer server = HttpServer.create(new InetSocketAddress(hostPort[0],
                hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 80), 0);
        MMSC mmsc = new MMSC();
        server.createContext(config.getMMSCURL(), exchange -> {
            MM7RSRes res = mmsc.answer((MM7VASPReq) MM7Sender.read(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                MM7Sender.write(out, res);
            }
        });
        server.start();
        return server;
    }

    /**
     * Unlike a real MMSC, this one forwards nothing to recipients. A submit is only recorded in
     * memory under the ids MMSC00000001, MMSC00000002 and so on, counted from 1 again in each
     * serve. A cancel or replace only changes that record, and the answer is 1000 when the id is
     * known and 2005 otherwise.
     */
    synchronized MM7RSRes answer(MM7VASPReq req) {
        System.out.println("MMSC got " + req);
        MM7RSRes res;
        if (req instanceof MM7SubmitReq) {
            MM7SubmitRes submitRes = new MM7SubmitRes();
            submitRes.setMessageID(String.format("MMSC%08d", ++lastId));
            messages.put(submitRes.getMessageID(), req.getContent());
            submitRes.setStatusCode(1000);
            res = submitRes;
        }
        else {
            res = req instanceof MM7CancelReq ? new MM7CancelRes() : new MM7ReplaceRes();
            String id = req.getMessageID();
            boolean known = messages.containsKey(id);
            if (known && req instanceof MM7CancelReq)
                messages.remove(id);
            else if (known)
                messages.put(id, req.getContent());
            res.setStatusCode(known ? 1000 : 2005);
            if (!known)
                res.setStatusText("no message " + id);
        }
        if (req.isTransactionIDExist())
            res.setTransactionID(req.getTransactionID());
        return res;
    }

    public static void main(String[] args) throws Exception {
        if ("serve".equals(args[0])) {
            MM7Config config = new MM7Config(args[1]);
            serve(config);
            System.out.println("MMSC listening on http://" + config.getMMSCIP() + config.getMMSCURL());
            return;
        }
        MM7RSReq req;
        if ("deliver".equals(args[0])) {
            MM7DeliverReq deliver = new MM7DeliverReq();
            deliver.setSender(args[2]);
            deliver.setTo(Collections.singletonList(args[3]));
            deliver.setSubject(args[4]);
            MMContent content = new MMContent();
            content.setContentType(MMConstants.ContentType.MULTIPART_MIXED);
            MMContent text = MMContent.createFromString(args[5]);
            text.setContentID("text");
            text.setContentType(MMConstants.ContentType.TEXT);
            content.addSubContent(text);
            for (int i = 6; i < args.length; i++)
                content.addSubContent(filePart(new File(args[i])));
            deliver.setContent(content);
            req = deliver;
        }
        else {
            req = "report".equals(args[0]) ? new MM7DeliveryReportReq() : new MM7ReadReplyReq();
            req.setMessageID(args[2]);
            req.setRecipient(args[3]);
            req.setMMStatus(Byte.parseByte(args[4]));
        }
        req.setTransactionID("T" + System.currentTimeMillis());
        req.setTimeStamp(new Date());
        System.out.println("MMSC answered " + MM7Sender.post(args[1], req));
    }

    /** A file as a part, typed by its name; its id is the name without the extension. */
    private static MMContent filePart(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MMContent part = MMContent.createFromStream(in);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            part.setContentType(type == null ? "application/octet-stream" : type);
            part.setContentID(file.getName().replaceFirst("\\.[^.]*$", ""));
            return part;
        }
    }
}
