/*
 * Starts HiMM7RecvServlet through init with a hand-built ServletConfig holding the web.xml
 * parameters, then calls doDeliver directly, with no HTTP in between, and checks the answer and
 * the files saved under dataDir.
 */
package com.brinofen.mm7.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cmcc.mm7.vasp.message.MM7VASPRes;
import com.brinofen.mm7.MM7TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** HiMM7RecvServlet as a container starts it, with the init-params of web.xml. */
public class HiMM7RecvServletTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * An anonymous ServletConfig over the map: a parameter not in it reads as null and the servlet
     * context is null.
     */
    private static ServletConfig config(final Map<String, String> params) {
        return new ServletConfig() {
            public String getServletName() {
                return "mm7";
            }

            public ServletContext getServletContext() {
                return null;
            }

            public String getInitParameter(String name) {
                return params.get(name);
            }

            public Enumeration<String> getInitParameterNames() {
                return Collections.enumeration(params.keySet());
            }
        };
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        // The config paths are relative, while dataDir is the temp folder where the saved parts
        // are checked.
        params.put("mm7ConfigFile", "conf/mm7Config.xml");
        params.put("connConfig", "conf/ConnConfig.xml");
        params.put("dataDir", tmp.getRoot().getPath());
        params.put("objServer", "MMSAPP");
        params.put("objService", "MMSDELIVER");
        return params;
    }

    @Test
    public void deliverSavesItsPartsAndAnswers1000() throws Exception {
        HiMM7RecvServlet servlet = new HiMM7RecvServlet();
        servlet.init(config(params()));

        MM7VASPRes res = servlet.doDeliver(MM7TestSupport.deliver("T1"));

        assertEquals(1000, res.getStatusCode());
        assertEquals("T1", res.getTransactionID());
        assertArrayEquals(MM7TestSupport.JPEG,
                Files.readAllBytes(new File(tmp.getRoot(), "photo.jpg").toPath()));
        // 7 is the byte length of "see you", the text of the note part.
        assertEquals(7, new File(tmp.getRoot(), "note.txt").length());
    }

    @Test(expected = ServletException.class)
    public void initNeedsMm7ConfigFile() throws Exception {
        Map<String, String> params = params();
        // Only this one parameter is dropped, so the ServletException can come from nothing but
        // the missing MM7 config.
        params.remove("mm7ConfigFile");
        new HiMM7RecvServlet().init(config(params));
    }
}
