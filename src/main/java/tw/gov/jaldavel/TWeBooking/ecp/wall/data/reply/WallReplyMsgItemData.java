/*
 * Holds one reply on a wall as a Parcelable item: the reply message, the replying member, a
 * display text with a flag telling whether it is shown, a cached time string and an
 * interactive-group object. The static factory reads the message type and builds one of the typed
 * subclasses. Those subclass constructors go through the overridable setMsgData, so each sets its
 * own item type and content text after this class stores the message and refreshes the time
 * string. Parceling writes this class's fields after the superclass's own, and subclasses append
 * theirs after these, so every reader must consume them in that same order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallItemData;

/**
 * 回應訊息的基礎類別，含回應者的MemberData
 */
public class WallReplyMsgItemData extends WallItemData implements Parcelable {
    protected ReplyMessageData mMsgData;
    protected MemberData mMemberData;
    /**
     * Set by subclasses together with mContentString: true when they filled it from the message,
     * false otherwise.
     */
    protected boolean mContentShow;
    protected String  mContentString;
    protected String  mTimeString;
    protected ECPInteractiveGroupData mECPInteractiveGroupData;

    /**
     * Gives every field a non-null default; subclass constructors run this first, then replace the
     * empty message through setMsgData.
     */
    public WallReplyMsgItemData() {
        mMsgData    = new ReplyMessageData();
        mMemberData = new MemberData();
        mContentShow  = false;
        mContentString = "";
        mTimeString = "";
        mECPInteractiveGroupData = new ECPInteractiveGroupData();
    }

    // setup time string
    public void updateTimeString() {
        try {
            // Stored once per call from the create time, so it stays fixed until this runs again;
            // on any exception the old string is kept.
            mTimeString = ACUtility.getRelativeDateString(mMsgData.getCreateTime());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public ArrayList<MsgCommandItemData> getCommandList() {
        // A new list is built on each call, so callers may change it freely; if the constructor
        // throws, the list is returned empty.
        ArrayList<MsgCommandItemData> dataList = new ArrayList<MsgCommandItemData>();

        // Add 'Response' Command
        try {
            dataList.add(new MsgCommandItemData(1));
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return dataList;
    }

    public ReplyMessageData getMsgData() {
        return mMsgData;
    }

    public void setMsgData(ReplyMessageData msgData) {
        try {
            // Stored before updateTimeString, which reads it; subclass overrides call this first
            // and then read mMsgData.
            mMsgData = msgData;

            updateTimeString();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public MemberData getMemberData() {
        return mMemberData;
    }

    public void setMemberData(MemberData data) {
        mMemberData = data;
    }

    public boolean isContentShow() {
        return mContentShow;
    }

    public String getContentString() {
        return mContentString;
    }

    public String getTimeString() {
        return mTimeString;
    }

    public ECPInteractiveGroupData getECPInteractiveGroupData() {
        return mECPInteractiveGroupData;
    }

    public void setECPInteractiveGroupData(ECPInteractiveGroupData object) {
        mECPInteractiveGroupData = object;
    }

    /******************************** Parcelable Interface *********************************/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, matching super(in) in both Parcel constructors.
        super.writeToParcel(dest, flags);
        try {
            dest.writeParcelable(mMsgData, flags);
            dest.writeParcelable(mMemberData, flags);
            // Sent as a one-element array, so the reader must pass an array of length one.
            dest.writeBooleanArray(new boolean[] {mContentShow});
            dest.writeString(mContentString);
            dest.writeString(mTimeString);
            dest.writeParcelable(mECPInteractiveGroupData, flags);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Rebuilds exactly this class; a subclass parcel carries extra fields after these, so it needs
     * that subclass's CREATOR.
     */
    public static final Parcelable.Creator<WallReplyMsgItemData> CREATOR = new Parcelable.Creator<WallReplyMsgItemData>() {
        public WallReplyMsgItemData createFromParcel(Parcel in) {
            return new WallReplyMsgItemData(in);
        }

        public WallReplyMsgItemData[] newArray(int size) {
            return new WallReplyMsgItemData[size];
        }
    };

    /**
     * Reads in the order writeToParcel wrote; the no-argument constructor does not run here, so if
     * a read throws, fields not yet read stay null or false.
     */
    protected WallReplyMsgItemData(Parcel in) {
        super(in);
        try {
            mMsgData = in.readParcelable(MsgLogRecipientData.class.getClassLoader());
            mMemberData = in.readParcelable(MemberData.class.getClassLoader());

            boolean[] contentShowArray = new boolean[1];
            in.readBooleanArray(contentShowArray);
            mContentShow = contentShowArray[0];

            mContentString = in.readString();
            mTimeString    = in.readString();

            mECPInteractiveGroupData = in.readParcelable(ECPInteractiveGroupData.class.getClassLoader());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Same read sequence, except itemType is handed to the superclass constructor first.
     */
    protected WallReplyMsgItemData(int itemType, Parcel in) {
        super(itemType, in);

        try {
            mMsgData = in.readParcelable(MsgLogRecipientData.class.getClassLoader());
            mMemberData = in.readParcelable(MemberData.class.getClassLoader());

            boolean[] contentShowArray = new boolean[1];
            in.readBooleanArray(contentShowArray);
            mContentShow = contentShowArray[0];

            mContentString = in.readString();
            mTimeString    = in.readString();

            mECPInteractiveGroupData = in.readParcelable(ECPInteractiveGroupData.class.getClassLoader());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    // Build the item subclass matching the message type; unknown types give null
    public static WallReplyMsgItemData createWallReplyMsgItemData(ReplyMessageData msgData, MemberData memberData) {
        // msgData must not be null, as its type is read directly. Example: type 4 yields a
        // WallReplyPhotoMsgItemData, while type 8 matches no case, so item stays null.
        WallReplyMsgItemData item = null;

        switch(msgData.getMsgType()) {
            case 1:
                item = new WallReplyTextMsgItemData(msgData, memberData);
                break;
            case 2:
                item = new WallReplyVoiceMsgItemData(msgData, memberData);
                break;
            case 3:
                item = new WallReplyVideoMsgItemData(msgData, memberData);
                break;
            case 4:
                item = new WallReplyPhotoMsgItemData(msgData, memberData);
                break;
            case 5:
                item = new WallReplyMapMsgItemData(msgData, memberData);
                break;
            case 6:
                item = new WallReplyContactMsgItemData(msgData, memberData);
                break;
            case 7:
                item = new WallReplyUrlMsgItemData(msgData, memberData);
                break;
            case 11:
                item = new WallReplyFileMsgItemData(msgData, memberData);
                break;
            case 9:
                item = new WallReplyEventMsgItemData(msgData, memberData);
                break;
            case 98:
                item = new WallReplyChannelMsgItemData(msgData, memberData);
                break;
        }

        return item;
    }

}
