/*
 * Builds a video chat row. After the base fields are set, it picks the item type by direction,
 * shows Content2 as a caption when present, then corrects the record's file status by checking the
 * download queue and whether the video file exists. Status changes are written into the record
 * passed in, so the caller's object sees them. No fields are added to the parcel.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.control.MediaDownloadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatVideoMsgItemData extends ChatMsgItemData implements Parcelable {
	
	public ChatVideoMsgItemData(MsgLogRecipientData msgData){
		setMsgData(msgData);
	}
	
	@Override
	public void setMsgData(MsgLogRecipientData msgData){
		super.setMsgData(msgData);
		
		// InOut 1 gets item type 14, and every other value gets 4. A null msgData throws here.
		if(mMsgData.getInOut()==1){
			mItemType = 14;
			 
		}
		else{
			mItemType = 4;
		}
		
		if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2())){
			mContentString = mMsgData.getContent2();
			mContentShow = true;
		}
		else{
			mContentShow = false;
		}
		
		// Runs on every setMsgData call, including the one from the constructor.
		checkFile();
		
	}
	
	// Resets the file status when the file or its queued transfer is gone
	private void checkFile(){
		
		try{
			// For InOut 0, status 1 goes to 0 when the content is not queued, and 2 or 3 go to 0
			// when the video file is missing; e.g. status 3 with no local file becomes 0.
			if(mMsgData.getInOut()==0){
				switch(mMsgData.getFileStatus()){
					case 1:
						if(!MediaDownloadSingleton.getInstance().isInDownloadQueue(mMsgData.getContent())){
							mMsgData.setFileStatus(0);
						}
						break;
					case 2:
					case 3:
						if(!ACUtility.checkVideoIsExist(mMsgData.getContent())){
							mMsgData.setFileStatus(0);
						}
						break;
				}
			}
			else{
				// For any other InOut, 3 becomes 4 when the file is missing, and 5 becomes 4 once
				// the content is no longer queued. Statuses not listed are kept.
				switch(mMsgData.getFileStatus()){
					case 3:
						if(!ACUtility.checkVideoIsExist(mMsgData.getContent())){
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
	public static final Creator<ChatVideoMsgItemData> CREATOR = new Creator<ChatVideoMsgItemData>(){

		@Override
		public ChatVideoMsgItemData createFromParcel(Parcel in) {
			
			return new ChatVideoMsgItemData(in);
		}

		@Override
		public ChatVideoMsgItemData[] newArray(int size) {
			return new ChatVideoMsgItemData[size];
		}
		
	};

	protected ChatVideoMsgItemData(Parcel in) {
		super(in);
		
	}
	
	protected ChatVideoMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
		
	}

}
