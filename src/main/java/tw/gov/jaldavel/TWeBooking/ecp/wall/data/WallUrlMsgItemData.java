/*
 * Wall item for a URL message, item type 9, which shows the caption from getContent2 only when it
 * is non-empty. It keeps no extra state, so parceling adds nothing past WallMsgItemData's fields,
 * and the CREATOR lets unparceled items keep this class.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallUrlMsgItemData extends WallMsgItemData implements Parcelable{


	public WallUrlMsgItemData(SubjectMessageData msgData, MemberData memberData) {
		setMsgData(msgData);
		setMemberData(memberData);
	}

	@Override
	public void setMsgData(SubjectMessageData msgData) {
		super.setMsgData(msgData);
		mItemType = 9;
		if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2())){
			mContentString = mMsgData.getContent2();
			mContentShow = true;
		}else{
			// mContentString keeps its previous value, which on a new item is the empty string
			// from the base constructor.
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

	public static final Parcelable.Creator<WallUrlMsgItemData> CREATOR =
			new Parcelable.Creator<WallUrlMsgItemData>() {
				public WallUrlMsgItemData createFromParcel(Parcel in) {
					return new WallUrlMsgItemData(in);
				}

				public WallUrlMsgItemData[] newArray(int size) {
					return new WallUrlMsgItemData[size];
				}
			};

	protected WallUrlMsgItemData(Parcel in) {
		super(in);
	}

	public WallUrlMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
	}
}
