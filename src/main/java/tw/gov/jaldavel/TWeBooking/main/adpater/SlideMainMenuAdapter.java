/*
 * Feeds a ListView of slide-menu rows from a list of MenuItemData, where each item's data type
 * chooses both the row layout and the holder class. getItemViewType and getViewTypeCount report
 * those same type codes, so the list only hands getView a recycled row that was built for the same
 * type, and getView can trust the tag it finds there. Rows with a trailing button hide it when the
 * item's right text is "0". The list can be read or swapped through its accessor pair.
 */
package tw.gov.jaldavel.TWeBooking.main.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.main.data.ImageTitleItemData;
import tw.gov.jaldavel.TWeBooking.main.data.ImageTitleTitleItemData;
import tw.gov.jaldavel.TWeBooking.main.data.MenuItemData;

public class SlideMainMenuAdapter extends BaseAdapter {
    /**
     * Backing list that getCount, getItem and getItemViewType all index into directly, so
     * positions must lie between 0 and size minus one.
     */
    private ArrayList<MenuItemData> mMenuItemDataList;

    public SlideMainMenuAdapter() {
        super();
        mMenuItemDataList = new ArrayList<MenuItemData>();
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows
     * once the view is refreshed.
     */
    public ArrayList<MenuItemData> getMenuItemDataList() {
        return mMenuItemDataList;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
     * trigger the refresh.
     */
    public void setMenuItemDataList(ArrayList<MenuItemData> menuItemDataList) {
        this.mMenuItemDataList = menuItemDataList;
    }

    /**
     * Cached child views of an ImageTitleType row, kept in the row's tag so a reused row skips
     * findViewById.
     */
    class ImageTitleItemDataHolder {
        ImageView leftImage;
        TextView  name;
    }

    /**
     * Cached child views of an ImageTitleButtonType row, adding the trailing button to the image
     * and title.
     */
    class ImageTitleTitleItemDataHolder {
        ImageView leftImage;
        TextView  name;
        Button    rightbtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

//        Use ViewHolder code
        View v = convertView;

        MenuItemData data = getItem(position);

        // Each case casts the item to the class that matches its type code, so the code and the
        // class must agree. A type that matches neither case returns convertView as it was given.
        switch (data.getDataType()) {
            case MenuItemData.DataType.ImageTitleType: {
                ImageTitleItemDataHolder svh = null;
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    // Passing parent with attachToRoot false gives the row layout params from the
                    // parent without adding it, since the ListView adds the row itself.
                    v = inflater.inflate(R.layout.splidemenu_listview_image_title, parent, false);
                    svh = new ImageTitleItemDataHolder();

                    svh.leftImage = (ImageView)v.findViewById(R.id.imageViewLeft);
                    svh.name = (TextView)v.findViewById(R.id.textViewTitle);

                    v.setTag(svh);
                }
                else {
                    // A recycled row always comes from the same view type here, so its tag holds
                    // this holder class.
                    svh = (ImageTitleItemDataHolder) v.getTag();
                }

                ImageTitleItemData itemData = (ImageTitleItemData) data;

                svh.leftImage.setImageResource(itemData.getLeftImageID());
                svh.name.setText(itemData.getTitleName());
            }
            break;
            case MenuItemData.DataType.ImageTitleButtonType: {
                ImageTitleTitleItemDataHolder svh = null;
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    v = inflater.inflate(R.layout.splidemenu_listview_image_title_button, parent, false);
                    svh = new ImageTitleTitleItemDataHolder();

                    svh.leftImage = (ImageView)v.findViewById(R.id.imageViewLeft);
                    svh.name = (TextView)v.findViewById(R.id.textViewTitle);
                    svh.rightbtn = (Button)v.findViewById(R.id.buttonRight);

                    v.setTag(svh);
                }
                else {
                    svh = (ImageTitleTitleItemDataHolder) v.getTag();
                }

                ImageTitleTitleItemData itemData = (ImageTitleTitleItemData) data;

                svh.leftImage.setImageResource(itemData.getLeftImageID());
                svh.name.setText(itemData.getTitleName());
                // For example, right text "3" shows a visible button reading 3, while "0" clears
                // the label and sets the button GONE. Both branches set visibility because the row
                // may be recycled from one in the other state.
                if (itemData.getRightText().equals("0")) {
                    svh.rightbtn.setText("");
                    svh.rightbtn.setVisibility(View.GONE);
                }else {
                    svh.rightbtn.setText(itemData.getRightText());
                    svh.rightbtn.setVisibility(View.VISIBLE);
                }
            }
            break;
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every type code, because Android expects getItemViewType to return
        // values from 0 to this count minus one.
        return MenuItemData.DataType.TYPECOUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mMenuItemDataList.get(position).getDataType();
    }

    @Override
    public int getCount() {
        return mMenuItemDataList.size();
    }

    @Override
    public MenuItemData getItem(int position) {
        return mMenuItemDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
