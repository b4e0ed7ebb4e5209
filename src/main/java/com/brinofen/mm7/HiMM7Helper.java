/*
 * Translates between the flat key/value tree of a HiMessage body (HiETF) and the MM7 message
 * objects of the VASP library, in both directions. Outbound, buildVaspReqMsg reads named child
 * values and numbered child nodes such as TO_REC_1, TO_REC_2 from the body and fills a submit,
 * cancel or replace request. In that path, buildSubmitReq, buildReplaceReq and createSubContent
 * load attached content from inline text, single files or zip archives. Inbound, the append
 * methods copy fields of a received response, deliver, delivery report or read reply into the same
 * body, and deliver attachments are written to files under a caller-given directory;
 * builDeliveryRes then fills a response object from the body. The class keeps no state of its own:
 * every method works on the message passed in, and the constants name the keys both directions
 * share.
 */
package com.brinofen.mm7;

import com.cmcc.mm7.vasp.common.MMConstants;
import com.cmcc.mm7.vasp.common.MMContent;
import com.cmcc.mm7.vasp.common.MMContentType;
import com.cmcc.mm7.vasp.message.MM7CancelReq;
import com.cmcc.mm7.vasp.message.MM7CancelRes;
import com.cmcc.mm7.vasp.message.MM7DeliverReq;
import com.cmcc.mm7.vasp.message.MM7DeliverRes;
import com.cmcc.mm7.vasp.message.MM7DeliveryReportReq;
import com.cmcc.mm7.vasp.message.MM7RSRes;
import com.cmcc.mm7.vasp.message.MM7ReadReplyReq;
import com.cmcc.mm7.vasp.message.MM7ReplaceReq;
import com.cmcc.mm7.vasp.message.MM7ReplaceRes;
import com.cmcc.mm7.vasp.message.MM7SubmitReq;
import com.cmcc.mm7.vasp.message.MM7SubmitRes;
import com.cmcc.mm7.vasp.message.MM7VASPReq;
import com.cmcc.mm7.vasp.message.MM7VASPRes;
import com.brinofen.exception.HiException;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.util.HiDateUtils;
import com.brinofen.util.HiICSProperty;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * Holds only static members; the string constants are child names in the HiETF body. Several share
 * a value: MM7VASPREQTYP and MM7TYP are both "MM_TYP", CONTENT_TYP and SUB_CONT_TYP are both
 * "CONT_TYP", and CONTENT_ID and SUB_CONT_ID are both "CONT_ID". The top-level and per-part
 * readers therefore look up the same names at different depths of the tree.
 */
public class HiMM7Helper
{
    // /////////////////////////////////////////////////
    // XML ETF NODE
    // /////////////////////////////////////////////////

    /*
     * This is a top Node for MM7.It will be optional between Server
     * and Service process.
     */
    // Common
    public static final String MM7VASPREQTYP = "MM_TYP";

    // Submit
    public static final String MM7SUBMITREQ = "MM7SubmitReq";

    /**
     * Matched ignoring case in buildVaspReqMsg to build a cancel request.
     */
    public static final String MM7CANCELREQ = "MM7CancelReq";

    /**
     * Matched ignoring case in buildVaspReqMsg to build a replace request.
     */
    public static final String MM7REPLACEREQ = "MM7ReplaceReq";

    // Deliver
    public static final String MM7TYP = "MM_TYP";

    /**
     * Written under MM_TYP by appendDeliverToEtf and matched ignoring case by builDeliveryRes. The
     * field shares its name with the imported class; in expressions such as
     * MM7DeliverRes.equalsIgnoreCase it resolves to this string, while a cast like (MM7DeliverRes)
     * res still names the class.
     */
    public static final String MM7DeliverRes = "MM7DeliverRes";

    // Report
    public static final String MM7DeliveryReportRes =
            "MM7DeliveryReportRes";

    // Read Reply
    public static final String MM7ReadReplyRes = "MM7ReadReplyRes";

    /*
     * MessageID, For Submit is optional, for deliver is must.
     */
    public static final String MESSAGE_ID = "MMSG_ID";

    /*
     * This is a top Node for MM7.It will be optional between Server
     * and Service process.
     */
    public static final String TRANSACTION_ID = "MTRANS_ID";

    /*
     * Response Status Code
     */
    final static String RES_STATUS_CODE = "RES_STS";

    /*
     * Response Status Text
     */
    final static String RES_STATUS_TEXT = "RES_STS_TXT";

    /*
     * Response Status Detail
     */
    final static String RES_STATUS_DETAIL = "RES_STS_DET";

    /*
     * This is a top Node for MM7.It will be optional between Server
     * and Service process.
     */
    final static String VASPID = "VASP_ID";

    /**
     * Read into submit, cancel and replace requests; none of the append methods writes it back.
     */
    final static String VASID = "VAS_ID";

    // /////////////////////////////////////////////////
    // ETF XML MM7(Submit) Request
    // /////////////////////////////////////////////////
    // MANDATORY PARAM on KEY(Submit)

    final static String SERVICE_CODE = "SERVICE_CD";

    /*
     * SENDER_ADDR=12345678 or 12345678@127.0.0.1
     */
    final static String SENDER_ADDR = "SENDER_ADR";

    // OPTIONAL PARM on KEY(Submit)

    // Charged Party ID
    final static String CHARGEDPARTY_ID = "CHARGED_ID";

    /*
     * ToRecipient
     */
    final static String TO_REC = "TO_REC";

    /**
     * Child of each TO_REC_n node holding one address; n starts at 1 on both the reading and the
     * writing side.
     */
    final static String TO = "TO";

    /*
     * CCRecipient
     */
    final static String CC_REC = "CC_REC";

    /**
     * Child of each CC_REC_n node, numbered from 1 like the To list.
     */
    final static String CC = "CC";

    /*
     * BCCRecipient
     */
    final static String BCC_REC = "BCC_REC";

    /**
     * Child of each BCC_REC_n node, numbered from 1 like the To list.
     */
    final static String BCC = "BCC";

    /*
     * LinkedID
     */
    final static String LINKED_ID = "LINKED_ID";

