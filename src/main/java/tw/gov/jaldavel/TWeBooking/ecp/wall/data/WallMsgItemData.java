/*
 * Holds one message shown on the wall: its sender, display flags, relative time text and group
 * data. It also turns a SubjectMessageData into the item class that matches its message type.
 * createWallMsgItemData switches on getMsgType and builds a subclass. That subclass's constructor
 * first runs this class's no-arg constructor for defaults, then its own setMsgData override, which
 * calls the setMsgData here to store the message and refresh mTimeString. writeToParcel writes the
 * base fields and then this class's fields in a fixed order, and both reading constructors read
 * them back in that order, so subclasses must append their own fields after calling super.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallMsgItemData extends WallItemData implements Parcelable {
	protected SubjectMessageData mMsgData;
	protected MemberData mMemberData;
	/**
	 * Tells the view whether mContentString holds text to show; subclasses set both in their
	 * setMsgData overrides.
	 */
	protected boolean mContentShow;
	protected String mContentString;
	protected String mTimeString;
	protected boolean mReplyRegionShow;
	protected boolean mChannelNameShow;
	protected boolean mFinishActivity;
	protected ECPInteractiveGroupData mECPInteractiveGroupData;


	public boolean isReplyRegionShow() {
		return mReplyRegionShow;
	}


	public void setReplyRegionShow(boolean replyRegionShow) {
		mReplyRegionShow = replyRegionShow;
	}

	/**
	 * Recomputes the relative date text from the message create time. If anything throws, the
	 * stack trace is printed and mTimeString keeps its earlier value, which is the empty string on
	 * a new item.
	 */
	public void updateTimeString(){
		try {
			mTimeString = ACUtility.getRelativeDateString(mMsgData.getCreateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Always returns a list holding the delete command alone.
	 */
	public ArrayList<MsgCommandItemData> getCommandList(){
		ArrayList<MsgCommandItemData> dataList = new ArrayList<MsgCommandItemData>();
		try {
			dataList.add(new MsgCommandItemData(MsgCommandItemData.ITEM_TYPE_DELETE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public SubjectMessageData getMsgData() {
		return mMsgData;
	}

	/**
	 * Subclasses override this and call it first, so mMsgData and mTimeString are already set when
	 * they read content from mMsgData.
	 */
	public void setMsgData(SubjectMessageData msgData) {
		try {
			mMsgData = msgData;
			updateTimeString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public MemberData getMemberData() {
		return mMemberData;
	}


	public void setMemberData(MemberData memberData) {
		mMemberData = memberData;
	}


	public boolean isContentShow() {
		return mContentShow;
	}

	public String getContentString() {
		return mContentString;
	}


	public String getTimeString() {
		return mTimeString;
	}

	public boolean isFinishActivity() {
		return mFinishActivity;
	}


	public void setFinishActivity(boolean finishActivity) {
		mFinishActivity = finishActivity;
	}

	public boolean isChannelNameShow() {
		return mChannelNameShow;
	}


	public void setChannelNameShow(boolean channelNameShow) {
		mChannelNameShow = channelNameShow;
	}



	public ECPInteractiveGroupData getECPInteractiveGroupData() {
		return mECPInteractiveGroupData;
	}


	public void setECPInteractiveGroupData(ECPInteractiveGroupData eCPInteractiveGroupData) {
		mECPInteractiveGroupData = eCPInteractiveGroupData;
	}


	/**
	 * Defaults that hold until setMsgData runs. Message, member and group data start as empty
	 * objects, so their getters return non-null until replaced. The reply region starts shown,
	 * while content, channel name and finish start off.
	 */
	public WallMsgItemData(){
		mMsgData = new SubjectMessageData();
		mMemberData = new MemberData();
		mContentShow = false;
		mContentString = "";
		mTimeString = "";
		mReplyRegionShow = true;
		mECPInteractiveGroupData = new ECPInteractiveGroupData();
		mChannelNameShow = false;
		mFinishActivity = false;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		try {
			dest.writeParcelable(mMsgData, flags);
			dest.writeParcelable(mMemberData, flags);
			// The four flags travel as one boolean array. The reading constructors size their
			// array to 4 and unpack indexes 0 to 3 in this same order, so adding a flag means
			// changing the writer and both readers together.
			boolean booleanArray[] = { mContentShow,
					mReplyRegionShow,
					mChannelNameShow,
					mFinishActivity };
			dest.writeBooleanArray(booleanArray);
			dest.writeString(mContentString);
			dest.writeString(mTimeString);
			// Last field this class writes; subclass fields such as the small image URL follow it
			// in the parcel.
			dest.writeParcelable(mECPInteractiveGroupData, flags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parcelable requires this static field. It builds only this class, so each subclass declares
	 * its own CREATOR to come back as itself.
	 */
	public static final Parcelable.Creator<WallMsgItemData> CREATOR =
			new Parcelable.Creator<WallMsgItemData>() {
		public WallMsgItemData createFromParcel(Parcel in) {
			return new WallMsgItemData(in);
		}

		public WallMsgItemData[] newArray(int size) {
			return new WallMsgItemData[size];
		}
	};

	/**
	 * super(in) consumes the base fields first; the reads below must follow the exact order used
	 * in writeToParcel.
	 */
	protected WallMsgItemData(Parcel in) {
		super(in);
		try {
			mMsgData = in.readParcelable(MsgLogRecipientData.class.getClassLoader());
			mMemberData = in.readParcelable(MemberData.class.getClassLoader());
			boolean[] booleanArray = new boolean[4];
			in.readBooleanArray(booleanArray);
			mContentShow = booleanArray[0];
			mReplyRegionShow = booleanArray[1];
			mChannelNameShow = booleanArray[2];
			mFinishActivity = booleanArray[3];
			mContentString = in.readString();
			mTimeString = in.readString();
			mECPInteractiveGroupData = in.readParcelable(ECPInteractiveGroupData.class.getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same reads as the Parcel constructor, but passes itemType on to the base constructor instead
	 * of calling super(in).
	 */
	protected WallMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
		try {
			mMsgData =
					(SubjectMessageData) in.readParcelable(MsgLogRecipientData.class.getClassLoader());
			mMemberData = in.readParcelable(MemberData.class.getClassLoader());
			boolean[] booleanArray = new boolean[4];
			in.readBooleanArray(booleanArray);
			mContentShow = booleanArray[0];
			mReplyRegionShow = booleanArray[1];
			mChannelNameShow = booleanArray[2];
			mFinishActivity = booleanArray[3];
			mContentString = in.readString();
			mTimeString = in.readString();
			mECPInteractiveGroupData = in.readParcelable(ECPInteractiveGroupData.class.getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Example: a message with getMsgType 4 yields a WallPhotoMsgItemData, whose own item type
	 * becomes 6, so message type and item type are different codes. Types 8 and 10, which sit
	 * between the listed cases, also return null, so callers must check the result.
	 */
	public static WallMsgItemData createWallMsgItemData(SubjectMessageData msgData,
			MemberData memberData) {
		// pick the wall item class by message type; unknown types give null
		WallMsgItemData tmp = null;
		switch (msgData.getMsgType()) {
		case 1:
			tmp = new WallTextMsgItemData(msgData,memberData);
			break;
		case 2:
			tmp = new WallVoiceMsgItemData(msgData,memberData);
			break;
		case 3:
			tmp = new WallVideoMsgItemData(msgData,memberData);
			break;
		case 4:
			tmp = new WallPhotoMsgItemData(msgData,memberData);
			break;
		case 5:
			tmp = new WallMapMsgItemData(msgData,memberData);
			break;
		case 6:
			tmp = new WallContactMsgItemData(msgData,memberData);
			break;
		case 7:
			tmp = new WallUrlMsgItemData(msgData,memberData);
			break;
		case 9:
			tmp = new WallEventMsgItemData(msgData,memberData);
			break;
		case 11:
			tmp = new WallFileMsgItemData(msgData,memberData);
			break;
		case 98:
			tmp = new WallChannelMsgItemData(msgData,memberData);
			break;
		}

		return tmp;
	}




}
