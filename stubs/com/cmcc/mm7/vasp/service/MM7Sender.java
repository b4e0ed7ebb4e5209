/*
 * Replacement for the China Mobile MM7 VASP API's MM7Sender (not served by any registry). The MM7
 * SOAP format is not rebuilt: a request goes over HTTP as a serialized Java object, and so does
 * the answer.
 */
package com.cmcc.mm7.vasp.service;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7RSRes;
import com.cmcc.mm7.vasp.message.MM7VASPReq;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MM7Sender {
    private final MM7Config config;

    public MM7Sender(MM7Config config) {
        this.config = config;
    }

    /** POSTs the request to http://<mmscIP><mmscURL> and returns the MMSC's answer. */
    public MM7RSRes send(MM7VASPReq req) throws IOException {
        return (MM7RSRes) post("http://" + config.getMMSCIP() + config.getMMSCURL(), req);
    }

    /** POSTs one message and returns the one that answers it. */
    public static Object post(String url, Object message) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            write(out, message);
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException(url + " answered HTTP " + conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return read(in);
        }
    }

    public static Object read(InputStream in) throws IOException {
        try {
            return new ObjectInputStream(in).readObject();
        }
        catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    public static void write(OutputStream out, Object message) throws IOException {
        ObjectOutputStream objects = new ObjectOutputStream(out);
        objects.writeObject(message);
        objects.flush();
    }
}
