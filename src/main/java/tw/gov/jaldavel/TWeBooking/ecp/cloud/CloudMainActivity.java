/*
 * Shows the cloud-storage entry screen: a fixed list of four top-level folders built on the
 * device, plus a search box. Tapping a folder opens CloudDataActivity with that folder's category,
 * FID and name. Submitting a non-blank search term opens CloudSearchActivity. The folder list must
 * be built before the adapter is created, because the adapter is given that list when it is set
 * up.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.adapter.CloudDataAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudData;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudFileData;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudFolderData;

public class CloudMainActivity extends EVERY8DECPBaseActivity {
	
    private ArrayList<CloudData> mItemDataList;
    private CloudDataAdapter mListViewAdapter;
    private ListView mDataListView;
    private EditText mSearchEditText;
	
	// title bar and included elements of this activity
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		// Only the left icon gets the click listener; the right one is hidden here.
		mTitleRightIconImageView.setVisibility(ImageView.INVISIBLE);
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
	}
	
	private void setTitleText(int rid) {
		mTitleTextView.setText(rid);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// apply custom window title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cloud_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_return);
		
		// set titlebar
		setTitlebar();
		
		setTitleText(R.string.ecp_cloud_storage);
		
		setSearchEditText();
		
		// setRealData must run first, because setDataListview passes mItemDataList to the adapter.
		setRealData();
		setDataListview();
		
	}
	
	private void setSearchEditText() {
	    mSearchEditText = (EditText) findViewById(R.id.edit_text_search);
	    // Any editor action on the box triggers this, not only a search key. The text is trimmed,
	    // and a blank term is ignored, although the action is still reported as handled.
	    mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	      @Override
	      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        String searchKey = v.getText().toString().trim();
            if (!TextUtils.isEmpty(searchKey)) {
              goToSeachActivity(searchKey);
            }
	        return true;
	      }
	    });
	}
	
	private void goToSeachActivity(String searchKey) {
	    Intent intent = new Intent(CloudMainActivity.this, CloudSearchActivity.class);
        // The term is passed to the search screen under "KEY_OF_SEARCH".
        intent.putExtra("KEY_OF_SEARCH", searchKey);
        startActivity(intent);
	}
	
	private void setDataListview() {
        mDataListView = (ListView) findViewById(R.id.listViewData);
        
        mListViewAdapter = new CloudDataAdapter(this);
        mListViewAdapter.setData(mItemDataList);
        
        mDataListView.setAdapter(mListViewAdapter);
        mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
        mDataListView.setDivider(null);
	}
	
	private void setRealData() {
	    mItemDataList = new ArrayList<CloudData>();
	   
	    // Each top-level folder carries only a category number and a display name. No FID is set,
	    // so the intent carries whatever FID a new CloudFolderData holds by default.
	    CloudFolderData personalFolder = new CloudFolderData();
	    personalFolder.setCategory(0x0);
	    personalFolder.setShowName(getResources().getString(R.string.ecp_cloud_floder_personal));
	    CloudFolderData shareFolder = new CloudFolderData();
	    shareFolder.setCategory(0x1);
	    shareFolder.setShowName(getResources().getString(R.string.ecp_cloud_floder_share));
        CloudFolderData interactiveGroupFolder = new CloudFolderData();
        interactiveGroupFolder.setCategory(0x2);
        interactiveGroupFolder.setShowName(getResources().getString(R.string.ecp_cloud_floder_interactive_group));
        CloudFolderData noteFolder = new CloudFolderData();
        noteFolder.setCategory(0x3);
        noteFolder.setShowName(getResources().getString(R.string.ecp_cloud_floder_note));
	    
	    // The display order differs from the category numbers: categories 2, 3, 0 and then 1.
	    mItemDataList.add(interactiveGroupFolder);
	    mItemDataList.add(noteFolder);
	    mItemDataList.add(personalFolder);
	    mItemDataList.add(shareFolder);
	    
	}
	
	private void startActivityForFolder(CloudFolderData data) {
		Intent intent = new Intent(this, CloudDataActivity.class);
		intent.putExtra(CloudDataActivity.KEY_OF_CATEGORY_TYPE, data.getCategory());
		intent.putExtra(CloudDataActivity.KEY_OF_FID, data.getFID());
		intent.putExtra(CloudDataActivity.KEY_OF_TITLE, data.getShowName());
		
		startActivity(intent);
	}
	
	private void startActivityForFile(CloudFileData data) {
	    // Only shows the file's name; the list built on this screen holds folders only.
	    Toast.makeText(this, data.getShowName(), Toast.LENGTH_SHORT).show();
	}
	
	private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> listview, View view,
                int position, long id) {
            
            // The try block stops an unexpected item or a failed cast from crashing the tap
            // handler; a null item is skipped.
            try {
                CloudData tmpItemData = (CloudData) listview.getItemAtPosition(position);
                // item type 2: folder, 1: file
                if (tmpItemData != null && tmpItemData.getItemType() == 2) {
                    CloudFolderData itemData = (CloudFolderData) tmpItemData;
                    startActivityForFolder(itemData);
                } 
                else if (tmpItemData != null && tmpItemData.getItemType() == 1) {
                    CloudFileData itemData = (CloudFileData) tmpItemData;
                    startActivityForFile(itemData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }
	
    /*** inner class of title bar button-click listener */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The left title icon closes this screen.
            case R.id.titleLeftIconImageView:
                finish();
                break;
            }
        }
    }
}
