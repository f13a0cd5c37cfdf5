/*
 * Placeholder entry of type ITEM_TYPE_LOADING that carries no data of its own and parcels as the
 * single type int written by CloudData.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudDataLoading extends CloudData
{
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
	}
	
	public static final Parcelable.Creator<CloudDataLoading> CREATOR = new Parcelable.Creator<CloudDataLoading>()
	{
		public CloudDataLoading createFromParcel(Parcel in)
		{
			 return new CloudDataLoading(in);
		 }
		
		public CloudDataLoading[] newArray(int size)
		{
			return new CloudDataLoading[size];
		}
	};
	
	/**
	 * Reads the type int itself, for this class's own CREATOR; CloudData.CREATOR uses the
	 * (itemType, Parcel) constructor instead.
	 */
	protected CloudDataLoading(Parcel in)
	{
		super(in);
	}
	
	protected CloudDataLoading(int itemType, Parcel in)
	{
		super(itemType, in);
	}

	public CloudDataLoading()
	{
		mItemType=ITEM_TYPE_LOADING;
	}
	
}
