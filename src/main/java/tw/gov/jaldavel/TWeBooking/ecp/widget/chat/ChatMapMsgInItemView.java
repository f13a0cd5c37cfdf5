/*
 * Renders one incoming chat message that carries a map location as a list item. The constructor
 * inflates the layout and binds its views. setItemData then stores the item and its message record
 * and fills the views. The message content holds the coordinates as a "lat,lng" string.
 * getMapImageUrl places that string into a static-map image URL for the thumbnail, and
 * mediaButtonClickAction parses it to launch one of three map activities when the media area is
 * tapped. setItemData must run before any tap, since the click handler reads the stored message
 * data.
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

public class ChatMapMsgInItemView extends LinearLayout {

    /**
     * Used to inflate the layout, read the screen density for the thumbnail size, and start map
     * activities and toasts.
     */
    private Context                 mContext;

    // Data
    private ChatMapMsgItemData      mItemData;
    /**
     * Message record behind the item; its content is the coordinate string used both for the
     * thumbnail URL and for the tap action.
     */
    private MsgLogRecipientData     mMsgData;

    // View
    private TextView                mNicknameTextView;
    private TextView                mContentTextView;
    private TextView                mTimeTextView;
    private RelativeLayout          mMediaRelativeLayout;
    private ACImageView             mMediaImageView;
    private ImageView               mPositionImageView;

    // Constructor

    public ChatMapMsgInItemView(Context context) {
        super(context);

        // Init context
        mContext = context;

        // Inflate layout
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating with this view as root attaches the layout's children here, so the
            // findViewById calls below can find them; the view fields are bound only when the
            // inflater is available, otherwise they stay null.
            inflater.inflate(R.layout.list_view_item_chat_in_msg_map, this);
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
            // The whole media area, not only the image, is the tap target for opening the map.
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });
            mMediaImageView = (ACImageView)findViewById(R.id.imageViewMedia);
            mPositionImageView = (ImageView)findViewById(R.id.imageViewPosition);
        }
    }

    // Set & Update

    public void setItemData(ChatMapMsgItemData itemData) {
        // Set data
        mItemData = itemData;
        // mMsgData is assigned before updateContentView because getMapImageUrl reads it.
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
        // Update position image
        mPositionImageView.setVisibility(View.GONE);
        // Update media image
        String mapurl = getMapImageUrl();
        // getMapImageUrl returns an empty string when the content is null, so the image view then
        // receives an empty URL.
        mMediaImageView.setImageUrl(mapurl);
    }

    private void mediaButtonClickAction() {
        try {
            // Content is expected as "lat,lng": "25.03,121.56" splits into two parts, giving lat
            // 25.03 and lng 121.56, and any parts after the second are ignored. Null content
            // throws NullPointerException here and, like a non-numeric part, ends in the catch
            // below with the same error toast.
            String[] latLngStrings = mMsgData.getContent().split(",");
            if (latLngStrings.length > 1) {
                double lat = Double.valueOf(latLngStrings[0]);
                double lng = Double.valueOf(latLngStrings[1]);
                String title = mMsgData.getContent2();
                // The map title falls back to the sender's nickname when the second content field
                // is null or empty.
                if (ACUtility.isNullOrEmptyString(title)) {
                    title = mItemData.getSenderNickname();
                }
                // Picks the map screen in this order: the Play-services map activity when
                // available, else the V1 map activity when Google Maps exists, else the JavaScript
                // map page; all three receive the same four extras.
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
            // The same coordinate string is used as the map center and as the position of the red
            // marker labelled S; %7C is the URL-encoded pipe that separates the marker's
            // parameters.
            mapurl.append(ACUtility.getServerUrlString() + "maps/api/staticmap?center=");
            mapurl.append(msgContent);
            mapurl.append("&zoom=15&size=");
            // The thumbnail is 112x64 scaled by density and truncated to int, and the density is
            // also sent as the scale; at density 1.5 this gives size=168x96 and scale=1.5, at 2.0
            // it gives size=224x128 and scale=2.0.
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
