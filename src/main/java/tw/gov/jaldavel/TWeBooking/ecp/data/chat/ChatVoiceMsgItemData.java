/*
 * Wraps a MsgLogRecipientData voice message as a chat list item that can be passed through a
 * Parcel. setMsgData, called from the constructor, lets the parent store the record first. It then
 * picks an item type from getInOut() and copies getContent2() into the shown text when that is
 * non-empty. Last, it calls checkFile to bring the record's file status in line with the download
 * queue and the local file. All Parcel reading and writing is handed to ChatMsgItemData.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.control.MediaDownloadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatVoiceMsgItemData extends ChatMsgItemData implements Parcelable{

    public ChatVoiceMsgItemData(MsgLogRecipientData msgData){
        setMsgData(msgData);
    }

    @Override
    public void setMsgData(MsgLogRecipientData msgData){
        super.setMsgData(msgData);

        // A getInOut() of 1 gives item type 13; every other value, including 0, gives 3.
        if(mMsgData.getInOut() == 1){
            mItemType = 13;
        }else{
            mItemType = 3;
        }

        // Only mContentShow changes when getContent2() is null or empty; mContentString is not
        // touched in that branch.
        if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2())){
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        }else{
            mContentShow = false;
        }

        // Runs after super.setMsgData, so mMsgData already holds the new record when its status is
        // checked.
        checkFile();
    }

    // Resets the file status when the voice file is neither queued for download nor present locally
    private void checkFile(){
        try{
            // For direction 0, status 1 falls back to 0 when getContent() is no longer queued in
            // MediaDownloadSingleton. Statuses 2 and 3 fall back to 0 when the voice file is
            // missing; other statuses stay unchanged.
            if(mMsgData.getInOut() == 0){
                switch (mMsgData.getFileStatus()){
                    case 1:
                        if(!MediaDownloadSingleton.getInstance().isInDownloadQueue(mMsgData.getContent())){
                            mMsgData.setFileStatus(0);
                        }
                        break;
                    case 2:
                        if(!ACUtility.checkVoiceIsExist(mMsgData.getContent())){
                            mMsgData.setFileStatus(0);
                        }
                        break;
                    case 3:
                        if(!ACUtility.checkVoiceIsExist(mMsgData.getContent())){
                            mMsgData.setFileStatus(0);
                        }
                        break;
                }
            }else{
                // For any other direction, status 3 becomes 4 when the file is missing and status
                // 5 becomes 4 when it is not queued. For example, a record with status 5 whose
                // content is absent from the queue ends with status 4.
                switch (mMsgData.getFileStatus()){
                    case 3:
                        if(!ACUtility.checkVoiceIsExist(mMsgData.getContent())){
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
        }catch (Exception e){
            e.printStackTrace();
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

    protected ChatVoiceMsgItemData(Parcel in) {
        super(in);
    }

    protected ChatVoiceMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
    }

    /**
     * Rebuilds items through the protected Parcel constructor, so the read order must match what
     * ChatMsgItemData.writeToParcel writes.
     */
    public static final Creator<ChatVoiceMsgItemData> CREATOR = new Creator<ChatVoiceMsgItemData>() {
        @Override
        public ChatVoiceMsgItemData createFromParcel(Parcel in) {
            return new ChatVoiceMsgItemData(in);
        }

        @Override
        public ChatVoiceMsgItemData[] newArray(int size) {
            return new ChatVoiceMsgItemData[size];
        }
    };
}
