/*
 * Wall item for a text message, item type 3, whose content is always shown and comes from
 * getMsgContent. It adds no fields, so its parcel layout is exactly that of WallMsgItemData. Its
 * CREATOR lets unparceled items come back as this class.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WallTextMsgItemData extends WallMsgItemData implements Parcelable {


	public WallTextMsgItemData(SubjectMessageData msgData, MemberData memberData) {
		setMsgData(msgData);
		setMemberData(memberData);
	}

	@Override
	public void setMsgData(SubjectMessageData msgData) {
		// Calling super first stores the message and time text before mMsgData is read below.
		super.setMsgData(msgData);
		mItemType = 3;
		mContentShow = true;
		mContentString = mMsgData.getMsgContent();
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<WallTextMsgItemData> CREATOR =
			new Parcelable.Creator<WallTextMsgItemData>() {
				public WallTextMsgItemData createFromParcel(Parcel in) {
					return new WallTextMsgItemData(in);
				}

				public WallTextMsgItemData[] newArray(int size) {
					return new WallTextMsgItemData[size];
				}
			};

	protected WallTextMsgItemData(Parcel in) {
		super(in);
	}

	public WallTextMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
	}
}
