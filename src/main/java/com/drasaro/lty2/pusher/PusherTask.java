/*
 * Models one scheduled local notification as a parcelable record of type code, start time, tag,
 * text and a validity flag, plus static rules a scheduler applies to such records. getPriority
 * ranks the type codes, runningStood and sectionStood decide whether a task may fire now, and
 * invalideStood decides whether it has expired. The write and read order in writeToParcel and
 * CREATOR form the wire format and must stay in step.
 */
package com.drasaro.lty2.pusher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PusherTask  implements Parcelable {
	/**
	 * Holds one of the TYPE_NOTIFY_* codes 0 to 5; TYPE_NAME, getPriority and the static checks
	 * all key on it.
	 */
	private int mType;
	// 开始时间
	private long mStartTime;
	// 推送内容的key
	private String mTag;
	private String mInfo;
	// 是否有效
	private boolean mValide;
	
	// 连续不登陆推送
	// 1.[0]
	public static final int TYPE_NOTIFY_LOGIN1 = 0;
	
	// 比赛推送
	// 2.[1]
	public static final int TYPE_NOTIFY_MATCH = 1;
	
	// 版本升级推送
	// 3.[2]
	public static final int TYPE_NOTIFY_UPDATE = 2;
	
	// 连续登陆推送
	// 4.[3]
	public static final int TYPE_NOTIFY_LOGIN2 = 3;
	
	// 新手5日礼包
	// 5.[4]
	public static final int TYPE_NOTIFY_LOGIN3 = 4;
	
	// 赢ipad
	// 6.[5]
	public static final int TYPE_NOTIFY_IPAD = 5;
	
	/**
	 * Indexed directly by the type code, so its order must follow codes 0 to 5; a new type code
	 * needs a label appended here or a lookup by that code goes out of bounds.
	 */
	public static final String[] TYPE_NAME = {"连续不登陆", "比赛", "更新", "连续登陆", "新手5日礼包", "赢iPad"};
	
	/**
	 * Maps each type code to a fixed rank: match 10, codes 3, 4 and 5 share 7, update 3, code 0
	 * gets 1, and any unknown code falls through to 0.
	 */
	public static final int getPriority(int type){
		switch (type) {
		case TYPE_NOTIFY_MATCH:
			return 10;
		case TYPE_NOTIFY_UPDATE:
			return 3;
		case TYPE_NOTIFY_LOGIN1:
			return 1;
		case TYPE_NOTIFY_IPAD:
		case TYPE_NOTIFY_LOGIN2:
		case TYPE_NOTIFY_LOGIN3:
			return 7;
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * The start time itself counts as reached (>=), while sectionStood needs the clock strictly
	 * past it.
	 */
	public static final boolean runningStood(PusherTask pTask){
		return System.currentTimeMillis() >= pTask.getStartTime();
	}
	
	/**
	 * Apart from match tasks, which pass at any moment and ignore the start time, a task passes
	 * only when the clock is strictly past its start and the local hour is in a per-type window.
	 * Codes 0 and 2 pass in hours 12, 13 or 21, codes 3 and 4 only in hour 21, and code 5 only in
	 * hour 12. For example, a code 0 task passes at 13:59 but not at 14:00. Unknown codes return
	 * false.
	 */
	public static final boolean sectionStood(PusherTask pTask){
		boolean ret = false;
		switch(pTask.getType()){
		case PusherTask.TYPE_NOTIFY_LOGIN1:
			if(System.currentTimeMillis() > pTask.getStartTime()){
				// Date.getHours uses the default time zone and already returns 0 to 23, so the %
				// 24 leaves the value unchanged.
				Date curDate = new Date(System.currentTimeMillis());
				if(	(curDate.getHours() % 24 >= 12 && curDate.getHours() % 24 <= 13)	||	
					(curDate.getHours() % 24 >= 21 && curDate.getHours() % 24 <= 21)
				){
					ret = true;
				}
			}
			break;
			
		case PusherTask.TYPE_NOTIFY_LOGIN2:
			if(System.currentTimeMillis() > pTask.getStartTime()){
				Date curDate = new Date(System.currentTimeMillis());
				if(	(curDate.getHours() % 24 >= 21 && curDate.getHours() % 24 <= 21)
				){
					ret = true;
				}
			}
			break;
			
		case PusherTask.TYPE_NOTIFY_LOGIN3:
			if(System.currentTimeMillis() > pTask.getStartTime()){
				Date curDate = new Date(System.currentTimeMillis());
				if(	(curDate.getHours() % 24 >= 21 && curDate.getHours() % 24 <= 21)
				){
					ret = true;
				}
			}
			break;
			
		case PusherTask.TYPE_NOTIFY_MATCH:
			ret = true;
			break;
			
		case PusherTask.TYPE_NOTIFY_UPDATE:
			if(System.currentTimeMillis() > pTask.getStartTime()){
				Date curDate = new Date(System.currentTimeMillis());
				if(	(curDate.getHours() % 24 >= 12 && curDate.getHours() % 24 <= 13) ||
					(curDate.getHours() % 24 >= 21 && curDate.getHours() % 24 <= 21)
				){
					ret = true;
				}
			}
		break;
		
		case PusherTask.TYPE_NOTIFY_IPAD:
			if(System.currentTimeMillis() > pTask.getStartTime()){
				Date curDate = new Date(System.currentTimeMillis());
				if(	(curDate.getHours() % 24 >= 12 && curDate.getHours() % 24 <= 12)
				){
					ret = true;
				}
			}
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Only match and code 5 tasks can expire, once the time since their start exceeds
	 * LocalPusher.INVALIDESTOOD_TIME; every other type returns false here.
	 */
	public static final boolean invalideStood(PusherTask pTask){
		boolean ret = false;
		switch(pTask.getType()){
		case PusherTask.TYPE_NOTIFY_MATCH:
			// 10200 ms after the start time.
			if(System.currentTimeMillis() - pTask.getStartTime() > LocalPusher.INVALIDESTOOD_TIME){
				ret = true;
			}
			break;
			
		case PusherTask.TYPE_NOTIFY_IPAD:
			if(System.currentTimeMillis() - pTask.getStartTime() > LocalPusher.INVALIDESTOOD_TIME){
				ret = true;
			}
			break;

		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Used by CREATOR, which fills each field through the setters; until then mValide stays false.
	 */
	public PusherTask(){
		
	}
	
	/**
	 * The arguments come in a different order from the fields (start, info, tag, type). A task
	 * built this way starts out valid.
	 */
	public PusherTask(long pStartTime, String pInfo, String pTag, int pType){
		mType = pType;
		mStartTime = pStartTime;
		mTag = pTag;
		mInfo = pInfo;
		mValide = true;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String pTag) {
		this.mTag = pTag;
	}

	public int getType() {
		return mType;
	}

	public void setType(int pType) {
		this.mType = pType;
	}

	public boolean isValide() {
		return mValide;
	}

	public void setValide(boolean pValide) {
		this.mValide = pValide;
	}

	public String getInfo() {
		return mInfo;
	}

	public void setInfo(String pInfo) {
		this.mInfo = pInfo;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long pStartTime) {
		this.mStartTime = pStartTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTag);
		dest.writeString(mInfo);
		dest.writeByte((byte) (mValide ? 1 : 0));
		dest.writeLong(mStartTime);
		dest.writeInt(mType);
	}

	public static final Parcelable.Creator<PusherTask> CREATOR = new Parcelable.Creator<PusherTask>() {
		@Override
		public PusherTask createFromParcel(Parcel source) {
			PusherTask pt = new PusherTask();
			pt.setTag(source.readString());
			pt.setInfo(source.readString());
			// Any positive byte reads as true; writeToParcel writes only 1 or 0.
			pt.setValide(source.readByte() > 0);
			pt.setStartTime(source.readLong());
			pt.setType(source.readInt());
			return pt;
		}

		@Override
		public PusherTask[] newArray(int size) {
			return new PusherTask[size];
		}
	};
}
