/* Replacement for the China Mobile MM7 VASP API's MM7CancelRes (not served by any registry). */
package com.cmcc.mm7.vasp.message;

public class MM7CancelRes extends MM7RSRes {
}
