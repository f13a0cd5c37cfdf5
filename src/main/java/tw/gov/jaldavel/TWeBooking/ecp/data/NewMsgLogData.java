/*
 * A Parcelable value object for one message entry: its mobile number, content, direction flag,
 * message type, unread count, creation time, and chat and channel identifiers. Callers fill it
 * through the setters or build it with transferData, which copies a MsgLogRecipientData and starts
 * the unread count at zero. getMsgRecordSubTitle turns the message type into the subtitle text,
 * and only text messages show their stored content. writeToParcel and the private Parcel
 * constructor share one fixed field order, so the two must always be changed together.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * 訊息類別
 * ****** Enum ******
 * <p>
 * //1:文字, 2:分享錄音, 3:分享影片, 4:分享照片 5:分享位置, 6:分享聯絡人, 7:分享連結, 9:分享行事曆, 11:分享檔案
 * //98 Private Enterprise - System
 */
public class NewMsgLogData implements Parcelable {

    /**
     * 流水號 (PK)
     */
    private int mSerialNo;

    /**
     * 手機號碼
     */
    private String mMobile;

    /**
     * 內容
     */
    private String mContent;

    /**
     * In/Out訊息指定
     * <p>
     * 0:由使用者發送出去
     * 1:由其他使用者發送至自己
     */
    private int mInOut;

    /**
     * 訊息類別
     * <p>
     * 1:文字, 2:分享錄音,3:分享影音, 4:分享圖片 5:分享位置, 6:分享聯絡人,
     * 7:分享連結, 9:分享行事曆, 11:分享檔案
     * <p>
     * 98: Private Enterprise - System
     */
    private int mMsgType;

    /**
     * 未閱訊息數
     */
    private int mUnreadCount;

    /**
     * 資料建立時間
     */
    private String mCreateTime;

    /**
     * 即時通訊訊息代碼
     */
    private String mChatID;

    /**
     * 即時通訊成員
     */
    private String mChatRecipients;

    /**
     * 頻道代碼
     */
    private String mChannelID;

    /**
     * 頻道類別
     */
    private int mChannelType;

    /**
     * Every string starts as "" and every number as 0. A fresh object therefore parcels without
     * null strings and gives an empty subtitle, because type 0 matches no case. The setters can
     * still store null later.
     */
    public NewMsgLogData() {
        mSerialNo = 0;
        mMobile = "";
        mContent = "";
        mInOut = 0;
        mMsgType = 0;
        mUnreadCount = 0;
        mCreateTime = "";

        mChatID = "";
        mChatRecipients = "";
        mChannelID = "";
        mChannelType = 0;
    }

    /**
     * 取得要顯示於訊息列表之副標題
     *
     * @return
     */
    public String getMsgRecordSubTitle() {
        // Starting from "" means any type without a case, such as 0, 8 or 10, returns an empty
        // string rather than null.
        String subTitle = "";

        switch (mMsgType) {
            case 1:
                // Type 1 is the only case that returns the stored content itself. A null set
                // through setContent comes back here as null.
                subTitle = mContent;
                break;
            case 2:
                // Types 2 to 7, 9, 11 and 98 ignore mContent and return a fixed resource string
                // through ACUtility.getResourceString. For example, type 4 yields the text of
                // R.string.content_share_photo.
                subTitle = ACUtility.getResourceString(R.string.content_share_record);
                break;
            case 3:
                subTitle = ACUtility.getResourceString(R.string.content_share_video);
                break;
            case 4:
                subTitle = ACUtility.getResourceString(R.string.content_share_photo);
                break;
            case 5:
                subTitle = ACUtility.getResourceString(R.string.content_share_location);
                break;
            case 6:
                subTitle = ACUtility.getResourceString(R.string.content_share_contact);
                break;
            case 7:
                subTitle = ACUtility.getResourceString(R.string.content_share_web);
                break;
            case 9:
                subTitle = ACUtility.getResourceString(R.string.content_share_calendar);
                break;
            case 11:
                subTitle = ACUtility.getResourceString(R.string.content_share_file);
                break;
            case 98:
                // Type 98 uses the subscribe resource string, not a system string.
                subTitle = ACUtility.getResourceString(R.string.content_share_subscribe);
                break;
            default:
                break;
        }
        return subTitle;
    }

    /**
     * 流水號
     *
     * @return
     */
    public int getSerialNo() {
        return mSerialNo;
    }

    /**
     * 流水號
     *
     * @param serialNo
     */
    public void setSerialNo(int serialNo) {
        this.mSerialNo = serialNo;
    }

    /**
     * 手機號碼
     *
     * @return
     */
    public String getMobile() {
        return mMobile;
    }

    /**
     * 手機號碼
     *
     * @param mobile
     */
    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    /**
     * 內容
     *
     * @return
     */
    public String getContent() {
        return mContent;
    }

    /**
     * 內容
     *
     * @param Content
     */
    public void setContent(String Content) {
        this.mContent = Content;
    }

    /**
     * In/Out訊息指定
     * <p>
     * 0:由使用者發送出去
     * 1:由其他使用者發送至自己
     *
     * @return
     */
    public int getInOut() {
        return mInOut;
    }

