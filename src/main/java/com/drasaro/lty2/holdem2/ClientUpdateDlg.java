/*
 * Drives the client-update prompt. The constructor stores the APK URL and version, publishes the
 * instance in the static This, and asks native code on the GL thread to draw the dialog. Native
 * button callbacks then do one of three things: hand the URL to the app's own download task list,
 * run AddDownloadTask against the system DownloadManager, or just close. Closing stamps
 * AskDownloadTime in the user_info preferences unless mMastDownload is set, in which case
 * closeMySelf quits the game. AddDownloadTask keeps a single download id under downloadId and uses
 * the query helpers to choose between a toast, launching the installer or enqueuing a new request.
 */
package com.drasaro.lty2.holdem2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.drasaro.lty2.TRJNI;
import com.drasaro.lty2.pusher.DownloadTask;
import com.drasaro.lty2.util.Util;

public class ClientUpdateDlg
{
	/**
	 * Holds the most recently constructed dialog; closeMySelf sets it back to null.
	 */
	public static ClientUpdateDlg This = null;
	/**
	 * When true, the close button skips storing AskDownloadTime and every path through closeMySelf
	 * quits the game.
	 */
	private boolean mMastDownload;
	public String mApkUrl;
	public String ver;

	public ClientUpdateDlg( final String info, final String ver, final String ApkUrl )
	{
		this( info, ver, ApkUrl, false );
	}
	
	/**
	 * The fields are assigned before the runnable is posted, so native code calling back through
	 * This finds them set. The dialog itself is created on the GL thread, not on the calling
	 * thread.
	 */
	public ClientUpdateDlg( final String info, final String ver, final String ApkUrl, boolean mastDownload )
	{
		mApkUrl = ApkUrl;
		this.ver = ver;
		mMastDownload = mastDownload;
		This = this;

		Util.main.runOnGLThread( new Runnable()
		{
			public void run()
			{
				TRJNI.createUpdateDlg( info, mMastDownload );
			}
		} );
	}

	public void onBtnNextClicked()
	{
		SharedPreferences user = Util.main.getSharedPreferences( "user_info", Context.MODE_PRIVATE );
		user.edit().putLong( "AskDownloadTime", Util.clientTime ).commit();

		closeMySelf();

		String[] temp = mApkUrl.split( "/" );
		String ApkName = temp[temp.length - 1];
		DownloadTask task = new DownloadTask(mApkUrl, ApkName, "皇家德州扑克 下载");
		Util.main.addDownloadTask(task);
	}

	public void onBtnUpdateClicked()
	{
		// Runs the whole DownloadManager decision first, so with mMastDownload set the game quits
		// only after the request has been handed off.
		AddDownloadTask( mApkUrl, ver );
		Log.d( "debug", "mApkUrl = " + mApkUrl + "ver = "+ver);
		closeMySelf();
	}

	public void onBtnCloseClicked()
	{
		// For a flagged update no ask time is stored; closeMySelf then quits the game.
		if ( !mMastDownload )
		{
			SharedPreferences user = Util.main.getSharedPreferences( "user_info", Context.MODE_PRIVATE );
			user.edit().putLong( "AskDownloadTime", Util.clientTime ).commit();
		}

		closeMySelf();
	}
	
