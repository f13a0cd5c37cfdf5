/*
 * Binds a list of cloud entries to a ListView, choosing one of three row builders from each
 * entry's item type. setData swaps in the list and triggers a redraw. getView then passes the
 * entry and any recycled row to the file, folder or loading builder. File and folder rows keep
 * their child views in a CloudDataViewHolder stored as the row's tag. getViewTypeCount and
 * getItemViewType keep recycling within one row type, and isEnabled lets only file and folder rows
 * be clicked.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudData;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudFileData;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudFolderData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class CloudDataAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 until setData is first called.
	 */
	private ArrayList<CloudData> mDataList;
	
	public CloudDataAdapter(Context context)
	{
		mContext=context;
		mDataList = new ArrayList<CloudData>();
		
	}
	
	/**
	 * The adapter keeps the caller's list object itself, so later edits to that list appear only
	 * after another notifyDataSetChanged.
	 */
	public void setData(ArrayList<CloudData> dataList)
	{
		try
		{
			mDataList=dataList;
			notifyDataSetChanged();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view=null;
		
		// The casts below rely on the type matching the runtime class: type 1 must be a
		// CloudFileData, type 2 a CloudFolderData, and any other type is cast to CloudDataLoading.
		CloudData data = (CloudData)getItem(position);
		
		switch (data.getItemType())
		{
			case CloudData.ITEM_TYPE_FILE_DATA:
					CloudFileData groupFileData=(CloudFileData)data;
					view = getCloudDataFileItemView(groupFileData,convertView);
				break;
				
			case CloudData.ITEM_TYPE_FOLDER_DATA:
					CloudFolderData groupFolderData=(CloudFolderData)data;
					view = getCloudDataFolderItemView(groupFolderData,convertView);
				break;
				
			case CloudData.ITEM_TYPE_LOADING:
			default:
					CloudDataLoading groupNoData=(CloudDataLoading)data;
					view = getLoadingItemView(groupNoData,convertView);
				break;
		}
		return view;
	}
	
	private View getLoadingItemView(CloudDataLoading itemData,View convertView)
	{
		View view=convertView;
		
		// Loading rows show no per-entry data, so a recycled row is returned unchanged and no view
		// holder is kept.
		if (view==null)
		{
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=li.inflate(R.layout.list_view_item_cloud_data_loading, null);
		}

		return view;
	}
	
	private View getCloudDataFolderItemView(CloudFolderData itemData,View convertView)
	{
		View view=convertView;
		CloudDataViewHolder cdvh;
		
		// Only a freshly inflated row gets a new holder. A recycled row comes from the ListView
		// with the same view type, so its tag already holds a holder made here.
		if (view==null)
		{
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled folder row may have its subtitle set to GONE by an earlier row; it is
			// made visible again below when an update time is present.
			view=li.inflate(R.layout.list_view_item_cloud_data_folder, null);
			cdvh = new CloudDataViewHolder();
			cdvh.titleTextView=(TextView)view.findViewById(R.id.textViewTitle);
			cdvh.subTitleTextView=(TextView)view.findViewById(R.id.textViewDescription);
			cdvh.iconImageView=(ImageView)view.findViewById(R.id.imageViewIcon);
			view.setTag(cdvh);
		}else{
			cdvh=(CloudDataViewHolder)view.getTag();
		}

		cdvh.titleTextView.setText(itemData.getShowName());
		
		if( TextUtils.isEmpty(itemData.getUpdateTime()) )
		{
			cdvh.subTitleTextView.setVisibility(View.GONE);
		}else {
			cdvh.subTitleTextView.setText( ACUtility.getRelativeDateString(itemData.getUpdateTime()) );
			cdvh.subTitleTextView.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	private View getCloudDataFileItemView(CloudFileData itemData,View convertView)
	{
		View view=convertView;
		CloudDataViewHolder cdvh;
		
		if (view==null)
		{
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// File rows reuse the folder row layout, so both fill the same holder fields and
			// differ only in the icon.
			view=li.inflate(R.layout.list_view_item_cloud_data_folder, null);
			cdvh = new CloudDataViewHolder();
			cdvh.titleTextView=(TextView)view.findViewById(R.id.textViewTitle);
			cdvh.subTitleTextView=(TextView)view.findViewById(R.id.textViewDescription);
			cdvh.iconImageView=(ImageView)view.findViewById(R.id.imageViewIcon);
			view.setTag(cdvh);
		}else{
			cdvh=(CloudDataViewHolder)view.getTag();
		}

		cdvh.titleTextView.setText(itemData.getShowName());
		
		if( TextUtils.isEmpty(itemData.getUpdateTime()) )
		{
			cdvh.subTitleTextView.setVisibility(View.GONE);
		}else {
			cdvh.subTitleTextView.setText( ACUtility.getRelativeDateString(itemData.getUpdateTime()) );
			cdvh.subTitleTextView.setVisibility(View.VISIBLE);
		}
		
		// 2 = audio, 3 = video, 4 = picture, 11 = other file
		int resId = 0;
		// For example, a file named clip.mov has msg type 3 and gets filmcl. A file whose real
		// name was never set keeps msg type 0 and falls to the last branch, filecl.
		if (itemData.getMsgType() == 2) {
			resId = R.drawable.recordingcl;
		} else if (itemData.getMsgType() == 3) {
			resId = R.drawable.filmcl;
		} else if (itemData.getMsgType() == 4) {
			resId = R.drawable.photocl;
		} else if (itemData.getMsgType() == 11) {
			resId = R.drawable.filecl;
		} else {
			resId = R.drawable.filecl;
		}
		cdvh.iconImageView.setImageResource(resId);
		
		return view;
	}
	
	@Override
	public int getViewTypeCount()
	{
		// ListView needs every getItemViewType result to lie between 0 and this count minus 1; the
		// item types 0, 1 and 2 fit a count of 3.
		return CloudData.TOTAL_ITEM_TYPE;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Starts as the loading type, so a position whose lookup throws (the exception is
		// swallowed below) is treated as a loading row.
		int type=CloudData.ITEM_TYPE_LOADING;
		
		try
		{
			CloudData cloudData=(CloudData)getItem(position);
			type = cloudData.getItemType();
		}catch (Exception e) {
		}
		
		return type;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		boolean enable=false;
		try
		{
			// With 0 for loading, 1 for file and 2 for folder, only types 1 and 2 pass the
			// comparison. A position that cannot be read reports 0 and stays disabled.
			int itemViewType=getItemViewType(position);
			// loading rows are not clickable
			if( itemViewType > CloudData.ITEM_TYPE_LOADING )
			{
				enable=true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return enable;
	}
	
	class CloudDataViewHolder
	{
		ImageView iconImageView;
		TextView titleTextView;
		TextView subTitleTextView;
	}
}
