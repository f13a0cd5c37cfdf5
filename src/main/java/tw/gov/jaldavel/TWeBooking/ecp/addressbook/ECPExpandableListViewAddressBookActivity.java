/*
 * Shows a two-group expandable address book. onCreate wires both add buttons to one shared click
 * listener, builds the group and child lists, hands them to the expandable adapter, and places the
 * group indicator near the right edge. Each group map holds its title under GROUP_NAME, and each
 * child map stores one MemberData or ECPGroupData under that same title string. A child click
 * reads the clicked group's title back from the adapter and compares it with the two string
 * resources to choose the cast and the handler, so group titles and those resources must stay
 * identical.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.adapter.ECPExpandableListViewAddressBookAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

@Deprecated
public class ECPExpandableListViewAddressBookActivity extends EVERY8DECPBaseActivity {

	/**
	 * Key for each group map's displayed title, which the child-click listener later compares
	 * against the member-list and group-list resource strings.
	 */
	public static final String GROUP_NAME = "GROUP_NAME";
	
	private Button mAddGroupButton;
	private Button mAddMemberButton;
	
	private ExpandableListView mAddressBookExpandableListView;
	private ECPExpandableListViewAddressBookAdapter mECPAddressBookAdapter;
	/**
	 * One map per group, in display order.
	 */
	private List<Map<String,String>> mGroupData;
	/**
	 * Parallel to mGroupData: index i holds the child maps of group i.
	 */
	private List<List<Map<String,Object>>> mChildData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_book);
		
		ButtonOnClickListener buttonOnClick=new ButtonOnClickListener();
		mAddGroupButton = (Button)findViewById(R.id.buttonAddGroup);
		mAddGroupButton.setOnClickListener(buttonOnClick);
		
		mAddMemberButton = (Button)findViewById(R.id.buttonAddMember);
		mAddMemberButton.setOnClickListener(buttonOnClick);
		
		//Prepare data list					
		mGroupData = new ArrayList<Map<String,String>>();
		mChildData = new ArrayList<List<Map<String,Object>>>();
		
		// Must run before setData, because it replaces both fields with newly built lists and the
		// empty lists created just above are dropped.
		setFakeDataList();
		
		mAddressBookExpandableListView = (ExpandableListView)findViewById(R.id.expandableListViewAddressBook);
		mECPAddressBookAdapter = new ECPExpandableListViewAddressBookAdapter(this);
		mECPAddressBookAdapter.setData(mGroupData, mChildData);
		mAddressBookExpandableListView.setAdapter(mECPAddressBookAdapter);
		
		setIndicator();
		
		mAddressBookExpandableListView.setOnChildClickListener(new ExpandableListViewChildClick());
	}
	
	/**
	 * Places the indicator in a band measured in dp from the right edge. For example, width 1080
	 * px at density 3 gives left 1080-150=930 and right 1080-30=1050, a 120 px band ending 30 px
	 * from the edge.
	 */
	private void setIndicator(){
		//IndicatorBounds for show right or left
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int indicatorWidth=(int) (50 * dm.density);
		int left =width-indicatorWidth;
		int imagePaddingLeft = (int) (10 * dm.density);
		int right = width-imagePaddingLeft;
		mAddressBookExpandableListView.setIndicatorBounds(left, right);
	}
	
	/**
	 * Builds two groups of four children each. Group 0 holds MemberData with mobiles "09000000:0"
	 * to "09000000:3", and group 1 holds ECPGroupData with IDs "department:0" to "department:3".
	 * Each child is keyed by its group's title.
	 */
	private void setFakeDataList(){
		List<Map<String,String>> groupData=new ArrayList<Map<String,String>>();
		List<List<Map<String,Object>>> childData=new ArrayList<List<Map<String, Object>>>();
		// Group 0 holds members, group 1 holds groups
		for (int i=0;i<2;++i){
			String name="";
			if(i==0){
				name=getResources().getString(R.string.ecp_member_list);
			}else{
				name=getResources().getString(R.string.ecp_group_list);
			}
			
			Map<String,String> curGroupMap =new HashMap<>();
			groupData.add(curGroupMap);
			curGroupMap.put(GROUP_NAME, name);
			
			
			List<Map<String,Object>> children=new ArrayList<>();
			for(int j=0;j<4;j++){
				Map<String,Object> curChildMap =new HashMap<>();
				children.add(curChildMap);
				if(i==0){
					MemberData newmd=new MemberData();
					newmd.setMobile("09000000:"+j);
					curChildMap.put(name, newmd);
				}else{
					ECPGroupData newgd=new ECPGroupData();
					newgd.setGroupID("department:"+j);
					curChildMap.put(name, newgd);
				}
			}
			childData.add(children);
		}
		// Assigning the fields here is what replaces the lists onCreate created.
		mChildData=childData;
		mGroupData=groupData;
	}
	
	/*
	 * Click Item Function
	 * */
	private void clickOnMemberData(MemberData memberData){
		UtilDebug.Log("dev=====================", "MemberData "+memberData.getMobile());
	}
	
	private void clickOnGroupData(ECPGroupData groupData){
		UtilDebug.Log("dev=====================", "ECPGroupData "+groupData.getGroupID());
	}
	
	/*
	 * Decide Group Position and click listener.
	 * **/
	
	private class ExpandableListViewChildClick implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			// Assumes the list's adapter is the address book adapter set in onCreate.
			String groupName = ((ECPExpandableListViewAddressBookAdapter)parent.getExpandableListAdapter()).getGroupName(groupPosition);
			
			// Calling equals on the resource string means a null group name simply matches neither
			// branch, and the click is ignored.
			if(getResources().getString(R.string.ecp_member_list).equals(groupName)){
				MemberData md = (MemberData)((ECPExpandableListViewAddressBookAdapter)parent.getExpandableListAdapter()).getChild(groupPosition, childPosition);
				
				//Click On Member Data.
				clickOnMemberData(md);
			} else if(getResources().getString(R.string.ecp_group_list).equals(groupName)){
				ECPGroupData gd = (ECPGroupData)((ECPExpandableListViewAddressBookAdapter)parent.getExpandableListAdapter()).getChild(groupPosition, childPosition);
				
				//Click On group Data.
				clickOnGroupData(gd);
			}
			
			// Returning true reports every child click as handled, even one whose group title
			// matched neither branch.
			return true;
		}
    	
    }
	
	private class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids other than the two add buttons fall through with no action.
			switch(v.getId()){

				case R.id.buttonAddMember:
					buttonAddMember();
					break;
				case R.id.buttonAddGroup:
					buttonAddGroup();
					break;
					
			}
		}
    	
    }
	
	//**Button function**//
	private void buttonAddGroup(){
		
	}
	
	private void buttonAddMember(){
		
	}
}
