/*
 * Wraps a MsgLogRecipientData VoIP record as a chat list item that can be parceled. setMsgData,
 * run by the constructor, stores the record through the parent and chooses item type 23 when
 * getInOut() is 1, or 22 otherwise. It shows getContent2() only when that is non-empty. Unlike the
 * voice item, no file status is checked, and all Parcel work is left to ChatMsgItemData.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatVoipMsgItemData extends ChatMsgItemData implements Parcelable{

    public ChatVoipMsgItemData(MsgLogRecipientData msgData){
        setMsgData(msgData);
    }

    @Override
    public void setMsgData(MsgLogRecipientData msgData){
        super.setMsgData(msgData);

        if(mMsgData.getInOut() == 1){
            mItemType = 23;
        }else{
            mItemType = 22;
        }

        // When getContent2() is null or empty, only mContentShow is cleared and mContentString
        // keeps its previous value.
        if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2())){
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        }else{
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

    protected ChatVoipMsgItemData(Parcel in) {
        super(in);
    }

    protected ChatVoipMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
    }

    public static final Creator<ChatVoipMsgItemData> CREATOR = new Creator<ChatVoipMsgItemData>() {
        @Override
        public ChatVoipMsgItemData createFromParcel(Parcel in) {
            return new ChatVoipMsgItemData(in);
        }

        @Override
        public ChatVoipMsgItemData[] newArray(int size) {
            return new ChatVoipMsgItemData[size];
        }
    };
}
