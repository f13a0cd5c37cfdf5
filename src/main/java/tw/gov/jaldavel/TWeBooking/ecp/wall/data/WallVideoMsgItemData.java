/*
 * Wall item for a video message, item type 5, which shows the caption from getContent2 only when
 * it is non-empty. It adds no fields of its own, so its parcel is the WallMsgItemData layout
 * unchanged, and its CREATOR rebuilds this class.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallVideoMsgItemData extends WallMsgItemData implements Parcelable {

	/**
	 * The base no-arg constructor runs first, so setMsgData replaces its empty SubjectMessageData
	 * and setMemberData its empty MemberData.
	 */
	public WallVideoMsgItemData(SubjectMessageData msgData, MemberData memberData) {
		setMsgData(msgData);
		setMemberData(memberData);
	}

	@Override
	public void setMsgData(SubjectMessageData msgData) {
		super.setMsgData(msgData);
		mItemType = 5;
		if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2())){
			mContentString = mMsgData.getContent2();
			mContentShow = true;
		}else{
			// Caption text is not cleared; the view should rely on mContentShow alone.
			mContentShow = false;
		}

	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<WallVideoMsgItemData> CREATOR =
			new Parcelable.Creator<WallVideoMsgItemData>() {
				public WallVideoMsgItemData createFromParcel(Parcel in) {
					return new WallVideoMsgItemData(in);
				}

				public WallVideoMsgItemData[] newArray(int size) {
					return new WallVideoMsgItemData[size];
				}
			};

	protected WallVideoMsgItemData(Parcel in) {
		super(in);
	}

	public WallVideoMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
	}

}