    /*
     * Class
     */
    final static String MESSAGE_CLS = "MSG_CLS";

    /*
     * TimeStamp
     */
    final static String TIM_STP = "TIM_STP";

    /**
     * Pattern for TIM_STP in both directions: fourteen digits, year first down to seconds, with no
     * separators.
     */
    final static String TIM_STP_FMT = "yyyyMMddHHmmss";

    /*
     * ExpiryDate
     */
    final static String EXP_DT = "EXP_DT";

    /*
     * EarliestDeliveryTime
     */
    final static String EAR_DELIVERY_TM = "EAR_TM";

    /*
     * DeliveryReport
     */
    final static String DELIVERY_RPT = "DELIVERY_RTP";

    /*
     * ReadReply
     */
    final static String READ_REPLY = "READ_REPLY";

    /*
     * ReplyCharging
     */
    final static String REPLY_CRG = "REPLY_CRG";

    /*
     * ReplyDeadline
     */
    final static String REPLY_DEADLINE = "REPLY_DL";

    /*
     * ReplyChargingSize
     */
    final static String REPLY_CRG_SIZE = "REPLY_CS";

    /*
     * Priority
     */
    final static String PRIORITY = "PRI";

    /*
     * Subject
     */
    final static String SUBJECT = "SUBJECT";

    /*
     * AllowAbaptations
     */
    final static String ALLOW_ADP = "ALLOW_ADP";

    /*
     * ChargedPary
     */
    final static String CRG_PARTY = "CRG_PARTY";

    /*
     * Content
     */
    final static String CONTENT = "CONT_REC";

    /**
     * In requests this holds MIXED or RELATED; appendDeliverToEtf writes the subtype of a single
     * non-multipart content here instead.
     */
    final static String CONTENT_TYP = "CONT_TYP";

    /**
     * Compared ignoring case. buildSubmitReq maps any other non-null value to multipart mixed,
     * whereas buildReplaceReq leaves the type unset.
     */
    final static String CONTENT_TYP_MIXED = "MIXED";

    final static String CONTENT_TYP_RELATED = "RELATED";

    final static String CONTENT_ID = "CONT_ID";

    final static String CONTENT_CHARSET = "CONT_CHS";

    /*
     * SUB content
     */
    final static String SUB_CONT_TYP = "CONT_TYP";

    /**
     * Primary media type, such as image for image/jpeg. appendDeliverToEtf writes it per part, or
     * at top level for a single content.
     */
    final static String SUB_CONT_PRITYP = "CONT_PRITYP";

    final static String SUB_CONT_ID = "CONT_ID";

    /**
     * Holds either the inline text of a part or a file path, depending on CONT_FMT.
     */
    final static String SUB_CONT = "CONT";

    /**
     * Tells createSubContent how to read CONT: FILE and ZIP take a path, and any other value means
     * inline text.
     */
    final static String SUB_CONT_FMT = "CONT_FMT";

    final static String SUB_CONT_FMT_FILE = "FILE";

    final static String SUB_CONT_FMT_BYTE = "BYTE";

    /**
     * A zip path expands into one sub content per non-directory entry of the archive.
     */
    final static String SUB_CONT_FMT_ZIP = "ZIP";

    /*
     * DistributionIndicator
     */
    final static String IS_DISTRI = "IS_DISTRI";

    /*
     * MMSRelaySER
     */
    final static String MMSRelayServerID = "REPLAY_SVR";

    /*
     * ChargingID
     */
    final static String ReplyChargingID = "REPLAY_CRG";

    /*
     * MMSRecipient
     */
    final static String RecipientAddress = "REJ_ADDR";

    /*
     * MMSStatus
     */
    final static String MMStatus = "MM_STS";

    /*
     * MMSStatusText
     */
    final static String MMStatusText = "STS_TXT";

    // /////////////////////////////////////////////////////////
    // method part
    // /////////////////////////////////////////////////////////
    public static MM7VASPReq buildVaspReqMsg(String mm7ReqTyp,
                                             HiMessage msg)
            throws HiException
    {
        // Picks the request class from the type name, compared ignoring case; a null or
        // unrecognised name falls through to a submit request. Each field is copied only when its
        // child exists in the body, so absent keys keep the library's defaults.
        HiETF xmlBody = msg.getETFBody();
        Logger log = HiLog.getLogger(msg);
        MM7VASPReq req = null;
        String val;

        if (MM7SUBMITREQ.equalsIgnoreCase(mm7ReqTyp)) {
            MM7SubmitReq subReq = new MM7SubmitReq();
            req = subReq;
            buildSubmitReq(xmlBody, subReq, log);
        }
        else if (MM7CANCELREQ.equalsIgnoreCase(mm7ReqTyp)) {
            // Cancel reads only identifying fields: no recipients, flags or content.
            MM7CancelReq cancel = new MM7CancelReq();
            req = cancel;

            // TRANSACTION_ID <OPTION>
            val = xmlBody.getChildValue(TRANSACTION_ID);
            if (null != val) {
                cancel.setTransactionID(val);
            }

            // MESSAGE_ID <MANDATORY>
            val = xmlBody.getChildValue(MESSAGE_ID);
            if (null != val) {
                cancel.setMessageID(val);
            }

            // VASPID <OPTION>
            val = xmlBody.getChildValue(VASPID);
            if (null != val) {
                cancel.setVASPID(val);
            }

            // VASID <OPTION>
            val = xmlBody.getChildValue(VASID);
            if (null != val) {
                cancel.setVASID(val);
            }

            // SENDER_ADDR <MANDATORY>
            val = xmlBody.getChildValue(SENDER_ADDR);
            if (null != val) {
                cancel.setSenderAddress(val);
            }
        }
        else if (MM7REPLACEREQ.equalsIgnoreCase(mm7ReqTyp)) {
            // Replace reads a reduced field set plus content, delegated to buildReplaceReq.
            MM7ReplaceReq replaceReq = new MM7ReplaceReq();
            req = replaceReq;
            buildReplaceReq(xmlBody, replaceReq, log);
        }
        else {
            // Default Submit Req by default;
            MM7SubmitReq subReq = new MM7SubmitReq();
            // Same path as an explicit submit, so a caller that leaves the type out still gets a
            // submit request.
            req = subReq;
            buildSubmitReq(xmlBody, subReq, log);
        }
        return req;
    }

