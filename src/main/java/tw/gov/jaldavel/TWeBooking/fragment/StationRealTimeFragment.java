/*
 * Lets the user pick an area and station, a direction (clockwise or anticlockwise) and a train
 * type, then either opens StationInquireResultActivity with those values as extras or saves them
 * as a favorite on a background thread. The selection lives in mArea, mStation, mTrainDir and
 * mTrainType. The click listener, the area dialog callback, favorite restoring and the stored
 * selection in userInfoSingleton all write these fields. onCreateView runs initData, which sets
 * defaults from the first area's main station and then replaces them with the stored selection.
 * onResume then applies a favorite passed in the arguments, so that favorite overrides both.
 * onPause saves the user info and sets a flag that stops queued dialogs from showing.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SelectAreaStationDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.inquire.StationInquireResultActivity;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

public class StationRealTimeFragment extends EVERY8DECPBaseFragement
{

	/**
	 * These codes are the values of mTrainType; they are cycled by the type button, sent as
	 * KEY_OF_TRAIN_TYPE and stored as a favorite's searchIsExpress.
	 */
	private static final int TRAIN_TYPE_ORDINARY = 0;
	private static final int TRAIN_TYPE_EXPRESS = 1;
	private static final int TRAIN_TYPE_ALL = 2;


	private Context				mContext;

	private Bundle				mSavedInstanceState;

	// Layout

	private RelativeLayout		mInquireStationRelativeLayout;
	private RelativeLayout		mInquireDirClockWiseRelativeLayout;
	private RelativeLayout		mInquireDirAntiClockWiseRelativeLayout;
	private RelativeLayout		mRelativeLayoutTrainType;

	private TextView			mRegionTextView;
	private TextView			mStationTextView;

	private Button				mInquireButton;
	private Button				mSelectTrainTypebutton;
	private Button				mFavoriteButton;

	// dialog

	private SelectAreaStationDialog mSelectAreaStationDialog;

	private View				mDialoglayout;

	// Data

	private int					mTrainDir;
	private int					mTrainType;

	/**
	 * These hold IDs used for queries and favorites, while the two text views hold the display
	 * names.
	 */
	private String				mArea;
	private String				mStation;

	private boolean				mIsInitRegion;
	/**
	 * Written by the favorite-saving background thread.
	 */
	private boolean				mIsCollceted;

	private Handler				mHandler;

	/**
	 * True between onPause and onResume; dialogs posted from the background thread check it before
	 * showing.
	 */
	private boolean				mIsFinishActivity;
	
	UserInfoSingleton userInfoSingleton;

	// Listener

	View.OnClickListener		mOnClickListener	= new View.OnClickListener()
													{

														@Override
														public void onClick(View v)
														{
															switch (v.getId())
															{
																case R.id.relativeLayoutInquireStation:
																	mSelectAreaStationDialog.show();
																	break;

																case R.id.relativeLayoutClockWise:
																	userInfoSingleton.setStationRealTimeSelectedIsClockwise(true);
																	clockwise();
																	break;

																case R.id.relativeLayoutAntiClockWise:
																	userInfoSingleton.setStationRealTimeSelectedIsClockwise(false);
																	antiClockwise();
																	break;

																case R.id.buttonSelectTrainType:
																	// Cycles through the three codes, e.g. the default
																	// express 1 becomes all 2, then ordinary 0, then
																	// back to 1.
																	mTrainType = (mTrainType + 1) % 3;
																	setBackgroud(mRelativeLayoutTrainType, mTrainType);
																	break;

																case R.id.buttonInquire:
																	if (mTrainDir != -1)
																	{

																		Intent intent = new Intent( mContext , StationInquireResultActivity.class);

																		intent.putExtra("KEY_OF_TRAIN_DIR", mTrainDir);
																		intent.putExtra("KEY_OF_TRAIN_TYPE", mTrainType);

																		intent.putExtra("KEY_OF_STATION", mStation);
																		intent.putExtra("KEY_OF_STATION_AREA", mArea);

																		// Request code 0; onActivityResult looks only at the
																		// result code.
																		startActivityForResult( intent , 0);

																	}
																	break;
																case R.id.buttonFavorite:
																	saveFavoriteOnBackGroundThreadProcess();
																	break;
															}
														}

													};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_station_inquire, null);

		mRegionTextView = (TextView) v.findViewById(R.id.TextViewRegion);
		mStationTextView = (TextView) v.findViewById(R.id.TextViewStation);

		mInquireStationRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutInquireStation);

		mInquireDirClockWiseRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutClockWise);
		mInquireDirAntiClockWiseRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutAntiClockWise);
		mRelativeLayoutTrainType = (RelativeLayout) v.findViewById(R.id.relativeLayoutTrainType);

		mInquireButton = (Button) v.findViewById(R.id.buttonInquire);
		mSelectTrainTypebutton = (Button) v.findViewById(R.id.buttonSelectTrainType);
		mFavoriteButton = (Button) v.findViewById(R.id.buttonFavorite);

		mSavedInstanceState = savedInstanceState;

		// Must be assigned before initData, which reads and writes the stored selection through
		// it.
		userInfoSingleton = WELVEBEXApplication.getUserInfoSingletonInstance();

		initData();

		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mIsFinishActivity = false;
		// Runs on every resume after initData, so a favorite passed in the arguments replaces the
		// personalized selection.
		loadArguments();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
		mIsFinishActivity = true;
	}

	private void loadArguments()
	{
		Bundle arguments = getArguments();

		if (arguments != null)
		{
			Favorites tmpFavorites = arguments.getParcelable("KEY_OF_FAVORITE");
			// Clearing the bundle means the favorite is applied once, and later resumes keep
			// whatever the user changed since.
			arguments.clear();

			if (tmpFavorites != null)
				setDataFromFavorite(tmpFavorites);
		}
	}

	private void setDataFromFavorite(Favorites data)
	{
		mTrainDir = data.getLineDir();
		mTrainType = data.getSearchIsExpress();
		mArea = data.getFromArea();
		mStation = data.getFromStation();

		// Names are looked up from the IDs in Chinese for the Taiwan locale and in English
		// otherwise; the same rule is used in initData.
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
		{
			mRegionTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArea)
					.getChineseName());
			mStationTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mStation)
					.getChineseName());
		}
		else
		{
			mRegionTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArea)
					.getEnglishName());
			mStationTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mStation)
					.getEnglishName());
		}

		// Set train type background, then direction clockWise or AntiClockWise
		setBackgroud(mRelativeLayoutTrainType, mTrainType);

		// Any stored direction other than 0 is shown as anticlockwise, and antiClockwise() resets
		// mTrainDir to 1.
		if (mTrainDir == 0)
			clockwise();
		else
			antiClockwise();
	}

	private void initData()
	{
		mContext = getActivity();
		mTrainType = TRAIN_TYPE_EXPRESS;

		// init Main Station of the first area.
		mArea = WELVEBEXApplication.getTrTCInformationSingleton().getAreaIDList().get(0);
		// The default station is the main station of the first area in the area ID list.
		mStation = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArea).getMainStation();

		String area, station;
		
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
		{
			area = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArea).getChineseName();
			station = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArea).getMainStation()).getChineseName();
		}
		else
		{
			area = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArea).getEnglishName();
			station = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArea).getMainStation()).getEnglishName();
		}
		
		// When no IDs are stored, only the display names are seeded. The IDs stay empty, so the
		// four-field check in initValueByPersonalized fails and the defaults stay until the dialog
		// stores IDs.
		if (ACUtility.isNullOrEmptyString(userInfoSingleton.getStationRealTimeSelectedAreaID())
				|| ACUtility.isNullOrEmptyString(userInfoSingleton.getStationRealTimeSelectedStationID()))
		{
			userInfoSingleton.setStationRealTimeSelectedArea(area);
			userInfoSingleton.setStationRealTimeSelectedStation(station);
		}
		
		
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
		{
			mRegionTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArea)
					.getChineseName());
			mStationTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mStation)
					.getChineseName());
		}
		else
		{
			mRegionTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArea)
					.getEnglishName());
			mStationTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mStation)
					.getEnglishName());
		}

		
		// Reset to clockwise here; clockwise() below also sets the matching backgrounds.
		mTrainDir = 0;
		mIsInitRegion = false;
		mIsCollceted = false;

		// Created on the thread that runs onCreateView, so runnables posted from the favorite
		// thread run there and can touch views.
		mHandler = new Handler();

		// Set direction clockWise or AntiClockWise
		clockwise();

		// init dialog
		mSelectAreaStationDialog = new SelectAreaStationDialog(mContext, new SelectAreaStationDialog.TCDialogListener()
		{

			@Override
			public void onDialogClick(String area, String station, String areaID, String stationID)
			{
				// The dialog supplies both names and IDs. The IDs drive queries and the names
				// drive the views. All four are persisted so initValueByPersonalized can restore
				// them later.
				mArea = areaID;
				mStation = stationID;

				mRegionTextView.setText(area);
				mStationTextView.setText(station);
				
				userInfoSingleton.setStationRealTimeSelectedAreaID(areaID);
				userInfoSingleton.setStationRealTimeSelectedStationID(stationID);
				
				userInfoSingleton.setStationRealTimeSelectedArea(area);
				userInfoSingleton.setStationRealTimeSelectedStation(station);			
			}

		});

		mInquireStationRelativeLayout.setOnClickListener(mOnClickListener);
		mInquireDirClockWiseRelativeLayout.setOnClickListener(mOnClickListener);
		mInquireDirAntiClockWiseRelativeLayout.setOnClickListener(mOnClickListener);
		mSelectTrainTypebutton.setOnClickListener(mOnClickListener);
		mFavoriteButton.setOnClickListener(mOnClickListener);
		mInquireButton.setOnClickListener(mOnClickListener);
		
		// Shows the express default chosen at the start of initData.
		setBackgroud(mRelativeLayoutTrainType, mTrainType);

		// Runs last so a complete stored selection and the stored direction override the defaults
		// set above.
		initValueByPersonalized();
	}
	
	private void initValueByPersonalized()
	{
		if(userInfoSingleton != null)
		{
			
			String areaId = userInfoSingleton.getStationRealTimeSelectedAreaID();
			String area = userInfoSingleton.getStationRealTimeSelectedArea();
			String stationId = userInfoSingleton.getStationRealTimeSelectedStationID();
			String station = userInfoSingleton.getStationRealTimeSelectedStation();
			
			// The stored station is applied only when all four values are present, keeping IDs and
			// names consistent with each other.
			if(!ACUtility.isNullOrEmptyString(areaId) && 
					!ACUtility.isNullOrEmptyString(area) && 
					!ACUtility.isNullOrEmptyString(stationId) && 
					!ACUtility.isNullOrEmptyString(station))
			{
				mArea = areaId;
				mStation = stationId;
				
				mRegionTextView.setText(area);
				mStationTextView.setText(station);
			}
			
			// The stored direction is applied even when the station check above failed.
			if(userInfoSingleton.isStationRealTimeSelectedIsClockwise() == false)
			{
				antiClockwise();
			}
			else
			{
				clockwise();
			}// End if			
		}// End if
	}

	/**
	 * The database lookup and insert run off the UI thread; results reach the user through dialogs
	 * posted with mHandler.
	 */
	private void saveFavoriteOnBackGroundThreadProcess()
	{
		try
		{
			Thread thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();

						// search type 3: real-time station query
						mIsCollceted = isCollectDataByStation(mStation, mTrainType, mTrainDir, 3);

						if (!mIsCollceted)
						{
							Favorites favorites = new Favorites();

							favorites.setFavoriteID(ACUtility.getUUIDString());
							// Every favorite saved here has favorite type 0 and search type 3;
							// isCollectDataByStation matches on that search type.
							favorites.setFavoriteType(0);
							favorites.setSearchType(3);

							favorites.setFromArea(mArea);
							favorites.setFromStation(mStation);

							favorites.setSearchIsExpress(mTrainType);
							favorites.setLineDir(mTrainDir);

							favorites.setUpdateTime(ACUtility.getNowFormattedDateString());
							favorites.setCreateTime(ACUtility.getNowFormattedDateString());

							instance.insertFavorites(favorites);

							// A new row shows the default success dialog, while a duplicate shows
							// the already-collected message instead.
							showSuccessOnMainThread();
						}
						else
						{
							showCollectedOnMainThread();
						}

					}
					catch (Exception e)
					{
						// A failure on this thread is only printed, so no dialog appears.
						e.printStackTrace();
					}
				}

			});

			thread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showCollectedOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					// The dialog is built with the already-collected string but is shown only if
					// the fragment has not been paused since the post.
					CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext,
							mContext.getString(R.string.collect_already_exclamation));

					if (!mIsFinishActivity)
					{
						collectSuccessDialog.show();
					}
				}

			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showSuccessOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					// Built without a message argument, unlike the already-collected dialog.
					CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext);

					if (!mIsFinishActivity)
					{
						collectSuccessDialog.show();
					}
				}

			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Scans every stored favorite and stops at the first one matching all four fields; an empty
	 * favorites list gives false.
	 */
	public boolean isCollectDataByStation(String station, int trainType, int trainDir, int searchType)
	{
		boolean isCollected = false;
		RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();

		ArrayList<Favorites> tmpfavorites = instance.selectAllFavorites();

		for (int i = 0; i < tmpfavorites.size(); i++)
		{
			if (tmpfavorites.get(i).getSearchType() == searchType && tmpfavorites.get(i).getFromStation().equals(station)
					&& tmpfavorites.get(i).getSearchIsExpress() == trainType && tmpfavorites.get(i).getLineDir() == trainDir)
			{

				isCollected = true;
				break;
			}
		}

		return isCollected;
	}

	/**
	 * Codes 0, 1 and 2 map to pick3, pick1 and pick2, with a _tc variant for the Taiwan locale;
	 * any other code leaves the background unchanged.
	 */
	private void setBackgroud(RelativeLayout relativeLayout, int count)
	{
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
		{
			if (count == 1)
				relativeLayout.setBackgroundResource(R.drawable.pick1_tc);
			else if (count == 2)
				relativeLayout.setBackgroundResource(R.drawable.pick2_tc);
			else if (count == 0)
				relativeLayout.setBackgroundResource(R.drawable.pick3_tc);
		}
		else
		{

			if (count == 1)
				relativeLayout.setBackgroundResource(R.drawable.pick1);
			else if (count == 2)
				relativeLayout.setBackgroundResource(R.drawable.pick2);
			else if (count == 0)
				relativeLayout.setBackgroundResource(R.drawable.pick3);
		}
	}

	/**
	 * The selected direction gets button_b and the other gets button_s; antiClockwise() swaps
	 * them.
	 */
	private void clockwise()
	{
		mInquireDirClockWiseRelativeLayout.setBackgroundResource(R.drawable.button_b);
		mInquireDirAntiClockWiseRelativeLayout.setBackgroundResource(R.drawable.button_s);
		mTrainDir = 0;
	}

	private void antiClockwise()
	{
		mInquireDirClockWiseRelativeLayout.setBackgroundResource(R.drawable.button_s);
		mInquireDirAntiClockWiseRelativeLayout.setBackgroundResource(R.drawable.button_b);
		mTrainDir = 1;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK reapplies the stored station and direction; a cancel or any other code
		// leaves the current selection as it is.
		switch(resultCode)
		{
			case Activity.RESULT_OK:
				// 取得個人化查詢車站
				initValueByPersonalized();
				break;
			case Activity.RESULT_CANCELED:
			default:
		}
		
	}
}
