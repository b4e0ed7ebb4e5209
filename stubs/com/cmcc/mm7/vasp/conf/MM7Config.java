/* Replacement for the China Mobile MM7 VASP API's MM7Config (not served by any registry): reads mm7Config.xml. */
package com.cmcc.mm7.vasp.conf;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Unlike the real API, this stub reads only the mmscIP, mmscURL, ListenIP and ListenPort elements,
 * taking the first match of each; a missing one is null.
 */
public class MM7Config {
    private final String mmscIP;
    private final String mmscURL;
    private final String listenIP;
    private final String listenPort;
    private String connConfigName;

    public MM7Config(String configFile) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(configFile));
        mmscIP = text(doc, "mmscIP");
        mmscURL = text(doc, "mmscURL");
        listenIP = text(doc, "ListenIP");
        listenPort = text(doc, "ListenPort");
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /**
     * This stub only stores the name and never opens the connection settings file it names.
     */
    public void setConnConfigName(String connConfigName) {
        this.connConfigName = connConfigName;
    }

    /** host[:port] of the MMSC. */
    public String getMMSCIP() {
        return mmscIP;
    }

    public String getMMSCURL() {
        return mmscURL;
    }

    public String getListenIP() {
        return listenIP;
    }

    public int getListenPort() {
        return Integer.parseInt(listenPort);
    }
}