    public static void appendRSResToEtf(MM7RSRes mm7Res,
                                        HiMessage msg)
    {

        // Writes each common field only when the response flags it as present, so a field the
        // response lacks leaves any earlier value under that key in place.
        HiETF xmlBody = msg.getETFBody();
        // Response TransactionID<MAN>
        if (mm7Res.isTransactionIDExist()) {
            xmlBody.setChildValue(TRANSACTION_ID,
                    String.valueOf(mm7Res.getTransactionID()));
        }

        // Response Status Code<MAN>
        if (mm7Res.isStatusCodeExist()) {
            // String.valueOf turns the numeric code into decimal text, which builDeliveryRes later
            // parses back with Integer.valueOf.
            xmlBody.setChildValue(RES_STATUS_CODE,
                    String.valueOf(mm7Res.getStatusCode()));
        }

        // Response Status Text<OPT>
        if (mm7Res.isStatusTextExist()) {
            xmlBody.setChildValue(RES_STATUS_TEXT,
                    String.valueOf(mm7Res.getStatusText()));
        }

        // MessageID only for 'SubMitRe' <OPT>
        if (mm7Res instanceof MM7SubmitRes) {
            // Written without an existence check, unlike the fields above; cancel and replace
            // responses add nothing beyond the common fields.
            xmlBody.setChildValue(MESSAGE_ID,
                    ((MM7SubmitRes) mm7Res).getMessageID());
        }
        else if (mm7Res instanceof MM7CancelRes) {

        }
        else if (mm7Res instanceof MM7ReplaceRes) {

        }
        // Response Status Detail<OPT>
        if (mm7Res.isStatusDetailExist()) {
            xmlBody.setChildValue(RES_STATUS_DETAIL,
                    String.valueOf(mm7Res.getStatusDetail()));
        }
        return;
    }

