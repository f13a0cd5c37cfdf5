/*
 * Marks an empty-result row in the buy-ticket list; it carries only its type code, set to the
 * empty type, and writes nothing to a parcel beyond the base type int.
 */
package tw.gov.jaldavel.TWeBooking.buyticket.data;

import android.os.Parcel;

public class TCBuyTicketDataEmpty extends TCBuyTicketData {

  public TCBuyTicketDataEmpty() {
    this.mItemType = TCBuyTicketData.ITEM_TYPE_EMPTY_DATA;
  }

  /**
   * Reads the type int through the base constructor, whereas the base CREATOR reads it first and
   * then calls the (itemType, parcel) constructor.
   */
  public static final Creator<TCBuyTicketDataEmpty> CREATOR = new Creator<TCBuyTicketDataEmpty>() {
    @Override
    public TCBuyTicketDataEmpty createFromParcel(Parcel parcel) {
      return new TCBuyTicketDataEmpty(parcel);
    }

    @Override
    public TCBuyTicketDataEmpty[] newArray(int i) {
      return new TCBuyTicketDataEmpty[i];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
  }

  protected TCBuyTicketDataEmpty(Parcel parcel) {
    super(parcel);
  }

  protected TCBuyTicketDataEmpty(int itemType, Parcel parcel) {
    super(itemType, parcel);
  }
}
