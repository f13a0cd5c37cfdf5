/*
 * Builds a plain text chat row: the message content is always shown as the row text, and the item
 * type is chosen by direction. Its command list offers copy as well as delete. It adds nothing to
 * the parcel beyond the base fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;

public class ChatTextMsgItemData extends ChatMsgItemData implements Parcelable {
	
	public ChatTextMsgItemData(MsgLogRecipientData msgData){
		setMsgData(msgData);
	}
	
	@Override
	public void setMsgData(MsgLogRecipientData msgData){
		super.setMsgData(msgData);
		
		// InOut 1 gets item type 12, and every other value gets 2. A null msgData throws here,
		// because only the base call catches its own errors.
		if(mMsgData.getInOut()==1){
			mItemType = 12;
		}
		else{
			mItemType = 2;
		}
		
		// Unlike the photo, video and URL rows, this row shows Content rather than Content2 and
		// sets the flag even when the text is empty.
		mContentShow = true;
		mContentString = mMsgData.getContent();
	}
	
	@Override
	public ArrayList<MsgCommandItemData> getCommandList(){
		
		ArrayList<MsgCommandItemData> tmpList = new ArrayList<MsgCommandItemData>();
		
		try{
			// Copy is listed before the base delete command, and that order is the order returned.
			tmpList.add(new MsgCommandItemData(MsgCommandItemData.ITEM_TYPE_COPY));
			tmpList.add(new MsgCommandItemData(MsgCommandItemData.ITEM_TYPE_DELETE));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return tmpList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// No extra fields, so the parcel layout is exactly the base layout.
		super.writeToParcel(dest, flags);
	}
	
	public static final Creator<ChatTextMsgItemData> CREATOR = new Creator<ChatTextMsgItemData>(){

		@Override
		public ChatTextMsgItemData createFromParcel(Parcel in) {
			
			return new ChatTextMsgItemData(in);
		}

		@Override
		public ChatTextMsgItemData[] newArray(int size) {
			return new ChatTextMsgItemData[size];
		}
		
	};

	protected ChatTextMsgItemData(Parcel in) {
		super(in);
	}
	
	protected ChatTextMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
	}

}