    public static void appendDeliverToEtf(MM7DeliverReq req,
                                          HiMessage msg, String dataDir)
    {
        // Marks the body with MM7DeliverRes under MM_TYP, the same name builDeliveryRes matches to
        // set a service code. It then copies header fields and recipients, and finally the
        // content, saving file-like parts under dataDir.
        Logger log = HiLog.getLogger(msg);
        HiETF xmlBody = msg.getETFBody();
        xmlBody.setChildValue(MM7TYP, MM7DeliverRes);

        // Each header field below is copied only when the request flags it as present.
        if (req.isTransactionIDExist()) {
            if (log.isInfoEnabled())
                log.info("TransactionID:" + req.getTransactionID());
            xmlBody.setChildValue(TRANSACTION_ID,
                    req.getTransactionID());
        }

        if (req.isMMSRelayServerIDExist()) {
            xmlBody.setChildValue(MMSRelayServerID,
                    req.getMMSRelayServerID());
        }

        if (req.isLinkedIDExist()) {
            xmlBody.setChildValue(LINKED_ID, req.getLinkedID());
        }

        if (req.isSenderExist()) {
            xmlBody.setChildValue(SENDER_ADDR, req.getSender());
        }
        if (req.isToExist()) {
            // Recipients become numbered nodes TO_REC_1, TO_REC_2 and so on, the layout
            // buildSubmitReq reads back; a list of three gives TO_REC_1 to TO_REC_3. Elements are
            // cast to String, so the list must hold strings.
            List lsTo = req.getTo();
            HiETF to;
            for (int i = 0; i < lsTo.size(); i++) {
                to = xmlBody.addNode(TO_REC + "_" + (i + 1));
                to.setChildValue(TO, (String) lsTo.get(i));
            }
        }
        if (req.isCcExist()) {
            // Same numbered layout as the To list, under CC_REC_n.
            List lsCc = req.getCc();
            HiETF cc;
            for (int i = 0; i < lsCc.size(); i++) {
                cc = xmlBody.addNode(CC_REC + "_" + (i + 1));
                cc.setChildValue(CC, (String) lsCc.get(i));
            }
        }
        if (req.isBccExist()) {
            // Same numbered layout as the To list, under BCC_REC_n.
            List lsBcc = req.getBcc();
            HiETF bcc;
            for (int i = 0; i < lsBcc.size(); i++) {
                bcc = xmlBody.addNode(BCC_REC + "_" + (i + 1));
                bcc.setChildValue(BCC, (String) lsBcc.get(i));
            }
        }

        if (req.isTimeStampExist()) {
            // Formatted with TIM_STP_FMT, the same form buildSubmitReq parses.
            xmlBody.setChildValue(TIM_STP, HiDateUtils.format(
                    req.getTimeStamp(), TIM_STP_FMT));
        }

        if (req.isReplyChargingIDExist()) {
            xmlBody.setChildValue(ReplyChargingID,
                    req.getReplyChargingID());
        }
        if (req.isPriorityExist()) {
            xmlBody.setChildValue(PRIORITY, String.valueOf(req
                    .getPriority()));
        }
        if (req.isSubjectExist()) {
            xmlBody.setChildValue(SUBJECT, req.getSubject());
        }

        // OPTIONAL PARAM: Content
        if (req.isContentExist()) {
            // With multipart content, each part gets its own CONT_REC_n node, n from 1. A single
            // content is written straight into the body under the top-level keys.
            MMContent mainContent = req.getContent();
            if (mainContent.isContentIDExist()) {
                if (log.isInfoEnabled())
                    log.info("Main ContentID:"
                            + mainContent.getContentID());
                // The main id goes to the top-level CONT_ID, which shares its name with the
                // per-part CONT_ID one level down.
                xmlBody.setChildValue(CONTENT_ID, mainContent
                        .getContentID());
            }
            // file name
            if (mainContent.isMultipart()) {
                List lsSubCont = mainContent.getSubContents();
                for (int i = 0; i < lsSubCont.size(); i++) {
                    // Every Sub Content
                    HiETF xmlSubCont = xmlBody.addNode(CONTENT + "_"
                            + (i + 1));
                    // Parts are read in list order, so node CONT_REC_1 holds the first part.
                    MMContent subCont = (MMContent) lsSubCont.get(i);

                    // 1. SubContentID
                    String contentID = subCont.getContentID();
                    // A blank id falls back to CONT_REC_ plus the zero-based index, so the first
                    // unnamed part, held in node CONT_REC_1, is named CONT_REC_0.
                    if (StringUtils.isBlank(contentID)) {
                        contentID = CONTENT + "_" + i;
                    }
                    xmlSubCont.setChildValue(SUB_CONT_ID, contentID);
                    // Only the last path element is kept for the file name, so an id like
                    // "dir/logo" becomes "logo"; the unmodified id has already gone into CONT_ID.
                    contentID = fileNameOf(contentID);
                    // 2. SubContentTyp and 3.SubContentPriTyp
                    MMContentType contentType = subCont
                            .getContentType();
                    // The content type must be non-null with non-null primary and sub types, since
                    // both are read here and trimmed below.
                    xmlSubCont.setChildValue(SUB_CONT_TYP,
                            contentType.getSubType());
                    xmlSubCont.setChildValue(SUB_CONT_PRITYP,
                            contentType.getPrimaryType());
                    // here rewrite the content
                    if ("jpeg".equalsIgnoreCase(contentType
                            .getSubType().trim())) {
                        contentID = contentID + ".jpg";
                    }
                    else if ("gif".equalsIgnoreCase(contentType
                            .getSubType().trim())) {
                        contentID = contentID + ".gif";
                    }
                    else if ("midi".equalsIgnoreCase(contentType
                            .getSubType().trim())) {
                        contentID = contentID + ".mid";
                    }
                    else if ("png".equalsIgnoreCase(contentType
                            .getSubType().trim())) {
                        contentID = contentID + ".png";
                    }
                    else if ("text".equalsIgnoreCase(contentType
                            .getPrimaryType().trim())) {
                        contentID = contentID + ".txt";
                    }
                    else {
                        // Not file, just set to BYTE eg: UTF-8
                        xmlSubCont.setChildValue(SUB_CONT, new String(
                                subCont.getContent()));
                        // Any other type is stored inline. new String decodes the bytes with the
                        // platform default charset, CONT_FMT is set to BYTE, and no file is
                        // written.
                        xmlSubCont.setChildValue(SUB_CONT_FMT,
                                SUB_CONT_FMT_BYTE);
                        // Do not process the CONT_FILE, it is not a FILE.
                        continue;
                    }

                    // first part.
                    xmlSubCont.setChildValue(SUB_CONT, dataDir
                            + contentID);
                    // CONT holds the full path dataDir + name. dataDir is joined without a
                    // separator, so it must end with one: "mms/" and "logo.jpg" give
                    // "mms/logo.jpg".
                    xmlSubCont.setChildValue(SUB_CONT_FMT,
                            SUB_CONT_FMT_FILE);
                    byte[] body = subCont.getContent();
                    // Try-with-resources closes the stream. An existing file of the same name is
                    // overwritten. A write failure is only logged, so the body still points at the
                    // path even if the file is missing or partial.
                    try (FileOutputStream out = new FileOutputStream(
                            dataDir + contentID)) {
                        out.write(body);
                    }
                    catch (IOException ex) {
                        log.error(ex);
                    }
                }
            }
            else {
                // not multipart, the main content is: MMSMedias
                String contentID = mainContent.getContentID();
                // A single content with a blank id is saved under the base name CONTENT plus its
                // extension.
                if (StringUtils.isBlank(contentID)) {
                    contentID = "CONTENT";
                }
                contentID = fileNameOf(contentID);
                MMContentType contentType = mainContent
                        .getContentType();
                // Written at top level under CONT_TYP and CONT_PRITYP rather than inside a
                // CONT_REC node.
                xmlBody.setChildValue(CONTENT_TYP, contentType
                        .getSubType());
                xmlBody.setChildValue(SUB_CONT_PRITYP, contentType
                        .getPrimaryType());

                if ("jpeg".equalsIgnoreCase(contentType.getSubType()
                        .trim())) {
                    contentID = contentID + ".jpg";
                }
                else if ("gif".equalsIgnoreCase(contentType
                        .getSubType().trim())) {
                    contentID = contentID + ".gif";
                }
                else if ("midi".equalsIgnoreCase(contentType
                        .getSubType().trim())) {
                    contentID = contentID + ".mid";
                }
                else if ("png".equalsIgnoreCase(contentType
                        .getSubType().trim())) {
                    contentID = contentID + ".png";
                }
                else if ("text".equalsIgnoreCase(contentType
                        .getPrimaryType().trim())) {
                    contentID = contentID + ".txt";
                }
                else {
                    // May be vCard or others
                    xmlBody.setChildValue(SUB_CONT, new String(
                            mainContent.getContent()));
                    // The return ends the whole method; content is the last thing copied, so no
                    // earlier field is lost.
                    xmlBody.setChildValue(SUB_CONT_FMT,
                            SUB_CONT_FMT_BYTE);
                    // Do not process the CONT_FILE, it is not a FILE.
                    return;
                }

                // first part.
                xmlBody.setChildValue(SUB_CONT, dataDir + contentID);
                xmlBody.setChildValue(SUB_CONT_FMT, SUB_CONT_FMT_FILE);
                byte[] body = mainContent.getContent();
                // Same write and error handling as for a multipart part, using the top-level path.
                try (FileOutputStream out = new FileOutputStream(
                        dataDir + contentID)) {
                    out.write(body);
                }
                catch (IOException ex) {
                    log.error(ex);
                }
            }
        }
    }

