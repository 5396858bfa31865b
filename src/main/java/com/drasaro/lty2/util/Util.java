/*
 * Static helpers for the game client that share mutable class state. At class load the static
 * block picks an external storage root with enough free space. Private data files are mirrored
 * between internal storage and that root, and a leading "Date = " header decides which copy wins.
 * The class also looks up the phone provider, runs a server version check that parses an XML reply
 * and schedules update or install prompts, hex-encodes MD5 digests, and maps payment failure
 * codes. clientInfo, main and clientTime must be set before getServerVersionInfo runs, because it
 * dereferences or reads each of them.
 */
package com.drasaro.lty2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.drasaro.lty2.ManagerClientInfo;
import com.drasaro.lty2.ManagerClientVersion;
import com.drasaro.lty2.PayFailedReslutDefine;
import com.drasaro.lty2.TRActivity;
import com.drasaro.lty2.TRJNI;
import com.drasaro.lty2.holdem2.ClientUpdateDlg;
import com.drasaro.lty2.holdem2.TipInstallDlg;
import com.drasaro.lty2.net.CustomerHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Util {
    // 运营商
    public static final int PROVIDERS_CHINAMOBILE = 1;		// 移动
    public static final int PROVIDERS_CHINAUNICOM = 2;		// 联通
    public static final int PROVIDERS_CHINATELECOM = 3;		// 电信

    /**
     * Read by the version check to work out the current calendar day; it is not set in this class.
     */
    public static long clientTime; 		// 客户端当前时间
    
    public static ManagerClientInfo clientInfo;
    public static TRActivity main;
    
    /**
     * Stays empty unless the static block finds a root with more than 10,000,000 free bytes; every
     * external path is built by prefixing it.
     */
    public static String cSdcardPath = "";
    public static String DEFAULT_DIR = "/android/data/com.torrolix.game";
    /**
     * One digest shared by all callers; if MD5 is unavailable it stays null and getMD5 returns
     * null.
     */
    private static MessageDigest md5;
    public static boolean cHasSdcard;
    
    static {
    	// The digest is created first, then external storage is checked. If it is mounted, the
    	// base root and the same path with "2" and "3" appended are tried in turn, and the first
    	// with more than 10,000,000 free bytes wins. For example, 5 MB free on the root and 20 MB
    	// on root+"2" selects root+"2". If no candidate has enough space, or StatFs throws,
    	// external storage is turned off.
    	try{
    		md5 = MessageDigest.getInstance("MD5");
    	}catch(NoSuchAlgorithmException e){
    		e.printStackTrace();
		}
    	
    	DEFAULT_DIR = "/android/data/com.torrolix.game";
    	cHasSdcard = android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        
        if(cHasSdcard){
			try{
				String strTemp = ""+Environment.getExternalStorageDirectory();
				if(getSDFreeSize(strTemp) > 10000000){
					cHasSdcard = true;
					cSdcardPath = strTemp;
				}else if(getSDFreeSize(strTemp+"2") > 10000000){
					cHasSdcard = true;
					cSdcardPath = strTemp+"2";
				}else if(getSDFreeSize(strTemp+"3") > 10000000){
					cHasSdcard = true;
					cSdcardPath = strTemp+"3";
				}else{
					cHasSdcard = false;
					cSdcardPath = "";
				}
			}catch(Exception e){
				cHasSdcard = false;
				cSdcardPath = "";
			}
		}
    	
    	// The field is declared further down with no initializer, so this empty value stands until
    	// a version check stores a download address.
    	downloadNewClientUrl = "";
    }
    
    public static final short ptQipai_MobileHoldem	= 3522;
	/**
	 * Sent as the first half of the GameType query value in the version check.
	 */
	public static short processID = ptQipai_MobileHoldem;
	public static final byte ClientPlatform_Android = 10;			// 10
    
    /**
     * Reads both copies and compares their header timestamps numerically. When they differ, the
     * newer copy is written to both places and returned. For example, an internal "Date = 200"
     * beats an external "Date = 150", so the internal text is rewritten everywhere. Equal headers,
     * including two missing ones, return the internal copy and write nothing.
     */
    public static String readPrivateData(Activity main , String fileName){
		String procContent = Util.readFileData(main, fileName);
		if(procContent == null) procContent = "";
		String sdCardContent = Util.readSdCardFileContent(main, fileName);

		String procDate = getPrivateDataHeadDate(procContent);
		String sdCardDate = getPrivateDataHeadDate(sdCardContent);
		
		if(!procDate.equals(sdCardDate)){
			if(compareDataStr(procDate, sdCardDate)){
				keepPrivateData(main, fileName, procContent);
			}else{
				keepPrivateData(main, fileName, sdCardContent);
				procContent = sdCardContent;
			}
		}
		
		return procContent;
	}
    
    /**
     * Only the first line is examined, and the text after the 7-character "Date = " marker up to
     * the line end is returned. Content with no marker yields "".
     */
    public static String getPrivateDataHeadDate(String content){
		String[] tmp = content.split("\n", 2);
		int index = tmp[0].indexOf("Date = ");
		if(index != -1)		return tmp[0].substring(index + 7);
		return "";
	}
    
    /**
     * An empty or unparsable value counts as 0, so any readable timestamp beats it. Ties return
     * false.
     */
    public static boolean compareDataStr(String d1 , String d2){
		long dd1 = 0;
		long dd2 = 0;
		try{
			dd1 = Long.parseLong(d1);
		}catch(Exception e){ }
		try{
			dd2 = Long.parseLong(d2);
		}catch(Exception e){ }
		return dd1 > dd2;
	}
    
    /**
     * Sizes the buffer from available(), fills it with a single read, and decodes it with the
     * platform default charset. Any failure, such as a missing file, returns null.
     */
    public static String readFileData(Activity activity, String fileName) {
		String ret = null;
		try (FileInputStream fin = activity.openFileInput(fileName)) {
			int len = fin.available();
			byte[] buffer = new byte[len];
			fin.read(buffer);
			ret = new String(buffer);
		} catch (Exception e) {
		}
		
		return ret;
	}
    
    /**
     * Without external storage, getInputStream opens the internal file of the same name, so both
     * copies are the same file. A null stream makes read throw, which is caught, so a missing file
     * yields "".
     */
    public static String readSdCardFileContent(Activity main , String fileName){
		String ret = "";
		try (InputStream in = Util.getInputStream(main, "/privateData", fileName, Util.hasSDCard())) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			int i = -1;    
			while ((i = in.read()) != -1) {    
				baos.write(i);    
			}    
			ret = baos.toString();
		} catch (Exception e) {

		}
		
		return ret;
	}
    
    public static final boolean hasSDCard(){
    	return cHasSdcard;
    }
    
    /**
     * Free bytes are available blocks times block size, for example 5,000 blocks of 4,096 bytes
     * gives 20,480,000. StatFs throws on an unusable path, which the static block catches.
     */
    public static long getSDFreeSize(String pPath){  
        //取得sdcard文件路径  
        File path = new File(pPath);  
        StatFs sf = new StatFs(path.getPath());   
        //获取单个数据块的大小(Byte)   
        long blockSize = sf.getBlockSize();   
        //空闲的数据块的数量   
        long freeBlocks = sf.getAvailableBlocks();  
       //返回SD卡空闲大小  
        return freeBlocks * blockSize;    
    }
    
    /**
     * Returns null when the external file is absent or cannot be opened. The internal branch
     * ignores pDir.
     */
    public static InputStream getInputStream(Context pContext, String pDir, String pFileName, boolean pInSDCard){
    	InputStream is = null;
    	if(pInSDCard){
			File file = new File(cSdcardPath + DEFAULT_DIR + pDir + "/" + pFileName);
			if(file.exists()){
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}else{
			try {
				is = pContext.openFileInput(pFileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
    	
    	return is;
    }
    
    public static void keepPrivateData(Activity main , String fileName ,String content){
		Util.writeFileData(main, fileName, content);
		Util.writeSdCardFileContent(main, fileName, content);
	}
    
    /**
     * Mode 0 is private and replaces the file. Failures are silently dropped.
     */
    public static void writeFileData(Activity activity, String fileName, String content) {
		try {
			FileOutputStream fout = activity.openFileOutput(fileName, 0);
			byte[] bytes = content.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
		}
	}
    
    public static void writeSdCardFileContent(Activity main , String fileName ,String content){
		// With append off, getOutputStream deletes any earlier external file first, so the new
		// content fully replaces it.
		try (OutputStream out = Util.getOutputStream(main, "/privateData", fileName, false, Util.hasSDCard())) {
			out.write(content.getBytes());
			
		}catch(Exception e){
			
		}
	}
    
    /**
     * Creates missing parent directories before opening. The internal branch ignores pDir and
     * pAppend and always truncates.
     */
    public static OutputStream getOutputStream(Context pContext, String pDir, String pFileName, boolean pAppend, boolean pInSDCard){
    	OutputStream os = null;
    	if(pInSDCard){
			File file = new File(cSdcardPath + DEFAULT_DIR + pDir + "/" + pFileName);
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			if(file.exists() && !pAppend){
				file.delete();
			}
			try {
				os = new FileOutputStream(file, pAppend);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			try {
				os = pContext.openFileOutput(pFileName, Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
    	
    	return os;
    }
    
    /**
     * Written as the first line of a private file so getPrivateDataHeadDate can read it back; the
     * newline ends that line.
     */
    public static String getPrivateFileHeadDate(){
		return "Date = " + System.currentTimeMillis() + "\n";
	}
    
    /**
     * Eqid joins product name, device ID and MAC address with "|", and the provider code comes
     * from getProvider().
     */
    public static String formatConfigVer(String ver , String ProductName ,String DeviceId_IMEI ,String MacAddress , String IsMultiply){
		return "<root cfgVer=\"" + ver + "\" Eqid=\"" + ProductName + "|" + DeviceId_IMEI + "|" + MacAddress
				+"\" TelecomOperator=\"" + getProvider() + "\" IsMultiply = \"" + IsMultiply + "\"/>";
	}
    
    /**
     * Falls back to provider code 1 whenever the lookup finds nothing (0).
     */
    public static final int getProvider(){
		int provider = getProvider(TRActivity.getActivity());
		return provider == 0 ? PROVIDERS_CHINAMOBILE : provider;
    }
    
    /**
     * The same prefixes, but 0 with no activity, no IMSI, or an unknown prefix.
     */
    public static final int getProvider(Activity pActivity){
		// The IMSI prefix checks run in order and the first match wins; a null or empty IMSI skips
		// them all.
		if (pActivity != null) {
			TelephonyManager telephonyManager = (TelephonyManager) pActivity.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = telephonyManager.getSubscriberId();
			
			if((IMSI != null)&&(IMSI.length() > 0)){
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002")|| IMSI.startsWith("46007")) {
					return PROVIDERS_CHINAMOBILE;
				} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
					return PROVIDERS_CHINAUNICOM;
				} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
					return PROVIDERS_CHINATELECOM;
				}
			}
		}
		return 0;
    }
    
    /**
     * Blocks the calling thread for the HTTP request, then schedules dialogs or notices on
     * main.handler. Any network, parse or format failure makes it return without showing anything.
     */
    public static void getServerVersionInfo(String pVersion){
		HttpPost httpPost;
		String url = TRJNI.getPublicUrl();
		clientInfo.loadInfo(TRActivity.getActivity());
		clientInfo.CheckClientInfo();
		byte platform = GetPlatformForWeb();
		int partner = GetPartnerIDForWebOrPayJudge();
		
		try {
			// %7C is the URL-encoded "|" separating the three parts of Eqid.
			url = url + "m/version.aspx?GameType="+Util.processID+"_"+platform+"&Channel="+partner+"&Version="+pVersion+
					"&Eqid="+clientInfo.ProductName+"%7C"+clientInfo.DeviceId_IMEI+"%7C"+clientInfo.MacAddress;
			
		} catch (Exception e) {
			return;
		}
		
		httpPost = new HttpPost(url);

		HttpClient httpClient = CustomerHttpClient.getHttpClient();
		String versionContext = "";
		try {
			// On an I/O or protocol error versionContext stays "", and the empty check below ends
			// the method.
			versionContext = httpClient.execute(httpPost, new BasicResponseHandler());
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
			
		}
		Log.d("debug", "versionContext==========" + versionContext);
		if (versionContext == null || versionContext.equals("")) {
			return;
		}
		Element rootElement;
		try {	
			InputStream is = new ByteArrayInputStream(versionContext.getBytes());
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// 不加载外部实体
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document document = builder.parse(is);
			
			rootElement = document.getDocumentElement();
			if (rootElement == null) {
				return;
			}		
		} catch (Exception e) {
			return;
		}
		
		NodeList itemNodeList = rootElement.getElementsByTagName("version");
		// The reply must hold exactly one version element; zero or several end the check.
		if (itemNodeList == null || itemNodeList.getLength() != 1) {
			return;
		}		
		Element versionElement = (Element) itemNodeList.item(0);
		final String strVersion = versionElement.getAttribute("version");		//客户端最低版本
		final String strLatestVersion = versionElement.getAttribute("latestVersion");	//客户端最新版本
		final String strImprint = versionElement.getAttribute("Imprint");		//更新提示;
		final String strBulletin = versionElement.getAttribute("Bulletin");		//服务器公告;
		downloadNewClientUrl = versionElement.getAttribute("downUrl");	//下载地址	
		SharedPreferences user = main.getSharedPreferences("user_info", 0);
		String preDownloadVer = user.getString("downloadClientVersion", "");
		// A stored download that belongs to a different minimum version is forgotten by resetting
		// its ID to 0, so it is not reported as complete.
		if(!preDownloadVer.equals(strVersion)) user.edit().putLong("downloadId", 0).commit();
		final long downId = user.getLong("downloadId",0);
		// A non-empty bulletin is shown 5 seconds later, independent of the update decision below.
		if(!strBulletin.equals(""))
		main.handler.postDelayed(new Runnable() {
            public void run() {
            	TRJNI.createPublishNotice(strBulletin);
            }
        }, 5000);
		// The branch follows which attributes are present. With only latestVersion, the prompt
		// passes true to the dialog on every check. With only version, it appears at most once per
		// day. With both or neither, a completed download shows nothing, and otherwise an
		// up-to-date toast appears.
		final boolean isDownloadComplete = ClientUpdateDlg.QueryDownloadIsCompleted(main,downId);
		if(isDownloadComplete){
			if(strVersion.equals("") && !strLatestVersion.equals("")){
				main.handler.postDelayed(new Runnable() {
		            public void run() {
		            	new TipInstallDlg(true);
		            }
		        }, 2000);
			}else if(!strVersion.equals("") && strLatestVersion.equals("")){
		    	// With only a minimum version present, the prompt appears at most once per
		    	// calendar day. It fires when the calendar day (year and day of year) of clientTime
		    	// is later than that of the stored time.
		    	long askDownloadTime = user.getLong("AskInstallTime",0);
		    	Calendar calendar = Calendar.getInstance();
		    	calendar.setTimeInMillis(Util.clientTime);
		    	// year*1000+dayOfYear gives a key that grows with the date. For example, day 365
		    	// of year Y gives Y*1000+365, and day 1 of the next year gives (Y+1)*1000+1, a
		    	// difference of 636, so the prompt fires.
		    	int nowDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);					  
				calendar.setTimeInMillis(askDownloadTime);
				int preDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);		
				if(nowDay-preDay >= 1){
					main.handler.postDelayed(new Runnable() {
			            public void run() {	
			            	new TipInstallDlg(false);
			            }
			        }, 2000);
				}
			}
		}else{
			if(strVersion.equals("") && !strLatestVersion.equals("")){
				main.handler.postDelayed(new Runnable() {
		            public void run() {
		            	if(isDownloadComplete && downId != 0){
		            		new TipInstallDlg(true);
		            	}else{
		            		new ClientUpdateDlg(strImprint,strVersion,downloadNewClientUrl,true);
		            	}
		            }
		        }, 2000);
			}else if(!strVersion.equals("") && strLatestVersion.equals("")){
		    	// Uses the key "AskDownloadTime", separate from the "AskInstallTime" key used in
		    	// the install branch.
		    	long askDownloadTime = user.getLong("AskDownloadTime",0);
		    	Calendar calendar = Calendar.getInstance();
		    	calendar.setTimeInMillis(Util.clientTime);
		    	int nowDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);					  
				calendar.setTimeInMillis(askDownloadTime);
				int preDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);		
				if(nowDay-preDay >= 1){
					main.handler.postDelayed(new Runnable() {
			            public void run() {
			            	if(isDownloadComplete && downId != 0){
			            		new TipInstallDlg(false);
			            	}else{
			            		new ClientUpdateDlg(strImprint,strVersion,downloadNewClientUrl);
			            	}
			            }
			        }, 2000);
				}
			}else{
				// Skipped on the first app launch; the toast is posted to the GL thread.
				if(!TRActivity.mIsFirstOpenApp){
					TRActivity.getActivity().runOnGLThread(new Runnable(){
						public void run(){
							TRJNI.showToastString("当前为最新版本！");
						}	
					});
				}
			}
		}	
    }
    
    /**
     * digest() resets the shared digest, so one call does not leak into the next. Each digest byte
     * becomes two lowercase ASCII hex characters, high nibble first, for example 0xAF becomes
     * 'a','f', so 16 bytes give 32.
     */
    public static byte[] getMD5(byte[] byteArray){
    	if(md5 != null){
	    	md5.update(byteArray);
			byte[] byteAryTmp1 = md5.digest();
			byte[] byteAryTmp2 = new byte[byteAryTmp1.length << 1];
			
			for(int i=0; i<byteAryTmp1.length; i++){
				byteAryTmp2[(i << 1)] = (byte)Character.forDigit(((byteAryTmp1[i] & 0xF0) >> 4), 16);
				byteAryTmp2[(i << 1) + 1] = (byte)Character.forDigit((byteAryTmp1[i] & 0x0F), 16);
			}
			
			return byteAryTmp2;
    	}
    	return null;
	}
    
    /**
     * Unlike getInputStream, the external path leaves out DEFAULT_DIR. The internal branch matches
     * the name against the files directory listing and ignores pDir.
     */
    public static final boolean fileExists2(Context pContext, String pDir, String pFileName, boolean pInSDCard){
    	boolean exists = false;
    	if(pInSDCard){
    		File file = new File(cSdcardPath + pDir + "/" + pFileName);
    		exists = file.exists();
    	}else{
    		File[] files = pContext.getFilesDir().listFiles();
    		if (files != null && files.length > 0) {
    			for (int index = 0; index < files.length; ++index) {
    				if (files[index].getName().equals(pFileName)) {
    					return true;
    				}
    			}
    		}
    	}
    	
    	return exists;
    }
    
    /**
     * The external branch creates an empty file when pCreate is set, otherwise it returns null for
     * a missing file. The internal branch returns the path whether or not the file exists.
     */
    public static File getFile2(Context pContext, String pDir, String pFileName, boolean pInSDCard, boolean pCreate){
    	File file = null;
    	if(pInSDCard){
			file = new File(cSdcardPath + pDir + "/" + pFileName);
			if(!file.exists()){
				if(pCreate){
					try {
						if(!file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					file = null;
				}
			}
		}else{
			file = pContext.getFileStreamPath(pFileName);
		}
    	
    	return file;
    }
    
    /**
     * Turns each byte into one char and skips zero bytes, which suits getMD5 output. A null or
     * empty array returns null.
     */
    public static String transMd5ToStr(byte[] byteArray){
    	if(byteArray != null && byteArray.length > 0){
    		StringBuffer sb = new StringBuffer("");
        	for (int i = 0; i < byteArray.length; ++i) {
        		if(byteArray[i] != 0){
        			sb.append((char)byteArray[i]);
        		}
        	}
        	return sb.toString();
    	}
    	return null;
    }
    
    /**
     * Filled from the downUrl attribute by the version check and passed to the update dialog.
     */
    private static String downloadNewClientUrl;
    public static String getDownloadNewClientURL(){
    	return downloadNewClientUrl;
    }
    
    public static byte GetPlatformForWeb(){
        return ClientPlatform_Android;
    }
    
    public static int GetPartnerIDForWebOrPayJudge(){
    	return ManagerClientVersion.Partner;
    }
    
    public static void startURL(Activity activity,String url){
    	// An empty URL does nothing; any other value opens in a VIEW activity.
    	if(!url.equals("")){
	    	Uri uri = Uri.parse(url);
	    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    	activity.startActivity(it);
    	}
    }
    
    
    
    //处理支付失败结果
    public static void processPayResultError(int payWayId,int ReasonType){
    	if(ReasonType != 9000){
    		if(ReasonType == 6001){
        		TRJNI.requestPayOrderFailed(300, PayFailedReslutDefine.PAY_FAILED_ALIPAY_USER_CANCEL_ACTIVE);
        	}else{
        		TRJNI.requestPayOrderFailed(300, PayFailedReslutDefine.PAY_FAILED_ALIPAY_NORMAL_FAILED);
        	}
    	}
    }

}
