/*
 * Holds five text fields that describe a downloaded file (name, URL, size, path and date stamp)
 * and carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in the same order, and CREATOR is the hook the framework uses to
 * rebuild instances. Size and date are kept as plain strings and are not parsed here.
 */
package tw.gov.jaldavel.TWeBooking.main.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadData implements Parcelable {
    protected String mFileName;
    protected String mFileURL;
    protected String mFileSize;
    protected String mFilePath;
    protected String mDateStamp;

    public DownloadData(String name, String url, String size, String path, String time) {
        mFileName = name;
        mFileURL = url;
        mFileSize = size;
        mFilePath = path;
        mDateStamp = time;
    }

    /**
     * Copies every field through the getters; the strings are shared, which is harmless because
     * String is immutable.
     */
    public DownloadData(DownloadData data) {
        this(
                data.getFileName(),
                data.getFileURL(),
                data.getFileSize(),
                data.getFilePath(),
                data.getDateStamp()
        );
    }

    /**
     * Every field starts as an empty string instead of null.
     */
    public DownloadData() {
        mFileName = "";
        mFileURL = "";
        mFileSize = "";
        mFilePath = "";
        mDateStamp = "";
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, because a Parcel is read back
        // in sequence with no field names.
        dest.writeString(mFileName);
        dest.writeString(mFileURL);
        dest.writeString(mFileSize);
        dest.writeString(mFilePath);
        dest.writeString(mDateStamp);
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels the class.
     */
    public static final Parcelable.Creator<DownloadData> CREATOR = new Parcelable.Creator<DownloadData>() {
        public DownloadData createFromParcel(Parcel in) {
            return new DownloadData(in);
        }

        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };

    protected DownloadData(Parcel in) {
        mFileName = in.readString();
        mFileURL = in.readString();
        mFileSize = in.readString();
        mFilePath = in.readString();
        mDateStamp = in.readString();
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getFileURL() {
        return mFileURL;
    }

    public void setFileURL(String fileURL) {
        this.mFileURL = fileURL;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String fileSize) {
        this.mFileSize = fileSize;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public String getDateStamp() {
        return mDateStamp;
    }

    public void setDateStamp(String dateStamp) {
        this.mDateStamp = dateStamp;
    }
}