    public static void appendDeliveryReportToEtf(
                                                 MM7DeliveryReportReq req,
                                                 HiMessage msg, String dataDir)
    {
        // Tags the body MM7DeliveryReportRes and copies each report field the request flags as
        // present; no content or files are handled.
        Logger log = HiLog.getLogger(msg);
        HiETF xmlBody = msg.getETFBody();
        xmlBody.setChildValue(MM7TYP, MM7DeliveryReportRes);

        // OPTIONAL PARAM: TransactionID
        if (req.isTransactionIDExist()) {
            if (log.isInfoEnabled())
                log.info("TransactionID:" + req.getTransactionID());
            xmlBody.setChildValue(TRANSACTION_ID,
                    req.getTransactionID());
        }
        // OPTIONAL PARAM: MMSRelayServerID
        if (req.isMMSRelayServerIDExist()) {
            xmlBody.setChildValue(MMSRelayServerID,
                    req.getMMSRelayServerID());
        }
        // MANDATORY PARAM: MessageID
        if (req.isMessageIDExist()) {
            // The delivery report's message id goes under the same MMSG_ID key used for submit and
            // cancel.
            xmlBody.setChildValue(MESSAGE_ID, req.getMessageID());
        }
        // MANDATORY PARAM: Recipient
        if (req.isRecipientExist()) {
            // The recipient address is stored under REJ_ADDR.
            xmlBody.setChildValue(RecipientAddress, req
                    .getRecipient());
        }
        // OPTIONAL PARAM: Sender
        if (req.isSenderExist()) {
            xmlBody.setChildValue(SENDER_ADDR, req.getSender());
        }
        // MANDATORY PARAM: TimeStamp
        if (req.isTimeStampExist()) {
            // Same fourteen-digit stamp form as in the deliver path.
            xmlBody.setChildValue(TIM_STP, HiDateUtils.format(req
                    .getTimeStamp(), TIM_STP_FMT));
        }
        // MANDATORY PARAM: MMStatus
        if (req.isMMStatusExist()) {
            // The status is stored as its String.valueOf text; the status text below is stored the
            // same way.
            xmlBody.setChildValue(MMStatus, String.valueOf(req
                    .getMMStatus()));
        }
        // OPTIONAL PARAM: MMStatusText
        if (req.isStatusTextExist()) {
            xmlBody.setChildValue(MMStatusText, String.valueOf(req
                    .getStatusText()));
        }
    }

    public static void appendReadReplyToEtf(MM7ReadReplyReq req,
                                            HiMessage msg, String dataDir)
    {
        // Uses the same keys as the delivery report and differs only in the MM_TYP tag, so a
        // reader tells the two apart by MM_TYP alone.
        Logger log = HiLog.getLogger(msg);
        HiETF xmlBody = msg.getETFBody();
        xmlBody.setChildValue(MM7TYP, MM7ReadReplyRes);

        // OPTIONAL PARAM: TransactionID
        if (req.isTransactionIDExist()) {
            if (log.isInfoEnabled())
                log.info("TransactionID:" + req.getTransactionID());
            xmlBody.setChildValue(TRANSACTION_ID,
                    req.getTransactionID());
        }
        // OPTIONAL PARAM: MMSRelayServerID
        if (req.isMMSRelayServerID()) {
            xmlBody.setChildValue(MMSRelayServerID,
                    req.getMMSRelayServerID());
        }
        // MANDATORY PARAM: MessageID
        if (req.isMessageIDExist()) {
            // Message id and recipient use the same keys as in appendDeliveryReportToEtf.
            xmlBody.setChildValue(MESSAGE_ID, req.getMessageID());
        }
        // MANDATORY PARAM: Recipient
        if (req.isRecipientExist()) {
            xmlBody.setChildValue(RecipientAddress, req
                    .getRecipient());
        }
        // OPTIONAL PARAM: Sender
        if (req.isSenderExist()) {
            xmlBody.setChildValue(SENDER_ADDR, req.getSender());
        }
        // MANDATORY PARAM: TimeStamp
        if (req.isTimeStampExist()) {
            xmlBody.setChildValue(TIM_STP, HiDateUtils.format(req
                    .getTimeStamp(), TIM_STP_FMT));
        }
        // MANDATORY PARAM: MMStatus
        if (req.isMMStatusExist()) {
            xmlBody.setChildValue(MMStatus, String.valueOf(req
                    .getMMStatus()));
        }
        // OPTIONAL PARAM: MMStatusText
        if (req.isStatusTextExist()) {
            xmlBody.setChildValue(MMStatusText, String.valueOf(req
                    .getStatusText()));
        }
    }

    public static MM7VASPRes builDeliveryRes(String typ,
                                             HiMessage msg, MM7VASPRes res)
    {

        // Fills and returns the same object the caller passed in. When typ names MM7DeliverRes
        // (ignoring case), res must be an MM7DeliverRes or the cast throws ClassCastException. For
        // any other typ, only the status fields are set.
        String val;
        HiETF xmlBody = msg.getETFBody();
        if (MM7DeliverRes.equalsIgnoreCase(typ)) {
            MM7DeliverRes tmpRes = (MM7DeliverRes) res;

            // Service Code
            val = xmlBody.getChildValue(SERVICE_CODE);
            if (null != val) {
                tmpRes.setServiceCode(val);
            }
        }
        // Status Code
        val = xmlBody.getChildValue(RES_STATUS_CODE);
        if (null != val) {
            // RES_STS must be decimal text; anything else makes Integer.valueOf throw
            // NumberFormatException, which this method does not catch.
            res.setStatusCode(Integer.valueOf(val));
        }
        // Status Detail
        val = xmlBody.getChildValue(RES_STATUS_DETAIL);
        if (null != val) {
            res.setStatusDetail(val);
        }
        // Status Text Detail
        val = xmlBody.getChildValue(RES_STATUS_TEXT);
        if (null != val) {
            res.setStatusText(val);
        }
        return res;
    }

    // / ////////////////////////////////////////////////////////////////////
    // Extends Method
    // ////////////////////////////////////////////////////////////////////

