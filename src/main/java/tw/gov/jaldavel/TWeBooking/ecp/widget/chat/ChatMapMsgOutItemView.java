/*
 * Renders one outgoing chat message that carries a map location as a list item, with a
 * delivery-status icon that the incoming variant lacks. The constructor inflates the layout and
 * binds the views. setItemData stores the item and its message record, and updateContentView then
 * fills nickname, caption, time and status and loads a static-map thumbnail built by
 * getMapImageUrl. Tapping the media area runs mediaButtonClickAction, which parses the "lat,lng"
 * content and opens one of three map activities. The click handler depends on data stored by
 * setItemData, so that call must come first.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatMapMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChatMapMsgOutItemView extends LinearLayout {

    /**
     * Context used for inflation, the density lookup, starting map activities and showing toasts.
     */
    private Context mContext;

    // Data
    private ChatMapMsgItemData mItemData;
    /**
     * Message record holding the coordinate content and the two status fields that drive the
     * status icon.
     */
    private MsgLogRecipientData mMsgData;

    // View
    private TextView mNicknameTextView;
    private TextView mContentTextView;
    private TextView mTimeTextView;
    /**
     * Icon chosen in updateContentView from the message's fileStatus and status values.
     */
    private ImageView mStatusImageView;
    private RelativeLayout mMediaRelativeLayout;
    private ACImageView mMediaImageView;
    private ImageView mPositionImageView;

    // Constructor

    public ChatMapMsgOutItemView(Context context) {
        super(context);

        // Init context
        mContext = context;

        // Inflate layout
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Children of the inflated layout are attached to this view, which is why findViewById
            // on this view finds them; without an inflater the view fields remain null.
            inflater.inflate(R.layout.list_view_item_chat_out_msg_map, this);
            mNicknameTextView = (TextView) findViewById(R.id.textViewNickname);
            mContentTextView = (TextView) findViewById(R.id.textViewContent);
            mTimeTextView = (TextView) findViewById(R.id.textViewTime);
            mStatusImageView = (ImageView) findViewById(R.id.imageViewStatus);
            mMediaRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMedia);
            // Taps anywhere in the media area open the full map for this message.
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });
            mMediaImageView = (ACImageView) findViewById(R.id.imageViewMedia);
            mPositionImageView = (ImageView) findViewById(R.id.imageViewPosition);
        }
    }

    // Set & Update

    public void setItemData(ChatMapMsgItemData itemData) {
        // Set data
        mItemData = itemData;
        // The message record must be set before updateContentView, which reads it for both the
        // status icon and the map URL.
        mMsgData = mItemData.getMsgData();
        // Update
        updateContentView();
    }

    private void updateContentView(){
        // Update nickname
        if (mItemData.isNicknameShow()) {
            mNicknameTextView.setText(mItemData.getNicknameString());
            mNicknameTextView.setVisibility(View.VISIBLE);
        } else {
            mNicknameTextView.setVisibility(View.GONE);
        }
        // Update content
        if(mItemData.isContentShow()) {
            mContentTextView.setText(mItemData.getContentString());
            mContentTextView.setVisibility(View.VISIBLE);
        } else {
            mContentTextView.setVisibility(View.GONE);
        }
        // Update time
        mTimeTextView.setText(mItemData.getTimeString());
        // Update status
        if (mMsgData.getFileStatus() >= 3) {
            if (mMsgData.getStatus() == 2) {
                mStatusImageView.setImageResource(R.drawable.condition4);
            } else {
                mStatusImageView.setImageResource(R.drawable.condition3);
            }
        } else {
            mStatusImageView.setImageResource(R.drawable.condition2);
        }
        // Update position image
        mPositionImageView.setVisibility(View.GONE);
        // Update media image
        String mapurl = getMapImageUrl();
        // An empty URL is passed here when the message content is null, because getMapImageUrl
        // appends nothing in that case.
        mMediaImageView.setImageUrl(mapurl);
    }

    private void mediaButtonClickAction() {
        try {
            // Expects "lat,lng" content. For "25.03,121.56" the two parts give lat 25.03 and lng
            // 121.56. A string without a comma shows the error toast, and null content or a
            // non-numeric part throws into the catch, which shows the same toast.
            String[] latLngStrings = mMsgData.getContent().split(",");
            if (latLngStrings.length > 1) {
                double lat = Double.valueOf(latLngStrings[0]);
                double lng = Double.valueOf(latLngStrings[1]);
                String title = mMsgData.getContent2();
                // When the second content field is null or empty, the sender's nickname becomes
                // the map title.
                if (ACUtility.isNullOrEmptyString(title)) {
                    title = mItemData.getSenderNickname();
                }
                // Fallback order for the map screen: the Play-services activity first, then the V1
                // activity if Google Maps exists, then the JavaScript map page. Each gets the same
                // title, latitude, longitude and LOCATION_VIEW extras.
                if (WELVEBEXApplication.isGooglePlayServicesAvailable(mContext)) {
                        Intent intent = new Intent(mContext, LocationShowMapActivity.class);
                        intent.putExtra("LOCATION_VIEW", true);
                        intent.putExtra("title", title);
                        intent.putExtra("latitude", lat);
                        intent.putExtra("longitude", lng);
                        mContext.startActivity(intent);
                } else if (WELVEBEXApplication.isGoogleMapExist()) {
                    Intent intent = new Intent(mContext, LocationShowMapV1Activity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, GoogleMapJSActivity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    mContext.startActivity(intent);            
                }
            } else {
                Toast.makeText(mContext, R.string.location_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.location_error, Toast.LENGTH_SHORT).show();
        }        
    }

    private String getMapImageUrl(){
        StringBuilder mapurl = new StringBuilder();
        float densitySize = ECPUtility.getDensity(mContext);
        String msgContent = mMsgData.getContent();
        if(msgContent != null){
            // The coordinate string becomes both the map center and the position of the red marker
            // labelled S; %7C is the URL-encoded pipe between the marker's parameters.
            mapurl.append(ACUtility.getServerUrlString() + "maps/api/staticmap?center=");
            mapurl.append(msgContent);
            mapurl.append("&zoom=15&size=");
            // The size is 112x64 multiplied by density and truncated to int, with the density also
            // sent as scale; density 3.0 yields size=336x192 and scale=3.0.
            mapurl.append((int)(112*densitySize));
            mapurl.append("x");
            mapurl.append((int)(64*densitySize));
            mapurl.append("&maptype=roadmap&markers=color:RED%7Clabel:S%7C");
            mapurl.append(msgContent);
            mapurl.append("&sensor=false&scale=");
            mapurl.append(densitySize);
        }
        return mapurl.toString();
    }

}
