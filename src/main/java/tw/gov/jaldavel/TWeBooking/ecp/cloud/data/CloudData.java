/*
 * Base of the parcelable cloud entries, holding only the item type that the list adapter switches
 * on. The type int is written first, so CREATOR reads it and picks the subclass whose (itemType,
 * Parcel) constructor reads the rest.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudData implements Parcelable
{
	public static final int ITEM_TYPE_LOADING=0;
	public static final int ITEM_TYPE_FILE_DATA=1;
	public static final int ITEM_TYPE_FOLDER_DATA=2;
	/**
	 * The adapter's getViewTypeCount returns this, so it must stay one more than the largest
	 * ITEM_TYPE value.
	 */
	public static final int TOTAL_ITEM_TYPE=3;
	
	public static final int DELETE_TYPE_NO=0;
	public static final int DELETE_TYPE_YES=1;
	
	public static final int CATEGORY_TYPE_PERSONAL=0;
	public static final int CATEGORY_TYPE_SHARE=1;
	public static final int CATEGORY_TYPE_INTERACTIVE_GROUP=2;
	public static final int CATEGORY_TYPE_NOTE=3;

	protected int mItemType=ITEM_TYPE_LOADING;
	
	public int getItemType()
	{
		return mItemType;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(mItemType);
	}
	
	public static final Parcelable.Creator<CloudData> CREATOR = new Parcelable.Creator<CloudData>()
	{
		public CloudData createFromParcel(Parcel in)
		{
			int itemType=in.readInt();
			CloudData data = null;
			switch (itemType)
			{
				case ITEM_TYPE_FILE_DATA:
					data=new CloudFileData(itemType,in);
					break;
					
				case ITEM_TYPE_FOLDER_DATA:
					data=new CloudFolderData(itemType,in);
					break;
					
				// Type values not listed above are read back as a loading entry.
				default:
				case ITEM_TYPE_LOADING:
					data=new CloudDataLoading(itemType,in);
					break;
			}
			return data;
		 }
		
		public CloudData[] newArray(int size)
		{
			return new CloudData[size];
		}
	};
	
	protected CloudData(Parcel in)
	{
		mItemType=in.readInt();
	}
	
	/**
	 * CREATOR calls this after it has already read the type int, so this constructor must not read
	 * from the parcel.
	 */
	protected CloudData(int itemType, Parcel in)
	{
		mItemType=itemType;
	}
	
	public CloudData()
	{
		mItemType=ITEM_TYPE_LOADING;
	}
}
