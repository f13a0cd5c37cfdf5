/*
 * Builds a photo chat row from a message record. After the base fields are set, it picks an item
 * type by direction and shows the caption from Content2 when there is one. It also derives a
 * thumbnail URL from the content name and corrects the record's file status against the download
 * queue and local storage. The thumbnail URL travels in the parcel after the base fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.control.MediaDownloadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatPhotoMsgItemData extends ChatMsgItemData implements Parcelable {
	
	private String mSmallImageUrl;
	
	public ChatPhotoMsgItemData(MsgLogRecipientData msgData){
		setMsgData(msgData);
	}
	
	@Override
	public void setMsgData(MsgLogRecipientData msgData){
		super.setMsgData(msgData);
		
		// InOut 1 gets item type 15, and every other value gets 5.
		if(mMsgData.getInOut()==1){
			mItemType = 15;
			 
		}
		else{
			mItemType = 5;
		}

		if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2())){
			mContentString = mMsgData.getContent2();
			mContentShow = true;
		}
		else{
			mContentShow = false;
		}
		
		// The thumbnail name is the content name with a small_ prefix, e.g. content abc.jpg gives
		// the download path for small_abc.jpg.
		mSmallImageUrl = ACUtility.getDownloadUrlPathString("small_"+mMsgData.getContent());
		
		checkFile();
	}
	
	// Resets the file status when the file or its queued transfer is gone
	private void checkFile(){
		
		try{
			// For InOut 0, status 1 drops to 0 when the content is no longer queued, and status 2
			// or 3 drops to 0 when the image file is missing. Status changes go into the record
			// passed to setMsgData, so the caller's object sees them.
			if(mMsgData.getInOut()==0){
				switch(mMsgData.getFileStatus()){
					case 1:
						if(!MediaDownloadSingleton.getInstance().isInDownloadQueue(mMsgData.getContent())){
							mMsgData.setFileStatus(0);
						}
						break;
					case 2:
					case 3:
						if(!ACUtility.checkImageIsExist(mMsgData.getContent())){
							mMsgData.setFileStatus(0);
						}
						break;
				}
			}
			else{
				// For any other InOut, status 3 becomes 4 when the image is missing, and 5 becomes
				// 4 once the content is no longer queued. Statuses not listed are kept.
				switch(mMsgData.getFileStatus()){
					case 3:
						if(!ACUtility.checkImageIsExist(mMsgData.getContent())){
							mMsgData.setFileStatus(4);
						}
						break;
					case 5:
						if(!MediaDownloadSingleton.getInstance().isInDownloadQueue(mMsgData.getContent())){
							mMsgData.setFileStatus(4);
						}
						break;
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public String getSmallImageUrl(){ return mSmallImageUrl; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		// Written after all base fields, so the Parcel constructors read it only after super(in)
		// has read them.
		dest.writeString(mSmallImageUrl);
	}
	
	public static final Creator<ChatPhotoMsgItemData> CREATOR = new Creator<ChatPhotoMsgItemData>(){

		@Override
		public ChatPhotoMsgItemData createFromParcel(Parcel in) {
			
			return new ChatPhotoMsgItemData(in);
		}

		@Override
		public ChatPhotoMsgItemData[] newArray(int size) {
			return new ChatPhotoMsgItemData[size];
		}
		
	};

	protected ChatPhotoMsgItemData(Parcel in) {
		super(in);
		
		mSmallImageUrl = in.readString();
	}
	
	protected ChatPhotoMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
		
		mSmallImageUrl = in.readString();
	}

}
