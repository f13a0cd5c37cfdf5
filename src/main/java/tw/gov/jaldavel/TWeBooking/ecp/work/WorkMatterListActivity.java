/*
 * Shows a list of work matters fetched from WorkService, with each row's poster photo and nickname
 * looked up from the member list in the same reply. A load makes the service call on a background
 * thread. On the main thread it then appends each matter's fields to parallel per-field lists and
 * each member's fields to myUserList, keyed by UserNo. Message 1 then makes the handler refresh
 * the adapter. Picking a status in the dialog clears every list and starts a new load with the
 * picked index as the filter, and mLoadCount lets only the newest load's reply fill the lists.
 * Tapping a row opens WorkMatterDetailActivity with that matter's WorkID, and tapping its
 * attachment strip hands the file name and a type id to WallFileOpenTask.
 */
package tw.gov.jaldavel.TWeBooking.ecp.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.api.WorkService;
import tw.gov.jaldavel.TWeBooking.ecp.control.WallFileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * The adapter and every listener read the lists on the main thread; the background threads only
 * call the service, assign resultNode and send the refresh message.
 */
public class WorkMatterListActivity extends Activity { 
	private final static String TAG = "WorkMatterListActivity";
	private ImageButton btn_back ;
	private Button btn_status ;
	private ListView list_work ;
	
	/**
	 * Built once in Init and used only by playEvent to open a row's attachment.
	 */
	private WallFileOpenTask myWallFileOpenTask; 
	
	/**
	 * Labels of the status dialog. The picked index, not the label, is sent to the service as the
	 * filter, and the last label cancels.
	 */
	private final String[] StatusListStr = { "全部","交辦" ,"代辦" , "取消" }; 
	/**
	 * Latest service reply. It is written by the load threads and read by the main-thread parse,
	 * so a later reply can replace it before an earlier parse runs.
	 */
	private JsonNode resultNode = null ;
	/** Loads started so far. Only the reply to the latest load, read on the main thread, fills the lists. */
	private int mLoadCount = 0 ;
	private Handler mHandler = null ;
	
	/**
	 * Maps each member's UserNo to a map of that member's fields as strings. getView reads Photo
	 * and Nickname from it to decorate each row.
	 */
	private HashMap<String,HashMap> myUserList = new HashMap<String,HashMap>() ;
	/**
	 * Parallel lists: index i of every WorkMatterList_* list belongs to the same matter, in reply
	 * order. getCount uses WorkMatterList_NoList and getView indexes the others by position, so
	 * all fourteen must be filled and cleared together.
	 */
	private ArrayList<String> WorkMatterList_NoList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_WorkIDList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_UserNoList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_TextContentList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_MediaTypeList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_MediaFileNameList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_MediaFileShowNameList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_DeadLineList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_CreateTimeList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_UpdateTimeList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_StatusList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_WorkUserCountList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_WorkingUserCountList = new ArrayList<String>();
	private ArrayList<String> WorkMatterList_FinshedUserCountList = new ArrayList<String>();
	
	/**
	 * Member fields in reply order, one list per field. They are filled alongside myUserList and
	 * emptied with it by clearMemberList.
	 */
	private ArrayList<String> MemberList_UserNoList = new ArrayList<String>();
	private ArrayList<String> MemberList_NickNameList = new ArrayList<String>();
	private ArrayList<String> MemberList_MobileList = new ArrayList<String>();
	private ArrayList<String> MemberList_VoIPMoblieList = new ArrayList<String>();
	private ArrayList<String> MemberList_VoIPExtList = new ArrayList<String>();
	private ArrayList<String> MemberList_PhotoList = new ArrayList<String>();
	private ArrayList<String> MemberList_PrivilegeList = new ArrayList<String>();
	private ArrayList<String> MemberList_CreateTimeList = new ArrayList<String>();
	private ArrayList<String> MemberList_DepartmentList = new ArrayList<String>();
	private ArrayList<String> MemberList_IsCommonContactList = new ArrayList<String>();
	 
