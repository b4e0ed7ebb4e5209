/* Replacement for the China Mobile MM7 VASP API's MMContentType (not served by any registry): a MIME type. */
package com.cmcc.mm7.vasp.common;

import java.io.Serializable;

public class MMContentType implements Serializable {
    private final String primaryType;
    private final String subType;

    public MMContentType(String type) {
        int slash = type.indexOf('/');
        primaryType = slash < 0 ? type : type.substring(0, slash);
        subType = slash < 0 ? "" : type.substring(slash + 1);
    }

    public String getPrimaryType() {
        return primaryType;
    }

    public String getSubType() {
        return subType;
    }

    public String toString() {
        return primaryType + "/" + subType;
    }
}
