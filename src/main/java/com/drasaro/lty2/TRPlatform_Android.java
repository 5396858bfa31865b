/*
 * Static bridge between the native game code (through TRJNI) and Android: it starts photo
 * selection in CropperActivity, records and plays audio, and controls vibration, screen
 * brightness, keep-screen-on and the update and install dialogs. SetActivity and SetWritePath must
 * run first, because almost every method reads m_Activity, and the photo and recording paths join
 * m_WritePath to the caller's file name. Public setters only post a Message to mHandler. mHandler
 * does the window and vibrator work on the looper of the thread that first loads this class.
 * m_TempFileName is shared: the photo and recording paths both write it, and onActivityResult and
 * stopRecorder both read it.
 */
package com.drasaro.lty2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.drasaro.lty2.holdem2.ClientUpdateDlg;
import com.drasaro.lty2.holdem2.CropperActivity;
import com.drasaro.lty2.holdem2.TipInstallDlg;
import com.drasaro.lty2.util.Util;

import java.io.File;
import java.io.IOException;

public class TRPlatform_Android 
{
	private static String m_WritePath;
	private static Activity m_Activity;

	/**
	 * Camera output target, a fixed file in the public DCIM folder, used by the capture intent in
	 * mHandler.
	 */
	public static final Uri m_CarameUri
		= Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/IMG_Header.jpg"));
	/**
	 * Path handed back to native code; recording and photo selection both overwrite it, so only
	 * the latest operation's value survives.
	 */
	public static String m_TempFileName;
	/**
	 * Crop output size in pixels, passed as outputX and outputY for a square 1:1 crop.
	 */
	private static final int m_Header_Width = 122;
	private static final int m_Header_Height = 122;
	
    private static MediaRecorder mediaRecorder = null;
    private static MediaPlayer mediaPlayer = null;
    
    /**
     * Any non-OK result reports null to native code, whatever the request code; only request code
     * 3, the one selectImage uses, reports the stored file name.
     */
    public static void onActivityResult(int pRequestCode, int pResultCode, Intent pData)
    {
    	if (pResultCode != Activity.RESULT_OK)
    	{
            TRJNI.onSelectPhotoEnd(null);

            return;
    	}

		if(pRequestCode == 3)
		{
			TRJNI.onSelectPhotoEnd(m_TempFileName);
		}
    }
    
    /**
     * CropperActivity writes into m_WritePath plus pFileName, and pSelect travels to it as the
     * "SELECT" extra; the result arrives later in onActivityResult with request code 3.
     */
    public static void selectImage(int pSelect, String pFileName)
    {
    	m_TempFileName = null;
    	CropperActivity.m_TempFileName = m_WritePath + pFileName;

		Intent it = new Intent(m_Activity, CropperActivity.class);
		it.putExtra("SELECT", pSelect);

		m_Activity.startActivityForResult(it, 3);
    }

    public static void SetActivity(Activity pActivity)
    {
        m_Activity = pActivity;
    }

    public static void SetWritePath(String pPath)
    {
    	m_WritePath = pPath;
    }
    
    /**
     * If a recording is already running, nothing changes and true is returned. Otherwise it
     * records AMR-NB audio from the mic into m_WritePath plus pFileName. If prepare or start
     * throws, the recorder is released and nulled, so the result is false and a later call can
     * retry.
     */
    public static boolean beginRecorder(String pFileName)
    {
        if(mediaRecorder == null)
        {
        	m_TempFileName = m_WritePath + pFileName;

        	mediaRecorder = new MediaRecorder();

        	mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(m_TempFileName);

            try
            {
                mediaRecorder.prepare();

            }
            catch (IOException e)
            {
                 e.printStackTrace();
                mediaRecorder.release();
                mediaRecorder = null;
            }

            if (mediaRecorder != null)
            {
                try
                {
                	mediaRecorder.start();
                }
                catch (Exception e)
                {
                	mediaRecorder.release();
					mediaRecorder = null;
                }
            }
        }

        return (mediaRecorder == null) ? false : true;
    }

    /**
     * Returns the recorded file path only when stop succeeds. If stop throws, as MediaRecorder
     * does when almost nothing was captured, the recorder is still released but null is returned.
     * With no active recorder it also returns null.
     */
    public static String stopRecorder()
    {
    	String _TempFileName = null;

        if(mediaRecorder != null)
        {
            try
            {
                if(mediaRecorder != null)
                {
                	mediaRecorder.stop();
                	mediaRecorder.release();
                	mediaRecorder = null;
                }
			}
            catch (Exception e)
            {
            	mediaRecorder.release();
            	mediaRecorder = null;

            	return _TempFileName;
            }

            _TempFileName = m_TempFileName;
        }

        return _TempFileName;
    }

    /**
     * One player is kept and reset before each reuse so a new file can be set; any failure is
     * silently ignored, leaving the player in whatever state it reached.
     */
    public static void playRecorder(String pFileName)
    {
    	if(mediaPlayer == null)
    	{
    		mediaPlayer = new MediaPlayer();
		}
    	else
    	{
    		mediaPlayer.reset();
    	}
    	
    	try
    	{
    		mediaPlayer.setDataSource(pFileName);
    		mediaPlayer.prepare();
    		mediaPlayer.start();
		}
    	catch(Exception e)
    	{

    	}
    }

    /**
     * Uses a throwaway player only to read the length: getDuration in ms divided by 1000, so 2500
     * ms gives 2.5 seconds; any failure leaves 0.
     */
    public static float getRecorderTimes(String pFileName)
    {
    	float _Times = 0.0f;
        
    	MediaPlayer _mediaPlayer = new MediaPlayer();
    	
    	try
    	{
    		_mediaPlayer.setDataSource(pFileName);
    		_mediaPlayer.prepare();

    		_Times = _mediaPlayer.getDuration()/1000.0f;

    		_mediaPlayer.reset();
		}
    	catch(Exception e)
    	{

    	}
    	_mediaPlayer.release();

        return _Times;
    }

// 震动提示

