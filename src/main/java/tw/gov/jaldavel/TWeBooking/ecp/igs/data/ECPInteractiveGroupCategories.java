/*
 * Holds one interactive-group category as a subtype of ECPInteractiveGroupDataType, with its item
 * type fixed to 3: a category number, a name and an integer public flag. JSON parsing fills only
 * this class's three fields, once per array element in parseDataFromJsonArrayNodes. Parcel round
 * trips write the parent's data first and then the three fields. Both reading constructors hand
 * the Parcel to a parent constructor before reading their own fields in that same order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ECPInteractiveGroupCategories extends ECPInteractiveGroupDataType {
    private int mCategoryNo;
    private String mCategoryName;
    private int mIsPublic;

    public ECPInteractiveGroupCategories() {
        super();
        // mItemType is inherited, not declared here. It is set after super(), so it replaces
        // whatever value the parent constructor assigned.
        mItemType = 3;
        mCategoryNo = 0;
        mCategoryName = "";
        // A category is public by default: IsPublic starts at 1 and stays 1 if the JSON omits it
        // or gives a value that is not an int.
        mIsPublic = 1;
    }

    public int getCategoryNo() {
        return mCategoryNo;
    }

    public void setCategoryNo(int categoryNo) {
        mCategoryNo = categoryNo;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public int getIsPublic() {
        return mIsPublic;
    }

    public void setIsPublic(int isPublic) {
        mIsPublic = isPublic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent's writeToParcel
        super.writeToParcel(dest, flags);
        // These fields follow the parent's data, so a reader must consume the parent's part first,
        // which both Parcel constructors do through super.
        dest.writeInt(mCategoryNo);
        dest.writeString(mCategoryName);
        dest.writeInt(mIsPublic);
    }

    /**
     * Used by CREATOR. It reads the parent's part through super(in) before reading the category
     * number, name and flag.
     */
    private ECPInteractiveGroupCategories(Parcel in) {
        // Parent's constructor
        super(in);
        mCategoryNo = in.readInt();
        mCategoryName = in.readString();
        mIsPublic = in.readInt();
    }

    /**
     * Passes the caller's itemType on to the parent constructor, then reads the same three fields
     * after the parent's part.
     */
    protected ECPInteractiveGroupCategories(int itemType, Parcel in) {
        // Parent's constructor
        super(itemType, in);
        mCategoryNo = in.readInt();
        mCategoryName = in.readString();
        mIsPublic = in.readInt();
    }

    public static ECPInteractiveGroupCategories parseDataFromJsonNode(JsonNode dataNode) {
        ECPInteractiveGroupCategories data = new ECPInteractiveGroupCategories();
        try {
            // Each key needs its JSON type. "CategoryNo": "5" leaves the number at 0, while
            // "IsPublic": 0 makes the category non-public.
            if (dataNode.has("CategoryNo") && dataNode.get("CategoryNo").isInt()) {
                data.setCategoryNo(dataNode.get("CategoryNo").asInt(0));
            }
            if (dataNode.has("CategoryName") && dataNode.get("CategoryName").isTextual()) {
                data.setCategoryName(dataNode.get("CategoryName").asText());
            }
            if (dataNode.has("IsPublic") && dataNode.get("IsPublic").isInt()) {
                data.setIsPublic(dataNode.get("IsPublic").asInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static ArrayList<ECPInteractiveGroupCategories> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<ECPInteractiveGroupCategories> array = new ArrayList<>();
        try {
            // Input that is not an array gives an empty list. For each entry, only the three
            // category fields come from the JSON; inherited fields keep what the constructor set.
            if(dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while(ite.hasNext())
                    try {
                        // To access the Object in {} block
                        JsonNode jsonNode = ite.next();
                        ECPInteractiveGroupCategories data = parseDataFromJsonNode(jsonNode);
                        array.add(data);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Rebuilds through the private Parcel constructor, so the parcel must begin with the parent's
     * data exactly as writeToParcel wrote it.
     */
    public static final Creator<ECPInteractiveGroupCategories> CREATOR = new Creator<ECPInteractiveGroupCategories>() {
        @Override
        public ECPInteractiveGroupCategories createFromParcel(Parcel in) {
            return new ECPInteractiveGroupCategories(in);
        }

        @Override
        public ECPInteractiveGroupCategories[] newArray(int size) {
            return new ECPInteractiveGroupCategories[size];
        }
    };
}
