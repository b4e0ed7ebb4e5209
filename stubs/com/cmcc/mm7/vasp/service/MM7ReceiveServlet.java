/*
 * Replacement for the China Mobile MM7 VASP API's MM7ReceiveServlet (not served by any registry):
 * takes the MMSC's POSTs (see MM7Sender) in a servlet container and answers each with what
 * doDeliver, doDeliveryReport or doReadReply returns.
 */
package com.cmcc.mm7.vasp.service;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7DeliverReq;
import com.cmcc.mm7.vasp.message.MM7DeliveryReportReq;
import com.cmcc.mm7.vasp.message.MM7ReadReplyReq;
import com.cmcc.mm7.vasp.message.MM7VASPRes;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class MM7ReceiveServlet extends HttpServlet {
    protected MM7Config Config;

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        Object req = MM7Sender.read(request.getInputStream());
        MM7VASPRes res = req instanceof MM7DeliverReq ? doDeliver((MM7DeliverReq) req)
                : req instanceof MM7DeliveryReportReq ? doDeliveryReport((MM7DeliveryReportReq) req)
                : doReadReply((MM7ReadReplyReq) req);
        MM7Sender.write(response.getOutputStream(), res);
    }

    public abstract MM7VASPRes doDeliver(MM7DeliverReq req);

    public abstract MM7VASPRes doDeliveryReport(MM7DeliveryReportReq req);

    public abstract MM7VASPRes doReadReply(MM7ReadReplyReq req);
}
