/*
 * Shows a contact card for one ECPContactData, with photo, nickname and department, and offers
 * three actions: open a chat, or place a VoIP call to the contact's mobile or to their office
 * extension. The constructor logs the contact fields, keeps the data and calls init, which loads
 * the layout, fills the views and attaches one shared click listener to the three action icons and
 * the cancel area. The listener runs the chosen action and then dismisses the dialog. Calls go
 * through the VoIP service that MainFragmentActivity exposes statically; chats start ChatActivity
 * with a NewMsgLogData built in startChat.
 */
package tw.gov.jaldavel.TWeBooking.ecp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.ChatActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.mainfragment.MainFragmentActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class IconDialog extends Dialog {

	ACImageView mIconDialogImageView = null;	
	TextView mShowNameDialogTextView = null;
	TextView mDepartmentDialogTextView = null;
	ImageView mChatDialogImageView = null;
	ImageView mCallMobilePhoneDialogImageView = null;
	ImageView mCallOfficeExtDialogImageView = null;
	ECPContactData mData = null;
	RelativeLayout mCancelDialogRelativeLayout = null;    
    
	/**
	 * Constructor
	 * @param context
	 * @param data
	 */
	public IconDialog(Context context, ECPContactData data) {
		
		// Hands off to the themed constructor with the VoIPDialog style.
		this(context, R.style.VoIPDialog, data);
	}

	/**
	 * Constructor
	 * @param context
	 * @param theme
	 * @param data
	 */
	public IconDialog(Context context, int theme, ECPContactData data) {
		super(context, R.style.VoIPDialog);
		
		// data must not be null: its getters are called here first and init reads it again.
		UtilDebug.Log(IconDialog.class.getSimpleName(), "UserNo: " + data.getUserNo());
		UtilDebug.Log(IconDialog.class.getSimpleName(), "Nickname: " + data.getNickname());
		UtilDebug.Log(IconDialog.class.getSimpleName(), "Mobile: " + data.getMobile());
		UtilDebug.Log(IconDialog.class.getSimpleName(), "Photo: " + data.getPhoto());
		UtilDebug.Log(IconDialog.class.getSimpleName(), "VoIPMobile: " + data.getVoIPMobile());
		UtilDebug.Log(IconDialog.class.getSimpleName(), "VoIPExt: " + data.getVoIPExt());
		UtilDebug.Log(IconDialog.class.getSimpleName(), "Department: " + data.getDepartment());
		
		mData = data;
				
		init();
	}
	
	/**
	 * Initialize data after constructor
	 */
	private void init()
    {
        this.setContentView(R.layout.voip_icon_dialog);

        mIconDialogImageView = (ACImageView) findViewById(R.id.dialogImageViewIcon);
        // The placeholder is set first, so user_pic is what shows when no photo URL follows.
        mIconDialogImageView.setPlaceholderImage(R.drawable.user_pic);
    		
    	// A URL is loaded only when ACUtility.isNullOrEmptyString returns false for the photo;
    	// otherwise the placeholder stays.
    	if(!ACUtility.isNullOrEmptyString(mData.getPhoto()))
    	{
    		mIconDialogImageView.setImageUrl(mData.getPhoto());
    	}
        
        // One listener instance serves all four clickable views and branches on view id.
        IconDialogOnClickListener iconDialogOnClickListener = new IconDialogOnClickListener();
        	
        mShowNameDialogTextView = (TextView) findViewById(R.id.dialogTextViewShowName);
        mShowNameDialogTextView.setText(mData.getNickname());
        
        mDepartmentDialogTextView = (TextView) findViewById(R.id.dialogTextViewDepartment);
        mDepartmentDialogTextView.setText(mData.getDepartment());
    	
        mChatDialogImageView = (ImageView) findViewById(R.id.dialogImageViewChat);
        mChatDialogImageView.setOnClickListener(iconDialogOnClickListener);
        
        mCallMobilePhoneDialogImageView = (ImageView) findViewById(R.id.dialogImageViewCallMobilePhone);
        mCallMobilePhoneDialogImageView.setOnClickListener(iconDialogOnClickListener);
        
        mCallOfficeExtDialogImageView = (ImageView) findViewById(R.id.dialogImageViewCallOfficeExt);
    	mCallOfficeExtDialogImageView.setOnClickListener(iconDialogOnClickListener);
        
        mCancelDialogRelativeLayout = (RelativeLayout) findViewById(R.id.dialogRelativeLayoutCancel);
        mCancelDialogRelativeLayout.setOnClickListener(iconDialogOnClickListener);
        
    }
	
	/**
	* Listens for clicks on the dialog's views
    */
    private class IconDialogOnClickListener implements View.OnClickListener 
    {	
    	/**
    	 * Handle the click event, then close the dialog
    	 * @param v
    	 */
    	@Override
    	public void onClick(View v) 
    	{
    		UtilDebug.Log("IconDialogOnClickListener", "choose: " + v.getId()); 
    		
			switch (v.getId()) 
			{
				case R.id.dialogImageViewChat:
					startChat();
					break;
				case R.id.dialogImageViewCallMobilePhone:
					voipCall();
					break;
				case R.id.dialogImageViewCallOfficeExt:
					voipCallExt();
					break;
				case R.id.dialogRelativeLayoutCancel:
					dismiss();
					break;
				default:
					break;
			}
			
			// Runs after every click, whatever the id, so each action is followed by closing the
			// dialog.
			dismiss();
		}
    }
    
    private void startChat()
    {
    	Intent tmpIntent = new Intent(getContext(), ChatActivity.class);
    	
    	NewMsgLogData msgLogData = new NewMsgLogData();
    	// ChannelType 0 together with the contact's mobile are the two values the type 0 NewMsgLog
    	// queries filter on.
    	msgLogData.setChannelType(0);
    	msgLogData.setMobile(mData.getMobile());
    	
    	
    	tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", msgLogData);
    	
    	// Started from the dialog's context with no FLAG_ACTIVITY_NEW_TASK, so Android requires
    	// that context to be an Activity.
    	getContext().startActivity(tmpIntent);
    }
    
    /**
     * Call the contact's mobile number via VoIP
     */
	private void voipCall()
	{
		// The boolean result is only logged; the listener dismisses the dialog either way.
		boolean ret = MainFragmentActivity.getVoIPService().MakeCall(mData.getVoIPMobile());

		UtilDebug.Log(IconDialog.class.getSimpleName(), "[MainActivity] Dial return " + ret + "VoIP Mobile: " + mData.getVoIPMobile());
	}
	
	private void voipCallExt()
	{
		// Same as voipCall, but dials the office extension value.
		boolean ret = MainFragmentActivity.getVoIPService().MakeCall(mData.getVoIPExt());

		UtilDebug.Log(IconDialog.class.getSimpleName(), "[MainActivity] Dial return " + ret + "VoIP Mobile: " + mData.getVoIPExt());
	}
}
