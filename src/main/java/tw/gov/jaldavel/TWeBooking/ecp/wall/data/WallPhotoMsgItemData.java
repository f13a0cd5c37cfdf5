/*
 * Wall item for a photo message. Besides the shared message fields, it shows the caption from
 * getContent2 when one is present and keeps a download URL for the small image, built from the
 * message content. It adds that one string to the parcel after the base fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallPhotoMsgItemData extends WallMsgItemData implements Parcelable {
	private String mSmallImageUrl;

	public WallPhotoMsgItemData(SubjectMessageData msgData,MemberData memberData) {
		setMsgData(msgData);
		setMemberData(memberData);
	}

	@Override
	public void setMsgData(SubjectMessageData msgData) {
		super.setMsgData(msgData);
		mItemType = 6;
		if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2())){
			mContentString = mMsgData.getContent2();
			mContentShow = true;
		}else{
			// Only the flag turns off here; mContentString is left as it was.
			mContentShow = false;
		}

		// Prefixes the stored content with small_ before turning it into a download path; for
		// example, content a.jpg becomes the path for small_a.jpg.
		mSmallImageUrl = ACUtility.getDownloadUrlPathString("small_"+mMsgData.getMsgContent());

	}



	public String getSmallImageUrl() {
		return mSmallImageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after all base fields and read last by both Parcel constructors, so the
		// positions must stay in step.
		dest.writeString(mSmallImageUrl);

	}

	public static final Parcelable.Creator<WallPhotoMsgItemData> CREATOR =
			new Parcelable.Creator<WallPhotoMsgItemData>() {
				public WallPhotoMsgItemData createFromParcel(Parcel in) {
					return new WallPhotoMsgItemData(in);
				}

				public WallPhotoMsgItemData[] newArray(int size) {
					return new WallPhotoMsgItemData[size];
				}
			};

	protected WallPhotoMsgItemData(Parcel in) {
		super(in);
		mSmallImageUrl = in.readString();
	}

	public WallPhotoMsgItemData(int itemType, Parcel in) {
			super(itemType, in);
			mSmallImageUrl = in.readString();
	}

}
