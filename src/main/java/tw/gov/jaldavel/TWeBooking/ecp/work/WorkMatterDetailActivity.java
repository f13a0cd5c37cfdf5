/*
 * Shows one work matter, picked by the work ID passed in the launching intent, as a list: a header
 * row, then one row per assigned worker. init starts a background thread that fetches the matter
 * through WorkService. The thread copies the header fields into string fields, the worker entries
 * into parallel lists, and the members into parallel lists plus a map keyed by UserNo. It then
 * posts message 1 to mHandler, which sets the adapter on the UI thread. From the list, the user
 * can change or delete the matter's status through a dialog, open its attached media, or open a
 * worker's reply screen.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.api.WorkService;
import tw.gov.jaldavel.TWeBooking.ecp.control.WallFileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WorkMatterDetailActivity extends Activity{

    /**
     * Used only for the orientation logs in onConfigurationChanged.
     */
    private static final String TAG = "WorkMatterDetailActivity";
	/**
	 * Intent extra key read in onCreate; if the caller omits it, strWorkID is null and that null
	 * is what gets passed to WorkService.
	 */
	public static final String KEY_OF_WORK_ID = "KEY_OF_WORK_ID";
    private ListView WorkerList;
    private TextView myTextView;
    private ImageButton  btn_work_matter_edit_back;
    private String strWorkID;
    /**
     * Shared by the fetch thread and the later delete and update threads; each one overwrites it,
     * so after a status change it holds that call's response, not the matter content.
     */
    private JsonNode resultNode =null;
	/**
	 * Receives message 1 from the fetch thread once all fields and lists are filled.
	 */
	private Handler mHandler = null ;
	private Bundle bundleWorkID;
	private WallFileOpenTask myWallFileOpenTask;
	/**
	 * Dialog items; the chosen index decides the action in ShowAlertDialogAndList, and for indexes
	 * 0 and 1 it is also the status code sent to the service.
	 */
	private final String[] StatusListStr={"進行中","已結案","刪除","取消",};
    //資料
    private String strData;
    /**
     * Header values copied as text from WorkMatterData; only the header row (position 0) reads
     * them.
     */
    private String strDeadLine;
    private String strStatus;
    private String strWorking;
    private String strFinish;
    private String strUpdateTime;
    /**
     * One of "0" to "3"; it decides whether the header shows a media area and what tag and id that
     * area gets.
     */
    private String strMediaType;
    private String strMediaShowname;
    private String strMediaFilename;
    private String strTextContent;
    /**
     * Number of WorkUserDataList entries; the adapter shows UserSize+1 rows, so 3 workers give 4
     * rows.
     */
    private int UserSize = 0;
    /**
     * Parallel lists in WorkUserDataList order; index i holds the worker shown at list position
     * i+1.
     */
    private List<String> NoList = new ArrayList<String>();
    private List<String> WorkIDList = new ArrayList<String>();
    private List<String> WorkUserNoList = new ArrayList<String>();
    private List<String> StatusList = new ArrayList<String>();
    private List<String> ResponseContentList = new ArrayList<String>();
    private List<String> ResponseTimeList = new ArrayList<String>();
    private List<String> CreateTimeList = new ArrayList<String>();
    private List<String> UpdateTimeList = new ArrayList<String>();
    /**
     * Parallel lists in MemberList order; the header row takes its photo and nickname from the
     * member at index 0.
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
	private MemberData myMemberData = new MemberData();
	/**
	 * Maps each member's UserNo text to a map of field name to text; a repeated UserNo replaces
	 * the earlier member's entry.
	 */
	private HashMap<String, HashMap> myUserList = new HashMap<String, HashMap>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_work_matter_detail);

        // Read before init so the fetch thread started there sees the ID.
        strWorkID = getIntent().getStringExtra(KEY_OF_WORK_ID);
		init();
	}

    private void init() {
    	myWallFileOpenTask = new WallFileOpenTask(WorkMatterDetailActivity.this);

        WorkerList = (ListView) findViewById(R.id.list_worker);
        btn_work_matter_edit_back = (ImageButton) findViewById(R.id.btn_work_matter_edit_back);
        btn_work_matter_edit_back.setOnClickListener(BackEvent);

		// Fetching and parsing run off the UI thread; every field and list is written before the
		// message is sent, and the adapter is attached only when the message arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {

				resultNode = WorkService.getWorkMatterContentService(strWorkID);
				Log.v("resultNode", "=="+String.valueOf(resultNode));
				Log.v("No", "=="+resultNode.get("WorkMatterData").get("No"));
				// Every one of these WorkMatterData keys must be present, because Jackson's get
				// returns null for a missing field.
				strMediaType = resultNode.get("WorkMatterData").get("MediaType").asText();
				strDeadLine = resultNode.get("WorkMatterData").get("DeadLine").asText();
				strStatus = resultNode.get("WorkMatterData").get("Status").asText();
				strWorking = resultNode.get("WorkMatterData").get("WorkingUserCount").asText();
				strFinish = resultNode.get("WorkMatterData").get("FinishedUserCount").asText();
				strUpdateTime = resultNode.get("WorkMatterData").get("UpdateTime").asText();
				strMediaShowname = resultNode.get("WorkMatterData").get("MediaFileShowName").asText();
				strMediaFilename = resultNode.get("WorkMatterData").get("MediaFileName").asText();
				strTextContent = resultNode.get("WorkMatterData").get("TextContent").asText();

				// Set before the lists are filled, but the adapter reads it only after message 1,
				// when the lists are complete.
				UserSize = resultNode.get("WorkUserDataList").size();

				JsonNode WorkUserDataListJsonNode = resultNode.get("WorkUserDataList");
				// Each entry must carry all eight fields; the lists grow in step, so they stay the
				// same length.
				for(int i=0;i<resultNode.get("WorkUserDataList").size();i++)
				{
					NoList.add(WorkUserDataListJsonNode.get(i).get("No").asText());
					WorkIDList.add(WorkUserDataListJsonNode.get(i).get("WorkID").asText());
					WorkUserNoList.add(WorkUserDataListJsonNode.get(i).get("WorkUserNo").asText());
					StatusList.add(WorkUserDataListJsonNode.get(i).get("Status").asText());
					ResponseContentList.add(WorkUserDataListJsonNode.get(i).get("ResponseContent").asText());
					ResponseTimeList.add(WorkUserDataListJsonNode.get(i).get("ResponseTime").asText());
					CreateTimeList.add(WorkUserDataListJsonNode.get(i).get("CreateTime").asText());
					UpdateTimeList.add(WorkUserDataListJsonNode.get(i).get("UpdateTime").asText());
				}

				// MemberList is optional; without it myUserList stays empty, the lookup loops in
				// getView never run, and no row gets a photo or nickname.
				if(resultNode.get("MemberList")!=null)
				{
					JsonNode MemberListJsonNode = resultNode.get("MemberList");
					for(int i=0;i<resultNode.get("MemberList").size();i++) {

						// A new map per member, so each entry stored in myUserList is separate.
						HashMap myUserData = new HashMap();
						MemberList_UserNoList.add(MemberListJsonNode.get(i).get("UserNo").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("UserNo"));
						myUserData.put("UserNo", MemberListJsonNode.get(i).get("UserNo").asText());

						MemberList_NickNameList.add(MemberListJsonNode.get(i).get("Nickname").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Nickname"));
						myUserData.put("Nickname", MemberListJsonNode.get(i).get("Nickname").asText());

						MemberList_MobileList.add(MemberListJsonNode.get(i).get("Mobile").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Mobile"));
						myUserData.put("Mobile", MemberListJsonNode.get(i).get("Mobile").asText());

						MemberList_VoIPMoblieList.add(MemberListJsonNode.get(i).get("VoIPMobile").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("VoIPMobile"));
						myUserData.put("VoIPMobile", MemberListJsonNode.get(i).get("VoIPMobile").asText());

						MemberList_VoIPExtList.add(MemberListJsonNode.get(i).get("VoIPExt").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("VoIPExt"));
						myUserData.put("VoIPExt", MemberListJsonNode.get(i).get("VoIPExt").asText());

						MemberList_PhotoList.add(MemberListJsonNode.get(i).get("Photo").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Photo"));
						myUserData.put("Photo", MemberListJsonNode.get(i).get("Photo").asText());

						MemberList_PrivilegeList.add(MemberListJsonNode.get(i).get("Privilege").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Privilege"));
						myUserData.put("Privilege", MemberListJsonNode.get(i).get("Privilege").asText());

						MemberList_CreateTimeList.add(MemberListJsonNode.get(i).get("CreateTime").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("CreateTime"));
						myUserData.put("CreateTime", MemberListJsonNode.get(i).get("CreateTime").asText());

						MemberList_DepartmentList.add(MemberListJsonNode.get(i).get("Department").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("Department"));
						myUserData.put("Department", MemberListJsonNode.get(i).get("Department").asText());

						MemberList_IsCommonContactList.add(MemberListJsonNode.get(i).get("IsCommonContact").asText());
						myMemberData.pareDataFromJsonNode(MemberListJsonNode.get(i).get("IsCommonContact"));
						myUserData.put("IsCommonContact", MemberListJsonNode.get(i).get("IsCommonContact").asText());

						// Keyed by UserNo text so getView can match it against the worker's
						// WorkUserNo.
						myUserList.put(MemberListJsonNode.get(i).get("UserNo").asText(), myUserData);
						Log.v("myUserData", "=="+myUserData);
						Log.v("myUserList", "=="+String.valueOf(myUserList));

					}
				}
				// SendMsgToDisplay
				Message msg = new Message();
				// 1 is the only code handleMessage acts on.
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}).start();

		// 初始化使用者顯示面板
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
                        // Attaching the adapter makes the list call getView for the header and
                        // worker rows.
                        WorkerList.setAdapter(WorkBaseadapter);
						break;
				}
			}
		};
    }

	View.OnClickListener BackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			WorkMatterDetailActivity.this.finish();
		}
	};
    /**
     * Attached to the header's status button; it opens the status dialog.
     */
    View.OnClickListener EditStatusEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowAlertDialogAndList();
        }
    };

    /**
     * Position 0 is the matter header, and position p from 1 on shows worker p-1; getItem and
     * getItemId return placeholders.
     */
    BaseAdapter WorkBaseadapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return UserSize+1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // rowView is re-inflated on every call, so convertView is never reused and the holder
            // only groups the views for this call.
            final ViewHolder holder = new ViewHolder();
            View rowView = convertView;

            if (position==0) {
                rowView = View.inflate(WorkMatterDetailActivity.this, R.layout.widget_work_matter_edit_item, null);
                holder.tv_work_matters_edit_time =(TextView) rowView.findViewById(R.id.tv_work_matters_edit_time);
                holder.tv_work_matter_edit_updatetime =(TextView) rowView.findViewById(R.id.tv_work_matter_edit_updatetime);
                holder.tv_work_matters_edit_deadline =(TextView) rowView.findViewById(R.id.tv_work_matters_edit_deadline);
                holder.tv_work_matter_edit_data =(TextView) rowView.findViewById(R.id.tv_work_matter_edit_data);
                holder.imgbtn_work_matters_edit_status =(ImageButton) rowView.findViewById(R.id.imgbtn_work_matters_edit_status);
                holder.btn_edit_status =(TextView) rowView.findViewById(R.id.tv_work_matters_edit_status);
                holder.tv_work_matter_edit_working_finish =(TextView) rowView.findViewById(R.id.tv_work_matter_edit_working_finish);
                holder.mediadata =(RelativeLayout) rowView.findViewById(R.id.work_matter_media_data);
                holder.UserIcon =(ACImageView) rowView.findViewById(R.id.img_icon);
                holder.tv_nickname =(TextView) rowView.findViewById(R.id.tv_nickname);

                holder.tv_work_matter_edit_updatetime.setText(strUpdateTime);
                holder.tv_work_matters_edit_deadline.setText(strDeadLine);
                holder.tv_work_matter_edit_data.setText(strTextContent);
                // Shows both counts in one line, for example "2個進行" followed by spaces and "1個結案".
                holder.tv_work_matter_edit_working_finish.setText(strWorking + "個進行" + "         " + strFinish + "個結案" );
                holder.imgbtn_work_matters_edit_status.setOnClickListener(EditStatusEvent);
                holder.mediadata.setOnClickListener(playEvent);
                // Kept so the status dialog can rewrite the header's status text after a choice.
                myTextView = holder.btn_edit_status;
                holder.imgMediaData = (ImageView) rowView.findViewById(R.id.img_videoplay);
                holder.tvMediaData = (TextView) rowView.findViewById(R.id.tv_videoplay);

                // Only "0" shows the first label; any other code, such as "2" or "3", shows the
                // closed label.
                if(strStatus.equals("0"))
                {
                    holder.btn_edit_status.setText("進行中");
                }
                else
                {
                    holder.btn_edit_status.setText("已結案");
                }

                // "0" hides the media area, while "1", "2" and "3" show it with the file name as
                // tag and view ids 4, 2 and 11; any other value leaves it as inflated.
                if(strMediaType.equals("0"))
                {
                        holder.mediadata.setVisibility(View.GONE);
                }
                else if(strMediaType.equals("1"))
                {
                    holder.mediadata.setVisibility(View.VISIBLE);
                    holder.tvMediaData.setText(strMediaShowname);
                    holder.mediadata.setTag(strMediaFilename);
                    // Overwrites the layout id; playEvent reads it back and passes it to
                    // WallFileOpenTask with the tag.
                    holder.mediadata.setId(4);
                }
                else if(strMediaType.equals("2"))
                {
                    holder.mediadata.setVisibility(View.VISIBLE);
                    // Only type "2" swaps in a different icon.
                    holder.imgMediaData.setImageResource(R.drawable.recordingbar);
                    holder.tvMediaData.setText(strMediaShowname);
                    holder.mediadata.setTag(strMediaFilename);
                    holder.mediadata.setId(2);
                }
                else if(strMediaType.equals("3"))
                {
                    holder.mediadata.setVisibility(View.VISIBLE);
                    holder.tvMediaData.setText(strMediaShowname);
                    holder.mediadata.setId(11);
                    holder.mediadata.setTag(strMediaFilename);
                }
                Log.v("strMediaType","=="+strMediaType);

				// The index looked up is position, which is 0 here, so the header shows the first
				// member's photo and nickname.
				for (Object key : myUserList.keySet()) {
					if (MemberList_UserNoList.get(position).equals(key))
					{
						holder.UserIcon.setImageUrl(myUserList.get(key).get("Photo").toString());
						holder.tv_nickname.setText(myUserList.get(key).get("Nickname").toString());
					}
				}

            }
            else
            {
                rowView = View.inflate(WorkMatterDetailActivity.this, R.layout.widget_edit_work, null);
                holder.UserIcon =(ACImageView) rowView.findViewById(R.id.img_icon);
                holder.tv_nickname =(TextView) rowView.findViewById(R.id.tv_nickname);
                holder.tv_updatetime =(TextView) rowView.findViewById(R.id.tv_updatetime);
                holder.tv_workstatus =(TextView) rowView.findViewById(R.id.tv_work_status);
                holder.tv_workstatusdata =(TextView) rowView.findViewById(R.id.tv_work_status_data);
                holder.rl_layout =(RelativeLayout) rowView.findViewById(R.id.rl_layout);

                // Worker rows are offset by one; position 1 reads index 0.
                holder.tv_updatetime.setText(UpdateTimeList.get(position-1));
                // "0" shows the in-progress text; every other code shows the finished text.
                if(StatusList.get(position-1).toString().equals("0")){
                    holder.tv_workstatus.setText("工作狀態 : 進行中");
                }
                else {
                    holder.tv_workstatus.setText("工作狀態 : 已完成");
                }
                // EditEvent reads this tag as the WorkID it passes on.
                holder.rl_layout.setTag(WorkIDList.get(position-1));
                holder.tv_workstatusdata.setText(ResponseContentList.get(position-1));

				for (Object key : myUserList.keySet()) {

					// The nickname, photo and CreateTime come from the member whose UserNo is
					// this row's work user.
					if (WorkUserNoList.get(position-1).equals(key))
					{
						holder.UserIcon.setImageUrl(myUserList.get(key).get("Photo").toString());
						holder.tv_nickname.setText(myUserList.get(key).get("Nickname").toString());
						// Runs after the UpdateTime set above, so a matched member's CreateTime
						// replaces it in the same view.
						holder.tv_updatetime.setText(myUserList.get(key).get("CreateTime").toString());
					}
				}

                // Tapping a worker row opens the reply screen for the WorkID in its tag.
                holder.rl_layout.setOnClickListener(EditEvent);

            }

            return rowView;
        }

    };

	/**
	 * The clicked view is the media area; its tag and id were set in getView for types 1 to 3, and
	 * the area is hidden for type 0.
	 */
	View.OnClickListener playEvent = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			myWallFileOpenTask.open(v.getTag().toString(), v.getId());
		}
	};
    class ViewHolder {

		ACImageView UserIcon;
		TextView tv_nickname;
		TextView btn_edit_status;
		TextView tv_updatetime;
		TextView tv_workstatus;
		TextView tv_workstatusdata;
		TextView tv_work_matters_edit_time;
		TextView tv_work_matter_edit_updatetime;
		TextView tv_work_matters_edit_deadline;
		TextView tv_work_matter_edit_data;
		ImageButton btnEdit;
        ImageButton imgbtn_work_matters_edit_status;
        TextView tv_work_matter_edit_working_finish;

        ImageView imgMediaData;
        TextView tvMediaData;

        RelativeLayout mediadata ;
        RelativeLayout rl_layout ;

    }


    /**
     * Lists StatusListStr: the last index does nothing, the one before it deletes the matter, and
     * indexes 0 and 1 set the status.
     */
    private void ShowAlertDialogAndList() {
            AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
            MyAlertDialog.setTitle("工作狀態");


            DialogInterface.OnClickListener ListClick=new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, final int which) {
                    Log.v("which=="+String.valueOf(which), "StatusListStr.length=="+StatusListStr.length);
                	// With four entries this is index 3, which closes the dialog with no request.
                	if(which==StatusListStr.length-1)
	                {

	                }
	                else if(which==StatusListStr.length-2)
                    {
                        // Index 2 sends a delete request on a new thread; the header text is not
                        // changed and the response is only logged.
                        Log.v("刪除", "====");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                resultNode = WorkService.getdeleteWorkMatterService(strWorkID);
                                UtilDebug.Log("getdeleteWorkMatterService", "resultNode==" + String.valueOf(resultNode));

                            }
                        }).start();
                    }
                	else
                    {
                        // The header text changes at once, before the request, and does not wait
                        // for the response.
                        myTextView.setText(StatusListStr[which]);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // The index is sent as text, so choosing index 1 sends "1".
                                resultNode = WorkService.getupdateWorkMatterStatusService(strWorkID, which+"");
                                UtilDebug.Log("getupdateWorkMatterStatusService", "resultNode==" + String.valueOf(resultNode));

                            }
                        }).start();
                    }
                }
            };

            DialogInterface.OnClickListener CancelClick=new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {

                }
            };

            MyAlertDialog.setItems(StatusListStr, ListClick);
            MyAlertDialog.show();
        }





    /**
     * Starts WorkMatterReplyMessageActivity, passing the tapped row's WorkID under the extra key
     * "WorkID".
     */
    View.OnClickListener EditEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("WorkID", v.getTag().toString());
            Log.v("v.getTag().toString()", "==="+v.getTag().toString());
            intent.putExtras(bundle);
            intent.setClass(WorkMatterDetailActivity.this, WorkMatterReplyMessageActivity.class);
            startActivity(intent);

        }
    };
	/**
	 * Logs landscape or portrait; any other orientation value is ignored and the layout is not
	 * changed here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			UtilDebug.Log(TAG, "landscape");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			UtilDebug.Log(TAG, "portrait");
		}
	}
}
