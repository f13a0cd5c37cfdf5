/*
 * Saved train search stored as plain fields: ID, favorite type, search type, train number, from
 * and to areas and stations, an express flag, departure and return search times, line direction,
 * and update and create times. The base item type is derived from mSearchType by
 * setItemTypeBySearchType, which every constructor and setSearchType call, so the two stay
 * matched. Parceling writes and reads the fourteen fields in one fixed order and does not store
 * the item type.
 */
package tw.gov.jaldavel.TWeBooking.favorite.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Favorites extends FavoriteItemData implements Parcelable{
	private String mFavoriteID;															//收藏ID
	private int mFavoriteType;															//收藏類型
	private int mSearchType;															//查詢類型(決定 mItemType)
	private String mTrain;																//車次編號(Train)
	private String mFromArea;															//車站群(Area)(收藏條件設定)
	private String mFromStation;														//起站(收藏條件設定)
	private String mToStation;															//迄站(收藏條件設定)
	private String mToArea;																//車站群(Area)(收藏條件設定)
	private int mSearchIsExpress;														//是否包含區間車(收藏條件設定)
	private String mSearchDepartureTime;												//出發時間(SearchTime)(收藏條件設定)
	private String mSearchReturnTime;													//回程時間(SearchTime)(收藏條件設定)
	private int mLineDir;																//行車方向(LineDir)(收藏條件設定)
	private String mUpdateTime;															//修改時間
	private String mCreateTime;															//建立時間
	
	/**
	 * Rebuilds through Favorites(Parcel), which reads the fields in writeToParcel's order and
	 * recomputes the item type.
	 */
	public static final Parcelable.Creator<Favorites> CREATOR = new Parcelable.Creator<Favorites>() {
		@Override
		public Favorites createFromParcel(Parcel in) {
			return new Favorites(in);
		}

		@Override
		public Favorites[] newArray(int size) {
			return new Favorites[size];
		}

	}; // Parcelable
	
	/**
	 * The item type is recomputed from the copied search type instead of copied from info. A value
	 * set on info with setItemType is therefore not carried over.
	 */
	public Favorites(Favorites info) {	     
		mFavoriteID = info.getFavoriteID();
		mFavoriteType = info.getFavoriteType();
		mSearchType = info.getSearchType();
		mTrain = info.getTrain();
		mFromArea = info.getFromArea(); 
		mFromStation = info.getFromStation();
		mToStation = info.getToStation();
		mToArea = info.getToArea();
		mSearchIsExpress = info.getSearchIsExpress();
		mSearchDepartureTime = info.getSearchDepartureTime();
		mSearchReturnTime = info.getSearchReturnTime();
		mLineDir = info.getLineDir();
		mUpdateTime = info.getUpdateTime();
		mCreateTime = info.getCreateTime();		
		setItemTypeBySearchType();
    }
	
	/**
	 * For example, searchType 1 gives item type 1, ITEM_TYPE_ROUND_TRIP.
	 */
	public Favorites(String favoriteID, int favoriteType, int searchType, String train, String fromArea, String fromStation, 
			String toStation, String toArea, int searchIsExpress, String SearchDepartureTime, String SearchReturnTime, 
			int lineDir, String updateTime, String createTime) {	     
		mFavoriteID = favoriteID;
		mFavoriteType = favoriteType;
		mSearchType = searchType;
		mTrain = train;
		mFromArea = fromArea; 
		mFromStation = fromStation;
		mToStation = toStation;
		mToArea = toArea;
		mSearchIsExpress = searchIsExpress;
		mSearchDepartureTime = SearchDepartureTime;
		mSearchReturnTime = SearchReturnTime;
		mLineDir = lineDir;
		mUpdateTime = updateTime;
		mCreateTime = createTime;	
		setItemTypeBySearchType();
    }
	
	/**
	 * Fields start as empty strings rather than null, so a blank favorite's string getters return
	 * "". The item type comes out as 0.
	 */
	public Favorites(){
		mFavoriteID = "";
		mFavoriteType = 0;
		mSearchType = 0;
		mTrain = "";
		mFromArea = ""; 
		mFromStation = "";
		mToStation = "";
		mToArea = "";
		mSearchIsExpress = 0;
		mSearchDepartureTime = "";
		mSearchReturnTime = "";
		mLineDir = 0;
		mUpdateTime = "";
		mCreateTime = "";	
		setItemTypeBySearchType();
	}
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match Favorites(Parcel) exactly. A Parcel holds no field names, so a
		// single mismatch shifts every later value.
		dest.writeString(mFavoriteID);
		dest.writeInt(mFavoriteType);
		dest.writeInt(mSearchType);
		dest.writeString(mTrain);
		dest.writeString(mFromArea);
		dest.writeString(mFromStation);
		dest.writeString(mToStation);
		dest.writeString(mToArea);
		dest.writeInt(mSearchIsExpress);
		dest.writeString(mSearchDepartureTime);
		dest.writeString(mSearchReturnTime);
		dest.writeInt(mLineDir);
		dest.writeString(mUpdateTime);
		dest.writeString(mCreateTime);
		
	}

	/**
	 * This calls the base no-argument constructor rather than super(in), so the base item type is
	 * not read from the parcel and is recomputed from the search type; writeToParcel also never
	 * writes it, so the two stay in step.
	 */
	protected Favorites(Parcel in) {
		mFavoriteID = in.readString();
		mFavoriteType = in.readInt();
		mSearchType = in.readInt();
		mTrain = in.readString();
		mFromArea = in.readString();
		mFromStation = in.readString();
		mToStation = in.readString();
		mToArea = in.readString();
		mSearchIsExpress = in.readInt();
		mSearchDepartureTime = in.readString();
		mSearchReturnTime = in.readString();
		mLineDir = in.readInt();
		mUpdateTime = in.readString();
		mCreateTime = in.readString();
		setItemTypeBySearchType();
	}
	
	public String getFavoriteID() {
		return mFavoriteID;
	}

	public void setFavoriteID(String favoriteID) {
		this.mFavoriteID = favoriteID;
	}

	public int getFavoriteType() {
		return mFavoriteType;
	}

	public void setFavoriteType(int favoriteType) {
		this.mFavoriteType = favoriteType;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int searchType) {
		this.mSearchType = searchType;
		// Keeps the base item type in step whenever the search type changes. No other setter
		// touches it.
		setItemTypeBySearchType();
	}
	
	private void setItemTypeBySearchType(){
		// Search types 0 to 3 map to the item type with the same number; for example, 2 gives
		// ITEM_TYPE_SINGLE_TRIP. Any other value leaves mItemType unchanged, which right after
		// construction is the 0 set by the base constructor.
		if(mSearchType == 0)
			mItemType = 0;
		else if(mSearchType == 1)
			mItemType = 1;
		else if(mSearchType == 2)
			mItemType = 2;
		else if(mSearchType == 3)
			mItemType = 3;
	}

	public String getTrain() {
		return mTrain;
	}

	public void setTrain(String train) {
		this.mTrain = train;
	}

	public String getFromStation() {
		return mFromStation;
	}

	public void setFromStation(String fromStation) {
		this.mFromStation = fromStation;
	}

	public String getToStation() {
		return mToStation;
	}

	public void setToStation(String arrivalStationID) {
		this.mToStation = arrivalStationID;
	}

	public String getSearchDepartureTime() {
		return mSearchDepartureTime;
	}

	public void setSearchDepartureTime(String searchTime) {
		this.mSearchDepartureTime = searchTime;
	}

	public String getSearchReturnTime() {
		return mSearchReturnTime;
	}

	public void setSearchReturnTime(String mSearchReturnTime) {
		this.mSearchReturnTime = mSearchReturnTime;
	}

	public int getLineDir() {
		return mLineDir;
	}

	public void setLineDir(int lineDir) {
		this.mLineDir = lineDir;
	}
	
	public String getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.mUpdateTime = updateTime;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(String createTime) {
		this.mCreateTime = createTime;
	}
	
	public String getFromArea() {
		return mFromArea;
	}

	public void setFromArea(String departureArea) {
		this.mFromArea = departureArea;
	}

	public String getToArea() {
		return mToArea;
	}

	public void setToArea(String arrivalArea) {
		this.mToArea = arrivalArea;
	}
	
	/**
	 * The express flag is kept as an int, not a boolean, and is parceled with writeInt.
	 */
	public int getSearchIsExpress(){
		return this.mSearchIsExpress;
	}
	public void setSearchIsExpress(int searchIsExpress){
		this.mSearchIsExpress = searchIsExpress;
	}
}
