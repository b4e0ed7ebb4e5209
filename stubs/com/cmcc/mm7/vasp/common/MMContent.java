/* Replacement for the China Mobile MM7 VASP API's MMContent (not served by any registry): a content part, or parts. */
package com.cmcc.mm7.vasp.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MMContent implements Serializable {
    private String contentID;
    private MMContentType contentType;
    private byte[] content;
    private final List<MMContent> subContents = new ArrayList<MMContent>();

    public static MMContent createFromStream(InputStream in) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0;)
                bytes.write(buffer, 0, n);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MMContent c = new MMContent();
        c.content = bytes.toByteArray();
        return c;
    }

    public static MMContent createFromString(String text) {
        MMContent c = new MMContent();
        c.content = text.getBytes(StandardCharsets.UTF_8);
        return c;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public boolean isContentIDExist() {
        return contentID != null;
    }

    public MMContentType getContentType() {
        return contentType;
    }

    public void setContentType(MMContentType contentType) {
        this.contentType = contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType == null ? null : new MMContentType(contentType);
    }

    public byte[] getContent() {
        return content;
    }

    public void addSubContent(MMContent subContent) {
        subContents.add(subContent);
    }

    public List<MMContent> getSubContents() {
        return subContents;
    }

    public boolean isMultipart() {
        return !subContents.isEmpty();
    }

    /** Id, type and size of the part, or of each sub part. */
    public String toString() {
        return "[" + contentID + " " + contentType + " "
                + (isMultipart() || content == null ? subContents.toString() : content.length + " bytes") + "]";
    }
}
