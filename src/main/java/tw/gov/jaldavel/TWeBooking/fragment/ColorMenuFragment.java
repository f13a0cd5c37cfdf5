/*
 * Builds the slide-out menu's fourteen rows and turns a tapped row into a content switch in the
 * hosting SlideMenuActivity; the last row instead opens a web page through an ACTION_VIEW intent.
 * The news row also shows an unread count, which is read from the application-wide
 * MainMenuSingleton. onResume shows the cached count at once and asks the singleton to reload the
 * counts in the background. It also registers two local receivers, which onPause unregisters
 * again. An ACTION_GET_NEW_MSG broadcast starts another background reload, and
 * ACTION_MAIN_MENU_REFRESHED_NOTIFY rewrites the news row's count and repaints the list. The
 * positions in the click listener's switch must stay in step with the order in which
 * onActivityCreated adds the rows.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.MainMenuSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.main.MainFragment;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.main.adpater.SlideMainMenuAdapter;
import tw.gov.jaldavel.TWeBooking.main.data.ImageTitleItemData;
import tw.gov.jaldavel.TWeBooking.main.data.ImageTitleTitleItemData;
import tw.gov.jaldavel.TWeBooking.main.data.MenuItemData;

public class ColorMenuFragment extends EVERY8DECPBaseFragement{
	private SlideMainMenuAdapter mSlideMainMenuAdapter;
	private ArrayList<MenuItemData> mMenuItemDataList;
    private MainMenuRefreshedBroadcastReceiver mMainMenuRefreshedBroadcastReceiver;
    /**
     * The news row, kept as a separate reference so its right-hand count can be changed in place.
     * It is the only ImageTitleTitleItemData in the list, so it is the only row with a second
     * text.
     */
    private ImageTitleTitleItemData mNewsItemData;
    private Activity mActivity;
    private MsgRecordNeedRefreshBroadcastReceiver mMsgRecordNeedRefreshBroadcastReceiver;
	/**
	 * Target of menu row 13. It is handed to an external viewer through ACTION_VIEW rather than
	 * shown in a fragment.
	 */
	private final String cp_url = "http://www.railway.gov.tw/tw/CP.aspx?sn=17889&n=20402"; 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	return inflater.inflate(R.layout.activity_wall_groups_information_activity, null);
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		
        //建立MainMenuRefreshedBroadcastReceiver物件
        mMainMenuRefreshedBroadcastReceiver = new MainMenuRefreshedBroadcastReceiver();
        mMsgRecordNeedRefreshBroadcastReceiver = new MsgRecordNeedRefreshBroadcastReceiver();
		
        // The order of these adds fixes each row's position, and the click switch depends on it: 0
        // is the main page, 8 is news and 13 is the CP area. Inserting or reordering a row means
        // renumbering the matching cases.
        mMenuItemDataList = new ArrayList<MenuItemData>();
        mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon07, getResources().getString(R.string.main_page)));
        mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon01, getResources().getString(R.string.reserve)));
        mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon15, getResources().getString(R.string.inquire_available)));
        mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon09, getResources().getString(R.string.train_real_time_station)));
        mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon10, getResources().getString(R.string.train_real_time_train)));
        mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon14, getResources().getString(R.string.my_ticket_inquire)));
        mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon03, getResources().getString(R.string.my_ticket)));
        mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon04, getResources().getString(R.string.favorite)));
        // The count text starts as "0" and holds until updateNewsItemDataUnreadCount replaces it
        // with the singleton's total for the public channel.
        mNewsItemData = new ImageTitleTitleItemData(R.drawable.sicon05, getResources().getString(R.string.news), "0");
		mMenuItemDataList.add(mNewsItemData);
		mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon11, getResources().getString(R.string.station_information)));
		mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon06, getResources().getString(R.string.feedback)));
		mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon12, getResources().getString(R.string.railway_police)));
		mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon08, getResources().getString(R.string.setting)));
		mMenuItemDataList.add(new ImageTitleItemData(R.drawable.sicon16, getResources().getString(R.string.CP_prefecture)));
		
		// The adapter is given this same list object, so later changes to the news row object show
		// up after notifyDataSetChanged.
		mSlideMainMenuAdapter = new SlideMainMenuAdapter();
		mSlideMainMenuAdapter.setMenuItemDataList(mMenuItemDataList);

		// The list is found through the activity's view hierarchy. By the time onActivityCreated
		// runs, that hierarchy already holds this fragment's inflated layout.
		ListView listview = (ListView) getActivity().findViewById(R.id.listViewWallGroups);
        listview.setAdapter(mSlideMainMenuAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	// newContent stays null for row 13 and for any unknown position, so those taps
            	// never reach switchFragment.
            	Fragment newContent = null;
            	 switch(position)
                 {
                     case 0:
                     	// The main page row clears the title bar with an empty string instead of
                     	// setting a string resource, as the other rows do.
                     	newContent = new MainFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText("");
                         break;
                     case 1:
                     	newContent = new BuyTicketFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.reserve);
                         break;
                     case 2:
                     	newContent = new InquireAvailableTicketsFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.inquire_available);
                         break;
                     case 3:
                     	newContent = new StationRealTimeFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.train_real_time_station);
                         break;
                     case 4:
                     	newContent = new TrainRealTimeFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.train_real_time_train);
                    	 break;
                     case 5:
                     	newContent = new InquireMyTicketsFragement();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.my_ticket_inquire);
                         break;
                     case 6:
                     	newContent = new MyTicketsFragement();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.my_ticket);
                         break;
                     case 7:
                     	// CollectionFragment is the only destination that is built with the
                     	// activity passed to its constructor.
                     	newContent = new CollectionFragment(getActivity());
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.favorite);
                         break;
                     case 8:
                     	newContent = new NewsFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.news);
                         break;
                     case 9:
                     	newContent = new StationInformationFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.station_information);
                         break;
                     case 10:
                     	newContent = new FeedBackFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.feedback);
                         break;
                     case 11:
                     	newContent = new RailwayPoliceInfoFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.railway_police);
                         break;
                     case 12:
                     	newContent = new SettingFragment();
                     	((SlideMenuActivity) getActivity()).setTitleText(R.string.setting);
                         break;
                     case 13:
                     	// This row leaves the fragment stack untouched. Whatever app handles
                     	// ACTION_VIEW for the URL is started, and the menu's content stays as it
                     	// was.
                     	Uri uri = Uri.parse(cp_url);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                     	startActivity(intent); 
                	     break;
                     default:
                         break;
                 }
            	 // Title text is set in each case before the switch, so the title changes even
            	 // though the fragment swap itself happens here.
            	 if(newContent != null){
            		 switchFragment(newContent);
            	 }
            }
        });
    }
	
   /**
    * Does nothing when the fragment is detached or when the host is not a SlideMenuActivity.
    * Otherwise it hands the fragment to the host's switchContent.
    */
   private void switchFragment(Fragment fragment){
   	if (getActivity() != null){
   		UtilDebug.Log("switchFragment","switchFragment come");
   		if(getActivity() instanceof SlideMenuActivity){
	   		SlideMenuActivity fca = (SlideMenuActivity) getActivity();
	   		fca.switchContent(fragment);
   		}
   	}
   }
   
	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here mirrors the registration in onResume, so both receivers are active
		// only while the fragment is resumed. Broadcasts sent while it is paused are not delivered
		// to it.
		WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMainMenuRefreshedBroadcastReceiver);
		WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMsgRecordNeedRefreshBroadcastReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The cached count is shown first so the row is correct at once. The reload that follows
		// only changes the row when the refresh broadcast later calls
		// updateNewsItemDataUnreadCount again.
		updateNewsItemDataUnreadCount();
		loadMainMenuDataInBackground();
		
        //註冊LocalBroadcastReceiver
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mMainMenuRefreshedBroadcastReceiver, new IntentFilter("ACTION_MAIN_MENU_REFRESHED_NOTIFY"));
       
        // The new-message receiver gets its own filter, so each broadcast action reaches exactly
        // one of the two receivers.
        IntentFilter tmpFilter = new IntentFilter();
		tmpFilter.addAction("ACTION_GET_NEW_MSG");
		WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mMsgRecordNeedRefreshBroadcastReceiver, tmpFilter);
	}
	
	/**
	 * On a new-message broadcast, only a count reload is requested. The visible row waits for the
	 * refresh broadcast.
	 */
	private class MsgRecordNeedRefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadMainMenuDataInBackground();
		}
	}
	
    /**
     * Copies the singleton's unread total into the news row and repaints the list. For example, a
     * total of 3 makes the row's right-hand text "3".
     */
    private void updateNewsItemDataUnreadCount(){
		MainMenuSingleton mainMenu = WELVEBEXApplication.getMainMenuSingletonInstance();
		mNewsItemData.setRightText(String.valueOf(mainMenu.getTotalUnreadCountForPublicChannel()));
		UtilDebug.Log("ColorMenuFragment", "updateNewsItemDataUnreadCount: " + mainMenu.getTotalUnreadCountForPublicChannel());
		// Puts the same object back into the slot it already holds (index 8), so the list's
		// contents do not change. The visible update comes from notifyDataSetChanged below.
		mMenuItemDataList.set(mMenuItemDataList.indexOf(mNewsItemData), mNewsItemData);
		
		mSlideMainMenuAdapter.setMenuItemDataList(mMenuItemDataList);
		mSlideMainMenuAdapter.notifyDataSetChanged();
    }

	/**
	 * Only starts the reload in the singleton and does not touch the displayed count itself.
	 */
	private void loadMainMenuDataInBackground(){
		WELVEBEXApplication.getMainMenuSingletonInstance().loadUnreadCountDictionaryInBackground();
	}
	

    /**
     * On the refresh broadcast, rereads the count from the singleton and repaints the list. It
     * runs on the thread that dispatches the local broadcast.
     */
    private class MainMenuRefreshedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	updateNewsItemDataUnreadCount();
        }
    }
}
