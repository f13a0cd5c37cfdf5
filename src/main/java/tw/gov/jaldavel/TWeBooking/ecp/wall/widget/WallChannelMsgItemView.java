/*
 * Renders one channel-type wall message as a list row and turns its two tap targets into actions.
 * The constructor inflates the row layout into this view and wires the media button and the reply
 * region to private handlers. setItemData then stores the data object and copies its fields into
 * the child views. It must run before either handler fires, because both read mItemData. Tapping
 * the reply region opens the reply screen for a result, and tapping the media button opens a
 * poster built from the message content.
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
import tw.gov.jaldavel.TWeBooking.ecp.control.PosterOpenAsyncTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.PosterData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallReplyActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallChannelMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallChannelMsgItemView extends RelativeLayout {
    /**
     * Set only by setItemData; read by the rendering code and by both click handlers.
     */
    private WallChannelMsgItemData  mItemData;
    private Context                 mContext;
    private TextView                mNicknameTextView;
    private TextView                mTimeTextView;
    private TextView                mContentTextView;
    private ACImageView             mIconImageView;
    private Button                  mMediaButton;
    private TextView                mReplyTextView;
    private LinearLayout            mReplyLinearLayout;

    public WallChannelMsgItemView(Context context) { 
        super(context); 
        mContext = context;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The child view fields are assigned, and the listeners attached, only inside this branch,
        // when the inflater service is returned.
        if (inflater != null) {
            // Inflating with this as the root attaches the layout's views under this
            // RelativeLayout, so the findViewById calls below search them.
            inflater.inflate(R.layout.list_view_item_wall_channel, this);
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
     * Each call replaces the data and rewrites every child view, so one instance can be rebound to
     * a different message.
     */
    public void setItemData(WallChannelMsgItemData itemData) {
        mItemData = itemData;
        updateContentView();
    }

    private void updateContentView() {
        mNicknameTextView.setText(mItemData.getMemberData().getNickname());
        mTimeTextView.setText(mItemData.getTimeString());
        // GONE rather than INVISIBLE removes the content text from the layout, so the row
        // collapses when the flag is false.
        if (mItemData.isContentShow()) {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(mItemData.getContentString());
        } else {
            mContentTextView.setVisibility(View.GONE);
        }
        // set image
        mIconImageView.setPlaceholderImage(R.drawable.user_pic);
        // The placeholder is reset on every bind, but a URL is applied only when the member photo
        // is neither null nor empty.
        if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto())) {
            mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
        }
        mMediaButton.setEnabled(true);
        mMediaButton.setText(mItemData.getChannelName());

        // set reply region
        if (mItemData.isReplyRegionShow()) {
            mReplyLinearLayout.setVisibility(View.VISIBLE);
            // The label is the fixed prefix plus the reply count; a count of 3 gives "留言 3".
            mReplyTextView.setText("留言 " + mItemData.getMsgData().getReplyCount());
        } else {
            mReplyLinearLayout.setVisibility(View.GONE);
        }
    }

    private void replyButtonClickAction() {
        // The context is cast to WallActivity to start the reply screen with request code 2. Any
        // other context type throws ClassCastException, which the catch below only logs.
        try {
            Intent tmpIntent = new Intent(mContext, WallReplyActivity.class);
            // The whole item data object travels under this key, so the reply screen gets the same
            // data this row shows.
            tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", mItemData);
            ((WallActivity) mContext).startActivityForResult(tmpIntent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void mediaButtonClickAction() {
        try {
            PosterData tmpPosterData = new PosterData();
            // The poster uses type 1 and the message's raw content from getMsgData, not the
            // displayed content string. The async task then opens it with this view's context.
            tmpPosterData.setType(1);
            tmpPosterData.setPostContent(mItemData.getMsgData().getMsgContent());
            PosterOpenAsyncTask tmpPosterOpenAsyncTask = new PosterOpenAsyncTask(mContext, tmpPosterData);
            tmpPosterOpenAsyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
