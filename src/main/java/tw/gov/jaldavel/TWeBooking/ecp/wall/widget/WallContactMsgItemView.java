/*
 * Renders one contact-type wall message as a list row, laid out like the channel row but with the
 * contact name on the media button. The constructor inflates the contact row layout and wires the
 * media button and the reply region to private handlers. setItemData stores the data and copies
 * the nickname, time, optional content, avatar, contact name and reply count into the child views.
 * Tapping the reply region passes the item data to the reply screen for a result.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallReplyActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallContactMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallContactMsgItemView extends RelativeLayout {
    /**
     * Assigned by setItemData; the rendering code and the reply handler read it, so binding must
     * come before any tap.
     */
    private WallContactMsgItemData  mItemData;
    private Context                 mContext;
    private TextView                mNicknameTextView;
    private TextView                mTimeTextView;
    private TextView                mContentTextView;
    private ACImageView             mIconImageView;
    private Button                  mMediaButton;
    private TextView                mReplyTextView;
    private LinearLayout            mReplyLinearLayout;

    public WallContactMsgItemView(Context context) { 
        super(context); 
        mContext = context;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating into this view makes the layout's children searchable by the findViewById
            // calls that follow.
            inflater.inflate(R.layout.list_view_item_wall_contact, this);
            mNicknameTextView = (TextView) findViewById(R.id.textViewNickname);
            mTimeTextView = (TextView) findViewById(R.id.textViewTime);
            mContentTextView = (TextView) findViewById(R.id.textViewContent);
            mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
            mMediaButton = (Button) findViewById(R.id.buttonMedia);
            mReplyTextView = (TextView) findViewById(R.id.textViewReply);
            mReplyLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutReply);

            mMediaButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });

            mReplyLinearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyButtonClickAction();
                }
            });
        }
    }

    /**
     * Rebinding overwrites the stored data and refreshes all child views, which lets a recycled
     * row show another message.
     */
    public void setItemData(WallContactMsgItemData itemData) {
        mItemData = itemData;
        updateContentView();
    }

    private void updateContentView() {
        mNicknameTextView.setText(mItemData.getMemberData().getNickname());
        mTimeTextView.setText(mItemData.getTimeString());
        // When the flag is false the content view is GONE, so it takes no space in the row.
        if (mItemData.isContentShow()) {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(mItemData.getContentString());
        } else {
            mContentTextView.setVisibility(View.GONE);
        }
        // set image
        mIconImageView.setPlaceholderImage(R.drawable.user_pic);
        // The default avatar is set first on each bind, and the member photo URL replaces it only
        // when the URL is non-null and non-empty.
        if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto())) {
            mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
        }
        mMediaButton.setEnabled(true);
        // The button is re-enabled on every bind and shows the contact name.
        mMediaButton.setText(mItemData.getContactName());

        // set reply region
        if (mItemData.isReplyRegionShow()) {
            mReplyLinearLayout.setVisibility(View.VISIBLE);
            // For a reply count of 0 the label reads "留言 0".
            mReplyTextView.setText("留言 " + mItemData.getMsgData().getReplyCount());
        } else {
            mReplyLinearLayout.setVisibility(View.GONE);
        }
    }

    private void replyButtonClickAction() {
        // Launching needs the context to be a WallActivity; otherwise the cast fails, the catch
        // prints the trace, and no screen opens.
        try {
            Intent tmpIntent = new Intent(mContext, WallReplyActivity.class);
            tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", mItemData);
            ((WallActivity) mContext).startActivityForResult(tmpIntent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void mediaButtonClickAction() {
    }
}