	private MemberData myMemberData  = new MemberData();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws when the
		// window is already built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_matter_list);
		Init();
	}

	/**
	 * Wires the views and listeners, then starts the first load.
	 */
	private void Init() {   
		myWallFileOpenTask = new WallFileOpenTask(this);
		btn_status = (Button)findViewById(R.id.btn_work_matter_status);
		btn_back = (ImageButton)findViewById(R.id.btn_work_matter_back);
		list_work  = (ListView)findViewById(R.id.list_work);
		// Puts 10 pixels between rows.
		list_work.setDividerHeight(10);
		// The lists are still empty here, so the list shows zero rows until the first reply is
		// parsed and the handler refreshes it.
		list_work.setAdapter(workListadapter);
		list_work.setOnItemClickListener(ItemEvent);
		
		btn_status.setOnClickListener(StatusEvent); 
		btn_back.setOnClickListener(BackEvent);
		 
		// The service call runs off the main thread. The lists are filled on the main thread, and the
		// adapter is told about it only through the handler message below.
		final int load = ++mLoadCount;
		new Thread(new Runnable() { 
			@Override
			public void run()
			{
				// Filter "0" is the argument that picking the first dialog label sends, so the
				// first screen loads the same set as that pick.
				resultNode = WorkService.getWorkMatterListService("0","");
				UtilDebug.Log("getWorkMatterListService", "==" + resultNode);
				UtilDebug.Log("strIsSuccess", "==" + resultNode.get("IsSuccess"));
				// path() gives a missing node rather than null when the field is absent, so this
				// logs size 0 instead of throwing.
				UtilDebug.Log("resultNode.get(WorkMatterList)", "==" + resultNode.path("WorkMatterList").size());
				
				// The parse is posted to the main thread because the adapter reads these lists
				// there, and changing them while a layout pass reads them is not allowed.
				runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
				// Dropped if a status pick made since has emptied the lists and asked again.
				if(load != mLoadCount) return;
				// An absent MemberList returns null and skips members entirely. An empty array
				// runs the loop zero times.
				if(resultNode.get("MemberList") != null){
					JsonNode MemberListJsonNode = resultNode.get("MemberList");
					for(int i = 0 ; i < resultNode.get("MemberList").size() ; i++)
					{
						// One fresh map per member, holding the same strings that go into the
						// MemberList_* lists.
						HashMap myUserData  = new HashMap();
						MemberList_UserNoList.add( MemberListJsonNode.get(i).get("UserNo").asText()); 
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("UserNo"));
						myUserData.put("UserNo", MemberListJsonNode.get(i).get("UserNo").asText());

						MemberList_NickNameList.add( MemberListJsonNode.get(i).get("Nickname").asText()); 
						myUserData.put("Nickname", MemberListJsonNode.get(i).get("Nickname").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Nickname"));

						MemberList_MobileList.add( MemberListJsonNode.get(i).get("Mobile").asText()); 
						myUserData.put("Mobile", MemberListJsonNode.get(i).get("Mobile").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Mobile"));

						MemberList_VoIPMoblieList.add( MemberListJsonNode.get(i).get("VoIPMobile").asText()); 
						myUserData.put("VoIPMobile", MemberListJsonNode.get(i).get("VoIPMobile").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("VoIPMobile"));

						MemberList_VoIPExtList.add( MemberListJsonNode.get(i).get("VoIPExt").asText()); 
						myUserData.put("VoIPExt", MemberListJsonNode.get(i).get("VoIPExt").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("VoIPExt"));

						MemberList_PhotoList.add( MemberListJsonNode.get(i).get("Photo").asText()); 
						myUserData.put("Photo", MemberListJsonNode.get(i).get("Photo").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Photo"));

						MemberList_PrivilegeList.add( MemberListJsonNode.get(i).get("Privilege").asText()); 
						myUserData.put("Privilege", MemberListJsonNode.get(i).get("Privilege").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Privilege"));

						MemberList_CreateTimeList.add( MemberListJsonNode.get(i).get("CreateTime").asText()); 
						myUserData.put("CreateTime", MemberListJsonNode.get(i).get("CreateTime").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("CreateTime"));

						MemberList_DepartmentList.add( MemberListJsonNode.get(i).get("Department").asText()); 
						myUserData.put("Department", MemberListJsonNode.get(i).get("Department").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Department"));

						MemberList_IsCommonContactList.add( MemberListJsonNode.get(i).get("IsCommonContact").asText()); 
						myUserData.put("IsCommonContact", MemberListJsonNode.get(i).get("IsCommonContact").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("IsCommonContact"));
						
						// A repeated UserNo replaces the earlier entry, so the last member with
						// that number supplies the row's photo and nickname.
						myUserList.put(MemberListJsonNode.get(i).get("UserNo").asText(),myUserData);
						Log.v("myUserList", "=="+String.valueOf(myUserList));
					}
				}
				
				// Each matter appends one value to every WorkMatterList_* list, keeping index i
				// aligned across all fourteen.
				if(resultNode.get("WorkMatterList") != null){
					 
					JsonNode WorkMatterListJsonNode = resultNode.get("WorkMatterList");
					for(int i = 0 ; i < resultNode.get("WorkMatterList").size() ; i++)
					{
						WorkMatterList_NoList.add( WorkMatterListJsonNode.get(i).get("No").asText()); 
						WorkMatterList_WorkIDList.add( WorkMatterListJsonNode.get(i).get("WorkID").asText());
						WorkMatterList_UserNoList.add( WorkMatterListJsonNode.get(i).get("UserNo").asText());
						WorkMatterList_TextContentList.add( WorkMatterListJsonNode.get(i).get("TextContent").asText());
						WorkMatterList_MediaTypeList.add( WorkMatterListJsonNode.get(i).get("MediaType").asText());
						WorkMatterList_MediaFileNameList.add( WorkMatterListJsonNode.get(i).get("MediaFileName").asText());
						WorkMatterList_MediaFileShowNameList.add( WorkMatterListJsonNode.get(i).get("MediaFileShowName").asText());
						WorkMatterList_DeadLineList.add( WorkMatterListJsonNode.get(i).get("DeadLine").asText());
						WorkMatterList_CreateTimeList.add( WorkMatterListJsonNode.get(i).get("CreateTime").asText());
						WorkMatterList_UpdateTimeList.add( WorkMatterListJsonNode.get(i).get("UpdateTime").asText());
						WorkMatterList_StatusList.add( WorkMatterListJsonNode.get(i).get("Status").asText());
						WorkMatterList_WorkUserCountList.add( WorkMatterListJsonNode.get(i).get("WorkUserCount").asText());
						WorkMatterList_WorkingUserCountList.add( WorkMatterListJsonNode.get(i).get("WorkingUserCount").asText());
						WorkMatterList_FinshedUserCountList.add( WorkMatterListJsonNode.get(i).get("FinishedUserCount").asText());
					 
					}
				}
				}
				});
				
				// This message joins the main queue after the parse runnable posted above, so the
				// refresh runs only once the lists are filled.
				Message msg = new Message();
				msg.what = 1 ;
				mHandler.sendMessage(msg);
				
			}
		}).start();
	 
		// Created on the main thread, so handleMessage runs there and may touch the adapter.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 1 is the only one sent; it redraws the list from the lists as they now
				// stand.
				case 1 : 
					workListadapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		  
	}
	
	/**
	 * Closes this screen and returns to the previous one.
	 */
	Button.OnClickListener BackEvent = new Button.OnClickListener()
	{ 
		@Override
		public void onClick(View v)
		{  
			finish();  
		}
	};
		
	/**
	 * Turns the parallel lists into rows, one row per index.
	 */
	BaseAdapter workListadapter = new BaseAdapter(){
		
		@Override
		public int getCount(){
			// WorkMatterList_NoList stands for all fourteen lists because they are filled
			// together.
			return WorkMatterList_NoList.size() ;
		} 
		@Override
		public long getItemId(int arg0){ return arg0; } 
		@Override
		public Object getItem(int arg0){ return arg0; }
		 
		// Holds one row's views for a single getView call only.
		class ViewHolder{
			TextView  NickName, Time , Status , updateTime , maturity , Data  , working_and_finish;
			RelativeLayout  btn_work_item  , rl_media_data;
			ACImageView myIcon ;
			TextView tvMediaData;
			ImageView imgMediaData;
			
		}
		
		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2)
		{ 
			// A new row is inflated on every call and arg1 is not used, so no state carries over
			// between rows.
			View view = View.inflate(WorkMatterListActivity.this, R.layout.wiaget_workmatters_item, null);
		 	ViewHolder holder = new ViewHolder();
 
			holder.btn_work_item = (RelativeLayout)view.findViewById(R.id.rl_main);
			holder.NickName = (TextView)view.findViewById(R.id.tv_workmatters_nickname);
			holder.Time = (TextView)view.findViewById(R.id.tv_workmatters_time); 
			holder.Status = (TextView)view.findViewById(R.id.tv_workmatters_status);
			holder.updateTime = (TextView)view.findViewById(R.id.tv_workmatters_updatetime); 
			holder.maturity = (TextView)view.findViewById(R.id.tv_workmatters_maturity);  
			holder.Data = (TextView)view.findViewById(R.id.tv_workmatters_data);   
			holder.rl_media_data = (RelativeLayout)view.findViewById(R.id.rl_media_data);   
			holder.working_and_finish = (TextView)view.findViewById(R.id.tv_workmatters_working_and_finish);   
			
			holder.myIcon = (ACImageView) view.findViewById(R.id.img_icon);
			holder.imgMediaData = (ImageView) view.findViewById(R.id.img_videoplay);
			holder.tvMediaData = (TextView) view.findViewById(R.id.tv_videoplay);
			// playEvent reads the tag and view id that the media-type branches below set on this
			// strip.
			holder.rl_media_data.setOnClickListener(playEvent);

			// Scans every member key for the row's poster. With no match, icon and nickname keep
			// the layout's defaults. With a match, Photo is passed as the image URL.
			Iterator it= myUserList.keySet().iterator();
			while(it.hasNext()){
				Object key = it.next();
				if(WorkMatterList_UserNoList.get(arg0).equals(key) ){
					HashMap myUserData = myUserList.get(key);
					holder.myIcon.setImageUrl(myUserData.get("Photo").toString());
					holder.NickName.setText(myUserData.get("Nickname").toString());
				}
			}

			// The Time field shows the deadline, the same value as maturity below.
			holder.Time.setText(WorkMatterList_DeadLineList.get(arg0));
			
			// Only Status "0" counts as in progress; any other value, even an empty one, shows the
			// closed label.
			if( WorkMatterList_StatusList.get(arg0).equals("0") ){
				holder.Status.setText("進行中");
			}else{
				holder.Status.setText("已結案");
			}
			
			
			UtilDebug.Log("WorkMatterList_MediaTypeList.get(arg0)===", "=="+WorkMatterList_MediaTypeList.get(arg0));
			UtilDebug.Log("WorkMatterList_MediaFileShowNameList.get(arg0)", "=="+ WorkMatterList_MediaFileShowNameList.get(arg0));
			 
			// the view id carries the file type that playEvent passes to WallFileOpenTask
			if(WorkMatterList_MediaTypeList.get(arg0).equals("0")){
				// Media type "0" means no attachment, so the strip is hidden. A type other than
				// "0" to "3" matches no branch and leaves the strip as the layout inflated it.
				holder.rl_media_data.setVisibility(View.GONE);
			}else if(WorkMatterList_MediaTypeList.get(arg0).equals("1")){ 
				// Type "1" keeps the layout's default icon and gets view id 4. The tag holds the
				// stored file name, and the text shows the display name.
				holder.tvMediaData.setText(WorkMatterList_MediaFileShowNameList.get(arg0));
				holder.rl_media_data.setTag(WorkMatterList_MediaFileNameList.get(arg0));
				holder.rl_media_data.setId(4);
				holder.rl_media_data.setVisibility(View.VISIBLE);
			}else if(WorkMatterList_MediaTypeList.get(arg0).equals("2")){ 
				// Type "2" swaps the icon for the recording bar and gets view id 2.
				holder.rl_media_data.setVisibility(View.VISIBLE);
				holder.imgMediaData.setImageResource(R.drawable.recordingbar);
				holder.tvMediaData.setText(WorkMatterList_MediaFileShowNameList.get(arg0));				 
				holder.rl_media_data.setTag(WorkMatterList_MediaFileNameList.get(arg0));
				holder.rl_media_data.setId(2);
			}else if(WorkMatterList_MediaTypeList.get(arg0).equals("3")){ 
				// Type "3" keeps the default icon and gets view id 11.
				holder.rl_media_data.setVisibility(View.VISIBLE);
				holder.tvMediaData.setText(WorkMatterList_MediaFileShowNameList.get(arg0));				 
				holder.rl_media_data.setTag(WorkMatterList_MediaFileNameList.get(arg0));
				holder.rl_media_data.setId(11);
				 
			}
			
			holder.updateTime.setText(WorkMatterList_UpdateTimeList.get(arg0));
			
			holder.maturity.setText(WorkMatterList_DeadLineList.get(arg0));
			
			// The row's view id becomes its position. WorkEvent reads it back: the third row gets
			// id 2 and opens WorkMatterList_WorkIDList.get(2).
			holder.btn_work_item.setId(arg0); 
			holder.btn_work_item.setOnClickListener(WorkEvent); 
			holder.Data.setText(WorkMatterList_TextContentList.get(arg0));
	
			// With WorkingUserCount "3" and FinishedUserCount "1", this reads "3個進行        1個結案".
			holder.working_and_finish.setText(WorkMatterList_WorkingUserCountList.get(arg0)+"個進行        "+ WorkMatterList_FinshedUserCountList.get(arg0) +"個結案");
			return view;
		}
		
  	};
	
  	/**
  	 * Row taps go to WorkEvent on each row's rl_main view, and this item listener does nothing.
  	 */
  	AdapterView.OnItemClickListener ItemEvent = new AdapterView.OnItemClickListener(){
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}
	};
  	
  	/**
  	 * Opens a row's attachment using the file name in the tag and the type id set in getView.
  	 */
  	View.OnClickListener playEvent = new View.OnClickListener(){
  		 
  		@Override
  		public void onClick(View v)
  		{   
  			// For a type "2" row this calls open with that row's MediaFileName and 2.
  			myWallFileOpenTask.open(v.getTag().toString(), v.getId());
  		}
  	};
  	
  	/**
  	 * Opens the detail screen for the tapped row.
  	 */
  	Button.OnClickListener WorkEvent = new Button.OnClickListener()
	{ 
		@Override
		public void onClick(View v)
		{ 
			Log.v("v.getId()", "=="+v.getId() );
			Intent intent = new Intent() ;
			// v.getId() is the row position set in getView, so it picks the matching WorkID from
			// the parallel list.
			intent.putExtra("KEY_OF_WORK_ID",WorkMatterList_WorkIDList.get(v.getId()) );
			intent.setClass(WorkMatterListActivity.this, WorkMatterDetailActivity.class);
			startActivity(intent);
			
		}
	};
		
	/**
	 * Opens the status dialog, whose pick reloads the list.
	 */
	Button.OnClickListener StatusEvent = new Button.OnClickListener()
	{ 
		@Override
		public void onClick(View v)
		{
			ShowAlertDialogAndList();
		}
	};
	
	/**
	 * Builds and shows the status picker. Each pick other than the last clears the list and
	 * reloads it with the picked filter.
	 */
	private void ShowAlertDialogAndList()
	{
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("工作狀態");
		
		// which is the picked label's index in StatusListStr. With four labels, index 3 is
		// length-1 and starts no load.
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
		{ 
			@Override
			public void onClick(DialogInterface dialog, final int which)
			{   
				Log.v("which=="+which, "StatusListStr.length=="+StatusListStr.length);
				// the last item only closes the dialog
				if(which != StatusListStr.length-1 ){
								
					// The button shows the picked label, so the current filter stays visible.
					btn_status.setText(StatusListStr[which]); 
					// Clearing first, then notifying, empties the screen at once. Otherwise the
					// new reply would be appended after the old rows, and the old rows would stay
					// until it came.
					clearWorkMatterList();
					clearMemberList();
					workListadapter.notifyDataSetChanged();
					
					final int load = ++mLoadCount;
					// Runs the same load as Init with the picked filter; the parse below is
					// identical to the one there.
					new Thread(new Runnable() { 
						@Override
						public void run()
						{
							// The index becomes the filter string: picking "代辦" at index 2 sends
							// "2".
							final JsonNode node = resultNode = WorkService.getWorkMatterListService(which+"","");
							
							Log.v("getWorkMatterListService", "==" + resultNode);
							
							runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
							// Dropped if a later pick has emptied the lists and asked again. A reply to an
							// earlier load may have replaced resultNode since this one came, so it is set back.
							if(load != mLoadCount) return;
							resultNode = node;
							// Members go into the lists and myUserList just as in Init; a repeated
							// UserNo keeps the last entry.
							if(resultNode.get("MemberList") != null){
								JsonNode MemberListJsonNode = resultNode.get("MemberList");
								for(int i = 0 ; i < resultNode.get("MemberList").size() ; i++)
								{
									HashMap myUserData  = new HashMap();
									MemberList_UserNoList.add( MemberListJsonNode.get(i).get("UserNo").asText()); 
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("UserNo"));
									myUserData.put("UserNo", MemberListJsonNode.get(i).get("UserNo").asText());

									MemberList_NickNameList.add( MemberListJsonNode.get(i).get("Nickname").asText()); 
									myUserData.put("Nickname", MemberListJsonNode.get(i).get("Nickname").asText());
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Nickname"));

									MemberList_MobileList.add( MemberListJsonNode.get(i).get("Mobile").asText()); 
									myUserData.put("Mobile", MemberListJsonNode.get(i).get("Mobile").asText());
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Mobile"));

									MemberList_VoIPMoblieList.add( MemberListJsonNode.get(i).get("VoIPMobile").asText()); 
									myUserData.put("VoIPMobile", MemberListJsonNode.get(i).get("VoIPMobile").asText());
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("VoIPMobile"));

									MemberList_VoIPExtList.add( MemberListJsonNode.get(i).get("VoIPExt").asText()); 
									myUserData.put("VoIPExt", MemberListJsonNode.get(i).get("VoIPExt").asText());
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("VoIPExt"));

									MemberList_PhotoList.add( MemberListJsonNode.get(i).get("Photo").asText()); 
									myUserData.put("Photo", MemberListJsonNode.get(i).get("Photo").asText());
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Photo"));

									MemberList_PrivilegeList.add( MemberListJsonNode.get(i).get("Privilege").asText()); 
									myUserData.put("Privilege", MemberListJsonNode.get(i).get("Privilege").asText());
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Privilege"));

									MemberList_CreateTimeList.add( MemberListJsonNode.get(i).get("CreateTime").asText()); 
									myUserData.put("CreateTime", MemberListJsonNode.get(i).get("CreateTime").asText());
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("CreateTime"));

									MemberList_DepartmentList.add( MemberListJsonNode.get(i).get("Department").asText()); 
									myUserData.put("Department", MemberListJsonNode.get(i).get("Department").asText());
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Department"));

									MemberList_IsCommonContactList.add( MemberListJsonNode.get(i).get("IsCommonContact").asText()); 
									myUserData.put("IsCommonContact", MemberListJsonNode.get(i).get("IsCommonContact").asText());
									myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("IsCommonContact"));

									myUserList.put(MemberListJsonNode.get(i).get("UserNo").asText(),myUserData);
									Log.v("myUserList", "=="+String.valueOf(myUserList));
								}
							}
							
							// Each matter appends to all fourteen lists, so index i stays aligned.
							if(resultNode.get("WorkMatterList") != null){
								 
								JsonNode WorkMatterListJsonNode = resultNode.get("WorkMatterList");
								for(int i = 0 ; i < resultNode.get("WorkMatterList").size() ; i++)
								{
									WorkMatterList_NoList.add( WorkMatterListJsonNode.get(i).get("No").asText()); 
									WorkMatterList_WorkIDList.add( WorkMatterListJsonNode.get(i).get("WorkID").asText());
									WorkMatterList_UserNoList.add( WorkMatterListJsonNode.get(i).get("UserNo").asText());
									WorkMatterList_TextContentList.add( WorkMatterListJsonNode.get(i).get("TextContent").asText());
									WorkMatterList_MediaTypeList.add( WorkMatterListJsonNode.get(i).get("MediaType").asText());
									WorkMatterList_MediaFileNameList.add( WorkMatterListJsonNode.get(i).get("MediaFileName").asText());
									WorkMatterList_MediaFileShowNameList.add( WorkMatterListJsonNode.get(i).get("MediaFileShowName").asText());
									WorkMatterList_DeadLineList.add( WorkMatterListJsonNode.get(i).get("DeadLine").asText());
									WorkMatterList_CreateTimeList.add( WorkMatterListJsonNode.get(i).get("CreateTime").asText());
									WorkMatterList_UpdateTimeList.add( WorkMatterListJsonNode.get(i).get("UpdateTime").asText());
									WorkMatterList_StatusList.add( WorkMatterListJsonNode.get(i).get("Status").asText());
									WorkMatterList_WorkUserCountList.add( WorkMatterListJsonNode.get(i).get("WorkUserCount").asText());
									WorkMatterList_WorkingUserCountList.add( WorkMatterListJsonNode.get(i).get("WorkingUserCount").asText());
									WorkMatterList_FinshedUserCountList.add( WorkMatterListJsonNode.get(i).get("FinishedUserCount").asText());
								 
								}
							}
							}
							});

							// Queued after the parse runnable posted above, so the refresh sees
							// the filled lists.
							Message msg = new Message();
							msg.what = 1 ;
							mHandler.sendMessage(msg);
							
						}
					}).start();
					 
				}
				
				
				// Every pick, the cancel label included, replaces the handler. Each handler built
				// here or in Init does the same refresh, so a thread that sends through either one
				// gets the same result.
				mHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1 : 
							workListadapter.notifyDataSetChanged();
							break;
						}
					super.handleMessage(msg);
					}
						
				};
			}
		};
		
		DialogInterface.OnClickListener PositiveEvent = new DialogInterface.OnClickListener()
		{ 
			@Override
			public void onClick(DialogInterface dialog, int which)
			{  
			}
		};
		 
		// Tapping any label both runs ListClick and dismisses the dialog.
		MyAlertDialog.setItems(StatusListStr,ListClick); 
		MyAlertDialog.show();
	}
	
	/**
	 * Empties all fourteen matter lists together so they stay the same length.
	 */
	private void clearWorkMatterList(){
		 
		WorkMatterList_NoList.clear();
		WorkMatterList_WorkIDList.clear();
		WorkMatterList_UserNoList.clear();
		WorkMatterList_TextContentList.clear();
		WorkMatterList_MediaTypeList.clear();
		WorkMatterList_MediaFileNameList.clear();
		WorkMatterList_MediaFileShowNameList.clear();
		WorkMatterList_DeadLineList.clear();
		WorkMatterList_CreateTimeList.clear();
		WorkMatterList_UpdateTimeList.clear();
		WorkMatterList_StatusList.clear(); 
		WorkMatterList_WorkUserCountList.clear();
		WorkMatterList_WorkingUserCountList.clear();
		WorkMatterList_FinshedUserCountList.clear();
		
	}
	
	/**
	 * Empties the member lists and myUserList, so a later reply's members do not mix with earlier
	 * ones.
	 */
	private void clearMemberList(){
		MemberList_UserNoList.clear();
		MemberList_NickNameList.clear();
		MemberList_MobileList.clear();
		MemberList_VoIPMoblieList.clear();
		MemberList_VoIPExtList.clear();
		MemberList_PhotoList.clear();
		MemberList_PrivilegeList.clear();
		MemberList_CreateTimeList.clear();
		MemberList_DepartmentList.clear();
		MemberList_IsCommonContactList.clear();
		
		myUserList.clear();
	}
	
	/**
	 * Only logs the new orientation; other orientation values fall through without a log.
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v(TAG , "landscape");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v(TAG , "portrait");
		}
	}

	
}
