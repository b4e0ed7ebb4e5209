/* Stand-in for the platform's HiMessage (the host platform can't be had here): head items, a body and a request id. */
package com.brinofen.message;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class HiMessage {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String requestId;
    private final Map<String, Object> head = new LinkedHashMap<String, Object>();
    private Object body;

    public HiMessage(String serverName, String msgType) {
        this.requestId = serverName + "-" + msgType + "-" + SEQUENCE.incrementAndGet();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setHeadItem(String name, Object value) {
        head.put(name, value);
    }

    public Object getHeadItem(String name) {
        return head.get(name);
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public HiETF getETFBody() {
        return (HiETF) body;
    }
}
