/*
 * Replacement for the China Mobile MM7 VASP API's MM7Receiver (not served by any registry): listens
 * on ListenIP:ListenPort for the MMSC's POSTs (see MM7Sender) and answers each with what doDeliver,
 * doDeliveryReport or doReadReply returns.
 */
package com.cmcc.mm7.vasp.service;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7DeliverReq;
import com.cmcc.mm7.vasp.message.MM7DeliveryReportReq;
import com.cmcc.mm7.vasp.message.MM7ReadReplyReq;
import com.cmcc.mm7.vasp.message.MM7VASPRes;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;

public abstract class MM7Receiver {
    private MM7Config config;
    private HttpServer server;

    public void setConfig(MM7Config config) {
        this.config = config;
    }

    public void start() {
        try {
            server = HttpServer.create(
                    new InetSocketAddress(config.getListenIP(), config.getListenPort()), 0);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> {
            Object req = MM7Sender.read(exchange.getRequestBody());
            MM7VASPRes res = req instanceof MM7DeliverReq ? doDeliver((MM7DeliverReq) req)
                    : req instanceof MM7DeliveryReportReq ? doDeliveryReport((MM7DeliveryReportReq) req)
                    : doReadReply((MM7ReadReplyReq) req);
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                MM7Sender.write(out, res);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public abstract MM7VASPRes doDeliver(MM7DeliverReq req);

    public abstract MM7VASPRes doDeliveryReport(MM7DeliveryReportReq req);

    public abstract MM7VASPRes doReadReply(MM7ReadReplyReq req);
}
