/*
 * Wall item for a message being sent, built from a MsgLogRecipientData rather than a
 * SubjectMessageData. The constructor fixes item type 1, and setMsgData picks the content text and
 * flag and formats the relative create time. Only the message data goes into the parcel after the
 * base fields. The reading constructors restore mMsgData without rerunning setMsgData, so
 * mContentShow, mContentString and mTimeString come back as false and null.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallSendingItemData extends WallItemData implements Parcelable{
	private MsgLogRecipientData mMsgData;
	protected boolean mContentShow;
	protected String mContentString;
	protected String mTimeString;
	public boolean isContentShow() {
		return mContentShow;
	}


	public void setContentShow(boolean contentShow) {
		mContentShow = contentShow;
	}


	public String getContentString() {
		return mContentString;
	}


	public void setContentString(String contentString) {
		mContentString = contentString;
	}


	public String getTimeString() {
		return mTimeString;
	}


	public void setTimeString(String timeString) {
		mTimeString = timeString;
	}


	/**
	 * mItemType is set before setMsgData. msgData must not be null, because setMsgData calls
	 * getMsgType on it with no guard.
	 */
	public WallSendingItemData(MsgLogRecipientData msgData){
		this.mItemType = 1;
		setMsgData(msgData);
	}

	public MsgLogRecipientData getMsgData() {
		return mMsgData;
	}

	public void setMsgData(MsgLogRecipientData msgData) {
		this.mMsgData = msgData;
		// text messages show their body, others their caption if any
		if(msgData.getMsgType() == 1){
			mContentShow = true;
			mContentString = mMsgData.getContent();
		}else if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2())){
			mContentShow = true;
			mContentString = mMsgData.getContent2();
		}else{
			mContentShow = false;
		}
		// Unlike WallMsgItemData.updateTimeString, this call is not wrapped in a try, so an
		// exception here reaches the caller.
		mTimeString = ACUtility.getRelativeDateString(mMsgData.getCreateTime());
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Sole field this class adds to the parcel; both reading constructors read it back right
		// after the base fields.
		dest.writeParcelable(mMsgData, flags);

	}

	public static final Parcelable.Creator<WallSendingItemData> CREATOR =
			new Parcelable.Creator<WallSendingItemData>() {
		public WallSendingItemData createFromParcel(Parcel in) {
			return new WallSendingItemData(in);
		}

		public WallSendingItemData[] newArray(int size) {
			return new WallSendingItemData[size];
		}
	};

	protected WallSendingItemData(Parcel in) {
		super(in);
		mMsgData = in.readParcelable(MsgLogRecipientData.class.getClassLoader());
	}

	public WallSendingItemData(int itemType, Parcel in) {
		super(itemType, in);
		mMsgData = in.readParcelable(MsgLogRecipientData.class.getClassLoader());
	}




}
