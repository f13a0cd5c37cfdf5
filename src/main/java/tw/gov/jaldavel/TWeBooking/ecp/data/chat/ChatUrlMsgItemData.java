/*
 * Builds a URL chat row from a message record. The base class fills sender, time and icon, then
 * this class sets the item type by direction and shows Content2 as the row text only when it is
 * non-empty. It has no fields of its own, so its parcel layout matches the base class.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatUrlMsgItemData extends ChatMsgItemData implements Parcelable {
	
	public ChatUrlMsgItemData(MsgLogRecipientData msgData){
		setMsgData(msgData);
	}
	
	
	@Override
	public void setMsgData(MsgLogRecipientData msgData){
		super.setMsgData(msgData);

		// InOut 1 gets item type 18, and every other value gets 8. msgData must be non-null here.
		if(mMsgData.getInOut()==1){
			mItemType = 18;
			 
		}
		else{
			mItemType = 8;
		}

		// A null or empty Content2 hides the text but leaves mContentString as the base left it.
		if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2())){
			mContentString = mMsgData.getContent2();
			mContentShow = true;
		}
		else{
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
	
	public static final Creator<ChatUrlMsgItemData> CREATOR = new Creator<ChatUrlMsgItemData>(){

		@Override
		public ChatUrlMsgItemData createFromParcel(Parcel in) {
			
			return new ChatUrlMsgItemData(in);
		}

		@Override
		public ChatUrlMsgItemData[] newArray(int size) {
			return new ChatUrlMsgItemData[size];
		}
		
	};

	protected ChatUrlMsgItemData(Parcel in) {
		super(in);
		
	}
	
	protected ChatUrlMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
		
	}

}