    private static void buildSubmitReq(HiETF xmlBody,
                                       MM7SubmitReq subReq,
                                       Logger log) throws HiException
    {
        // Copies each submit field present in the body into subReq and skips absent keys.
        // Malformed numeric text throws NumberFormatException out of the method.
        HiETF recNode;
        String val;

        // Transaction
        val = xmlBody.getChildValue(TRANSACTION_ID);
        if (null != val) {
            subReq.setTransactionID(val);
        }

        // VASPID
        val = xmlBody.getChildValue(VASPID);
        if (null != val) {
            subReq.setVASPID(val);
        }

        // VASID
        val = xmlBody.getChildValue(VASID);
        if (null != val) {
            subReq.setVASID(val);
        }

        // SERVICE_CODE <MANDATORY>
        val = xmlBody.getChildValue(SERVICE_CODE);
        if (null != val) {
            subReq.setServiceCode(val);
        }

        // SENDER_ADDRESS <MANTORY>
        val = xmlBody.getChildValue(SENDER_ADDR);
        if (null != val) {
            subReq.setSenderAddress(val);
        }

        // ChargedPartyID
        val = xmlBody.getChildValue(CHARGEDPARTY_ID);
        if (null != val) {
            subReq.setChargedPartyID(val);
        }

        // ToRecipient
        int ix = 1;
        // Recipients are read from TO_REC_1 upward and stop at the first missing index, so with
        // TO_REC_1 and TO_REC_3 only the first is taken.
        List toList = new ArrayList();
        while (true) {
            recNode = xmlBody
                    .getChildNode(TO_REC + "_" + String.valueOf(ix));
            if (null == recNode)
                break;
            val = recNode.getChildValue(TO);
            toList.add(val);
            ix++;
        }
        // An empty list is not set, so the request keeps its default when no recipient nodes
        // exist.
        if (toList.size() > 0) {
            subReq.setTo(toList);
        }

        // CCRecipient
        ix = 1;
        // Same numbering and stop-at-first-gap rule as the To list.
        List ccList = new ArrayList();
        while (true) {
            recNode = xmlBody
                    .getChildNode(CC_REC + "_" + String.valueOf(ix));
            if (null == recNode)
                break;
            val = recNode.getChildValue(CC);
            ccList.add(val);
            ix++;
        }
        if (ccList.size() > 0) {
            subReq.setCc(ccList);
        }

        // BCCRecipient
        ix = 1;
        // Same numbering and stop-at-first-gap rule as the To list.
        List bccList = new ArrayList();
        while (true) {
            recNode = xmlBody
                    .getChildNode(BCC_REC + "_" + String.valueOf(ix));
            if (null == recNode)
                break;
            val = recNode.getChildValue(BCC);
            bccList.add(val);
            ix++;
        }
        if (bccList.size() > 0) {
            subReq.setBcc(bccList);
        }

        // LinkedID <OPTIONAL>
        val = xmlBody.getChildValue(LINKED_ID);
        if (null != val) {
            subReq.setLinkedID(val);
        }
        // MessateClass <OPTIONAL>
        val = xmlBody.getChildValue(MESSAGE_CLS);
        if (null != val) {
            subReq.setMessageClass(val);
        }
        // TimeStamp <Optional>
        val = xmlBody.getChildValue(TIM_STP);
        if (null != val) {
            // TIM_STP must match yyyyMMddHHmmss for HiDateUtils.parseDate.
            subReq.setTimeStamp(HiDateUtils.parseDate(val,
                    TIM_STP_FMT));
        }
        // ExpiryDate <Optional>
        val = xmlBody.getChildValue(EXP_DT);
        if (null != val) {
            // ExpiryDate, EarliestDeliveryTime and ReplyDeadline are parsed as long numbers, not
            // as date text like TIM_STP.
            subReq.setExpiryDate(Long.valueOf(val));
        }
        // EarliestDeliveryTime <Optional>
        val = xmlBody.getChildValue(EAR_DELIVERY_TM);
        if (null != val) {
            subReq.setEarliestDeliveryTime(Long.valueOf(val));
        }
        // DeliveryReport <Optional>
        val = xmlBody.getChildValue(DELIVERY_RPT);
        if (null != val) {
            // Only the exact string "1" means true; "true", "Y" or any other present value sets
            // false. The other flags below follow the same rule.
            if (("1").equals(val))
                subReq.setDeliveryReport(true);
            else
                subReq.setDeliveryReport(false);
        }
        // ReadReply <Optional>
        val = xmlBody.getChildValue(READ_REPLY);
        if (null != val) {
            if (("1").equals(val))
                subReq.setReadReply(true);
            else
                subReq.setReadReply(false);
        }
        // ReplyCharging <Optional>
        val = xmlBody.getChildValue(REPLY_CRG);
        if (null != val) {
            if (("1").equals(val))
                subReq.setReplyCharging(true);
            else
                subReq.setReplyCharging(false);
        }
        // ReplyChargingDeadline <Optional>
        val = xmlBody.getChildValue(REPLY_DEADLINE);
        if (null != val) {
            subReq.setReplyDeadline(Long.valueOf(val));
        }
        // ReplyChargingSize <Optional>
        val = xmlBody.getChildValue(REPLY_CRG_SIZE);
        if (null != val) {
            // Must be decimal text within the int range.
            subReq.setReplyChargingSize(Integer.valueOf(val));
        }
        // Priority <Optional>
        val = xmlBody.getChildValue(PRIORITY);
        if (null != val) {
            // Priority and ChargedParty go through Byte.valueOf, so they must be decimal within
            // -128 to 127; "128" throws NumberFormatException.
            subReq.setPriority(Byte.valueOf(val));
        }
        // Subject <Optional>
        val = xmlBody.getChildValue(SUBJECT);
        if (null != val) {
            subReq.setSubject(val);
        }
        // AllowAdaptations <Optional>
        val = xmlBody.getChildValue(ALLOW_ADP);
        if (null != val) {
            if (("1").equals(val))
                subReq.setAllowAdaptations(true);
            else
                subReq.setAllowAdaptations(false);
        }
        // ChargedParty <Optional>
        val = xmlBody.getChildValue(CRG_PARTY);
        if (null != val) {
            subReq.setChargedParty(Byte.valueOf(val));
        }

        // DistributionIndicator <Optional>
        val = xmlBody.getChildValue(IS_DISTRI);
        if (null != val) {
            if (("1").equals(val))
                subReq.setDistributionIndicator(true);
            else
                subReq.setDistributionIndicator(false);
        }

        // three content
        MMContent content = new MMContent();
        // A content object is attached even when the body has no content keys, so every submit
        // carries one, possibly with no parts.
        subReq.setContent(content);

        val = xmlBody.getChildValue(CONTENT_TYP);
        if (log.isInfoEnabled())
            log.info("Get ContentTyp:" + val);
        // A missing CONT_TYP leaves the content type unset. MIXED and RELATED map to the two
        // multipart types, and any other value also becomes multipart mixed.
        if (null != val) {
            if (CONTENT_TYP_MIXED.equalsIgnoreCase(val)) {
                content
                        .setContentType(MMConstants.ContentType.MULTIPART_MIXED);
                if (log.isInfoEnabled())
                    log.info("ContentTyp:"
                            + MMConstants.ContentType.MULTIPART_MIXED);
            }
            else if (CONTENT_TYP_RELATED.equalsIgnoreCase(val)) {
                content
                        .setContentType(MMConstants.ContentType.MULTIPART_RELATED);
                if (log.isInfoEnabled())
                    log.info("ContentTyp:"
                            + MMConstants.ContentType.MULTIPART_RELATED);
            }
            else {
                // set default as Multipart_mixed
                content
                        .setContentType(MMConstants.ContentType.MULTIPART_MIXED);
                if (log.isInfoEnabled())
                    log.info("ContentTyp:"
                            + MMConstants.ContentType.MULTIPART_MIXED);
            }
        }

        val = xmlBody.getChildValue(CONTENT_ID);
        if (null != val) {
            content.setContentID(val);
            if (log.isInfoEnabled())
                log.info("ContentID:" + val);
        }

        // Sub Contents
        ix = 1;
        // Parts are read from CONT_REC_1 upward until the first gap and appended in that order, so
        // node numbering sets part order.
        while (true) {
            recNode = xmlBody.getChildNode(CONTENT + "_"
                    + String.valueOf(ix));
            if (null == recNode)
                break;

            // Each part node supplies its own format, value, type and id; the type and id share
            // their names with the top-level keys read above.
            String contFmt = recNode.getChildValue(SUB_CONT_FMT);
            val = recNode.getChildValue(SUB_CONT);
            String contTyp = recNode.getChildValue(SUB_CONT_TYP);
            String contId = recNode.getChildValue(SUB_CONT_ID);
            if (log.isInfoEnabled()) {
                log.info("SUB CONTENT:" + val);
                log.info("SUB CONTENT Type:" + contTyp);
                log.info("SUB CONTENT ID:" + contId);
            }
            createSubContent(contFmt, val, contId, contTyp, content, log);
            ix++;
        }
    }

