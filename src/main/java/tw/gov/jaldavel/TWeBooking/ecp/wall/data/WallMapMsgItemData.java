/*
 * A map message item. It reuses the shared message handling, fixes the type to the map code, and
 * shows Content2 as its text when that field is non-empty. Parceling is left entirely to
 * WallMsgItemData.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallMapMsgItemData extends WallMsgItemData implements Parcelable {

	public WallMapMsgItemData(SubjectMessageData msgData, MemberData memberData) {
		setMsgData(msgData);
		setMemberData(memberData);
	}

	/**
	 * Runs the parent setup first, then forces the map type. When Content2 is null or empty, only
	 * the show flag is cleared, and mContentString keeps whatever value it already had.
	 */
	@Override
	public void setMsgData(SubjectMessageData msgData) {
		super.setMsgData(msgData);
		
		mItemType = ITEM_TYPE_MAP;

		if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2())) {
			mContentString = mMsgData.getContent2();
			mContentShow = true;
		} else {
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
	
	public static final Creator<WallMapMsgItemData> CREATOR = new Creator<WallMapMsgItemData>() {

		@Override
		public WallMapMsgItemData createFromParcel(Parcel in) {
	        return new WallMapMsgItemData(in);
		}

		@Override
		public WallMapMsgItemData[] newArray(int size) {
	        return new WallMapMsgItemData[size];
		}
	};
	
	protected WallMapMsgItemData(Parcel in) {
		super(in);
	}

	public WallMapMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
	}
}
