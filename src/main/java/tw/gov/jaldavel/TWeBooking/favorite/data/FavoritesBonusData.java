/*
 * Favorite record paired with a TrainInfo_AllDataItem. It inherits every search field from
 * Favorites and adds one train info reference, filled through a constructor or the setter. Only
 * the inherited fields are parceled.
 */
package tw.gov.jaldavel.TWeBooking.favorite.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;

public class FavoritesBonusData extends Favorites implements Parcelable{	
	private TrainInfo_AllDataItem mTrainInfo_AllDataItem;
			
	/**
	 * Favorites() runs first and sets empty defaults. Each value is then copied through the
	 * setters, and setSearchType recomputes the item type. The train info reference stays null
	 * here.
	 */
	public FavoritesBonusData(Favorites data){
		this.setFavoriteID(data.getFavoriteID());
		this.setFavoriteType(data.getFavoriteType());
		this.setSearchType(data.getSearchType());
		this.setTrain(data.getTrain());
		this.setFromArea(data.getFromArea());
		this.setFromStation(data.getFromStation());
		this.setToStation(data.getToStation());
		this.setToArea(data.getToArea());
		this.setSearchIsExpress(data.getSearchIsExpress());
		this.setSearchDepartureTime(data.getSearchDepartureTime());
		this.setSearchReturnTime(data.getSearchReturnTime());
		this.setLineDir(data.getLineDir());
		this.setUpdateTime(data.getUpdateTime());
		this.setCreateTime(data.getCreateTime());
	}
	
	/**
	 * The train info reference is shared with the source. The Favorites fields keep the empty
	 * defaults from Favorites() and are not copied.
	 */
	public FavoritesBonusData(FavoritesBonusData favoritesBonusData)
	{
		mTrainInfo_AllDataItem = favoritesBonusData.getTrainInfo_AllDataItem();
	}
	
	public FavoritesBonusData() {
		mTrainInfo_AllDataItem = new TrainInfo_AllDataItem(); 		
	}
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the Favorites fields are written; the train info item is not part of the parcel.
		super.writeToParcel(dest, flags);
	}

	protected FavoritesBonusData(Parcel in) {
		// Reads the Favorites fields in the same order they were written. mTrainInfo_AllDataItem
		// stays null after unparceling.
		super(in);
	}
	
	public TrainInfo_AllDataItem getTrainInfo_AllDataItem() {
		return mTrainInfo_AllDataItem;
	}

	public void setTrainInfo_AllDataItem(TrainInfo_AllDataItem trainInfo_AllDataItem) {
		mTrainInfo_AllDataItem = trainInfo_AllDataItem;
	}
	
	public static final Parcelable.Creator<FavoritesBonusData> CREATOR = new Parcelable.Creator<FavoritesBonusData>() {
		@Override
		public FavoritesBonusData createFromParcel(Parcel in) {
			return new FavoritesBonusData(in);
		}

		@Override
		public FavoritesBonusData[] newArray(int size) {
			return new FavoritesBonusData[size];
		}

	}; // Parcelable
	
}
