/*
 * Shows a list of channel market categories and returns the tapped one to the caller as an
 * activity result. onCreate starts two worker threads. One reads a cached JSON file from the temp
 * path. The other calls the category service and, on success, rewrites that cache file. Each
 * thread hands its list to the adapter by posting updateList through the Handler onto the UI
 * thread. The mInitDataLoaded flag is meant to let the service result win: the cache thread
 * applies its list only if the service thread has not yet finished when it checks.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketCategoryItemData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChannelCategorySelectorActivity extends
		WELVEBEXBaseActivity {

	private ListView mListView;
	private Handler mHandler;

	private ArrayList<ChannelMarketCategoryItemData> mCategoryItemDataList;
	private ChannelCategoryListViewAdapter mChannelCategoryListViewAdapter;

	/**
	 * Set to true by the service thread when it finishes, whether it succeeded or not. After that,
	 * the cache thread no longer replaces the list.
	 */
	private boolean mInitDataLoaded;

	/**
	 * Intent extra key under which the chosen ChannelMarketCategoryItemData goes back to the
	 * calling activity.
	 */
	public static final String KEY_OF_SELECT_DATA = "KEY_OF_SELECT_DATA";

    /**
     * File name inside ACUtility.getTempPath(). The service thread writes the last successful
     * category response here, and the cache thread reads it on the next launch.
     */
    private static final String THE_CATEGORIES_LIST_CACHE_DIC_FILENAME = "TheCategoriesListCacheDic.json";


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try 
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.fragment_list_view);

			// Created in onCreate, so it posts to the UI thread. The worker threads use it because
			// the adapter must only be changed on that thread.
			mHandler = new Handler();

			mListView = (ListView) findViewById(R.id.listViewData);
			mListView.setBackgroundColor(getResources().getColor(R.color.dark_gray));

			mChannelCategoryListViewAdapter = new ChannelCategoryListViewAdapter();
			mListView.setAdapter(mChannelCategoryListViewAdapter);
			mListView.setOnItemClickListener(new ChannelCategoryListViewOnItemClickListener());


            // The list and the flag are set before either thread starts, because both threads read
            // them.
            mCategoryItemDataList = new ArrayList<ChannelMarketCategoryItemData>();
            mInitDataLoaded = false;

            // 讀取 Cache Data
            loadCacheDataInBackground();

            // 透過背景執行緒進行 ChannelCategory API
            loadCategoryDataInBackground();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//
	// UI 相關的 Method
	//
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	private void updateList() {
		// The adapter makes its own copy of the list, so reassigning mCategoryItemDataList has no
		// effect on the rows until updateList runs again.
		mChannelCategoryListViewAdapter.setItemList(mCategoryItemDataList);
	}


    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    //
    // 動態讀取 Category Cache Data
    //
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    private void loadCacheDataInBackground() {
        try {

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        loadChannelCacheFile();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread. A missing or unreadable file leaves tmpDataList empty, and that
     * empty list is still applied if the service thread has not finished yet.
     */
    private void loadChannelCacheFile() {

        ArrayList<ChannelMarketCategoryItemData> tmpDataList = new ArrayList<ChannelMarketCategoryItemData>();

        try {

            File f = new File(ACUtility.getTempPath(), THE_CATEGORIES_LIST_CACHE_DIC_FILENAME);
            if (f.exists())
            {
                JsonNode resultNode = ACUtility.readJsonNode(new FileInputStream(f));

                tmpDataList.addAll(ChannelMarketCategoryItemData.parseCategoryResultNode(resultNode));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // This check is skipped once the service thread has set the flag, so a service result
            // already on screen stays there.
            if (!mInitDataLoaded) {
                    mCategoryItemDataList = tmpDataList;

                    mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateList();
                    }
                        });
                    }
            }
    }

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//
	// ChannelCategory API 相關的 Method
	//
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	private void loadCategoryDataInBackground() {
		try {

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						loadTheCategoryDataThread();

					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
			thread.start();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker thread. A failed call or an IsSuccess of false still marks loading done and
	 * redraws the list, so the cache contents stay in view.
	 */
	private void loadTheCategoryDataThread() {

		ArrayList<ChannelMarketCategoryItemData> tmpDataList = new ArrayList<ChannelMarketCategoryItemData>();
		boolean loaded = false;
		try {
			JsonNode resultNode =  ChannelService.getChannelCategorys();
			// The response counts only when it is not a NullNode and its IsSuccess field reads
			// true. A missing IsSuccess fails the has check, and asBoolean(false) falls back to
			// false.
			if ((resultNode != NullNode.getInstance()) && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) 
			{
                // 更新 Cache Data
                try {
                    // The raw response is saved before parsing. A failed write is caught on its
                    // own, so parsing and the list update still go ahead.
                    ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_CATEGORIES_LIST_CACHE_DIC_FILENAME), resultNode);
                } catch (Exception e) { e.printStackTrace(); }

                tmpDataList.addAll(ChannelMarketCategoryItemData.parseCategoryResultNode(resultNode));
                loaded = true;
			}



		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {

            // Set in finally, so even a thrown exception stops a later cache result from replacing
            // the list.
            mInitDataLoaded = true;
            // Only a successfully parsed response replaces the list. Otherwise whatever list is
            // current, possibly from the cache, is posted again unchanged.
            if (loaded) {
                mCategoryItemDataList = tmpDataList;
            }

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					updateList();
				}
			});
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//
	// ListView 相關的 class、interface
	//
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	private class ChannelCategoryListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// getItem returns null for a position past the end, and the null check then makes
				// the tap do nothing.
				ChannelMarketCategoryItemData itemData = (ChannelMarketCategoryItemData) mChannelCategoryListViewAdapter.getItem(position);
				if (itemData != null) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra(KEY_OF_SELECT_DATA, itemData);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Holds its own list, which setItemList replaces as a whole. Rows are drawn from this list,
	 * not from the activity's field.
	 */
	private class ChannelCategoryListViewAdapter extends BaseAdapter {


		private ArrayList<ChannelMarketCategoryItemData> mItemDataList;

		public ChannelCategoryListViewAdapter() {
			mItemDataList = new ArrayList<ChannelMarketCategoryItemData>();
		}

		public void setItemList(ArrayList<ChannelMarketCategoryItemData> dataList) {
			try {
				// A null dataList makes the copy constructor throw. The old list is then kept, and
				// notifyDataSetChanged in finally still runs.
				mItemDataList = new ArrayList<ChannelMarketCategoryItemData>(dataList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mItemDataList.size();
		}

		@Override
		public Object getItem(int position) {
			Object tmpReturn = null;
			try {
				// Only the upper bound is checked here. A negative position makes get throw, the
				// exception is caught, and null is returned.
				if (mItemDataList.size() > position) {
					tmpReturn = mItemDataList.get(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tmpReturn;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The click listener works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			try 
			{
				ViewHolder vh;
				// A row view is inflated only when there is no recycled view. Its ViewHolder is
				// stored as the tag, so recycled rows skip the findViewById lookups.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_view_item_my_channel_setting_category, null);
					vh = new ViewHolder();

					vh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
					vh.subTitleTextView = (TextView) v.findViewById(R.id.textViewSubTitle);
					vh.iconImageView = (ACImageView) v.findViewById(R.id.imageViewIcon);

					v.setTag(vh);
				}
				else {
					vh = (ViewHolder)v.getTag();
				}


				ChannelMarketCategoryItemData item = (ChannelMarketCategoryItemData) getItem(position);

				vh.iconImageView.setImageUrl(ACUtility.getADDownloadUrlPathString(item.getIcon()));
				vh.titleTextView.setText(item.getCategoryName());
				vh.subTitleTextView.setText(item.getDescription());
			} 
			catch (Exception e) {
				e.printStackTrace();
			}

			return v;
		}

		class ViewHolder {

			ACImageView iconImageView;
			TextView titleTextView;
			TextView subTitleTextView;

		}

	}

}
