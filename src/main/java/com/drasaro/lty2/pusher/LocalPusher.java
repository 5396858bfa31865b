/*
 * Keeps a list of scheduled notification tasks in a background Android service, saves it to
 * SharedPreferences, and posts status-bar notifications when tasks come due while the game client
 * is not running. onStart starts the Pusher polling thread, creates the binder, registers a
 * receiver for screen and download-complete broadcasts, and reloads the saved tasks. Bound clients
 * call IStub to add, look up or invalidate tasks and to report game start and exit. The binder
 * threads, the receiver and the poller share mPusherTasks, mHoldEmIsRunning, mIsOpen and
 * mDownloadTask. Tasks are never removed directly: they are marked invalid, and the poller's sweep
 * drops them.
 */
package com.drasaro.lty2.pusher;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.drasaro.lty2.TRJNI;
import com.drasaro.lty2.holdem2.GameActivity;
import com.quatetix.lty2.holdem.zyxd.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class LocalPusher extends Service {
        
        /**
         * Offset in milliseconds added to the current time to give the start time of the update
         * task queued on download completion, so that task starts 10200 ms later.
         */
        public static final int INVALIDESTOOD_TIME = 10200;
        /**
         * Sleep between polling passes, in milliseconds, so a due task can be noticed up to about
         * 6 seconds late.
         */
        public static final int MIN_VALIDE_TIME = 6000;
        
        private static final String GAME_NAME = "皇家德州扑克";
        private static final int NOTIFYID = 1936126736;
        /**
         * Set while a client is bound, or between gameStart and gameExit. While it is set, due
         * ordinary tasks are dropped without a notification and no update download is enqueued.
         */
        private boolean mHoldEmIsRunning;
        /**
         * Push switch changed through setOpen. When it is false the poller posts nothing and does
         * not expire tasks by due time, but it still sweeps tasks that are already invalid.
         */
        private boolean mIsOpen = true;
        /**
         * Created in onStart, so it holds the tasks reloaded from preferences plus those added
         * later. Binder threads, the receiver and the poller all read and change it.
         */
        private Vector<PusherTask> mPusherTasks;
        private Pusher mPusher;
        /**
         * Pending update download. The receiver treats a download id of -1 as not yet enqueued,
         * and the poller clears this field once the install notification is posted.
         */
        private DownloadTask mDownloadTask;
        /**
         * Version reported by gameStart. It is stamped into each DownloadTask when added and
         * compared against that stamp on the next gameStart.
         */
        private String mCurrentVersion;
        private IStub mStub;
        
        /**
         * Registered in onStart for screen-off, screen-on and download-complete broadcasts.
         * Screen-on does nothing.
         */
        private BroadcastReceiver mReceiver = new BroadcastReceiver ()
        {
                @Override
                public void onReceive (Context pContext, Intent pIntent)
                {
                        String action = pIntent.getAction ();
                        
                        if (Intent.ACTION_SCREEN_ON.equals (action))
                        {
                                
                        }
                        else if (Intent.ACTION_SCREEN_OFF.equals (action))
                        {
                                // Enqueues at most once per DownloadTask: once the id from enqueue
                                // is stored, later screen-off events skip it.
                                if (mDownloadTask != null && mDownloadTask.getDownloadId () == -1)
                                {
                                        WifiManager wm = (WifiManager) getSystemService (Context.WIFI_SERVICE);
                                        ConnectivityManager cm = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
                                        
                                        int wifiinfo = wm.getWifiState ();
                                        NetworkInfo networkinfo = cm.getActiveNetworkInfo ();
                                        
                                        // Downloads only when the game is not running, Wi-Fi is
                                        // enabled and the active network is connected. Otherwise
                                        // it waits for a later screen-off.
                                        if (!mHoldEmIsRunning)
                                                if (wifiinfo == WifiManager.WIFI_STATE_ENABLED)
                                                        if (networkinfo != null)
                                                                if (networkinfo.getState () == NetworkInfo.State.CONNECTED)
                                                                {
                                                                        DownloadManager dm = (DownloadManager) getSystemService (DOWNLOAD_SERVICE);
                                                                        DownloadManager.Request down = new DownloadManager.Request (Uri.parse (mDownloadTask.getUrl ()));
                                                                        
                                                                        // Restricts the download to Wi-Fi without roaming
                                                                        // and saves it under the public Downloads directory
                                                                        // with the task's file name.
                                                                        down.setAllowedNetworkTypes (DownloadManager.Request.NETWORK_WIFI);
                                                                        down.setShowRunningNotification (true);
                                                                        down.setVisibleInDownloadsUi (true);
                                                                        down.setDestinationInExternalPublicDir (Environment.DIRECTORY_DOWNLOADS, mDownloadTask.getFileName ());
                                                                        down.setAllowedOverRoaming (false);
                                                                        // The returned id is how the completion branch below
                                                                        // matches the broadcast and how the poller later
                                                                        // finds the local file.
                                                                        mDownloadTask.setDownloadId (dm.enqueue (down));
                                                                }
                                }
                        }
                        else if (pIntent.getAction ().equals (DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                        {
                                // Falls back to -1 when the extra is absent. The check below never
                                // accepts -1, so such broadcasts are ignored.
                                long downloadId = pIntent.getLongExtra (DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                                
                                // Reacts only to the download this service enqueued. Completions
                                // of other downloads pass through untouched.
                                if (mDownloadTask != null &&mDownloadTask.getDownloadId () != -1 && mDownloadTask.getDownloadId () == downloadId)
                                {
                                        if (mStub != null)
                                        {
                                                try
                                                {
                                                        // Goes through addPusherTask, so any earlier task
                                                        // with the "ClientUpdate" tag is invalidated and the
                                                        // list is saved. TYPE_NOTIFY_UPDATE sends this task
                                                        // to the poller's install branch.
                                                        mStub.addPusherTask (new PusherTask (System.currentTimeMillis () + INVALIDESTOOD_TIME, "快上线领取更新奖励吧！您的《" + GAME_NAME + "》已更新完成了", "ClientUpdate", PusherTask.TYPE_NOTIFY_UPDATE));
                                                }
                                                catch (RemoteException e)
                                                {
                                                        e.printStackTrace ();
                                                }
                                        }
                                }
                        }
                }
        };
        
        /**
         * Polling loop run on its own thread from onStart. Each pass sleeps, expires stale tasks,
         * posts due notifications, sweeps invalid tasks, and saves the list if anything changed.
         */
        private class Pusher implements Runnable
        {
                /**
                 * Written by onDestroy and read only after each sleep, so the thread exits within
                 * one interval. volatile makes the other thread's write visible here.
                 */
                private volatile boolean isStop = false;
                
                /**
                 * Collects the log lines of one pass; they are handed to addLog at the end and
                 * then cleared.
                 */
                Vector<String> logVct = new Vector<String> ();
                
                public Pusher ()
                {
                        
                }
                
                public void run ()
                {
                        // Ends only when the sleep is interrupted or isStop is set.
                        while (true)
                        {
                                try
                                {
                                        Thread.sleep (MIN_VALIDE_TIME);
                                }
                                catch (InterruptedException e)
                                {
                                        e.printStackTrace ();
                                        break;
                                }
                                if (isStop)
                                        break;
                        
		                logVct.add ("执行了一次检测,任务数量：" + mPusherTasks.size () + ",客户端是否在线=" + mHoldEmIsRunning);
                                
		                boolean neadRefresh = false;
                                
			            // Marks tasks that invalideStood reports as invalid. neadRefresh is set
			            // here only when TRJNI.getClientBInner() is true; otherwise the sweep
			            // below sets it when it removes them.
			            for (int i = 0; i < mPusherTasks.size (); i++)//删除已经过期的任务
			            {
			            	PusherTask pusherTask = mPusherTasks.elementAt (i);
			            	
			            	if (PusherTask.invalideStood (pusherTask))
			            	{
			            		if (TRJNI.getClientBInner ())
			            		{
		            				Date date = new Date (pusherTask.getStartTime ());
		            				
		            				logVct.add ("一个任务失效了：" + (date.getMonth () + 1) + "月" + date.getDate () + "日" + date.getHours () + ":" + date.getMinutes () + ":" + date.getSeconds () + ",类型：" + PusherTask.TYPE_NAME[pusherTask.getType ()]);
				            			
		            				neadRefresh = true;
			            		}
			            		pusherTask.setValide (false);
			            	}
			            }
			            
			            // An exception thrown for any task ends this loop for the whole pass,
			            // skipping the remaining tasks. The thread keeps running, and the sweep
			            // below still happens.
			            try
			            {
                				for (int i = 0 ; i < mPusherTasks.size () ; i ++)
						        {
				            		PusherTask pusherTask = mPusherTasks.elementAt (i);
				            		
				            		if (TRJNI.getClientBInner ())
				            		{
		            					Date date = new Date (pusherTask.getStartTime ());
		            					
		            					logVct.add ("轮询了任务" + i + ";" + (date.getMonth () + 1) + "月" + date.getDate () + "日" + date.getHours () + ":" + date.getMinutes () + ":" + date.getSeconds () + ",类型：" + PusherTask.TYPE_NAME[pusherTask.getType ()] + ",有效性=" + pusherTask.isValide () + ",推送时段=" + PusherTask.sectionStood (pusherTask));
				            		}
				            		
						            // Every notification path needs a valid task, a task inside
						            // its push period (sectionStood) and the switch on.
						            if (pusherTask.isValide () && PusherTask.sectionStood (pusherTask) && mIsOpen)//队列中有推送时段内的有效任务
						            {
				            			// Update tasks do not check runningStood. They fire on the
				            			// first pass where the client is not running and a
				            			// DownloadTask exists.
				            			if (pusherTask.getType () == PusherTask.TYPE_NOTIFY_UPDATE)
				            			{
				            				if (!mHoldEmIsRunning && mDownloadTask != null)
				            				{
				            					Intent it = new Intent(Intent.ACTION_VIEW);   
			                                    
			                                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
			        
			                                    // Looks up the local URI of the enqueued download by
			                                    // its id, to build an ACTION_VIEW intent that opens
			                                    // the file as an Android package.
			                                    DownloadManager.Query q = new DownloadManager.Query();   
			                                    q.setFilterById(mDownloadTask.getDownloadId());  
			                                    DownloadManager manger = (DownloadManager) getSystemService (DOWNLOAD_SERVICE);
			                                    Cursor c = manger.query(q);   
			                                    c.moveToFirst();   
			                                    String file = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));   
			                                    c.close();
			                                    it.setDataAndType(Uri.parse(file), "application/vnd.android.package-archive");   
			                                    
			                                    NotificationManager nm = (NotificationManager) getSystemService (NOTIFICATION_SERVICE);
			                        	        // Every notification here uses the same id, so
			                        	        // cancelling first and then notifying replaces
			                        	        // whatever was shown before.
			                        	        nm.cancel (NOTIFYID);
			                        	        Notification notification = new Notification (R.drawable.icon, GAME_NAME, System.currentTimeMillis ());
			                        	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
			                        	        notification.defaults = Notification.DEFAULT_ALL;
			                        	        
			                        	        PendingIntent pi = PendingIntent.getActivity (LocalPusher.this, 0, it, 0);
			                        	        notification.setLatestEventInfo (LocalPusher.this, GAME_NAME, "快上线领取更新奖励吧！您的《" + GAME_NAME + "》已更新完成了", pi);
			                        	        nm.notify (NOTIFYID, notification);
			                        	        
			                        	        // Clearing the download and invalidating the task
			                        	        // makes the install prompt one-shot; the sweep then
			                        	        // removes the task.
			                        	        mDownloadTask = null;
			                        	        pusherTask.setValide (false);
			                        	        neadRefresh = true;
				            				}
				            			}
				            			else
				            			{
					            			// An ordinary task that has come due (runningStood) is
					            			// invalidated either way. It raises a notification
					            			// only when the client is not running; otherwise it is
					            			// dropped silently and not retried.
					            			if (!mHoldEmIsRunning)
					            			{
					            				if (TRJNI.getClientBInner ())	logVct.add ("客户端已退出，该任务是一个普通任务");
								            	if (PusherTask.runningStood (pusherTask))//到时间了
								            	{
								            		if (TRJNI.getClientBInner ())	logVct.add ("该任务到期了,并产生了一条推送");
								            		pusherTask.setValide (false);
						            				
						            				NotificationManager nm = (NotificationManager) getSystemService (NOTIFICATION_SERVICE);
						            				nm.cancel (NOTIFYID);
						            				
						            				Notification notification = new Notification (R.drawable.icon, GAME_NAME, System.currentTimeMillis ());
						            				notification.flags |= Notification.FLAG_AUTO_CANCEL;
						            				notification.defaults = Notification.DEFAULT_ALL;
						            				
						            				// Tapping the notification opens GameActivity.
						            				Intent intent = new Intent (LocalPusher.this, GameActivity.class);
						        					PendingIntent pi = PendingIntent.getActivity (LocalPusher.this, 0, intent, 0);
						        					notification.setLatestEventInfo (LocalPusher.this, GAME_NAME, pusherTask.getInfo (), pi);
						            				nm.notify (NOTIFYID, notification);
						            				
						            				neadRefresh = true;
								            	}
					            			}
					            			else
					            			{
					            				if (TRJNI.getClientBInner ())	logVct.add ("客户端运行中，该任务是一个普通任务");
					            				if (PusherTask.runningStood (pusherTask))//到时间了
								            	{
					            					if (TRJNI.getClientBInner ())	logVct.add ("该任务到期了,但因客户端正在运行而没有推送");
					            					pusherTask.setValide (false);
							            		neadRefresh = true;
								            	}
					            			}
				            			}
						            }
						        }
			            }
			            catch (Exception e)
			            {
			            }
			            
				        // Removes invalid tasks. The i-- undoes the index shift: with [A invalid,
				        // B], removing A at i=0 moves B to 0, and i-- followed by i++ checks index
				        // 0 again, so B is not skipped.
				        for (int i = 0 ; i < mPusherTasks.size () ; i ++)
				        {
				        	PusherTask pusherTask = mPusherTasks.elementAt (i);
				        	
			        		if (!pusherTask.isValide ())
			        		{ 
			        			mPusherTasks.removeElement (pusherTask);
			        			neadRefresh = true;
			        			
			        			Date date = new Date (pusherTask.getStartTime ());
			        			
			        			logVct.add ("移除了一个已失效的任务：" + (date.getMonth () + 1) + "月" + date.getDate () + "日" + date.getHours () + ":" + date.getMinutes () + ":" + date.getSeconds () + ",类型：" + PusherTask.TYPE_NAME[pusherTask.getType ()]);
			        			
			        			i --;
			        		}
				        }
				        if (TRJNI.getClientBInner ())	addLog (logVct.toArray (new String[logVct.size ()]));
				        logVct.clear ();
				        // Saves only when this pass changed the list or a task's validity.
				        if (neadRefresh)
				        {
				        	refreshTask ();
				        }
                        }
                }
        };
        
        /**
         * Binder given to bound clients. Its methods run on binder threads and change the same
         * fields the poller and receiver read.
         */
        private class IStub extends IContract.Stub
        {
                @Override
                public void gameStart (String pVersion)
                {
                        mHoldEmIsRunning = true;
                        mCurrentVersion = pVersion;
                        
                        // For update tasks, invalidates the task when the reported version sorts
                        // at or after the version stamped on the DownloadTask. The comparison is
                        // lexicographic on strings: "1.2" against "1.2" gives 0 and invalidates,
                        // while "1.10" sorts before "1.9".
                        for (int i = 0 ; i < mPusherTasks.size () ; i ++)
                        {
                                try
                                {
                                        PusherTask pt = mPusherTasks.elementAt (i);
                                        
                                        switch (pt.getType ())
                                        {
                                        case PusherTask.TYPE_NOTIFY_UPDATE:
                                                if (mDownloadTask != null)
                                                        if (mCurrentVersion != null)
                                                                if (mCurrentVersion.compareTo (mDownloadTask.getCurrentVersion ()) >= 0)
                                                                        pt.setValide (false);
                                                break;
                                        }
                                }
                                catch (Exception e)
                                {
                                        e.printStackTrace ();
                                }
                        }
                }

                @Override
                public void gameExit ()
                {
                        if (TRJNI.getClientBInner ())	addLog (new String[] {"客户端主动通知将要退出"});
                        // Clearing this lets due ordinary tasks raise notifications again and lets
                        // the receiver start a download.
                        mHoldEmIsRunning = false;
                }

                @Override
                public boolean isOpen () throws RemoteException
                {
                        return mIsOpen;
                }

                @Override
                public void setOpen (boolean pIsOpen) throws RemoteException
                {
                        mIsOpen = pIsOpen;
                        if (TRJNI.getClientBInner ())	addLog (new String[] {"设置了推送开关：" + mIsOpen});
                }

                @Override
                public PusherTask[] getAllPusherTask () throws RemoteException
                {
                        // Includes invalid tasks that the poller has not yet swept.
                        return mPusherTasks.toArray(new PusherTask[mPusherTasks.size ()]);
                }

                @Override
                public PusherTask getPusherTask (String tag) throws RemoteException
                {
                        
                        PusherTask pt;
                        
                        // Returns the first valid task with the tag. Invalid ones awaiting the
                        // sweep are skipped, and it returns null when none match.
                        for (int i = 0 ; i < mPusherTasks.size () ; i ++)
                        {
                            pt = mPusherTasks.elementAt (i);
                        
                            if (pt.getTag ().equals (tag))
                                if (pt.isValide ())
                                        return pt;
                        }
                        
                        return null;
                }

                @Override
                public void removePusherTaskFromTag (String tag)
                        throws RemoteException
                {
                        // Invalidates only the first valid task with the tag and stops. Removal
                        // from the list is left to the poller's sweep.
                        for (int i = 0 ; i < mPusherTasks.size () ;)
                        {
                                PusherTask pt = mPusherTasks.elementAt (i);
                        
                                if (pt.getTag ().equals (tag) && pt.isValide ())
                                {
                                        pt.setValide (false);
                                        
                                        if (TRJNI.getClientBInner ())
                                        {
                                        	Date date = new Date (pt.getStartTime ());
                                        	
                						    addLog (new String[] {"删除了一个任务：" + (date.getMonth () + 1) + "月" + date.getDate () + "日" + date.getHours () + ":" + date.getMinutes () + ":" + date.getSeconds () + ",类型：" + PusherTask.TYPE_NAME[pt.getType ()]});
		            				}
                                        break;
                                }
                                i ++;
                        }
                        // Saves the invalid flag at once, so a restart before the next sweep
                        // reloads the task as invalid.
                        refreshTask ();
                }

                @Override
                public void removePusherTaskFromType (int pType)
                        throws RemoteException
                {
                        // Invalidates every task of that type, whatever its tag or current
                        // validity.
                        for (int i = 0 ; i < mPusherTasks.size () ; i ++)
                        {
                                PusherTask pt = mPusherTasks.elementAt (i);
                        
                                if (pt.getType () == pType)
                                {
                                        pt.setValide (false);
                                }
                        }
                        
                        if (TRJNI.getClientBInner ())	addLog (new String[] {"删除了一类任务,类型：" + PusherTask.TYPE_NAME[pType]});
                        refreshTask ();
                }

                @Override
                public void addPusherTask (PusherTask pPusherTask)
                        throws RemoteException
                {
                	// Invalidates existing tasks with the same tag before appending, so re-adding
                	// a tag replaces the old task once the sweep runs. An exception on any element
                	// is swallowed, and the loop moves on to the next.
                	for (int i = 0 ; i < mPusherTasks.size () ; i ++)
                	{
                		try
		                {
	                		PusherTask pt = mPusherTasks.elementAt (i);
		                
	                		if (pt.getTag ().equals (pPusherTask.getTag ()))
	                		{
	                			pt.setValide (false);
	                		}
		                }
		                catch (Exception e)
		                {
		                }
	                }
                	
                	if (TRJNI.getClientBInner ())
                	{
            			Date date = new Date (pPusherTask.getStartTime ());
            			
            			addLog (new String[] {"成功添加一个任务：" + (date.getMonth () + 1) + "月" + date.getDate () + "日" + date.getHours () + ":" + date.getMinutes () + ":" + date.getSeconds() + ",类型：" + PusherTask.TYPE_NAME[pPusherTask.getType ()] + ",有效性：" + pPusherTask.isValide ()});
            		}
                        mPusherTasks.add (pPusherTask);
                        
                        refreshTask ();
                }

                @Override
                public void addDownloadTask (DownloadTask pDownloadTask)
                        throws RemoteException
                {
                	// Replaces any previous download and stamps it with the last version from
                	// gameStart. refreshTask saves only the task list, so the DownloadTask exists
                	// only in memory.
                	mDownloadTask = pDownloadTask;
                	mDownloadTask.setCurrentVersion (mCurrentVersion);
                	  
                	refreshTask ();
                }
        };
        
        @Override
        public IBinder onBind (Intent pIntent)
        {
                // Binding alone counts as the client running, even before gameStart.
                mHoldEmIsRunning = true;
                if (TRJNI.getClientBInner ())	addLog (new String[] {"与客户端绑定成功"});
                
                // Reuses one stub for all bindings; onStart may already have created it.
                if (mStub == null)
                {
                	Log.d ("debug", "与客户端绑定时，mStub为NULL，故新建一个。");
                        mStub = new IStub ();
                }
                return mStub;
        }
        
        @Override
        public boolean onUnbind (Intent pIntent)
        {
                if (TRJNI.getClientBInner ())	addLog (new String[] {"与客户端解除绑定"});
                // Unbinding clears the running flag, just as gameExit does.
                mHoldEmIsRunning = false;
                
                return super.onUnbind (pIntent);
        }
        
        @Override
        public void onDestroy ()
        {
                if (TRJNI.getClientBInner ())	addLog (new String[] {"======凸=>推送器已被关闭<=凸======"});
                
                if (mReceiver != null)
                        unregisterReceiver (mReceiver);
                
                // Stops the poller after its current sleep.
                if (mPusher != null)
                        mPusher.isStop = true;
                
                super.onDestroy ();
        }
        
        @Override
        public void onCreate ()
        {
                super.onCreate ();
        }
        
        /**
         * Rewrites the stored list as TaskNumber plus indexed keys. Keys beyond the new count are
         * left behind but never read: shrinking from 3 tasks to 1 writes TaskNumber=1, so stale
         * Info_1 and Info_2 are ignored. commit writes synchronously.
         */
        private void refreshTask ()
        {
        	SharedPreferences sp = getSharedPreferences ("PushTask", MODE_PRIVATE);
        	SharedPreferences.Editor editor = sp.edit ();
        	
        	if (mPusherTasks.size () > 0)//重新存，每次都是的
        	{
        		editor.putInt ("TaskNumber", mPusherTasks.size ());
        		
	        	for (int i = 0 ; i < mPusherTasks.size () ; i ++)
	        	{
	        		PusherTask pt = mPusherTasks.elementAt (i);
	        		
        			editor.putString ("Info_" + i, pt.getInfo ());
        			editor.putLong ("StartTime_" + i, pt.getStartTime ());
        			editor.putString ("Tag_" + i, pt.getTag ());
        			editor.putInt ("Type_" + i, pt.getType ());
        			editor.putBoolean ("Valide_" + i, pt.isValide ());
	        	}
	        	editor.commit ();
        	}
        	else
        	{
        		editor.putInt ("TaskNumber", 0).commit ();
        	}
        }

        @Override
        public void onStart (Intent pIntent, int startId)
        {
            // Starts the poller thread only once per service instance, even if onStart runs again.
            if (mPusher == null)
            {
                    mPusher = new Pusher ();
                    new Thread (mPusher).start ();
            }
            
            if (mStub == null)	mStub = new IStub ();
            
            IntentFilter filter = new IntentFilter ();
            filter.addAction (Intent.ACTION_SCREEN_OFF);
            filter.addAction (Intent.ACTION_SCREEN_ON);
            filter.addAction (DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            
            registerReceiver (mReceiver, filter);
            
            if (TRJNI.getClientBInner ())
            {
            	// When TRJNI.getClientBInner() is true, the log file on external storage is
            	// deleted and recreated empty on each start.
            	File file = new File (Environment.getExternalStorageDirectory () + "/pusherlog.txt");
            	
            	if (file.exists ())
            	{
            		file.delete ();
            	}
            	
            	try
				{
					file.createNewFile ();
				}
				catch (IOException e)
				{
					e.printStackTrace ();
				}
            }
            
            if (TRJNI.getClientBInner ())	addLog (new String[] {"开始读取已存的任务"});
            SharedPreferences sp = getSharedPreferences ("PushTask", MODE_PRIVATE);
          	
          	// Each onStart replaces the in-memory list with the saved copy.
          	mPusherTasks = new Vector<PusherTask> ();
          	
	      	if (sp != null)
	      	{
		    	// Missing keys fall back to empty strings, start time 0, type 0 and invalid. Tasks
		    	// saved as invalid are reloaded and then removed by the first sweep.
		    	int number = sp.getInt ("TaskNumber", 0);//获取一个任务总数，不然取不到有效数量
		    	
		    	for (int i = 0 ; i < number ; i ++)
		    	{
		    		PusherTask pt = new PusherTask ();
		    		
	    			pt.setInfo (sp.getString ("Info_" + i, ""));
	    			pt.setStartTime (sp.getLong ("StartTime_" + i, 0));
	    			pt.setTag (sp.getString ("Tag_" + i, ""));
	    			pt.setType (sp.getInt ("Type_" + i, 0));
	    			pt.setValide (sp.getBoolean ("Valide_" + i, false));
		    		mPusherTasks.add (pt);
		    		
		    		Date date = new Date (pt.getStartTime ());
		    		addLog (new String[] {"读取了一个任务：" + (date.getMonth () + 1) + "月" + date.getDate () + "日" + date.getHours () + ":" + date.getMinutes () + ":" + date.getSeconds() + ",类型：" + PusherTask.TYPE_NAME[pt.getType ()]});
		    	}
	      	}
	      	return;
        }
        
        private void addLog (String[] pText)
        {
        }
}
