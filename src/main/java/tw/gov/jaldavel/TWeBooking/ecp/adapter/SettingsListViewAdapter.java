/*
 * Builds and shows a fixed settings menu. The constructor fills a list of SettingItemData once;
 * each item carries a title, a description, an item type naming the setting and a view type naming
 * the row layout. getView switches on view type to one of six builders: 0 section header, 1 title
 * only, 2 title and description, 3 title, description and checkbox, 4 loading row, 5 user photo.
 * Builders that show current values read them from the user info singleton on each bind.
 * getItemViewType returns the same view type, so a recycled view always comes back to the builder
 * that made it.
 */
package tw.gov.jaldavel.TWeBooking.ecp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.SettingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class SettingsListViewAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private ArrayList<SettingItemData> mSettingsDataList;
	
	public static final String KEY_OF_DATE_SETTINGS_TYPE = "KEY_OF_DATE_SETTINGS_TYPE";	
	public SettingsListViewAdapter(Context context, int type){
		mContext = context;
		// The menu is built only here, so its rows are fixed for the adapter's life. Only the
		// values the builders read on each bind can change.
		mSettingsDataList = initSettinsMenuData(type);
	}

	/**
	 * The personal header and the user photo row are always added. Type 0 also adds the
	 * notification, chat and common sections; any other type gives just those two rows. The order
	 * of adds is the display order.
	 */
	private ArrayList<SettingItemData> initSettinsMenuData(int type){
		
		ArrayList<SettingItemData> tmpSettings = new ArrayList<SettingItemData>();
		
		// Personal setting section
		tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_personal), "", 0, 0));
		tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.user_photo), "", 2, 5));

		// Notification
		if(type == 0){
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_notification), "", 0, 0));
			// Each setting row pairs an item type with view type 3. getThreeItemView uses the item
			// type to pick the stored value for the checkbox; for example, item type 5 reads
			// isNotification.
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_new_msg_notify), "", 5, 3));
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_new_msg_notification_sound), ACUtility.getResourceString(R.string.setting_new_msg_notification_sound_desc), 6, 3));
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_new_msg_notification_vibrator), ACUtility.getResourceString(R.string.setting_new_msg_notification_vibrator_desc), 7, 3));
			
			// Chat
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_chat), "", 0, 0));
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_chat_sound), ACUtility.getResourceString(R.string.setting_chat_sound_desc), 8, 3));
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_chat_vibrator), ACUtility.getResourceString(R.string.setting_new_msg_notification_vibrator_desc), 9, 3));
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_chat_message_with_location), "", 13, 3));
			
			// Common
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.setting_screen), "", 14, 3));
			// The about row uses view type 1, so it shows only a title and can be clicked.
			tmpSettings.add(newItemData(ACUtility.getResourceString(R.string.about_welvebex), "", 11, 1));
		}
		
		return tmpSettings;
	}
	
	/**
	 * Argument order is title, description, item type, view type. Swapping the two ints would send
	 * a row to the wrong builder and tick its checkbox from the wrong setting.
	 */
	private SettingItemData newItemData(String title, String Description, int itemType, int viewType){
		
		SettingItemData settingData = new SettingItemData();
		settingData.setTitle(title);
		settingData.setDescription(Description);
		settingData.setItemType(itemType);
		settingData.setViewType(viewType);
		
		return settingData;
	}
	
	@Override
	public int getCount() {
		return mSettingsDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must lie from 0 to getCount() minus 1, or the list throws
		// IndexOutOfBoundsException.
		return mSettingsDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from each item's hashCode, not from its position.
		return mSettingsDataList.get(position).hashCode();
	}
	
	@Override
	public int getViewTypeCount() {
		// Must be one more than the largest view type; view types run 0 to 5, so the count is 6.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		return mSettingsDataList.size() > position ? mSettingsDataList.get(position).getViewType() : 0;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only view type 0, the section headers, is disabled. An out-of-range position also maps
		// to 0 and so reads as disabled.
		int itemViewType = getItemViewType(position);
		return itemViewType > 0 ? true : false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		Object dataObj = getItem(position);
		// A view type outside 0 to 5 matches no case, so convertView is returned unchanged.
		if(dataObj != null){
			SettingItemData itemData = (SettingItemData)dataObj;
			
			// Get the View according to View Type
			switch(itemData.getViewType()){
			
			case 3:
				v = getThreeItemView(itemData, convertView);
				break;
			case 2:
				v = getTwoItemView(itemData, convertView);
				break;
			case 4:
				v = getLoadingItemView(itemData, convertView);
				break;
			case 1:
				v = getOneItemView(itemData, convertView);
				break;
			case 0:
				v = getSectionItemView(itemData, convertView);
				break;
			case 5:
				v = getUserPhotoItemView(itemData, convertView);
				break;
			}
		}
		
		return v;
	}
	
	private View getSectionItemView(SettingItemData itemData, View convertView){
		View v = convertView;
		SectionViewHolder svh;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_main_menu_section, null);
			svh = new SectionViewHolder();
			
			svh.sectionTextView = (TextView)v.findViewById(R.id.textViewSection);
			v.setTag(svh);
		}else{
			svh = (SectionViewHolder) v.getTag();
		}
		
		svh.sectionTextView.setText(itemData.getTitle());
		
		return v;
	}
	
	/**
	 * Shares the setting layout and holder with view types 2 and 3, but hides the description and
	 * checkbox only at inflation. That holds because a view recycled into here always came from
	 * this same view type.
	 */
	private View getOneItemView(SettingItemData itemData, View convertView){
		View v = convertView;
		ThreeViewHolder svh;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_setting, null);
			svh = new ThreeViewHolder();
			
			svh.SubjectTextView = (TextView)v.findViewById(R.id.textViewSubject);
			svh.DescriptionTextView = (TextView)v.findViewById(R.id.textViewDescription);
			svh.DescriptionTextView.setVisibility(View.GONE);
			svh.ItemCheckBox = (CheckBox)v.findViewById(R.id.checkBoxItem);
			svh.ItemCheckBox.setVisibility(View.GONE);
			
			v.setTag(svh);
		}else{
			svh = (ThreeViewHolder) v.getTag();
		}
		
		svh.SubjectTextView.setText(itemData.getTitle());
		
		return v;
	}
	
	/**
	 * Hides only the checkbox. Item type 1 shows the user's nickname from the user info singleton
	 * in place of the stored description.
	 */
	private View getTwoItemView(SettingItemData itemData, View convertView){
		View v = convertView;
		ThreeViewHolder svh;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_setting, null);
			svh = new ThreeViewHolder();
			
			svh.SubjectTextView = (TextView)v.findViewById(R.id.textViewSubject);
			svh.DescriptionTextView = (TextView)v.findViewById(R.id.textViewDescription);
			svh.ItemCheckBox = (CheckBox)v.findViewById(R.id.checkBoxItem);
			svh.ItemCheckBox.setVisibility(View.GONE);
			
			v.setTag(svh);
		}else{
			svh = (ThreeViewHolder) v.getTag();
		}
		
		svh.SubjectTextView.setText(itemData.getTitle());
		if(itemData.getItemType() == 1){
			svh.DescriptionTextView.setText(WELVEBEXApplication.getUserInfoSingletonInstance().getNickname());
		}else{
			svh.DescriptionTextView.setText(itemData.getDescription());
		}
		
		return v;
	}
	
	/**
	 * Title and description come from the item. The checkbox is set from the user info singleton
	 * by item type, so on each bind it shows the stored setting rather than its own last state.
	 */
	private View getThreeItemView(SettingItemData itemData, View convertView){
		View v = convertView;
		ThreeViewHolder svh;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_setting, null);
			svh = new ThreeViewHolder();
			
			svh.SubjectTextView = (TextView)v.findViewById(R.id.textViewSubject);
			svh.DescriptionTextView = (TextView)v.findViewById(R.id.textViewDescription);
			svh.ItemCheckBox = (CheckBox)v.findViewById(R.id.checkBoxItem);
			
			v.setTag(svh);
		}else{
			svh = (ThreeViewHolder) v.getTag();
		}
		
		svh.SubjectTextView.setText(itemData.getTitle());
		svh.DescriptionTextView.setText(itemData.getDescription());
		
		switch(itemData.getItemType()){
		case 5:
			svh.ItemCheckBox.setChecked(WELVEBEXApplication.getUserInfoSingletonInstance().isNotification());
			break;
		case 6:
			svh.ItemCheckBox.setChecked(WELVEBEXApplication.getUserInfoSingletonInstance().isNotificationSoundEffects());
			break;
		case 7:
			svh.ItemCheckBox.setChecked(WELVEBEXApplication.getUserInfoSingletonInstance().isNotificationVibrationPrompt());
			break;
		case 8:
			svh.ItemCheckBox.setChecked(WELVEBEXApplication.getUserInfoSingletonInstance().isSoundEffects());
			break;
		case 9:
			svh.ItemCheckBox.setChecked(WELVEBEXApplication.getUserInfoSingletonInstance().isVibrationPrompt());
			break;
		case 13:
			svh.ItemCheckBox.setChecked(WELVEBEXApplication.getUserInfoSingletonInstance().IsSendLocation());
			break;
		case 14:
			// For item type 14 the box is ticked only when the stored orientation equals 4; any
			// other value, such as 1, leaves it unticked.
			int screen = WELVEBEXApplication.getUserInfoSingletonInstance().getScreenOrientation();
			// 4 is the sensor-driven (auto-rotate) orientation
			if(screen == 4) {
				svh.ItemCheckBox.setChecked(true);
            }else{
            	svh.ItemCheckBox.setChecked(false);
            }
			break;
		case 10:
			svh.ItemCheckBox.setChecked(WELVEBEXApplication.getUserInfoSingletonInstance().isSendEmail());
		}
		
		return v;
	}

	/**
	 * Fills the title and description only; the progress bar is looked up into the holder but not
	 * changed here.
	 */
	private View getLoadingItemView(SettingItemData itemData, View convertView){
		View v = convertView;
		LoadingViewHolder svh;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_setting_loading, null);
			svh = new LoadingViewHolder();
			
			svh.SubjectTextView = (TextView)v.findViewById(R.id.textViewSubject);
			svh.DescriptionTextView = (TextView)v.findViewById(R.id.textViewDescription);
			svh.progressBarLoad = (ProgressBar)v.findViewById(R.id.progressBarLoad);
			
			v.setTag(svh);
		}else{
			svh = (LoadingViewHolder) v.getTag();
		}
		
		svh.SubjectTextView.setText(itemData.getTitle());
		svh.DescriptionTextView.setText(itemData.getDescription());
		
		return v;
	}
	
	private View getUserPhotoItemView(SettingItemData itemData, View convertView){
		View v = convertView;
		UserPhotoViewHolder svh;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_setting_user_photo, null);
			svh = new UserPhotoViewHolder();
			
			svh.SubjectTextView = (TextView)v.findViewById(R.id.textViewSubject);
			svh.PhotoImageView = (ACImageView)v.findViewById(R.id.imageViewUserPhoto);
			
			v.setTag(svh);
		}else{
			svh = (UserPhotoViewHolder) v.getTag();
		}
		
		svh.SubjectTextView.setText(itemData.getTitle());
		// The default user picture is set as the placeholder first. Then the photo URL is read
		// from the user info singleton on every bind.
		svh.PhotoImageView.setPlaceholderImage(R.drawable.user_pic);
		svh.PhotoImageView.setImageUrl(WELVEBEXApplication.getUserInfoSingletonInstance().getUserPhotoUrl());
		
		return v;
	}
	
	class SectionViewHolder {
		TextView sectionTextView;
	}

	class OneTextViewHolder {
		TextView SubjectTextView;
	}

	class TwoTextViewHolder {
		TextView SubjectTextView;
		TextView DescriptionTextView;
	}

	/**
	 * View types 1, 2 and 3 all use this holder, since all three inflate the same setting layout.
	 */
	class ThreeViewHolder {
		TextView SubjectTextView;
		TextView DescriptionTextView;
		CheckBox ItemCheckBox;
	}

	class LoadingViewHolder{
		TextView SubjectTextView;
		TextView DescriptionTextView;
		ProgressBar progressBarLoad;
	}
	
	class UserPhotoViewHolder{
		TextView SubjectTextView;
		ACImageView PhotoImageView;
	}
}
