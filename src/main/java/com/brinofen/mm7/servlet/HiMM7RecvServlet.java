/*
 * Receives MM7 deliver, delivery-report and read-reply requests and hands each one unchanged to a
 * HiMM7RecvService, returning its response. init must run first: it reads servlet init parameters,
 * builds the MM7 configuration from two required files under the work directory, and creates and
 * configures the service that the three handlers share. Optional parameters reach the service only
 * when non-blank.
 */
package com.brinofen.mm7.servlet;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7DeliverReq;
import com.cmcc.mm7.vasp.message.MM7DeliveryReportReq;
import com.cmcc.mm7.vasp.message.MM7ReadReplyReq;
import com.cmcc.mm7.vasp.message.MM7VASPRes;
import com.cmcc.mm7.vasp.service.MM7ReceiveServlet;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.mm7.HiMM7RecvService;
import com.brinofen.util.HiICSProperty;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

public class HiMM7RecvServlet extends MM7ReceiveServlet {
	
	private String mm7ConfigFile = null ;
	private String connConfig = null ;
	
	/**
	 * Created in init; the three handlers depend on it being non-null.
	 */
	HiMM7RecvService mm7Receiver = null ;
	
	//配置项
	private String dataDir = "" ;
	private String serverName ;
	private String msgType = "PLTIN0" ;
	private String objServer ;	
	private String objService ;	
	private String log_switch = "";
	
	private Logger log = HiLog.getLogger("SYS.trc");

	public MM7VASPRes doDeliver(MM7DeliverReq mm7DeliverReq) {
		return mm7Receiver.doDeliver(mm7DeliverReq);
	}

	public MM7VASPRes doDeliveryReport(
			MM7DeliveryReportReq mm7DeliveryReportReq) {
		
		return mm7Receiver.doDeliveryReport(mm7DeliveryReportReq);
	}

	public MM7VASPRes doReadReply(MM7ReadReplyReq mm7ReadReplyReq) {
		return mm7Receiver.doReadReply(mm7ReadReplyReq);
	}

	public void init(ServletConfig config) throws ServletException {
		String val = null ;
				
        val = config.getInitParameter("mm7ConfigFile");
        if (StringUtils.isBlank(val)) {
        	throw new ServletException("mm7ConfigFile IS NULL!!!");            
        }
        mm7ConfigFile = HiICSProperty.getWorkDir()+SystemUtils.FILE_SEPARATOR+val;
        
        val = config.getInitParameter("connConfig");
        if (StringUtils.isBlank(val)) {
        	throw new ServletException("connConfig File IS NULL!!!");            
        }
        connConfig = HiICSProperty.getWorkDir()+SystemUtils.FILE_SEPARATOR+val;
        
        // Config is the field inherited from MM7ReceiveServlet; any failure here, including
        // Errors, is wrapped so the container sees init as failed.
        try {   //指定参数初始化
            Config = new MM7Config(mm7ConfigFile);
            Config.setConnConfigName(connConfig) ;
            
            mm7Receiver = new HiMM7RecvService() ;            
            mm7Receiver.setMM7Config(Config) ;
            
        } catch (Throwable t) {
            throw new ServletException(t);
        }
              
       // This runs only once the service has been built, since the try block rethrows on any
       // failure.
       mm7Receiver.setLogger(log) ;    	
       
       dataDir = config.getInitParameter("dataDir") ;
       if(StringUtils.isNotBlank(dataDir) ) {
    	   mm7Receiver.setDataDir(dataDir) ;
       }

       // A blank value leaves the service's own message type as it was.
       msgType = config.getInitParameter("msgType") ;
       if(StringUtils.isNotBlank(msgType) ) {
    	   mm7Receiver.setMsgType(msgType) ;
       }
       
       objServer = config.getInitParameter("objServer") ;
       if(StringUtils.isNotBlank(objServer) ) {
    	   mm7Receiver.setObjServer(objServer) ;
       }    

       objService = config.getInitParameter("objService") ;
       if(StringUtils.isNotBlank(objService) ) {
    	   mm7Receiver.setObjService(objService) ;
       } 
       
       serverName = config.getInitParameter("serverName") ;
       if(StringUtils.isNotBlank(serverName) ) {
    	   mm7Receiver.setServerName(serverName) ;
       } else {
    	   // Without serverName, objServer is reused, and that is null when objServer was not
    	   // supplied either.
    	   serverName = objServer ;
    	   mm7Receiver.setServerName(serverName) ;
       }
       
       log_switch=config.getInitParameter("log_switch");
       if(StringUtils.isNotBlank(log_switch) ) {
    	   mm7Receiver.setLog_switch(log_switch);
       }
    
	}
	

}
