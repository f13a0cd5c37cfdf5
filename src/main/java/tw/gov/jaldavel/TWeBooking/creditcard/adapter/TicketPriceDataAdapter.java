/*
 * Adapts a list of ticket-price rows for a ListView, showing each row either as a price line or as
 * a loading row, chosen by the item's type. getView reads the item's type and sends it to
 * ticketPriceData or loading. getItemViewType and getViewTypeCount make the list recycle views
 * only between rows of the same type. The row list starts empty and is replaced whole through
 * setTicketPriceItemDataList, which also tells the list to redraw.
 */
package tw.gov.jaldavel.TWeBooking.creditcard.adapter;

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

public class TicketPriceDataAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: the list given to setTicketPriceItemDataList is the one read
     * here, and getTicketPriceItemDataList hands back this same object.
     */
    private ArrayList<TicketPriceItemData> mTicketPriceItemDataList;
    private Context mContext;

    /**
     * Caches the four TextViews of one price row, so a recycled row skips the findViewById
     * lookups.
     */
    class TicketPriceHolder {
        TextView TextViewScheduleType;
        TextView TextViewTicketType;
        TextView TextViewTicketTypeCount;
        TextView TextViewMoney;
    }


    /**
     * Starts with an empty list, so getCount returns 0 until a list is set.
     */
    public TicketPriceDataAdapter(Context context) {
        super();
        mTicketPriceItemDataList = new ArrayList<>();
        mContext = context;
    }

    @Override
    public View getView(final int position, View v,
                        ViewGroup parent) {
        TicketPriceItemData data = getItem(position);
        int itemType = data.getItemType();
        // The type read here is the same value getItemViewType returns, so a recycled view passed
        // in always comes from a row of the same kind.
        switch (itemType) {
            case TicketPriceItemData.ITEM_TYPE_TICKET_PRICE:
                v = ticketPriceData(position, v, parent);
                break;
            case TicketPriceItemData.ITEM_TYPE_LOADING:
                v = loading(position, v, parent);
                break;
        }
        return v;
    }

    private View ticketPriceData(final int position, View v,
                                 ViewGroup parent) {
        TicketPriceHolder holder = null;
        // Inflates only when there is no view or no holder tag. A recycled price row always
        // carries its holder, set a few lines below.
        if (v == null || v.getTag() == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.listview_item_credit_card_ticket_type,
                    parent, false);
            holder = new TicketPriceHolder();
            holder.TextViewScheduleType = (TextView) v.findViewById(R.id.TextViewScheduleType);
            holder.TextViewTicketType = (TextView) v.findViewById(R.id.TextViewTicketType);
            holder.TextViewTicketTypeCount = (TextView) v.findViewById(R.id.TextViewTicketTypeCount);
            holder.TextViewMoney = (TextView) v.findViewById(R.id.TextViewMoney);
            v.setTag(holder);
        } else {
            holder = (TicketPriceHolder) v.getTag();
        }

        // Rows of type ITEM_TYPE_TICKET_PRICE must be TicketPriceData instances, or this cast
        // throws ClassCastException.
        TicketPriceData itemData = (TicketPriceData) getItem(position);
        String scheuleKind = "";
        String ticketKind = "";

        // Maps the schedule code to a string: 0 depart, 1 return, 2 round trip. Any other code
        // keeps "", so the label shows as "[]".
        switch (itemData.getScheduleKind()) {
            case 0:
                scheuleKind = mContext.getString(R.string.tc_ticket_round_trip_depart);
                break;
            case 1:
                scheuleKind = mContext.getString(R.string.tc_ticket_round_trip_return);
                break;
            case 2:
                scheuleKind = mContext.getString(R.string.tc_round_trip);
                break;
        }

        // Ticket code 0 gives the adult string, 1 children, 2 elderly and 3 disabled; other codes
        // leave the text empty. Example: schedule 1, ticket 2, quantity 3 and total 900 show "[" +
        // the round-trip-return string + "]", the elderly string, "3" and "900".
        switch (itemData.getTicketKind()) {
            case 0:
                ticketKind = mContext.getString(R.string.adult_fare);
                break;
            case 1:
                ticketKind = mContext.getString(R.string.children_Fare);
                break;
            case 2:
                ticketKind = mContext.getString(R.string.elderly_Fare);
                break;
            case 3:
                ticketKind = mContext.getString(R.string.disabled_Fare);
                break;
        }

        holder.TextViewScheduleType.setText("[" + scheuleKind + "]");
        holder.TextViewTicketType.setText(ticketKind);
        holder.TextViewTicketTypeCount.setText(String.valueOf(itemData.getQuantity()));
        holder.TextViewMoney.setText(String.valueOf(itemData.getTotalPrice()));

        return v;
    }

    /**
     * The loading layout has no views to fill, so a recycled view is returned unchanged.
     */
    private View loading(final int position, View v,
                         ViewGroup parent) {

        // Only a null check is needed: view-type recycling passes in only views that this method
        // inflated earlier.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.list_view_item_wall_loading,
                    parent, false);
        }
        return v;
    }

    @Override
    public int getCount() {
        return mTicketPriceItemDataList.size();
    }

    @Override
    public TicketPriceItemData getItem(int position) {
        return mTicketPriceItemDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Must return a value from 0 to getViewTypeCount() - 1. The two item-type constants, 0 and 1,
     * meet this.
     */
    @Override
    public int getItemViewType(int position) {
        return mTicketPriceItemDataList.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return TicketPriceItemData.COUNT_OF_ITEM_TYPE;
    }

    /**
     * Returns the live list. A caller that changes it must call notifyDataSetChanged so the
     * ListView redraws.
     */
    public ArrayList<TicketPriceItemData> getTicketPriceItemDataList() {
        return mTicketPriceItemDataList;
    }

    /**
     * Stores the given list without copying it. notifyDataSetChanged then makes the ListView call
     * getCount and getView again.
     */
    public void setTicketPriceItemDataList(ArrayList<TicketPriceItemData> ticketPriceItemDataList) {
        mTicketPriceItemDataList = ticketPriceItemDataList;

        notifyDataSetChanged();
    }
}