    private static void buildReplaceReq(HiETF xmlBody,
                                        MM7ReplaceReq replaceReq,
                                        Logger log) throws HiException
    {
        // Reads the body with the same rules as buildSubmitReq, over a smaller field set. No
        // sender, recipients, priority, charging or delivery-report fields are read.
        String val;
        HiETF recNode = null;

        // TransactionID <MAN>
        val = xmlBody.getChildValue(TRANSACTION_ID);
        if (null != val) {
            replaceReq.setTransactionID(val);
        }

        // MessageID
        val = xmlBody.getChildValue(MESSAGE_ID);
        if (null != val) {
            replaceReq.setMessageID(val);
        }

        // VASPID <OPT>
        val = xmlBody.getChildValue(VASPID);
        if (null != val) {
            replaceReq.setVASPID(val);
        }

        // VASID <OPT>
        val = xmlBody.getChildValue(VASID);
        if (null != val) {
            replaceReq.setVASID(val);
        }

        // SERVICE_CODE <MAN>
        val = xmlBody.getChildValue(SERVICE_CODE);
        if (null != val) {
            replaceReq.setServiceCode(val);
        }
        // TimeStamp <Optional>
        val = xmlBody.getChildValue(TIM_STP);
        if (null != val) {
            replaceReq.setTimeStamp(HiDateUtils.parseDate(val,
                    TIM_STP_FMT));
        }
        // EarliestDeliveryTime <Optional>
        val = xmlBody.getChildValue(EAR_DELIVERY_TM);
        if (null != val) {
            replaceReq.setEarliestDeliveryTime(Long.valueOf(val));
        }
        // ReadReply <Optional>
        val = xmlBody.getChildValue(READ_REPLY);
        if (null != val) {
            if (("1").equals(val))
                replaceReq.setReadReply(true);
            else
                replaceReq.setReadReply(false);
        }
        // AllowAdaptations <Optional>
        val = xmlBody.getChildValue(ALLOW_ADP);
        if (null != val) {
            if (("1").equals(val))
                replaceReq.setAllowAdaptations(true);
            else
                replaceReq.setAllowAdaptations(false);
        }
        // DistributionIndicator <Optional>
        val = xmlBody.getChildValue(IS_DISTRI);
        if (null != val) {
            if (("1").equals(val))
                replaceReq.setDistributionIndicator(true);
            else
                replaceReq.setDistributionIndicator(false);
        }
        // three content
        MMContent content = new MMContent();
        // As with submit, a content object is attached even when no content keys exist.
        replaceReq.setContent(content);

        val = xmlBody.getChildValue(CONTENT_ID);
        if (null != val) {
            content.setContentID(val);
        }

        val = xmlBody.getChildValue(CONTENT_TYP);
        // Unlike buildSubmitReq, an unrecognised CONT_TYP value leaves the content type unset
        // rather than falling back to mixed.
        if (null != val) {
            if (CONTENT_TYP_MIXED.equalsIgnoreCase(val)) {
                content
                        .setContentType(MMConstants.ContentType.MULTIPART_MIXED);
            }
            else if (CONTENT_TYP_RELATED.equalsIgnoreCase(val)) {
                content
                        .setContentType(MMConstants.ContentType.MULTIPART_RELATED);
            }
        }

        // Sub Contents
        int ix = 1; // Note: start from 1.
        // Same part loop as buildSubmitReq: from CONT_REC_1 up to the first gap.
        while (true) {
            recNode = xmlBody.getChildNode(CONTENT + "_"
                    + String.valueOf(ix));
            if (null == recNode)
                break;
            String contFmt = recNode.getChildValue(SUB_CONT_FMT);
            val = recNode.getChildValue(SUB_CONT);
            String contTyp = recNode.getChildValue(SUB_CONT_TYP);
            String contId = recNode.getChildValue(SUB_CONT_ID);
            createSubContent(contFmt, val, contId, contTyp, content, log);
            ix++;
        }
    }