	private static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat)
	{
		Vibrator vib = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern values alternate off and on times in ms; repeat index 1 loops from the second
		// entry, while -1 plays the pattern once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static void shakeNormal()
	{
		Message msg = Message.obtain();
		msg.what = msg_ShakeNormal;
		// Vibrates once: waits 100 ms, buzzes 300 ms, then pauses 100 ms.
		mHandler.sendMessage(msg);
	}

// 获取设备号
	public static String getIMEI()
	{
	    TelephonyManager tm = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
// 保持屏幕点亮
	private static final int msg_ShakeNormal		= (1);
	private static final int msg_selectPhoto		= (2);
	private static final int msg_setDeviceLight		= (3);
	private static final int msg_setDeviceIdle		= (4);
	private static final int msg_installOrNot		= (5);
	private static final int msg_setScreenOn		= (6);
	
	private static void _setDeviceIdle(int idle) 
	{
	}

	/**
	 * Only flag 1 turns keep-screen-on on; any other value turns it off.
	 */
	public static void setScreenKeepOn(int flag)
	{
		Message msg = Message.obtain();
		msg.what = msg_setScreenOn;
		msg.arg1 = flag;
		mHandler.sendMessage(msg);
	}

	public static void setDeviceIdle(int idle) 
	{
		Message msg = Message.obtain();
		msg.what = msg_setDeviceIdle;
		msg.arg1 = idle;
		mHandler.sendMessage(msg);
	}
	
	private static void _setDeviceLight(int light) 
	{
		WindowManager.LayoutParams lp = m_Activity.getWindow().getAttributes();
        // Maps light 0..100 onto 0.3..1.0 so the screen never goes fully dark: 0 gives 0.3, 50
        // gives 0.65, 100 gives 1.0.
        lp.screenBrightness = 0.3f + ((light/100.0f) * 0.7f);
        m_Activity.getWindow().setAttributes(lp);
	}
	
	public static void setDeviceLight(int light) 
	{
		Message msg = Message.obtain();
		msg.what = msg_setDeviceLight;
		msg.arg1 = light;
		mHandler.sendMessage(msg);
	}
	// 从tipInstall对话框中返回的
	public static void installOrNot(int pInstall) {
		Message msg = Message.obtain();
		msg.what = msg_installOrNot;
		msg.arg1 = pInstall;
		mHandler.sendMessage(msg);
	}
	// 从install对话框中返回的
	public static void onBtnClickedFromInstallDlg(String SenderName)
	{
		if (ClientUpdateDlg.This != null) {
			if (SenderName.equals("@Button_NextTime")) {
				ClientUpdateDlg.This.onBtnNextClicked();
			} else if (SenderName.equals("@Button_UpdateNow")) {
				ClientUpdateDlg.This.onBtnUpdateClicked();
			} else if (SenderName.equals("@Button_UpdateOK")) {
				ClientUpdateDlg.This.onBtnUpdateClicked();
			} else if (SenderName.equals("@Button_Close")) {
				ClientUpdateDlg.This.onBtnCloseClicked();
			}
		}
	}
	
	public static void requestClientVersion(final String pVersion)
	{
		// Waits 50 ms on the main handler, then fetches server version info on a new thread so the
		// network call does not block that handler's thread.
		Util.main.handler.postDelayed(new Runnable()
		{
			public void run()
			{
				new Thread(new Runnable()
				{
					public void run()
					{
						Util.getServerVersionInfo(pVersion);
					}
				}).start();	
			}
		}, 50);		
	}
	
	private static Handler mHandler = new Handler()
	{ 
        public void handleMessage(Message msg) 
        {
			switch(msg.what)
			{ 
				case msg_ShakeNormal:
				{
					Vibrate(m_Activity, new long[]{100, 300, 100}, false);
				}
				break;

				case msg_selectPhoto:
				{
					// arg1 picks the source: 1 captures with the camera into m_CarameUri, 2 picks
					// from the gallery, 3 crops the Uri in msg.obj to a square header image;
					// request codes 1 to 3 match arg1.
					if(msg.arg1 == 1)
					{
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, m_CarameUri);
						m_Activity.startActivityForResult(intent, 1);
					}
					else if(msg.arg1 == 2)
					{
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						m_Activity.startActivityForResult(intent, 2);
					}
					else if(msg.arg1 == 3)
					{
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType((Uri)msg.obj, "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", m_Header_Width);
						intent.putExtra("outputY", m_Header_Height);
						intent.putExtra("return-data", true);
						m_Activity.startActivityForResult(intent, 3);
					}
				}
				break;	
				
				case msg_setDeviceLight:
				{
					_setDeviceLight(msg.arg1);
				}
				break;
				
				case msg_setDeviceIdle:
				{
					_setDeviceIdle(msg.arg1);
				}
				break;
				
				case msg_installOrNot:
					if (TipInstallDlg.This != null) {
						if (msg.arg1 == 1) {
							TipInstallDlg.This.onBtnInstallConfirmClicked();
						} else if (msg.arg1 == 0) {
							TipInstallDlg.This.onBtnInstallCancelClicked();
						}
					}
					break;

				case msg_setScreenOn: {
					// Clearing first means a value other than 1 leaves the flag off, even if it
					// was set before.
					m_Activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					if (msg.arg1 == 1) {
						m_Activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
				break;

				default:
				break;
			} 

			// Cases break out of the switch, so the base handler still runs for every message.
			super.handleMessage(msg); 
        } 
	};
}
