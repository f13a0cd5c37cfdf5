/*
 * Screen for replying to a work item. It takes a work ID from the launching intent, lets the user
 * pick a status from a dialog list and type a text, and on the submit button sends the ID, status
 * index and text to WorkService on a background thread. The chosen status lives in intStatus,
 * which the dialog listener writes and the submit handler reads. If the user never opens the
 * dialog, intStatus stays at 0.
 */
package tw.gov.jaldavel.TWeBooking.ecp.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.api.WorkService;

public class WorkMatterReplyMessageActivity extends Activity {
	private static final String TAG = "WorkMatterReplyMessageActivity";
	private Button btnCilck;
	private EditText  ed_date;
	private Bundle bundleWorkID;
	private String strWorkID,Strmessage;
	private TextView tv_work_status ;
	private ImageButton btnBack ;
	/**
	 * Dialog choices. The list index, not the label, becomes the status sent to the service.
	 */
	private final String[] StatusListStr = {"進行中","已結案","取消"};
	private JsonNode resultNode = null ;
	private int intStatus = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_matter_reply_message);	
		
		// This is null if the launcher put no WorkID extra; it is passed to the service unchanged.
		strWorkID =getIntent().getStringExtra("WorkID");
		Log.v("strWorkID","===="+strWorkID);
		Init();
	}
	
	private void Init(){
		btnCilck=(Button)findViewById(R.id.btn_work_matter_edit_message_click);
		btnBack=(ImageButton)findViewById(R.id.btn_work_matter_edit_back);
		ed_date=(EditText)findViewById(R.id.tv_work_status_data);
		tv_work_status=(TextView)findViewById(R.id.tv_work_status);
		
		// Tapping the status label, not a separate button, opens the status list.
		tv_work_status.setOnClickListener(StatusEvent);
		btnCilck.setOnClickListener(ClickEvent);
		btnBack.setOnClickListener(BackEvent);
	}
	
	View.OnClickListener BackEvent=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			WorkMatterReplyMessageActivity.this.finish();
		}
		
	};

	View.OnClickListener StatusEvent=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ShowAlertDialogAndList();
		}
				
	};	
	
	private void ShowAlertDialogAndList(){   
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(WorkMatterReplyMessageActivity.this);    

		MyAlertDialog.setTitle("工作狀態");    

		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener(){    
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				Log.v("which=="+which, "StatusListStr.length=="+StatusListStr.length);
				
				// Picking index 0 or 1 stores it and shows its label; for example, tapping index 1
				// sets intStatus to 1. Picking the last entry changes neither.
				if(which!=StatusListStr.length-1) { //最後一項不變更狀態
				 intStatus=which;
				 tv_work_status.setText("工作狀態 :"+StatusListStr[which]);
				}
			}		
		};    

		DialogInterface.OnClickListener OkClick =  new DialogInterface.OnClickListener(){    
			@Override    
			public void onClick(DialogInterface dialog, int which) { 
				
			}   
			};    

	     // An AlertDialog item list dismisses itself when an entry is tapped, so the choice is
	     // applied without a confirm button.
	     MyAlertDialog.setItems(StatusListStr, ListClick);    

	     MyAlertDialog.show();   
	}    
	
	View.OnClickListener ClickEvent=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The service call runs off the main thread. The status is sent as its decimal string,
			// so 1 becomes "1".
			new Thread(new Runnable(){
				@Override
				public void run() {
					resultNode=WorkService.getreportWorkMatterService(strWorkID , intStatus+"", ed_date.getText().toString());
					Log.v("getreportWorkMatterService","=="+String.valueOf(resultNode));
					// The response's Description text is kept in a field and only written to the
					// log.
					Strmessage=resultNode.get("Description").asText();
					Log.v("Strmessage","=="+Strmessage);
				}				
			}).start();
			// finish() runs right after start() and does not wait for the thread, so the screen
			// closes while the request is still in progress.
			WorkMatterReplyMessageActivity.this.finish();
		}
			
	};

	@Override    
	public void onConfigurationChanged(Configuration newConfig) {    
	    super.onConfigurationChanged(newConfig);    

	    // Android calls this only for configuration changes the activity declares it handles
	    // itself. Here it only logs the new orientation.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {    
	        Log.v(TAG, "landscape");
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	         Log.v(TAG, "portrait");
	    }    
	}
	
}