    private static void createSubContent(String contFmt, String val,
            String contId, String contTyp, MMContent content, Logger log)
            throws HiException
    {
        // FILE or ZIP with a non-blank CONT loads from disk. Every other case, including FILE with
        // a blank path or no format at all, turns CONT into an inline string part.
        if ((SUB_CONT_FMT_FILE.equalsIgnoreCase(contFmt)
                || SUB_CONT_FMT_ZIP.equalsIgnoreCase(contFmt))
                && StringUtils.isNotBlank(val)) {

            String contFile;
            // A path beginning with the separator is used as is; otherwise it is resolved under
            // the work directory, so "att/a.gif" becomes workDir + "/att/a.gif" where the
            // separator is "/".
            if (val.startsWith(SystemUtils.FILE_SEPARATOR)) {
                contFile = val;
            }
            else {
                contFile = HiICSProperty.getWorkDir()
                        + SystemUtils.FILE_SEPARATOR + val;
            }

            File subFile = new File(contFile);
            InputStream in = null;
            // A missing file fails the whole request build with code 215027 before any stream is
            // opened.
            if (!subFile.exists()) {
                throw new HiException("215027",
                        "File[" + contFile + "] not exist!!");
            }
            // For a single file, the whole stream becomes one part carrying the node's id and
            // type. The stream is closed in finally whether or not reading succeeds.
            if (SUB_CONT_FMT_FILE.equalsIgnoreCase(contFmt)) {
                try {
                    in = new FileInputStream(subFile);
                    MMContent file = MMContent
                            .createFromStream(in);
                    file.setContentID(contId);
                    file.setContentType(contTyp);
                    content.addSubContent(file);
                }
                catch (FileNotFoundException ex) {
                    // Only FileNotFoundException is wrapped here; other runtime exceptions from
                    // reading pass through unchanged.
                    throw new HiException(ex);
                } finally {
                    close(in, log);
                }
            }
            else {
                // ZIP Format
                ZipFile zf = null;
                try {
                    // Each non-directory entry, in the order entries() returns them, becomes its
                    // own part. Its id is the entry name and its type is guessed from the suffix,
                    // possibly null; the node's CONT_ID and CONT_TYP are not used for zip parts.
                    zf = new ZipFile(subFile);
                    Enumeration zes = zf.entries();
                    ZipEntry ze = null;

                    while (zes.hasMoreElements()) {
                        ze = (ZipEntry) zes.nextElement();
                        if (ze.isDirectory()) {
                            continue;
                        }
                        in = zf.getInputStream(ze);
                        MMContent file = MMContent
                                .createFromStream(in);
                        file.setContentID(ze.getName());
                        file.setContentType(getFileType(ze
                                .getName()));
                        content.addSubContent(file);
                        in.close();
                    }
                }
                catch (Exception ex) {
                    // Any failure while opening or reading the archive is wrapped in HiException,
                    // so callers see one exception type.
                    throw new HiException(ex);
                } finally {
                    // closing the zip file closes its entry streams too
                    close(zf, log);
                }
            }
        }
        else {
            // Inline part built from the text, with contId and contTyp applied as given.
            MMContent body = MMContent.createFromString(val);
            // Set content id
            body.setContentID(contId);
            // Set Content Typ
            body.setContentType(contTyp);
            // Add Body
            content.addSubContent(body);
        }
    }

    private static void close(Closeable closeable, Logger log)
    {
        // Null-tolerant close for finally blocks. A close failure is logged rather than thrown, so
        // it cannot replace an exception already propagating.
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException ex) {
                log.error(ex, ex);
            }
        }
    }

    private static String fileNameOf(String contentID)
    {
        // Keeps only the last name element of the id, so "a/b/c" gives "c".
        return new File(contentID).getName();
    }

    /**
     * getFileType.
     * 
     * @param filename
     *            filename
     * @return content type for the file name suffix, or null if unknown
     */
    public static MMContentType getFileType(String filename)
    {

        // Matches the raw suffix case-sensitively, without requiring a dot, in the order below.
        // "photo.JPG" returns null, a name like "biggif" counts as GIF, and "clip.mpeg" passes the
        // "jpeg" test unmatched before mapping to video MPEG.
        if (filename == null) {
            return null;
        }
        if (filename.endsWith("txt")) {
            return MMConstants.ContentType.TEXT;
        }
        if (filename.endsWith("gif")) {
            return MMConstants.ContentType.GIF;
        }
        if (filename.endsWith("jpeg")) {
            return MMConstants.ContentType.JPEG;
        }
        if (filename.endsWith("smil")) {
            return MMConstants.ContentType.SMIL;
        }
        // Both "jpeg" and "jpg" suffixes map to JPEG.
        if (filename.endsWith("jpg")) {
            return MMConstants.ContentType.JPEG;
        }
        if (filename.endsWith("3gp")) {
            return MMConstants.ContentType.VIDEO_3GPP;
        }
        if (filename.endsWith("xml")) {
            return MMConstants.ContentType.XML;
        }
        if (filename.endsWith("amr")) {
            return MMConstants.ContentType.AMR;
        }
        if (filename.endsWith("midi")) {
            return MMConstants.ContentType.MIDI;
        }
        if (filename.endsWith("png")) {
            return MMConstants.ContentType.PNG;
        }
        if (filename.endsWith("wav")) {
            return MMConstants.ContentType.WAV;
        }
        if (filename.endsWith("mp4")) {
            return MMConstants.ContentType.VIDEO_MP4;
        }
        if (filename.endsWith("mpeg")) {
            return MMConstants.ContentType.VIDEO_MPEG;
        }
        if (filename.endsWith("mmf")) {
            return MMConstants.ContentType.MMF;
        }
        if (filename.endsWith("wbmp")) {
            return MMConstants.ContentType.WBMP;
        }
        // Unmatched names, such as "song.mid" with the three-letter suffix, yield null, which the
        // zip path passes on to setContentType.
        return null;
    }

}
