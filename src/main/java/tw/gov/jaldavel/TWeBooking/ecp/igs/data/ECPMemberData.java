/*
 * Holds one member's profile fields, filled from a Jackson JSON object and passed between
 * components as a Parcelable. It is not part of the ECPInteractiveGroupDataType hierarchy, so its
 * Parcel holds only its own fields with no item-type prefix. parseDataFromJsonNode copies a key
 * only when the JSON value has the expected type, and parseDataFromJsonArrayNodes applies it to
 * each array element.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
public class ECPMemberData implements Parcelable {

    private int mUserNo;
    private String mMobile;
    private String mNickname;
    private String mPhoto;
    private int mPrivilege;
    private String mCreateTime;

    /**
     * Non-null defaults: a field whose key is absent or has the wrong JSON type keeps 0 or an
     * empty string.
     */
    public ECPMemberData() {

        mUserNo = 0;
        mMobile = "";
        mNickname = "";
        mPhoto = "";
        mPrivilege = 0;
        mCreateTime = "";
    }

    public int getUserNo() {
        return mUserNo;
    }

    public void setUserNo(int userNo) {
        mUserNo = userNo;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public int getPrivilege() {
        return mPrivilege;
    }

    public void setPrivilege(int privilege) {
        mPrivilege = privilege;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the private Parcel constructor field by field. Ints and
        // strings alternate, so swapping two lines would misread the rest of the stream.
        dest.writeInt(mUserNo);
        dest.writeString(mMobile);
        dest.writeString(mNickname);
        dest.writeString(mPhoto);
        dest.writeInt(mPrivilege);
        dest.writeString(mCreateTime);
    }

    /**
     * Private, so CREATOR is the only way to build an instance from a Parcel.
     */
    private ECPMemberData(Parcel in) {

        mUserNo = in.readInt();
        mMobile = in.readString();
        mNickname = in.readString();
        mPhoto = in.readString();
        mPrivilege = in.readInt();
        mCreateTime = in.readString();
    }

    public static final Creator<ECPMemberData> CREATOR = new Creator<ECPMemberData>() {
        @Override
        public ECPMemberData createFromParcel(Parcel in) {
            return new ECPMemberData(in);
        }

        @Override
        public ECPMemberData[] newArray(int size) {
            return new ECPMemberData[size];
        }
    };

    /**
     * A key is copied only if it is present and has the matching JSON type. For example,
     * "UserNo":"7" sent as a string fails isInt and leaves 0. A number too large for an int, or
     * with a fraction such as 7.5, also fails isInt.
     */
    public static ECPMemberData parseDataFromJsonNode(JsonNode dataNode) {

        ECPMemberData data = new ECPMemberData();

        try{
            if( dataNode.has("UserNo") == true && dataNode.get("UserNo").isInt() == true )
                data.setUserNo( dataNode.get("UserNo").asInt(0) );

            if( dataNode.has("Mobile") == true && dataNode.get("Mobile").isTextual() == true )
                data.setMobile( dataNode.get("Mobile").asText() );

            if( dataNode.has("Nickname") == true && dataNode.get("Nickname").isTextual() == true )
                data.setNickname( dataNode.get("Nickname").asText() );

            if( dataNode.has("Photo") == true && dataNode.get("Photo").isTextual() == true )
                data.setPhoto( dataNode.get("Photo").asText() );

            if( dataNode.has("Privilege") == true && dataNode.get("Privilege").isInt() == true )
                data.setPrivilege( dataNode.get("Privilege").asInt(0) );

            if( dataNode.has("CreateTime") == true && dataNode.get("CreateTime").isTextual() == true )
                data.setCreateTime( dataNode.get("CreateTime").asText() );


        } catch (Exception e) {
            // A null dataNode, or any other failure, is printed here. The instance is then
            // returned with whatever fields had been set before the exception.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Parses each array element in order. A non-array input gives an empty list, and so does a
     * null one, because the outer catch absorbs the exception.
     */
    public static ArrayList<ECPMemberData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode){

        ArrayList<ECPMemberData> array = new ArrayList<>();

        try{
            if( dataArrayNode.isArray() == true){
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while( ite.hasNext() ){


                    // An element whose parse throws is skipped, so the list can end up shorter
                    // than the array.
                    try{
                        JsonNode jsonNode = ite.next();
                        ECPMemberData data = parseDataFromJsonNode(jsonNode);
                        array.add( data );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }
}
