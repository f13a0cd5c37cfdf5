/*
 * Loads FAQ entries from TRTrainService on a background task and shows them in an expandable list
 * where only one group stays open. onCreate builds the progress dialog, list and adapter before
 * starting GetFaqAsyncTask, because the task shows that dialog in onPreExecute. The task fills
 * mFaqList off the UI thread. onPostExecute then copies it into mFaqItemDataList, the list the
 * adapter holds, and notifies the adapter. A failed request shows a toast with the server's
 * Description text.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.setting.adapter.FaqExpandableAdapter;
import tw.gov.jaldavel.TWeBooking.setting.data.Faq;
import tw.gov.jaldavel.TWeBooking.setting.data.FaqItemData;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;

public class FaqActivity extends EVERY8DECPBaseActivity {
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;

    /**
     * Holds the raw results written by the background task; the adapter never reads this list
     * directly.
     */
    private ArrayList<Faq> mFaqList;
    /**
     * This is the same list object the adapter was given, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<FaqItemData> mFaqItemDataList;
    private ExpandableListView mListViewFaq;
    private FaqExpandableAdapter mExpandFaqAdapter;

    private ProgressDialog mProgressDialog;

    /**
     * A value of -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

    private class TitleBarClickListener implements View.OnClickListener {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titleLeftIconImageView:
                    finish();
                    break;
                default:
                    break;

            }
        }
    }

    private class GetFaqAsyncTask extends AsyncTask<Object, Object, Object> {
        /**
         * Stays false unless the response has IsSuccess set to true. Any exception leaves it
         * false, which makes onPostExecute show the toast.
         */
        private boolean mSuccess;
        private String mErrorMessage;

        public GetFaqAsyncTask() {
            mSuccess = false;
            mErrorMessage = "";
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                JsonNode rootNode = TRTrainService.getFAQService();
                // asBoolean(false) gives false for any IsSuccess value Jackson cannot read as
                // true, so only a true value enters this branch and sets mSuccess.
                if (rootNode.has("IsSuccess") && rootNode.get("IsSuccess").asBoolean(false)) {
                    mSuccess = rootNode.get("IsSuccess").asBoolean();
                    if (rootNode.has("Data")) {
                        JsonNode faqsNode = rootNode.get("Data");
                        if (faqsNode.isArray()) {
                            Iterator<JsonNode> ite = faqsNode.elements();
                            while (ite.hasNext()) {
                                JsonNode fastNode = ite.next();
                                // Null array elements are skipped. If an entry lacks a field, get
                                // returns null and the following call throws, which ends parsing;
                                // entries already added stay in mFaqList.
                                if (fastNode != NullNode.getInstance()) {
                                    Faq faq = new Faq();
                                    faq.setQuestOrder(fastNode.get("QuestOrder").asInt());
                                    faq.setQuestion(fastNode.get("Question").asText());
                                    faq.setQuestion_en(fastNode.get("Question_en").asText());
                                    faq.setAnswer(fastNode.get("Answer").asText());
                                    faq.setAnswer_en(fastNode.get("Answer_en").asText());
                                    faq.setCreateTime(fastNode.get("CreateTime").asText());
                                    mFaqList.add(faq);
                                }
                            }
                        }
                    }
                } else if (rootNode.has("Description")) {
                    mErrorMessage = rootNode.get("Description").asText();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // This runs on the UI thread after doInBackground returns, so mFaqList is complete
                // when it is copied. The list is reloaded even on failure and shows whatever
                // entries were parsed.
                reloadView();
                mProgressDialog.dismiss();
                if (!mSuccess) {
                    Toast.makeText(FaqActivity.this, mErrorMessage,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        // The right icon from the fare title layout is hidden, because this screen attaches no
        // action to it.
        mTitleRightIconImageView.setVisibility(View.INVISIBLE);
        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }

    public void setTitleText(int titleId) {
        mTitleTextView.setText(this.getResources().getString(titleId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_faq);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return_with_fare);
        setTitlebar();
        setTitleText(R.string.faq);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(this.getString(R.string.please_wait));
        mListViewFaq = (ExpandableListView) this.findViewById(R.id.ExpandableListViewFaq);
        mFaqList = new ArrayList<Faq>();
        mFaqItemDataList = new ArrayList<FaqItemData>();
        mExpandFaqAdapter = new FaqExpandableAdapter(this);
        mExpandFaqAdapter.setFaqItemDataList(mFaqItemDataList);
        mListViewFaq.setAdapter(mExpandFaqAdapter);
        // Keep only one group expanded at a time
        mListViewFaq.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                try {
                    // For example, with group 2 open, expanding group 5 collapses 2 and records 5.
                    // Expanding the recorded group again collapses nothing.
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        mListViewFaq.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                } catch (Exception ex) {

                }
            }
        });
        new GetFaqAsyncTask().execute();
    }

    private void reloadView() {
        // Copies mFaqList rather than sharing it, so the adapter's list changes only here, on the
        // UI thread, and is followed by notifyDataSetChanged.
        mFaqItemDataList.clear();
        mFaqItemDataList.addAll(mFaqList);
        mExpandFaqAdapter.notifyDataSetChanged();
    }
}
