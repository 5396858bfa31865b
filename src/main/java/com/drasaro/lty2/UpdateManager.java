/*
 * Shows a modal prompt for a new game version and reacts to its buttons. Download enqueues apkUrl
 * with the system DownloadManager into the public Downloads folder and keeps the id in downId. The
 * other button's effect depends on its label: "取消" quits the game, and "以后再说" saves the time of
 * asking in preferences. Callers set apkUrl, updateMsg and negativeButtonName before
 * checkUpdateInfo, since they are read when the dialog is built or clicked.
 */
package com.drasaro.lty2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import com.drasaro.lty2.util.Util;

public final class UpdateManager implements DialogInterface.OnKeyListener
{
	private Context mContext;

	public String updateMsg = "发现新的游戏版本，亲，快下载吧~";
	public String negativeButtonName = "以后再说";

	public String apkUrl = "";

	private Dialog noticeDialog;

	public long downId;

	public UpdateManager(Context context)
	{
		this.mContext = context;
	}

	public void checkUpdateInfo()
	{
		showNoticeDialog();
	}

	private void showNoticeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("游戏版本更新");
		builder.setMessage(updateMsg);

		builder.setPositiveButton("下载", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				//App后台下载升级文件
				String[] temp = apkUrl.split("/");

				if( temp!=null && temp.length>0 )
				{
					DownloadManager manger = (DownloadManager) TRActivity.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
					DownloadManager.Request down = new DownloadManager.Request(Uri.parse(apkUrl));

					down.setShowRunningNotification(true);
					down.setTitle("皇家德州扑克");
					down.setVisibleInDownloadsUi(true);
					down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
					down.setAllowedOverRoaming(false);
					down.setDescription("皇家德州扑克 下载");

					// The file name is the last URL segment, so ".../files/game.apk" is saved as
					// "game.apk".
					String ApkName = temp[temp.length-1];

					down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ApkName);

					downId = manger.enqueue(down);

					TRJNI.showToastString("皇家德州扑克 后台下载中...");
				}
				
			}
		});

		builder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				// The label decides the action, so setting negativeButtonName to any other text
				// makes this button only close the dialog.
				if (negativeButtonName.equals("取消"))
				{
					TRJNI.quitGame();
				}
				else if (negativeButtonName.equals("以后再说"))
				{
					//记录询问下载的时间
					SharedPreferences user = Util.main.getSharedPreferences("user_info", 0);
					// Stores Util.clientTime under "AskDownloadTime" in "user_info", so a later
					// check can tell when the user was last asked.
					user.edit().putLong("AskDownloadTime", Util.clientTime).commit();
				}
			}
		});

		noticeDialog = builder.create();
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.setOnKeyListener(this);
		noticeDialog.show();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Consumes the back key, so with outside touches also disabled the dialog only closes
		// through its buttons.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) )
		{
			return true;
		}

		return false;
	}

}
