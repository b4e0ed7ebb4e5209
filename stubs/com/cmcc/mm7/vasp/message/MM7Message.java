/*
 * Replacement for the China Mobile MM7 VASP API (not served by any registry): the base of its
 * messages here. It keeps each field that is set, so isXxxExist is true once Xxx is set.
 */
package com.cmcc.mm7.vasp.message;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class MM7Message implements Serializable {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    protected void set(String name, Object value) {
        fields.put(name, value);
    }

    @SuppressWarnings("unchecked")
    protected <T> T get(String name) {
        return (T) fields.get(name);
    }

    protected boolean has(String name) {
        return fields.containsKey(name);
    }

    public void setTransactionID(String transactionID) { set("TransactionID", transactionID); }
    public String getTransactionID() { return get("TransactionID"); }
    public boolean isTransactionIDExist() { return has("TransactionID"); }

    public void setStatusCode(int statusCode) { set("StatusCode", statusCode); }
    public int getStatusCode() { return this.<Integer>get("StatusCode"); }
    public boolean isStatusCodeExist() { return has("StatusCode"); }

    public void setStatusText(String statusText) { set("StatusText", statusText); }
    public String getStatusText() { return get("StatusText"); }
    public boolean isStatusTextExist() { return has("StatusText"); }

    public void setStatusDetail(String statusDetail) { set("StatusDetail", statusDetail); }
    public String getStatusDetail() { return get("StatusDetail"); }
    public boolean isStatusDetailExist() { return has("StatusDetail"); }

    public String toString() {
        return getClass().getSimpleName() + fields;
    }
}
