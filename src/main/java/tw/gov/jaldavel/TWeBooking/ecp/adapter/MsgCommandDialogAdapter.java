/*
 * Supplies rows for a list of message command entries. Each row is one text label, picked from a
 * string resource by the entry's item type. The list is either a new empty one or the caller's
 * list, kept by reference. Later changes to that list therefore change what getCount and getView
 * report, and no method here adds items. Rows are reused through a holder stored in the view's
 * tag.
 */
package tw.gov.jaldavel.TWeBooking.ecp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;

public class MsgCommandDialogAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<MsgCommandItemData> mDataList;
	
	public MsgCommandDialogAdapter(Context context){
		mContext = context;
		mDataList = new ArrayList<MsgCommandItemData>();
	}
	
	public MsgCommandDialogAdapter(Context context, ArrayList<MsgCommandItemData> dataList) {
    	mContext = context;
    	mDataList = dataList;
    }
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		
		// An out-of-range position is caught here and gives null instead of throwing. getView then
		// fails on that null, and its own catch returns the row without setting its text.
		try{
			item = mDataList.get(position);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids never tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		View v = convertView;
		ViewHolder vh;
		
		try {

			// A null convertView means there is no row to recycle. The layout is inflated and the
			// label view is cached in a holder on the tag, so reused rows skip findViewById.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(
						R.layout.list_view_item_msg_command_dialog_item,
						null);
				vh = new ViewHolder();

				vh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);				
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}

			// Set the data
			MsgCommandItemData itemData = (MsgCommandItemData) getItem(position);
			// Unknown and unlisted types both clear the text, which stops a recycled row from
			// keeping the previous row's label.
			switch (itemData.getItemType()) {

			case MsgCommandItemData.ITEM_TYPE_UNKNOWN:
				vh.titleTextView.setText("");
				break;
			case MsgCommandItemData.ITEM_TYPE_DELETE:
				vh.titleTextView.setText(R.string.delete);
				break;
			case MsgCommandItemData.ITEM_TYPE_COPY:
				vh.titleTextView.setText(R.string.copy);
				break;
			case MsgCommandItemData.ITEM_TYPE_SHARE:
				vh.titleTextView.setText(R.string.share);
				break;
			case MsgCommandItemData.ITEM_TYPE_FB_POST:
				vh.titleTextView.setText(R.string.forward_facebook);
				break;
			case MsgCommandItemData.ITEM_TYPE_REPLY:
				vh.titleTextView.setText(R.string.reply);
				break;
			case MsgCommandItemData.ITEM_TYPE_BLOCK:
				vh.titleTextView.setText(R.string.block);
				break;
			case MsgCommandItemData.ITEM_TYPE_SAVE:
				vh.titleTextView.setText(R.string.save_as);
				break;
			default:
				vh.titleTextView.setText("");
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}
	
	class ViewHolder {
		TextView titleTextView;
	}

}