	/**
	 * Picks one of three outcomes from the status of the id under downloadId, which reads 0 if
	 * none was stored. Running, pending or paused shows a toast; successful launches the package
	 * installer on the downloaded file; anything else, including no row for the id, enqueues a new
	 * request.
	 */
	public static void AddDownloadTask( String Url, String ver )
	{
		// 获得下载路径
		String [] temp = Url.split("/");
		// A URL made only of slashes, such as "/", splits into an empty array; returning here
		// keeps temp[temp.length - 1] below in range.
		if( temp == null || temp.length <= 0 ) return;
		SharedPreferences user = Util.main.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		DownloadManager manger = (DownloadManager) Util.main.getSystemService( Context.DOWNLOAD_SERVICE );

		long downId = user.getLong("downloadId", 0);
		// 如果正在下载
		if (QueryDownloadIsStartDownload(Util.main, downId))
		{
			TRJNI.showToastString("下载中！");
		}// 已经下载完成
		else if (QueryDownloadIsCompleted(Util.main, downId))
		{
			// 获取已下载内容的路径
			DownloadManager.Query q = new DownloadManager.Query();
			q.setFilterById(downId);
			// QueryDownloadIsCompleted has just found a successful row for downId, so moveToFirst
			// is expected to land on that row.
			Cursor c = manger.query(q);
			c.moveToFirst();
			String file = c.getString(c
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			c.close();

			// 进行安装操作
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the installer start in its own task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse(file),
					"application/vnd.android.package-archive");
			Util.main.startActivity(i);
		}// 如果没有下过就进行下载
		else
		{
			DownloadManager.Request down = new DownloadManager.Request(Uri.parse(Url));
			down.setShowRunningNotification(true);
			down.setTitle("皇家德州扑克");
			down.setVisibleInDownloadsUi(true);
			down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			// With roaming disallowed, DownloadManager holds the request while the device is
			// roaming on mobile data.
			down.setAllowedOverRoaming(false);
			down.setDescription("皇家德州扑克 下载");
			String ApkName = temp[temp.length - 1];
			// The file goes into the public Downloads folder under the URL's last path segment.
			down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ApkName);
			// The id goes into the updater manager field and, below, into downloadId, which later
			// calls of this method and TipInstallDlg read back.
			Util.main.updataManager.downId = manger.enqueue(down);
			TRJNI.showToastString("正在为您下载新版本，下载完毕后将提示您安装。");
			// Version, id and URL are stored together to describe the pending download; each
			// commit writes synchronously.
			user.edit().putString("downloadClientVersion", ver).commit();
			user.edit().putLong("downloadId", Util.main.updataManager.downId).commit();
			user.edit().putString("downloadURL", Url).commit();
		}

	}

	// 判断是否已经下载完成
	@SuppressLint("NewApi")
	public static boolean QueryDownloadIsCompleted(final Activity main,
			final long downId)
	{
		// Returns true only when the row for downId has STATUS_SUCCESSFUL. A missing row, any
		// other status, or an exception from the query all give false.
		try
		{
			DownloadManager manger = (DownloadManager) main
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query q = new DownloadManager.Query();
			q.setFilterById(downId);
			Cursor c = manger.query(q);
			if (c != null && c.moveToFirst())
			{
				int status = c.getInt(c
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				c.close();

				if (status == DownloadManager.STATUS_SUCCESSFUL)
				{
					return true;
				}
			}
			else if (c != null)
			{
				c.close();
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}

	// 判断是否正在下载
	@SuppressLint("NewApi")
	public static boolean QueryDownloadIsStartDownload(final Activity main,
			final long downId)
	{
		// Has no try block, unlike the completion check, so an exception from the query reaches
		// the caller. Returns false when no row exists for downId.
		DownloadManager manger = (DownloadManager) main
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downId);
		Cursor c = manger.query(q);
		if (c != null && c.moveToFirst())
		{
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			c.close();

			// A queued or paused download counts as started too.
			if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING
					|| status == DownloadManager.STATUS_PAUSED)
			{
				return true;
			}
		}
		else if (c != null)
		{
			c.close();
		}
		return false;
	}

	// 判断是否已经下载玩百分几，用于进度条显示
	public static float QueryDownloadPercent(final Activity main,
			final long downId)
	{
		// Divides the downloaded bytes by the total bytes as floats, so 512 of 2048 bytes gives
		// 0.25. Equal counts return exactly 1, and no row for the id returns 0.
		DownloadManager manger = (DownloadManager) main
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downId);
		Cursor c = manger.query(q);
		if (c != null && c.moveToFirst())
		{
			int mTotalSizeColunmId = c
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int mSizeColunmId = c
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

			int nowSize = c.getInt(mSizeColunmId);
			int totalSize = c.getInt(mTotalSizeColunmId);
			if (nowSize == totalSize)
			{
				return 1;
			}
			else
			{
				return 1.0f * nowSize / totalSize;
			}
		}
		else
		{
			return 0;
		}
	}

	/**
	 * 构建下载记录的删除条件
	 */
	public static void DeleteDownloadFile(final Activity main,
			final long downID)
	{
		DownloadManager manger = (DownloadManager) main
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downID);
		Cursor c = manger.query(q);
		if (c != null && c.moveToFirst())
		{
			StringBuilder whereDelete = new StringBuilder("皇家德州扑克");
			whereDelete.append("=");
			whereDelete.append("'");
			whereDelete.append("皇家德州扑克");
			whereDelete.append("'");
		}
	}

	/**
	 * Callback for a finished download, registered through addDownloadListener.
	 */
	public interface DownloadListener
	{
		void onDownloadComplete();
	}
	
	/**
	 * Static, so a listener added through any instance replaces the single one shared by all
	 * instances.
	 */
	public static DownloadListener downL;
	public void addDownloadListener( DownloadListener listener )
	{
		downL = listener;
	}
	
	/**
	 * Clears the static reference first. With mMastDownload set it then quits the game, and all
	 * three button handlers end here.
	 */
	public void closeMySelf()
	{
		This = null;
		
		if ( mMastDownload )
			TRJNI.quitGame();
	}
}
