/*
 * Carries one download request between processes as a Parcelable: URL, target file name,
 * notification title, system download id and version. writeToParcel and CREATOR must keep the same
 * field order, because the parcel holds bare values with no names. A new field has to be added at
 * the same position in both.
 */
package com.drasaro.lty2.pusher;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadTask implements Parcelable
{
    private String mUrl;
    private String mFileName;
    private String mTitle;
    /**
     * Stays -1 until setDownloadId is called; the three-argument constructor leaves it unchanged.
     */
    private long mDownloadId = -1;
    /**
     * Defaults to an empty string rather than null, so a task with no version set still parcels a
     * string.
     */
    private String mCurrentVersion = "";

    /**
     * Used by CREATOR, which then fills every field through the setters.
     */
    public DownloadTask()
    {
    }

    public DownloadTask(String pUrl, String pFileName, String pTitle)
    {
        mUrl = pUrl;
        mFileName = pFileName;
        mTitle = pTitle;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public void setUrl(String pUrl)
    {
        mUrl = pUrl;
    }

    public String getFileName()
    {
        return mFileName;
    }

    public void setFileName(String pFileName)
    {
        mFileName = pFileName;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String pTitle)
    {
        mTitle = pTitle;
    }

    public long getDownloadId()
    {
        return mDownloadId;
    }

    public void setDownloadId(long pDownloadId)
    {
        mDownloadId = pDownloadId;
    }

    public String getCurrentVersion()
    {
        return mCurrentVersion;
    }

    public void setCurrentVersion(String pCurrentVersion)
    {
        mCurrentVersion = pCurrentVersion;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	 // Write order is URL, file name, title, id, version; createFromParcel reads them in this
    	 // order.
    	 dest.writeString(mUrl);
         dest.writeString(mFileName);
         dest.writeString( mTitle);
         dest.writeLong(mDownloadId);
         dest.writeString( mCurrentVersion );
    }

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>()
    {
        @Override
        public DownloadTask createFromParcel(Parcel source)
        {
            // Each read consumes the next value in the order writeToParcel wrote it, so swapping
            // two reads would mix up the fields.
            DownloadTask dt = new DownloadTask();
            dt.setUrl( source.readString() );
            dt.setFileName( source.readString() );
            dt.setTitle( source.readString() );
            dt.setDownloadId( source.readLong() );
            dt.setCurrentVersion( source.readString() );
            return dt;
        }

        @Override
        public DownloadTask[] newArray(int size)
        {
            return new DownloadTask[size];
        }
    };
}
