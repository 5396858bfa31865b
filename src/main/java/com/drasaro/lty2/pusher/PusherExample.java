/*
 * Shows the client-side task calls through TRActivity: schedule a notification 60 seconds ahead,
 * fetch it by tag, push it back 25 seconds and re-add it, then remove it by tag.
 */
package com.drasaro.lty2.pusher;

import com.drasaro.lty2.TRActivity;

public class PusherExample
{
        public void example ()
        {
                //推一条手机通知栏消息作为例子，60秒后推送
                TRActivity.getActivity ().addPusherTask (new PusherTask (System.currentTimeMillis () + 60000, "手机通知栏显示的内容", "唯一性标志", PusherTask.TYPE_NOTIFY_MATCH));
                
                //取一条手机通知栏消息，为了改时间，还需要再放回去
                PusherTask pt = TRActivity.getActivity ().getPusherTask ("唯一性标志");
                // The lookup returns null when no valid task has this tag, and then the reschedule
                // is skipped.
                if (pt != null)
                {
                        pt.setStartTime (pt.getStartTime () + 25000);//将启动时间延后
                        TRActivity.getActivity ().addPusherTask (pt);//注意：由于添加一个相同任务是不会出现两个任务的，所以需要将取出的任务再放回去，否则任务就没了
                }
                //删除一条消息
                TRActivity.getActivity ().removePusherTaskFromTag ("唯一性标志");
        }
}
