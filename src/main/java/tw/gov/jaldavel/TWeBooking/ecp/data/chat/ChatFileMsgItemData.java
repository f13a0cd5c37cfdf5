/*
 * Wraps a file message record as a chat list item. setMsgData chooses the incoming or outgoing
 * file item type, takes optional caption text from Content2, then reads the stored file name and
 * the display name from the JSON held in Content. When a stored name is found, checkFile corrects
 * the record's file status against the download queue and local storage, so the status matches
 * whether the queue entry or file still exists at that moment. Both names are parcelled after the
 * parent's fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.control.MediaDownloadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatFileMsgItemData extends ChatMsgItemData implements Parcelable {
    /**
     * The name checked against local storage; empty when Content has no non-empty FileName, in
     * which case checkFile is skipped.
     */
    private String mFileSaveName = "";
    /**
     * Name shown to the user, taken from ShowName; it may stay empty while mFileSaveName is set.
     */
    private String mFileShowName = "";

    public ChatFileMsgItemData(MsgLogRecipientData msgData) {
        setMsgData(msgData);
    }

    @Override
    public void setMsgData(MsgLogRecipientData value) {
        super.setMsgData(value);

        if (mMsgData.getInOut() == 1) {
            mItemType = ChatItemData.ITEM_TYPE_MSG_OUT_FILE;
        } else {
            mItemType = ChatItemData.ITEM_TYPE_MSG_IN_FILE;
        }

        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2())) {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        } else {
            mContentShow = false;
        }

        extractFile();
    }

    private void extractFile() {
        try {
            JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getContent());

            if (tmpNode.has("FileName") && !ACUtility.isNullOrEmptyString(tmpNode.get("FileName").asText())) {
                mFileSaveName = tmpNode.get("FileName").asText();
            }

            if (tmpNode.has("ShowName") && !ACUtility.isNullOrEmptyString(tmpNode.get("ShowName").asText())) {
                mFileShowName = tmpNode.get("ShowName").asText();
            }

            if (!ACUtility.isNullOrEmptyString(mFileSaveName)) {
                checkFile(); // 確保檔案狀態正確
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rewrites the record's file status in place. Statuses not listed in a switch are left alone,
     * and any exception is printed and swallowed.
     */
    private void checkFile() {

        try {
            // Direction 0 is incoming and is reset to status 0 when its download evidence is
            // missing. Every other direction takes the outgoing branch, unlike the item type test,
            // which treats only 1 as outgoing.
            if (mMsgData.getInOut() == 0) {
                switch (mMsgData.getFileStatus()) {
                    case 1: // 在Download Queue裡面
                        // The queue is looked up by the raw Content string, not by the file name.
                        if (!MediaDownloadSingleton.getInstance().isInDownloadQueue(mMsgData.getContent())) {
                            mMsgData.setFileStatus(0);
                        }
                        break;

                    case 2: // 下載完成尚未開啟
                        if (!ACUtility.checkFileIsExist(mFileSaveName)) {
                            mMsgData.setFileStatus(0);
                        }

                        break;

                    case 3: // 下載完成已開啟
                        if (!ACUtility.checkFileIsExist(mFileSaveName)) {
                            mMsgData.setFileStatus(0);
                        }

                        break;
                }
            } else {
                switch (mMsgData.getFileStatus()) {
                    // For example, an outgoing record with status 3 whose stored file is no longer
                    // found becomes status 4.
                    case 3: // 送出前確保檔案是存在的
                        if (!ACUtility.checkFileIsExist(mFileSaveName)) {
                            mMsgData.setFileStatus(4);
                        }

                        break;

                    case 5:
                        if (!MediaDownloadSingleton.getInstance().isInDownloadQueue(mMsgData.getContent())) {
                            mMsgData.setFileStatus(4);
                        }

                        break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Getter
    public String getFileSaveName() {
        return mFileSaveName;
    }

    public String getFileShowName() {
        return mFileShowName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mFileSaveName);
        dest.writeString(this.mFileShowName);
    }

    public static final Parcelable.Creator<ChatFileMsgItemData> CREATOR = new Parcelable.Creator<ChatFileMsgItemData>() {
        @Override
        public ChatFileMsgItemData createFromParcel(Parcel source) {
            return new ChatFileMsgItemData(source);
        }

        @Override
        public ChatFileMsgItemData[] newArray(int size) {
            return new ChatFileMsgItemData[size];
        }
    };

    protected ChatFileMsgItemData(Parcel in) {
        super(in);
        this.mFileSaveName = in.readString();
        this.mFileShowName = in.readString();
    }

    /**
     * Parcel construction does not call setMsgData, so checkFile is not rerun after unparcelling.
     */
    protected ChatFileMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
        this.mFileSaveName = in.readString();
        this.mFileShowName = in.readString();
    }
}
