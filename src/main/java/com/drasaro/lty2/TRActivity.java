/*
 * Hosts the Cocos2d-x game screen and gathers the Android services the game calls into: channel
 * settings from manifest metadata, a local notification service reached over a bound interface,
 * web overlays, payment SDKs and new-client downloads. onCreate publishes the instance through a
 * static field and Util.main so other classes can reach it, then registers a download receiver,
 * creates the update manager and starts the service. Work arriving from SDK threads and web
 * callbacks goes back through the handler (UI thread) or runOnGLThread (game thread). The service
 * wrappers do nothing until the delayed bind has connected.
 */
package com.drasaro.lty2;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.alipay.sdk.app.PayTask;
import com.bankpay.sdk.BankPay;
import com.iapppay.sdk.main.IAppPay;
import com.torrolix.mobilepay.R;
import com.drasaro.lty2.PayManager.LetouPay;
import com.drasaro.lty2.holdem2.GameActivity;
import com.drasaro.lty2.pusher.DownloadTask;
import com.drasaro.lty2.pusher.IContract;
import com.drasaro.lty2.pusher.PusherTask;
import com.drasaro.lty2.util.Util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class TRActivity extends Cocos2dxActivity {
	/**
	 * Message codes for handler; they only need to differ from each other.
	 */
	final static public int ALIPAY_PAY_RESULT = 1001;
	final static public int DOWNLOAD_NEWCLIENT = 3;
	final static public int DOWNLOAD_NEWCLIENT_NOT_NEEDED = 4;
	
	/**
	 * Set in onCreate, so it is null before the first onCreate and afterwards points at the latest
	 * instance.
	 */
	public static TRActivity This = null;
	public static TRActivity getActivity(){
		return This;
	}
	
	/**
	 * Each overlay call replaces this with a new WebView; null means no overlay, which onKeyDown
	 * uses to decide whether Back belongs to the overlay.
	 */
	WebView m_webView = null;
	FrameLayout m_webLayout;
	
	//  获取升级类实例
	public UpdateManager updataManager;
	public DownloadCompleteReceiver downloadReceiver;
	
	/**
	 * Forwards to the service over the binder; does nothing until onServiceConnected has set
	 * mContract, about ten seconds after start, and a RemoteException is only printed.
	 */
	public void addPusherTask(PusherTask pPusherTask){
		if(mContract != null){
	    	try {
				mContract.addPusherTask(pPusherTask);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null both before binding and when the remote call fails, so callers can't tell these
	 * cases from an unknown tag.
	 */
	public PusherTask getPusherTask(String tag){
		if(mContract != null){
	    	try {
				return mContract.getPusherTask(tag);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
    public void removePusherTaskFromTag(String tag){
		if(mContract != null){
	    	try {
				mContract.removePusherTaskFromTag(tag);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    public void setPusherStateAndroid(boolean pIsOpen){
		if(mContract != null){
	    	try {
				mContract.setOpen(pIsOpen);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before anything that reaches the activity statically, such as getActivity() in
		// startPuserService and the Util.main calls in the handler.
		This = this;
		Util.main = this;

        Util.clientTime = System.currentTimeMillis();
        
        // Each metadata value goes through toString(), so a missing key throws
        // NullPointerException, caught below; fields set before the failing key keep their new
        // values and later ones keep their defaults.
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.get("holdem:channel").toString().trim();
            // Only the low eight bits are kept: a channel of "300" becomes 300 & 0xFF = 44.
            ManagerClientVersion.Partner = Integer.parseInt(channel) & 0xFF;
            String IsSp = appInfo.metaData.get("holdem:isSp").toString().trim();
            if(IsSp.equals("1")){
            	ManagerClientVersion.IsSpPartner = true;
            }else{
            	ManagerClientVersion.IsSpPartner = false;
            }
            // IsSp is read twice, as a flag true only for exactly "1" and as a number, so "2"
            // gives IsSpPartner false and spPartnerNumber 2; a non-numeric value throws here after
            // the flag was already set.
            ManagerClientVersion.spPartnerNumber = Integer.valueOf(IsSp);
            String platform = appInfo.metaData.get("holdem:Platform").toString().trim();
            ManagerClientVersion.Platform = Integer.valueOf(platform);
        } catch (Exception e) {
            e.printStackTrace();
        } 


		// Full-screen layer over the game view; web overlays are added to and removed from it.
		m_webLayout = new FrameLayout(this);
		LayoutParams lytp = new LayoutParams( 0, 0 );
		lytp.gravity = Gravity.CENTER;
		lytp.width=LayoutParams.MATCH_PARENT;
		lytp.height=LayoutParams.MATCH_PARENT;
		addContentView( m_webLayout, lytp );
		
    	Util.clientInfo = new ManagerClientInfo();
    	
    	
		// Registered for the activity's whole life and unregistered in onDestroy.
		downloadReceiver = new DownloadCompleteReceiver();
		registerReceiver(downloadReceiver,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    	
		Cocos2dxHelper.init(this);
		
		// Any failure inside is swallowed, so startup continues to the update manager and payment
		// setup.
		checkLocalAddShortCutSet();
		
		//	初始化更新类
        updataManager = new UpdateManager(this);

        //初始化支付易支付SDK
        IAppPay.init(this, 0, "YOUR_IAPPPAY_APP_ID");  //应用ID配置到这里
        
        // Last step, since its delayed bind relies on handler and This being ready.
        startPuserService();
	}
	
    protected void onPause(){
    	super.onPause();
		Log.d("debug", "TRActivity-----onPause-----");
    }
	
    protected void onResume(){
    	super.onResume();
		Log.d("debug", "TRActivity-----onResume-----");
    }
	
    protected void onDestroy(){
    	// Pairs with the registration in onCreate.
    	unregisterReceiver(downloadReceiver);
    	super.onDestroy();
    }
	
	private IContract mContract;
	/**
	 * The service is started first so it runs apart from the binding; the bind is posted to the
	 * main-thread handler ten seconds later, and mContract stays null until onServiceConnected
	 * runs.
	 */
	private void startPuserService() {
        Intent intent = new Intent();
        intent.setAction("Lty2_Holdem_LocalPusher");
        intent.setPackage(getPackageName());
        getActivity().startService(intent);
        
        handler.postDelayed(new Runnable() {        	
        	public void run() {
                Intent intent2 = new Intent();
                intent2.setAction("Lty2_Holdem_LocalPusher");
                intent2.setPackage(getPackageName());
                getActivity().bindService(intent2, sc, Context.BIND_AUTO_CREATE);
            }
        }, 10000);// 10000ms = 10s
    }
	
	/**
	 * Once connected, pushes the saved switch state and the client version to the service and
	 * queues the reminder tasks; a disconnect leaves mContract as it was.
	 */
	private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mContract = IContract.Stub.asInterface(service);
            if (mContract != null) {
				try {
					SharedPreferences u = Util.main.getSharedPreferences("user_info", Context.MODE_PRIVATE);
					// Notifications default to on when no choice has been saved under this key.
					boolean pIsOpen = u.getBoolean("PuserStateAndroid", true);
					mContract.setOpen(pIsOpen);
					String ver = TRJNI.getClientVersion();
					mContract.gameStart(ver);
					//add pusher task
					mContract.addPusherTask(new PusherTask(System.currentTimeMillis() + (2*24*3600*1000), "嗨~小伙伴，白富美想和您再战三百回合！", "NotifyLogin_48", PusherTask.TYPE_NOTIFY_LOGIN1));
					// With the task just above, queues reminders due 2, 4 and 6 days from now:
					// 2*24*3600*1000 = 172,800,000 ms, and even 6 days (518,400,000) stays within
					// int range before being added to the long time. The tags carry the matching
					// hours, 48, 96 and 144, and are what getPusherTask and
					// removePusherTaskFromTag take.
					mContract.addPusherTask(new PusherTask(System.currentTimeMillis() + (4*24*3600*1000), "嗨~小伙伴，白富美想和您再战三百回合！", "NotifyLogin_96", PusherTask.TYPE_NOTIFY_LOGIN1));
					mContract.addPusherTask(new PusherTask(System.currentTimeMillis() + (6*24*3600*1000), "嗨~小伙伴，白富美想和您再战三百回合！", "NotifyLogin_144", PusherTask.TYPE_NOTIFY_LOGIN1));
					
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
			}
		}
    };
    
    
    /**
     * Same rule as addPusherTask: a no-op until the service is bound.
     */
    public void addDownloadTask(DownloadTask pDownloadTask){
		if(mContract != null){
	    	try {
				mContract.addDownloadTask(pDownloadTask);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
	
	public static boolean mIsFirstOpenApp = true;

	/**
	 * Asks the launcher through a broadcast for a home-screen icon that opens GameActivity, with
	 * "duplicate" false asking it not to add a second copy. create_icon is saved right after
	 * sending, without any reply from the launcher, so checkLocalAddShortCutSet won't ask again.
	 */
	void addShortCut() { 		
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT"); 		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, 
				this.getResources().getString(R.string.app_name)); 		
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext( 				
				this, com.quatetix.lty2.holdem.zyxd.R.drawable.icon); 			
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes); 
    	shortcut.putExtra("duplicate", false); 		
		Intent intent = new Intent(Intent.ACTION_MAIN); 		
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 		
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.addCategory(Intent.CATEGORY_LAUNCHER); 		
		intent.setClass(GameActivity.This, GameActivity.class); 		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut); 
		SharedPreferences u = this.getSharedPreferences("user_info", MODE_PRIVATE);
		u.edit().putBoolean("create_icon", true).commit();
	} 
    
	public void checkAndAddShortCut(){
		boolean flag = ifAddShortCut();
		if(!flag){
			addShortCut();
		}
	}
	
	/**
	 * Looks for a row titled with the app name in the launcher's favorites provider; a null
	 * cursor, as when that provider is absent, counts as not installed, so the shortcut is then
	 * requested.
	 */
	boolean ifAddShortCut() { 		
		boolean isInstallShortcut = false; 			
		ContentResolver cr = getContentResolver();
		Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?",
				new String[] { getString(R.string.app_name)}, null); 				
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
			Log.d("debug", "已创建");
		} 			 			
		if (c != null) {
			c.close();
		}
		return isInstallShortcut; 
	} 
	
	/**
	 * Skips the launcher query entirely once create_icon is saved; exceptions from the query or
	 * the broadcast are swallowed so they never stop onCreate.
	 */
	public void checkLocalAddShortCutSet(){
		SharedPreferences u = this.getSharedPreferences("user_info", MODE_PRIVATE);
		boolean bCreated = u.getBoolean("create_icon", false);	
		if(!bCreated){
			try{			
				checkAndAddShortCut();
			}catch(Exception e){
				// quite now :<
			}
		}
	} 
	
	/**
	 * Builds an overlay on the UI thread and adds it to m_webLayout; each call adds another view,
	 * and m_webView refers only to the newest, which is the one removeWebView and Back act on.
	 */
	protected void displayWebView(final int index, final String url){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webView = new WebView( This);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true);
				m_webView.getSettings().setUseWideViewPort(true);
				m_webView.getSettings().setLoadWithOverviewMode(true);
				m_webView.loadUrl( url);
				m_webView.requestFocus();
				// Every link is handled here and true is returned so nothing leaves the view; a
				// URL containing "tel:" is neither loaded nor handed on, so tapping it does
				// nothing.
				m_webView.setWebViewClient(new WebViewClient(){
					@Override
				    public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (url.indexOf("tel:") < 0) {
							view.loadUrl( url);
						}
				       return true;
				    }
				});
				m_webLayout.addView(m_webView);
			}
		});
	}
	
	/**
	 * Needs an overlay from displayWebView or runWebActivity; m_webView is read only when the
	 * runnable runs on the UI thread.
	 */
	protected void updateURL(final String url){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webView.loadUrl(url);
			}
		});
	}
	
	/**
	 * Detaches and destroys the newest overlay and clears m_webView, which hands Back handling
	 * back to the game.
	 */
	protected void removeWebView(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webLayout.removeView(m_webView);
				if (m_webView != null) {
					m_webView.destroy();
					m_webView = null;
				}
			}
		});
	}
	
	/**
	 * With no overlay it returns false without calling super, so the key counts as unhandled here;
	 * with an overlay every key is consumed, and Back also closes it.
	 */
	@Override 
	public boolean onKeyDown(int keyCoder,KeyEvent event){
		if(m_webView == null){
			return false;
		}else{
			if( keyCoder == KeyEvent.KEYCODE_BACK){
				removeWebView();
			}
		}
		return true;
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages and posts run
	 * on the UI thread; the payment worker thread and the delayed bind rely on this.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case ALIPAY_PAY_RESULT: {
					AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
					// The status string from the SDK result is parsed as an integer and reported
					// under the fixed pay way 300.
					Util.processPayResultError(300, Integer.parseInt(aliPayResult.getResultStatus()));
					break;
				}
	            // An address ending in ".apk" is downloaded through the update dialog; any other
	            // address is opened with Util.startURL. This case and the next differ only in the
	            // dialog text and the cancel button label.
	            case DOWNLOAD_NEWCLIENT: {
					String strUrl = Util.getDownloadNewClientURL();
					if (strUrl.endsWith(".apk")) {
						updataManager.apkUrl = Util.getDownloadNewClientURL();
		        		updataManager.updateMsg = "版本已更新，是否下载？\n（必须更新才可以继续游戏）";
		        		updataManager.negativeButtonName = "取消";
		                updataManager.checkUpdateInfo();
		            }
	            	else {
						Util.startURL(Util.main, strUrl);
					}
	            	break;
	            }
	            case DOWNLOAD_NEWCLIENT_NOT_NEEDED: {
	            	String strUrl = Util.getDownloadNewClientURL();
					if (strUrl.endsWith(".apk")) {
		        		updataManager.negativeButtonName = "以后再说";
		        		updataManager.updateMsg = "发现新版本，赶快更新吧！";
		        		updataManager.apkUrl = Util.getDownloadNewClientURL();
		                updataManager.checkUpdateInfo();
		            }
	            	else {
	            		Util.startURL(Util.main, strUrl);
					}
	            	break;
	            }
			}
		}
	};

	/**
	 * Like displayWebView, but posted through handler, and its links act as commands: a URL ending
	 * in exit_special, Enter_HappyRoom, FastGame or Go_Shop, with or without a trailing slash,
	 * closes the overlay, and the last three then call into the game. Any other link loads in the
	 * same view.
	 */
	public void runWebActivity(final String activityName, final String activityUrl) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				m_webView = new WebView( This);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true);
				m_webView.getSettings().setUseWideViewPort(true);
				m_webView.getSettings().setLoadWithOverviewMode(true);
				m_webView.loadUrl( activityUrl);
				m_webView.requestFocus();
				m_webLayout.addView(m_webView);
				m_webView.setWebViewClient(new WebViewClient(){
					@Override
				    public boolean shouldOverrideUrlLoading(WebView view, String url) {					        	
						if( url.endsWith( "exit_special") || url.endsWith( "exit_special/") ) {
							TRActivity.getActivity().removeWebView();
								
						}
						else if( url.endsWith( "Enter_HappyRoom") || url.endsWith( "Enter_HappyRoom/") ) {
							TRActivity.getActivity().removeWebView();
							// TRJNI calls go through runOnGLThread because the game code runs on
							// the GL thread, not the UI thread that runs this callback.
							TRActivity.getActivity().runOnGLThread(new Runnable() {
								@Override
								public void run() {
									TRJNI.onFastHappyGame();
								}
							});
						}
						else if( url.endsWith( "FastGame") || url.endsWith( "FastGame/") ) {
							TRActivity.getActivity().removeWebView();
							TRActivity.getActivity().runOnGLThread(new Runnable() {
								@Override
								public void run() {
									TRJNI.onFastGame();
								}
							});
						}
						else if( url.endsWith( "Go_Shop") || url.endsWith( "Go_Shop/") ) {
							TRActivity.getActivity().removeWebView();
							TRActivity.getActivity().runOnGLThread(new Runnable() {
								@Override
								public void run() {
									TRJNI.onOpenShopFromWeb();
								}
							});
						}
						else {
							view.loadUrl( url);
						}
						
				       return true;
				    }
				});
			}
		});
	}
	
    /**
     * PayTask.pay blocks until the user finishes, so it runs on a new thread; its result string
     * returns to the UI thread as an ALIPAY_PAY_RESULT message.
     */
    protected void payAlipay(int rmb, final String strOrder) {
		Runnable payRunnable = new Runnable() {  
            @Override  
            public void run() {  
                PayTask alipay = new PayTask(TRActivity.this);
                String result = alipay.pay(strOrder);  
                
                Message msg = new Message();  
                msg.what = ALIPAY_PAY_RESULT;  
                msg.obj = result;  
                handler.sendMessage(msg);  
            }  
        };  
  
        // 必须异步调用  
        Thread payThread = new Thread(payRunnable);  
        payThread.start();  
    }
    
    /**
     * The payment SDK is started on the UI thread through handler.post.
     */
    protected void payWeiXin(final int rmb, final String paycode, final String name) {
    	handler.post(new Runnable() {
			@Override
			public void run() {
				WeiXinPay wxp = new WeiXinPay();
				wxp.payWeiXin(TRActivity.this, rmb, paycode, name);
			}
		});
    }
    
    protected void payBank(final int rmb, final String paycode, final String name) {
    	// Like payWeiXin, the bank SDK is started on the UI thread. A payment left unfinished and
    	// one that failed are reported apart, under pay way 305.
    	handler.post(new Runnable() {
			@Override
			public void run() {
				String stage = BankConfigUtil.getInstance(TRActivity.this).getTargetStage();
				BankPay.pay(TRActivity.this, stage, paycode, rmb, name, new BankPay.Callback() {
					@Override
					public void onResult(int status, String message) {
						// A paid result reports nothing from here.
						if (status == BankPay.STATUS_NOT_FINISHED) {
							TRJNI.requestPayOrderFailed(LetouPay.PAYCHANNEL_SHENGFUTONG_BANK, PayFailedReslutDefine.PAY_FAILED_BANK_NOT_FINISH);
						} else if (status != BankPay.STATUS_PAID) {
							TRJNI.requestPayOrderFailed(LetouPay.PAYCHANNEL_SHENGFUTONG_BANK, PayFailedReslutDefine.PAY_FAILED_BANK_NORMAL_FAILED);
						}
					}
				});
			}
		});
    }
    
    /**
     * Acts only on the download whose id matches updataManager.downId; other completed downloads
     * are ignored.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (downId == updataManager.downId) {
					Log.d("debug", "找到下载ID = " + downId);
					DownloadManager manger = (DownloadManager) Util.main.getSystemService(Context.DOWNLOAD_SERVICE);
					DownloadManager.Query q = new DownloadManager.Query();
					q.setFilterById(downId);
					Cursor c = manger.query(q);
				    // A removed download has no row, and a failed one may have no local file.
				    String file = c.moveToFirst() ? c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)) : null;
				    c.close();
				    if (file == null) {
				    	return;
				    }
				    
					// The path is saved before the signature check, so it is stored even when the
					// install is refused.
					SharedPreferences u = Util.main.getSharedPreferences("user_info", MODE_PRIVATE);
				    u.edit().putString("downloadPath", file).commit();
				    
				    // The installer opens only when the downloaded package is signed like the
				    // running app, so a differently signed file is never offered for install.
				    if (!hasOwnSignature(Uri.parse(file).getPath())) {
				    	Log.d("debug", "signature mismatch = " + file);
				    	return;
				    }
				    
				    Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.parse(file), "application/vnd.android.package-archive");
					Util.main.startActivity(i);
			    }
			}
		}
	}
    
	/**
	 * Compares the signer list read from the archive with the installed package's; Arrays.equals
	 * needs the same signatures in the same order. Returns false for a null path, an unreadable
	 * archive, an archive with no signatures, or when the own package info can't be read.
	 */
	private boolean hasOwnSignature(String apkPath) {
		if (apkPath == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
    
	/**
	 * Walks every interface and address and returns the first that is neither loopback nor
	 * link-local, which may be IPv4 or IPv6 depending on enumeration order; null when none
	 * qualifies or the listing fails.
	 */
	public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement();  
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {// 若不是回送地址或链路本地地址则返回本机地址
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }
}
