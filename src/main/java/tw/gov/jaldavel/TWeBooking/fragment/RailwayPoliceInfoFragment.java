/*
 * Shows three tappable rows that open a report screen, a web view loading
 * ACUtility.RailWay_CAMERA, and a map view. The last two open only when
 * PermissionUtility.shouldRequestPermission reports that fine-location permission needs no
 * request; otherwise a tap starts nothing here. Each screen is started through the host activity
 * with request code 0, so any result goes to that activity's onActivityResult rather than this
 * fragment's.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.PermissionUtility;
import tw.gov.jaldavel.TWeBooking.service.MapViewActivity;
import tw.gov.jaldavel.TWeBooking.service.ReportInfoActivity;
import tw.gov.jaldavel.TWeBooking.service.WebViewActivity;

public class RailwayPoliceInfoFragment extends EVERY8DECPBaseFragement {

  private RelativeLayout mRelativeLayoutPhone;
  private RelativeLayout mRelativeLayoutCamera;
  private RelativeLayout mRelativeLayoutService;
  private Activity mActivity;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The host activity is kept for the click listener to start screens from, and is taken again
    // each time the view is created.
    mActivity = getActivity();
    View v = inflater.inflate(R.layout.fragment_police_info, container, false);

    mRelativeLayoutPhone = (RelativeLayout)v.findViewById(R.id.RelativeLayoutPhone);
    mRelativeLayoutCamera = (RelativeLayout)v.findViewById(R.id.RelativeLayoutCamera);
    mRelativeLayoutService = (RelativeLayout)v.findViewById(R.id.RelativeLayoutService);
    mRelativeLayoutPhone.setOnClickListener(mOnClickListener);
    mRelativeLayoutCamera.setOnClickListener(mOnClickListener);
    mRelativeLayoutService.setOnClickListener(mOnClickListener);

    return v;
  }

  /**
   * One listener serves all three rows and branches on the clicked view's id.
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.RelativeLayoutPhone:
          Intent intent = new Intent();
          intent.setClass(mActivity, ReportInfoActivity.class);
          mActivity.startActivityForResult(intent, 0);
          break;
        case R.id.RelativeLayoutCamera:
          if(!PermissionUtility.shouldRequestPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            startWebViewActivity();
          }
          break;
        case R.id.RelativeLayoutService:
          if(!PermissionUtility.shouldRequestPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            startMapViewActivity();
          }
          break;
      }
    }
  };

  private void startWebViewActivity() {
    Intent intentCamera = new Intent();
    intentCamera.putExtra("url", ACUtility.RailWay_CAMERA);
    // The title is passed as a string resource id, an int rather than text, so the receiving
    // screen must read it as an int and resolve it.
    intentCamera.putExtra("title", R.string.camera_info);
    intentCamera.setClass(mActivity, WebViewActivity.class);
    mActivity.startActivityForResult(intentCamera, 0);
  }

  private void startMapViewActivity() {
    Intent intentService = new Intent();
    // No url extra is set for the map screen, only the title resource id.
    intentService.putExtra("title", R.string.service_station_info);
    intentService.setClass(mActivity, MapViewActivity.class);
    mActivity.startActivityForResult(intentService, 0);
  }

}
