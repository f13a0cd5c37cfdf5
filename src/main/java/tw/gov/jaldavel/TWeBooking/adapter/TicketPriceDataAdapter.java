/*
 * Feeds a list view with fare rows and loading rows. getView reads each item's type, 0 for a fare
 * row and 1 for loading, and hands the row to ticketPriceData or loading, which inflate a row view
 * or reuse one. Fare rows turn the schedule and ticket-kind codes into localized labels and show
 * the quantity and total price. Each fare row caches its TextViews in a TicketPriceHolder stored
 * as the view tag. setTicketPriceItemDataList swaps in the whole list and refreshes the view.
 */
package tw.gov.jaldavel.TWeBooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketPriceData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketPriceItemData;

/**
 * 票種、票價與總金額顯示
 */
public class TicketPriceDataAdapter extends BaseAdapter {
  /**
   * Starts empty, so getCount returns 0 before any list is set; the getter returns this same list
   * object.
   */
  private ArrayList<TicketPriceItemData> mTicketPriceItemDataList = new ArrayList<> ();
  /**
   * Used only to look up label strings for fare rows; inflation uses the parent's context.
   */
  private Context                        mContext;

  public TicketPriceDataAdapter(Context context) {
    mContext = context;
  }

  @Override
  public View getView(int position,
                      View convertView,
                      ViewGroup parent) {
    View             view     = convertView;
    // The item type picks the row builder and must match getItemViewType, so the list only passes
    // in a recycled view of the same kind.
    TicketPriceItemData itemData = getItem (position);
    switch (itemData.getItemType ()) {
      case 0:
        view = ticketPriceData (position, view, parent);
        break;
      case 1:
        view = loading (position, view, parent);
        break;
    }
    return view;
  }

  private View ticketPriceData(int position,
      View view,
                               ViewGroup parent) {
    TicketPriceHolder holder;
    // A view with no holder tag is inflated fresh; loading rows never get a tag.
    if (view == null || view.getTag () == null) {
      view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.listview_item_credit_card_ticket_type,
                                                                 parent,
                                                                 false);
      holder = new TicketPriceHolder ();

      holder.TextViewScheduleType = (TextView) view.findViewById (R.id.TextViewScheduleType);
      holder.TextViewTicketType = (TextView) view.findViewById (R.id.TextViewTicketType);
      holder.TextViewTicketTypeCount = (TextView) view.findViewById (R.id.TextViewTicketTypeCount);
      holder.TextViewMoney = (TextView) view.findViewById (R.id.TextViewMoney);
      view.setTag (holder);
    } else {
      holder = (TicketPriceHolder) view.getTag ();
    }
    // Items of type 0 must be TicketPriceData, or this cast throws.
    TicketPriceData itemData = (TicketPriceData) getItem (position);
    String scheduleKindString = "";
    String ticketKindString = "";
    // Codes outside 0 to 2 leave the label empty, so the row shows "[]".
    switch (itemData.getScheduleKind ()) {
      case 0:
        scheduleKindString = mContext.getString (R.string.tc_ticket_round_trip_depart);
        break;
      case 1:
        scheduleKindString = mContext.getString (R.string.tc_ticket_round_trip_return);
        break;
      case 2:
        scheduleKindString = mContext.getString (R.string.tc_round_trip);
        break;
    }
    // Codes 0 to 3 map to adult, child, elderly and disabled fares; any other code shows a blank
    // label.
    switch (itemData.getTicketKind ()) {
      case 0:
        ticketKindString = mContext.getString (R.string.adult_fare);
        break;
      case 1:
        ticketKindString = mContext.getString (R.string.children_Fare);
        break;
      case 2:
        ticketKindString = mContext.getString (R.string.elderly_Fare);
        break;
      case 3:
        ticketKindString = mContext.getString (R.string.disabled_Fare);
        break;
    }
    holder.TextViewScheduleType.setText ("[" + scheduleKindString + "]");
    holder.TextViewTicketType.setText (ticketKindString);
    // Quantity and total price are shown as plain numbers with no formatting.
    holder.TextViewTicketTypeCount.setText (String.valueOf (itemData.getQuantity ()));
    holder.TextViewMoney.setText (String.valueOf (itemData.getTotalPrice ()));
    return view;
  }

  private View loading(int position,
                       View view,
                       ViewGroup parent) {
    // A loading row has no data to bind, so a recycled view is returned as it is.
    if (view == null) {
      view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.list_view_item_wall_loading, parent, false);
    }
    return view;
  }

  @Override
  public int getCount() {
    return mTicketPriceItemDataList.size ();
  }

  @Override
  public TicketPriceItemData getItem(int position) {
    return mTicketPriceItemDataList.get (position);
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public int getItemViewType(int position) {
    return mTicketPriceItemDataList.get (position)
                                   .getItemType ();
  }

  @Override
  public int getViewTypeCount() {
    // Fare rows and loading rows; every item type must be 0 or 1 to stay inside this count.
    return 2;
  }

  public ArrayList<TicketPriceItemData> getTicketPriceItemDataList() {
    return mTicketPriceItemDataList;
  }

  public void setTicketPriceItemDataList(ArrayList<TicketPriceItemData> favoriteItemDataList) {
    // The list is kept by reference, not copied, and every row is redrawn.
    mTicketPriceItemDataList = favoriteItemDataList;
    notifyDataSetChanged ();
  }

  /**
   * Caches the four TextViews of a fare row so a reused view skips findViewById.
   */
  class TicketPriceHolder {
    TextView TextViewScheduleType, TextViewTicketType, TextViewTicketTypeCount, TextViewMoney;

  }
}
