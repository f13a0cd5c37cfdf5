/*
 * Fills a ListView with the trains that stop at one station, and lets the user save a train as a
 * favorite or share its details by SMS or email. getView picks one of three row layouts from each
 * item's type, and only type 1 rows are bound to train data by setData. Tapping a row's icon
 * records the row's item in mSelectedData and opens the collect dialog, whose choice starts a
 * detail activity, a favorite save or the share dialog. Work that reads the database or builds the
 * share text runs on new threads and comes back to the UI thread through mHandler, so
 * mSelectedData, mIsCollceted and mSendMsg are shared state between those steps.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectByStationDialog;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SendMsgDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ShowTrainFunctionDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.TRUtility;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.inquire.StationInquireResultActivity;
import tw.gov.jaldavel.TWeBooking.inquire.TrainInquireProcessStationResultActivity;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfoItemData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

public class TrainChooseFromStationByStationAdapter extends BaseAdapter
{
	/**
	 * Must match the number of distinct values returned by getItemViewType, which are 0 (loading),
	 * 1 (train) and 2 (error); ListView only recycles views within a type in the range 0 to this
	 * count minus one.
	 */
	private static final int MAX_ITEM_TYPE_COUNT                   = 3;

	private ArrayList<TrainInfoItemData> mTrainInfoItemDataList   = null;     // 列車資訊清單
	private TrainInfo_AllDataItem        mSelectedData            = null;     // 選到的ListView Item
	private SendMsgDialog                mSendMsgDialog           = null;
	private CollectByStationDialog       mCollectByStationDialog  = null; // 車站的收藏
	private ShowTrainFunctionDialog      mShowTrainFunctionDialog = null;
	private Context                      mContext                 = null;
	private Handler                      mHandler                 = null;
	private String                       mSendMsg                 = "";

	private String mStationName;
	private String mArea;
	/**
	 * Set on the UI thread when the icon is tapped and read later by the save thread, so it
	 * reflects the train chosen at tap time.
	 */
	private boolean mIsCollceted;

	/**
	 * strStationList is kept as the station name shown in every row's second "from" field and in
	 * the share text.
	 */
	public TrainChooseFromStationByStationAdapter(Context context, String strArea, String strStationList) {
		mContext = context;

		mSelectedData = new TrainInfo_AllDataItem();
		mTrainInfoItemDataList = new ArrayList<TrainInfoItemData>();

		mArea = strArea;
		mStationName = strStationList;

		mSendMsg = "";
		mHandler = new Handler();

		// The two listener fields are instance initializers, so they are already assigned when the
		// constructor body passes them to the dialogs here.
		mSendMsgDialog = new SendMsgDialog(mContext, mSendMsgDialogListener);
		mCollectByStationDialog = new CollectByStationDialog(mContext,
				collectDialogListener);
		mShowTrainFunctionDialog = new ShowTrainFunctionDialog(mContext);
	}

	@Override
	public int getCount() {
		return mTrainInfoItemDataList.size();
	}

	@Override
	public TrainInfoItemData getItem(int position) {
		return mTrainInfoItemDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		return mTrainInfoItemDataList.get(position).getItemType();
	}

	@Override
	public int getViewTypeCount() {

		return MAX_ITEM_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater;
		TrainItemDataHolder svh;
		View v = convertView;
		TrainInfoItemData data = getItem(position);

		switch (data.getItemType()) {
			case 0:
				// Loading rows hold no per-item data, so a recycled view of the same type is
				// returned as is.
				if (v == null) {
					layoutInflater  = LayoutInflater.from(parent.getContext());
					v = layoutInflater.inflate(R.layout.listview_item_ticket_loading, parent, false);
				}
				break;
			case 1:
				// A train row is rebuilt when the recycled view has no holder tag, so the holder
				// is created once per inflated view and reused afterwards.
				if (v == null || v.getTag() == null) {

					layoutInflater = LayoutInflater.from(parent.getContext());
					v = layoutInflater.inflate(R.layout.listview_item_train_info, parent, false);

					svh = new TrainItemDataHolder();

					svh.imageViewIcon = (ImageView) v.findViewById(R.id.imageViewIcon);
					svh.ImageViewOverNight = (ImageView) v.findViewById(R.id.ImageViewCrossNight);
					svh.ImageViewCripple = (ImageView) v.findViewById(R.id.ImageViewDisability);
					svh.ImageViewPackage = (ImageView) v.findViewById(R.id.ImageViewTransport);
					svh.ImageViewDinning = (ImageView) v.findViewById(R.id.ImageViewFood);
					svh.ImageViewNursing = (ImageView) v.findViewById(R.id.ImageViewNursing);
					svh.ImageViewUsual = (ImageView) v.findViewById(R.id.ImageViewUsual);
					svh.ImageViewUnusal = (ImageView) v.findViewById(R.id.ImageViewUnusal);
					svh.TextViewFrom = (TextView) v.findViewById(R.id.TextViewFrom);
					svh.TextViewFrom2 = (TextView) v.findViewById(R.id.TextViewFrom2);
					svh.TextViewTo = (TextView) v.findViewById(R.id.TextViewTo);
					svh.TextViewNumber = (TextView) v.findViewById(R.id.TextViewNumber);
					svh.ImageViewLine = (ImageView) v.findViewById(R.id.imageViewLine);
					svh.TextViewInTime = (TextView) v.findViewById(R.id.TextViewInTime);
					svh.TextViewTrainType = (TextView) v.findViewById(R.id.TextViewTrainType);
					svh.TextViewTimeRemark = (TextView) v.findViewById(R.id.TextViewTimeRemark);
					svh.TextViewRemark = (TextView) v.findViewById(R.id.TextViewRemark);
					svh.RelativeLayoutItems = (RelativeLayout) v.findViewById(R.id.RelativeLayoutItems);
					svh.timeRemarkRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutTimeRemark);

					v.setTag(svh);
				} else {
					svh = (TrainItemDataHolder) convertView.getTag();
				}

				// Type 1 items must be TrainInfo_AllDataItem instances, or this cast throws
				// ClassCastException.
				TrainInfo_AllDataItem itemData = (TrainInfo_AllDataItem)getItem(position);
				setData(svh, itemData);

				break;

			case 2:

				if (v == null) {
					layoutInflater  = LayoutInflater.from(parent.getContext());
					v = layoutInflater.inflate(R.layout.listview_item_error, parent, false);
				}
				break;
			default:
				break;

		}

		return v;

	}

	class TrainItemDataHolder {

		public TextView TextViewTo;
		public TextView TextViewFrom;
		public TextView TextViewNumber;
		public TextView TextViewTrainType;
		public TextView TextViewInTime;
		public TextView TextViewFrom2;
		public TextView TextViewTimeRemark;
		public TextView TextViewRemark;
		public ImageView ImageViewCripple;
		public ImageView ImageViewUsual;
		public ImageView ImageViewNursing;
		public ImageView ImageViewDinning;
		public ImageView ImageViewUnusal;
		public ImageView ImageViewPackage;
		public ImageView ImageViewOverNight;
		public ImageView ImageViewLine;
		public ImageView ImageViewBooking;
		public ImageView imageViewIcon;
		public RelativeLayout RelativeLayoutItems;
		public RelativeLayout timeRemarkRelativeLayout;
	}

	private void setData(TrainItemDataHolder svh, final TrainInfo_AllDataItem itemData) {

		// Rows without stations return here without binding any field or click listener.
		if (itemData.getStationList() == null || itemData.getStationList().isEmpty()) {
			return;
		}

		String fromstation;
		String tostation;
		// Only the Taiwan locale uses Chinese station names; every other locale uses English
		// names. The first and last entries of the station list give the route's ends, so a list
		// of IDs A, B, C shows A to C.
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
			fromstation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getStationList().get(0)).getChineseName();
			tostation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getStationList().get(itemData.getStationList().size() - 1)).getChineseName();
		} else {
			fromstation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getStationList().get(0)).getEnglishName();
			tostation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getStationList().get(itemData.getStationList().size() - 1)).getEnglishName();
		}

		svh.TextViewFrom.setText(fromstation);
		svh.TextViewFrom2.setText(mStationName);
		svh.TextViewTo.setText(tostation);

		svh.TextViewNumber.setText(itemData.getTrain());

		int line = itemData.getLine();
		if (line == 0) {

			svh.ImageViewLine.setImageResource(R.drawable.tab2);
		} else if (line == 1) {

			svh.ImageViewLine.setImageResource(R.drawable.mountain);
		} else if (line == 2) {

			svh.ImageViewLine.setImageResource(R.drawable.sea);
		}

		svh.TextViewInTime.setText(ACUtility.getHHmmssToHHmm(itemData
				.getDEPTime()));

		// The car class code is looked up in the train type map; a code not in the map gives null
		// text.
		svh.TextViewTrainType.setText(
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainTypeHashMap.get(
						itemData.getCarClass()));

		// 延、誤點資訊
		if (itemData.getTimeNote().length() > 0 && !itemData.getTimeNote().equals("-1")) {

			// An empty note or "-1" hides the block, "0" shows the on-time string, and any other
			// value is shown as a delay, for example "5" becomes the delay string, then 5, then
			// the minute string.
			if (itemData.getTimeNote().equals("0")) {
				svh.TextViewTimeRemark
						.setText(mContext.getResources().getString(
								R.string.on_time));
			} else {
				svh.TextViewTimeRemark
						.setText(mContext.getResources().getString(
								R.string.delay)
								+ itemData.getTimeNote()
								+ mContext.getResources().getString(
								R.string.minute));
			}

			svh.timeRemarkRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the block's space so the row layout does not shift.
			svh.timeRemarkRelativeLayout.setVisibility(View.INVISIBLE);
		}

		svh.TextViewRemark.setText(itemData.getNote());

		// 依車種代碼選擇列車圖示
		switch (itemData.getCarClass()) {

			case "1100":
			case "1103":
				svh.imageViewIcon.setImageResource(R.drawable.trainm7);
				break;
			case "1101":
			case "1108":
			case "110E":
			case "110A":
			case "110B":
			case "110C":
			case "110D":
			case "110F":
			case "1109":
				svh.imageViewIcon.setImageResource(R.drawable.trainm1);
				break;
			case "1102":
				svh.imageViewIcon.setImageResource(R.drawable.trainm5);
				break;
			case "1107":
				svh.imageViewIcon.setImageResource(R.drawable.trainm4);
				break;
			case "1110":
			case "1111":
			case "1114":
			case "1115":
			case "1120":
				svh.imageViewIcon.setImageResource(R.drawable.trainm2);
				break;
			case "1130":
			case "1131":
			case "1132":
				svh.imageViewIcon.setImageResource(R.drawable.trainm8);
				break;
			case "1140":
			case "1141":
				svh.imageViewIcon.setImageResource(R.drawable.trainm6);
				break;

			default:

				svh.imageViewIcon.setImageResource(R.drawable.trainm1);
				break;
		}

		// Each spec code from 1 to 7 toggles one badge, and GONE removes the badge's space when
		// the code is absent.
		if (itemData.getSpecList().contains(1)) {
			svh.ImageViewPackage.setVisibility(View.VISIBLE);
		} else {
			svh.ImageViewPackage.setVisibility(View.GONE);
		}

		if (itemData.getSpecList().contains(2)) {
			svh.ImageViewCripple.setVisibility(View.VISIBLE);
		} else {
			svh.ImageViewCripple.setVisibility(View.GONE);
		}

		if (itemData.getSpecList().contains(3)) {
			svh.ImageViewUsual.setVisibility(View.VISIBLE);
		} else {
			svh.ImageViewUsual.setVisibility(View.GONE);
		}

		if (itemData.getSpecList().contains(4)) {
			svh.ImageViewOverNight.setVisibility(View.VISIBLE);
		} else {
			svh.ImageViewOverNight.setVisibility(View.GONE);
		}

		if (itemData.getSpecList().contains(5)) {
			svh.ImageViewUnusal.setVisibility(View.VISIBLE);
		} else {
			svh.ImageViewUnusal.setVisibility(View.GONE);
		}

		if (itemData.getSpecList().contains(6)) {
			svh.ImageViewDinning.setVisibility(View.VISIBLE);
		} else {
			svh.ImageViewDinning.setVisibility(View.GONE);
		}

		if (itemData.getSpecList().contains(7)) {
			svh.ImageViewNursing.setVisibility(View.VISIBLE);
		} else {
			svh.ImageViewNursing.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind, so a recycled view always acts on the item it
		// currently shows.
		svh.imageViewIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedData = itemData;

				// The favorite check is done before showing the dialog so the save thread can
				// decide between inserting and reporting "already collected".
				mIsCollceted = mCollectByStationDialog.isCollectDataByTrainOfStation(mSelectedData.getTrain(), 0);
				mCollectByStationDialog.show();
			}

		});

		svh.RelativeLayoutItems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowTrainFunctionDialog.show();
			}
		});
	}

	// 收藏的listener
	CollectByStationDialog.DialogListener collectDialogListener = new CollectByStationDialog.DialogListener() {

		@Override
		public void onDialogClick(int id) {

			switch (id) {
				case 1: {
					// 查詢詳細的行車資訊
					Intent intent = new Intent(mContext, TrainInquireProcessStationResultActivity.class);
					intent.putExtra("KEY_OF_SELECTED_DATA", mSelectedData);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					((Activity) mContext).startActivityForResult(intent, 0);
					break;
				}
				case 2: {
					// 收藏
					saveFavoriteOnBackGroundThreadProcess();
					break;
				}
				case 3: {
					// 分享
					mSendMsgDialog.show();
					break;
				}
				default:
					break;
			}
		}
	};

	// 在背景執行緒儲存收藏
	private void saveFavoriteOnBackGroundThreadProcess() {
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!mIsCollceted) {

							Favorites favorite = new Favorites();

							// The favorite stores a new UUID, type 1, search type 0, the train
							// number and the first and last station IDs of the train's station
							// list, with create and update times both set to the current time.
							favorite.setFavoriteID(ACUtility.getUUIDString());
							favorite.setFavoriteType(1);
							favorite.setSearchType(0);
							favorite.setTrain(mSelectedData.getTrain());
							favorite.setFromStation(mSelectedData.getStationList().get(0));
							favorite.setToStation(mSelectedData.getStationList().get(mSelectedData.getStationList().size() - 1));
							favorite.setUpdateTime(ACUtility.getNowFormattedDateString());
							favorite.setCreateTime(ACUtility.getNowFormattedDateString());

							RailwayDBControlSingleton dbControl = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
							dbControl.insertFavorites(favorite);
							showSuccessOnMainThread();

						} else {
							showCollectedOnMainThread();

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the "already collected" dialog to the UI thread, skipping it if the activity has been
	 * destroyed.
	 */
	private void showCollectedOnMainThread() {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					CollectSuccessDialog collecteSuccessDailog = new CollectSuccessDialog(mContext, mContext.getString(R.string.collect_already_exclamation));

					if (!((Activity)mContext).isDestroyed()) {
						collecteSuccessDailog.show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the success dialog to the UI thread; it is skipped when StationInquireResultActivity's
	 * static finish flag is set, rather than by checking this adapter's activity.
	 */
	private void showSuccessOnMainThread() {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(
							mContext);
					if (!StationInquireResultActivity.mIsFinishActivity) {
						collectSuccessDialog.show();
					}
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// 以簡訊或Email分享的listener
	SendMsgDialog.DialogListener mSendMsgDialogListener = new SendMsgDialog.DialogListener() {

		@Override
		public void onDialogClick(int id) {
			switch (id) {
				case 1: {
					loadProcessStationAndSetMegOnBackGroundThread();
					break;
				}
				case 2: {
					loadProcessStationAndSetMailOnBackGroundThread();
					break;
				}
			}
		}
	};

	/**
	 * Builds the share text and starts the SMS intent from a new thread; the text goes in the
	 * "sms_body" extra with the mms-sms type.
	 */
	private void loadProcessStationAndSetMegOnBackGroundThread() {

		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent it = new Intent(Intent.ACTION_VIEW);
						// mSendMsg must be rebuilt before it is read, since it is shared with the
						// email path and holds the last text built.
						setMsg();
						it.putExtra("sms_body", mSendMsg);
						it.setType("vnd.android-dir/mms-sms");
						mContext.startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the share text into mSendMsg from mSelectedData: a header with the station name, line
	 * direction, train type and current time, a blank line, then the train number and its
	 * departure time. A line direction of 0 gives the clockwise string and any other value the
	 * anti-clockwise string.
	 */
	private void setMsg() {

		String linedirstr;
		if (mSelectedData.getLineDir() == 0) {
			linedirstr = mContext.getResources().getString(R.string.clockwise);
		} else {
			linedirstr = mContext.getResources().getString(R.string.anti_clockwise);
		}
		mSendMsg = mContext.getResources().getString(R.string.station_inqure)
				+ "\n"
				+ mContext.getResources().getString(R.string.msg_train_number)
				+ mStationName + "\n"
				+ mContext.getResources().getString(R.string.line_dir)
				+ linedirstr + "\n"
				+ mContext.getResources().getString(R.string.train_type)
				+ TRUtility.getDisplayNameByTrainType(mSelectedData.getIsExpress()) + "\n"
				+ mContext.getResources().getString(R.string.date)
				+ ACUtility.getHHmmDateString(ACUtility.getNowFormattedDateString()) + "\n\n"
				+ mContext.getResources().getString(R.string.msg_train_number) + mSelectedData.getTrain()
				+ "\n"
				+ mContext.getResources().getString(R.string.msg_depart_time) + ACUtility.getHHmmssToHHmm(mSelectedData.getDEPTime());
	}

	/**
	 * Builds the share text on a new thread, then posts the email chooser to the UI thread so the
	 * text is ready before the intent reads it.
	 */
	private void loadProcessStationAndSetMailOnBackGroundThread() {

		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						setMsg();
						goNextActivityOnMainThread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the share text as plain text with the station inquiry string as subject, letting the
	 * user pick the app through a chooser.
	 */
	private void goNextActivityOnMainThread() {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent it = new Intent(Intent.ACTION_SEND);
					it.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources()
							.getString(R.string.station_inqure));
					it.putExtra(Intent.EXTRA_TEXT, mSendMsg);
					it.setType("text/plain");
					mContext.startActivity(Intent.createChooser(it,
							"Choose Email Client"));
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, so changes made through it are seen by the adapter.
	 */
	public ArrayList<TrainInfoItemData> getTrainInfoItemDataList() {
		return mTrainInfoItemDataList;
	}

	/**
	 * Replaces the list reference only; the caller must notify the adapter for the ListView to
	 * redraw.
	 */
	public void setTrainInfoItemDataList(
			ArrayList<TrainInfoItemData> trainInfoItemDataList) {
		this.mTrainInfoItemDataList = trainInfoItemDataList;
	}

	public TrainInfo_AllDataItem getSelectedData() {
		return mSelectedData;
	}

	/**
	 * Changes the train used by the dialogs, the favorite save and the share text until the next
	 * icon tap overwrites it.
	 */
	public void setSelectedData(TrainInfo_AllDataItem selectedData) {
		this.mSelectedData = selectedData;
	}

}
