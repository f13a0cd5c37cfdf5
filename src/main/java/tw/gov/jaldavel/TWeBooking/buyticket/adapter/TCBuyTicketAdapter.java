/*
 * Shows a list of TCBuyTicketData items, picking a row view class from each item's type: loading,
 * information, subline or empty. setData stores the list together with a BookingResultData and
 * refreshes the view. Information rows are bound to their item and that booking result, and
 * subline rows only to their item. Loading and empty rows bind nothing. isEnabled makes loading
 * rows unclickable, as well as any position whose type lookup fails.
 */
package tw.gov.jaldavel.TWeBooking.buyticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketData;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketSublineData;
import tw.gov.jaldavel.TWeBooking.buyticket.widget.TCBuyTicketDataEmptyView;
import tw.gov.jaldavel.TWeBooking.buyticket.widget.TCBuyTicketDataInfoView;
import tw.gov.jaldavel.TWeBooking.buyticket.widget.TCBuyTicketDataLoadingView;
import tw.gov.jaldavel.TWeBooking.buyticket.widget.TCBuyTicketDataSublineView;
import tw.gov.jaldavel.TWeBooking.train.data.BookingResultData;

/**
 * 類型種類：
 * [ 0-Loading];
 * [ 1-資料顯示];
 * [ 2-空白資料];
 * [ 3-Subline 資訊];
 */
public class TCBuyTicketAdapter extends BaseAdapter {

  private Context                  mContext;
  /**
   * Null until setData runs; getCount reads it, so setData must come before the list asks for
   * rows.
   */
  private List<TCBuyTicketData>     mDataList;
  /**
   * Passed to every information row when it is bound; each setData call replaces it.
   */
  private BookingResultData mBookingResultData;

  public TCBuyTicketAdapter(Context mContext) {
    this.mContext = mContext;
  }

  public void setData(List<TCBuyTicketData> data, BookingResultData bookingResultData){
    this.mDataList = data;
    this.mBookingResultData = bookingResultData;
    notifyDataSetChanged ();
  }

  @Override
  public int getCount() {
    return mDataList.size();
  }

  @Override
  public Object getItem(int position) {
    return mDataList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The subclass casts below rely on each item's type code matching its class, as the parcel
    // creator builds them.
    TCBuyTicketData itemData = (TCBuyTicketData) getItem(position);
    View view = convertView;
    switch (itemData.getItemType()){
      case TCBuyTicketData.ITEM_TYPE_LOADING:
        if(view == null){
          view = new TCBuyTicketDataLoadingView(mContext);
        }
        break;
      case TCBuyTicketData.ITEM_TYPE_INFORMATION_DATA:
        if(view == null){
          view = new TCBuyTicketDataInfoView(mContext);
        }
        ((TCBuyTicketDataInfoView)view).setItemData((TCBuyTicketDataInformation)itemData, mBookingResultData);
        break;
      case TCBuyTicketData.ITEM_TYPE_SUNLINE_DATA:
        if(view == null){
          view = new TCBuyTicketDataSublineView(mContext);
        }
        ((TCBuyTicketDataSublineView)view).setData((TCBuyTicketSublineData)itemData);
        break;
      case TCBuyTicketData.ITEM_TYPE_EMPTY_DATA:
        if(view == null){
          view = new TCBuyTicketDataEmptyView(mContext);
        }
        break;
      // Any other type code falls back to a loading view and binds no data.
      default:
        if(view == null){
          view = new TCBuyTicketDataLoadingView(mContext);
        }
        break;
    }
    return view;
  }

  @Override
  public int getViewTypeCount() {
    return TCBuyTicketData.TOTAL_ITEM_TYPE;
  }

  @Override
  public int getItemViewType(int position) {
    // Stays 0, the loading type, if the lookup throws, for example on an index past the end or a
    // null list.
    int type = 0;
    try {
      type = ((TCBuyTicketData) getItem(position)).getItemType();
    } catch (Exception e) {

    }
    return type;
  }

  @Override
  public boolean isEnabled(int position) {
    try {
      boolean isEnable = false;
      // Only loading rows are disabled; empty, information, subline and unknown types are all
      // clickable.
      switch (getItemViewType(position)) {
        case TCBuyTicketData.ITEM_TYPE_LOADING:
          isEnable = false;
          break;
        case TCBuyTicketData.ITEM_TYPE_EMPTY_DATA:
          isEnable = true;
          break;
        case TCBuyTicketData.ITEM_TYPE_INFORMATION_DATA:
          isEnable = true;
          break;
        case TCBuyTicketData.ITEM_TYPE_SUNLINE_DATA:
          isEnable = true;
          break;
        default:
          isEnable = true;
          break;

      }
      return isEnable;
    } catch (Exception e) {
      e.printStackTrace ();
    }
    // Reached only if the switch throws; getItemViewType already catches its own exceptions.
    return false;
  }
}
