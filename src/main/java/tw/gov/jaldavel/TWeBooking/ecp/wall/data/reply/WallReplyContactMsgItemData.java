/*
 * Turns a contact-type reply into a list item with item type 22's sibling value 18. Content2
 * becomes the item text when non-empty, and a display name is built from the first and last names
 * in the JSON held in the message content. In the parcel, the name follows all base fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

public class WallReplyContactMsgItemData extends WallReplyMsgItemData implements Parcelable {


    private String mContactName;


    /**
     * The name is set to empty before setMsgData because extraction leaves it unchanged when
     * neither name is present. Moving this after setMsgData would erase the result.
     */
    public WallReplyContactMsgItemData(ReplyMessageData msgData, MemberData memberData)
    {
        mContactName = "";
        setMsgData(msgData);
        setMemberData(memberData);
    }


    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);
        // Item type of a contact reply
        mItemType = 18;

        // When Content2 is empty, only the show flag is cleared and mContentString keeps its
        // earlier value.
        if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2()))
        {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        }
        else
        {
            mContentShow = false;
        }

        extractContactName();
    }


    /**
     * Joins the two names with one space. For example, FirstName "First" and LastName "Last" give
     * "First Last". Only LastName "Last" gives "Last". Neither name, or a parse failure, keeps the
     * previous value.
     */
    private void extractContactName()
    {
        try
        {
            JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getMsgContent());
            String firstName = "";
            String lastName = "";


            // asText on a non-text node returns its text form, for example a number's digits, so
            // such values are accepted as names.
            if(tmpNode.has("FirstName") && !ACUtility.isNullOrEmptyString(tmpNode.get("FirstName").asText()))
            {
                firstName = tmpNode.get("FirstName").asText();
            }

            if(tmpNode.has("LastName") && !ACUtility.isNullOrEmptyString(tmpNode.get("LastName").asText()))
            {
                lastName = tmpNode.get("LastName").asText();
            }

            // Tests both names first so that a single name is never padded with a stray space.
            if(!ACUtility.isNullOrEmptyString(firstName) && !ACUtility.isNullOrEmptyString(lastName))
            {
                mContactName = new StringBuilder(firstName).append(" ").append(lastName).toString();
            }
            else if(!ACUtility.isNullOrEmptyString(firstName))
            {
                mContactName = firstName;
            }
            else if(!ACUtility.isNullOrEmptyString(lastName))
            {
                mContactName = lastName;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public String getContactName()
    {
        return mContactName;
    }





    /* Parcelable */
    /**************************************************************/
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The contact name is written after the base fields, matching the read order in both Parcel
     * constructors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mContactName);
    }

    protected WallReplyContactMsgItemData(Parcel in) {
        super(in);
        mContactName = in.readString();
    }

    public WallReplyContactMsgItemData(int itemType, Parcel in)
    {
        super(itemType, in);
        mContactName = in.readString();
    }

    public static final Creator<WallReplyContactMsgItemData> CREATOR = new Creator<WallReplyContactMsgItemData>() {
        @Override
        public WallReplyContactMsgItemData createFromParcel(Parcel in) {
            return new WallReplyContactMsgItemData(in);
        }

        @Override
        public WallReplyContactMsgItemData[] newArray(int size) {
            return new WallReplyContactMsgItemData[size];
        }
    };

    /**************************************************************/
}
