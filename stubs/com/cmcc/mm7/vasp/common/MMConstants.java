/* Replacement for the China Mobile MM7 VASP API's MMConstants (not served by any registry): the MIME types it names. */
package com.cmcc.mm7.vasp.common;

public class MMConstants {
    public static class ContentType {
        public static final MMContentType TEXT = new MMContentType("text/plain");
        public static final MMContentType GIF = new MMContentType("image/gif");
        public static final MMContentType JPEG = new MMContentType("image/jpeg");
        public static final MMContentType PNG = new MMContentType("image/png");
        public static final MMContentType WBMP = new MMContentType("image/vnd.wap.wbmp");
        public static final MMContentType SMIL = new MMContentType("application/smil");
        public static final MMContentType XML = new MMContentType("text/xml");
        public static final MMContentType AMR = new MMContentType("audio/amr");
        public static final MMContentType MIDI = new MMContentType("audio/midi");
        public static final MMContentType WAV = new MMContentType("audio/wav");
        public static final MMContentType MMF = new MMContentType("application/vnd.smaf");
        public static final MMContentType VIDEO_3GPP = new MMContentType("video/3gpp");
        public static final MMContentType VIDEO_MP4 = new MMContentType("video/mp4");
        public static final MMContentType VIDEO_MPEG = new MMContentType("video/mpeg");
        public static final MMContentType MULTIPART_MIXED = new MMContentType("multipart/mixed");
        public static final MMContentType MULTIPART_RELATED = new MMContentType("multipart/related");
    }
}
