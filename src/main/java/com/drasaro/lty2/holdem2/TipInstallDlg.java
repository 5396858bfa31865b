/*
 * Shows a native install prompt for a downloaded update and handles its two buttons. The
 * constructor publishes itself in This and asks native code on the GL thread to show the tips.
 * Confirming launches the package installer when the download stored under downloadId has
 * finished. Cancelling either quits the game when mMastDownload is set or records AskInstallTime
 * in user_info.
 */
package com.drasaro.lty2.holdem2;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.drasaro.lty2.TRJNI;
import com.drasaro.lty2.util.Util;

public class TipInstallDlg
{
	public static TipInstallDlg This;
	private boolean mMastDownload;

	public TipInstallDlg( boolean mastDownload )
	{
		This = this;
		mMastDownload = mastDownload;
		Util.main.runOnGLThread( new Runnable()
		{
			public void run()
			{
				TRJNI.showInstallTips();
			}
		} );
	}

	public void onBtnInstallCancelClicked()
	{
		// A flagged update cannot be postponed, so cancelling quits instead of storing a time.
		if ( mMastDownload )
			TRJNI.quitGame();
		else
		{
			SharedPreferences user = Util.main.getSharedPreferences( "user_info", Context.MODE_PRIVATE );
			user.edit().putLong( "AskInstallTime", Util.clientTime ).commit();
		}

		closeMySelf();
	}

	public void onBtnInstallConfirmClicked()
	{
		SharedPreferences user = Util.main.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		DownloadManager manger = ( DownloadManager ) Util.main.getSystemService(Context.DOWNLOAD_SERVICE);

		long downId = user.getLong("downloadId", 0);
		// If the download has not finished, the dialog just closes without installing anything.
		if ( ClientUpdateDlg.QueryDownloadIsCompleted( Util.main, downId ) )
		{
			DownloadManager.Query q = new DownloadManager.Query();
			q.setFilterById(downId);
			Cursor c = manger.query(q);
			c.moveToFirst();
			String file = c.getString(c
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			c.close();
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the installer start in its own task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse(file),
					"application/vnd.android.package-archive");
			Util.main.startActivity( i );
		}
		
		closeMySelf();
	}

	/**
	 * Only clears This; unlike ClientUpdateDlg, it never quits the game here.
	 */
	private void closeMySelf()
	{
		This = null;
	}
}