    /**
     * In/Out訊息指定
     * <p>
     * 0:由使用者發送出去
     * 1:由其他使用者發送至自己
     *
     * @param inOut
     */
    public void setInOut(int inOut) {
        this.mInOut = inOut;
    }

    /**
     * 訊息類別
     * <p>
     * 1:文字, 2:分享錄音,3:分享影音, 4:分享圖片 5:分享位置, 6:分享聯絡人,
     * 7:分享連結, 9:分享行事曆, 11:分享檔案
     * <p>
     * 98: Private Enterprise - System
     *
     * @return
     */
    public int getMsgType() {
        return mMsgType;
    }

    /**
     * 訊息類別
     * <p>
     * 1:文字, 2:分享錄音,3:分享影音, 4:分享圖片 5:分享位置, 6:分享聯絡人,
     * 7:分享連結, 9:分享行事曆, 11:分享檔案
     * <p>
     * 98: Private Enterprise - System
     *
     * @param msgType {@link NewMsgLogData#mMsgType}
     */
    public void setMsgType(int msgType) {
        this.mMsgType = msgType;
    }

    /**
     * 未閱訊息數
     *
     * @return
     */
    public int getUnreadCount() {
        return mUnreadCount;
    }

    /**
     * 未閱訊息數
     *
     * @param unreadCount
     */
    public void setUnreadCount(int unreadCount) {
        this.mUnreadCount = unreadCount;
    }

    /**
     * 資料建立時間
     *
     * @return
     */
    public String getCreateTime() {
        return mCreateTime;
    }

    /**
     * 資料建立時間
     *
     * @param CreateTime
     */
    public void setCreateTime(String CreateTime) {
        this.mCreateTime = CreateTime;
    }

    /**
     * The chat and channel accessors store whatever they are given, null included, with no check.
     */
    public String getChatID() {
        return mChatID;
    }

    public void setChatID(String chatID) {
        this.mChatID = chatID;
    }

    public String getChatRecipients() {
        return mChatRecipients;
    }

    public void setChatRecipients(String chatRecipients) {
        this.mChatRecipients = chatRecipients;
    }

    public String getChannelID() {
        return mChannelID;
    }

    public void setChannelID(String channelID) {
        this.mChannelID = channelID;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public void setChannelType(int channelType) {
        this.mChannelType = channelType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields needs special Parcel handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads the same eleven values in
        // the same sequence. Adding, removing or reordering a field on one side only shifts every
        // later value into the wrong field.
        dest.writeInt(mSerialNo);
        dest.writeString(mMobile);
        dest.writeString(mContent);
        dest.writeInt(mInOut);
        dest.writeInt(mMsgType);
        dest.writeInt(mUnreadCount);
        dest.writeString(mCreateTime);

        dest.writeString(mChatID);
        dest.writeString(mChatRecipients);
        dest.writeString(mChannelID);
        dest.writeInt(mChannelType);
    }

    /**
     * Only reached through CREATOR. readString gives null for a string written as null, so a null
     * field survives the round trip.
     */
    private NewMsgLogData(Parcel in) {
        mSerialNo = in.readInt();
        mMobile = in.readString();
        mContent = in.readString();
        mInOut = in.readInt();
        mMsgType = in.readInt();
        mUnreadCount = in.readInt();
        mCreateTime = in.readString();

        mChatID = in.readString();
        mChatRecipients = in.readString();
        mChannelID = in.readString();
        mChannelType = in.readInt();
    }

    /**
     * Android looks up a public static field named exactly CREATOR to rebuild this type from a
     * Parcel. createFromParcel hands off to the private constructor.
     */
    public static final Creator<NewMsgLogData> CREATOR
            = new Creator<NewMsgLogData>() {
        public NewMsgLogData createFromParcel(Parcel in) {
            return new NewMsgLogData(in);
        }

        // Returns an array of nulls of the requested size for Parcel to fill when it reads typed
        // arrays.
        public NewMsgLogData[] newArray(int size) {
            return new NewMsgLogData[size];
        }
    };

    /**
     * 將MsgLogRecipient資料轉為MsgLogData
     *
     * @param data
     * @return
     */
    public static NewMsgLogData transferData(MsgLogRecipientData data) {
        // data must not be null, or the first getter call throws NullPointerException. mSerialNo
        // is not copied, so it stays at the constructor's 0.
        NewMsgLogData msgData = new NewMsgLogData();
        msgData.setMobile(data.getMobile());
        msgData.setContent(data.getContent());
        msgData.setInOut(data.getInOut());
        msgData.setMsgType(data.getMsgType());
        msgData.setCreateTime(data.getCreateTime());
        msgData.setChatID(data.getChatID());
        msgData.setChatRecipients(data.getChatRecipients());
        msgData.setChannelID(data.getChannelID());
        msgData.setChannelType(data.getChannelType());
        // The unread count is set to 0 instead of being taken from data, so every converted entry
        // starts with no unread messages.
        msgData.setUnreadCount(0);
        return msgData;
    }
}
