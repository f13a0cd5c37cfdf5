/*
 * Base item for the buy-ticket list: it holds the row type code and, through CREATOR, rebuilds the
 * matching subclass from a parcel. writeToParcel writes the type as the first int.
 * createFromParcel reads that int back and passes it, with the parcel, to the subclass constructor
 * for that type. Unknown codes go to TCBuyTicketDataLoading.
 */
package tw.gov.jaldavel.TWeBooking.buyticket.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TCBuyTicketData implements Parcelable{

  public static final int ITEM_TYPE_LOADING = 0;
  public static final int ITEM_TYPE_INFORMATION_DATA = 1;
  public static final int ITEM_TYPE_EMPTY_DATA = 2;
  public static final int ITEM_TYPE_SUNLINE_DATA = 3;
  /**
   * Count of the codes above and the adapter's view type count; a new type needs a code below it
   * and a larger count.
   */
  public static final int TOTAL_ITEM_TYPE = 4;

  protected int mItemType;

  public TCBuyTicketData() {
    this.mItemType = TCBuyTicketData.ITEM_TYPE_LOADING;
  }

  public int getItemType(){
    return mItemType;
  }

  public static final Creator<TCBuyTicketData> CREATOR = new Creator<TCBuyTicketData> () {

    @Override
    public TCBuyTicketData createFromParcel(Parcel parcel) {
      // The type int that writeToParcel wrote first decides which subclass reads the rest.
      int itemType = parcel.readInt();
      TCBuyTicketData data;
      switch (itemType){
        case TCBuyTicketData.ITEM_TYPE_LOADING:
        default:
          data = new TCBuyTicketDataLoading(itemType, parcel);
          break;
        case TCBuyTicketData.ITEM_TYPE_INFORMATION_DATA:
          data = new TCBuyTicketDataInformation(itemType, parcel);
          break;
        case TCBuyTicketData.ITEM_TYPE_EMPTY_DATA:
          data = new TCBuyTicketDataEmpty(itemType, parcel);
          break;
        case TCBuyTicketData.ITEM_TYPE_SUNLINE_DATA:
          data = new TCBuyTicketSublineData(itemType, parcel);
      }
      return data;
    }

    @Override
    public TCBuyTicketData[] newArray(int i) {
      return new TCBuyTicketData[i];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(mItemType);
  }

  /**
   * Reads the type itself, for subclass creators that start at the parcel's first int.
   */
  protected TCBuyTicketData(Parcel parcel) {
    mItemType = parcel.readInt();
  }

  /**
   * For CREATOR, which has already read the type int; this base reads nothing more from the
   * parcel.
   */
  protected TCBuyTicketData(int itemType, Parcel parcel) {
    this.mItemType = itemType;
  }
}
