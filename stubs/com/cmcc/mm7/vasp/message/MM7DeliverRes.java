/* Replacement for the China Mobile MM7 VASP API's MM7DeliverRes (not served by any registry). */
package com.cmcc.mm7.vasp.message;

public class MM7DeliverRes extends MM7VASPRes {
    public void setServiceCode(String serviceCode) { set("ServiceCode", serviceCode); }
    public String getServiceCode() { return get("ServiceCode"); }
}
