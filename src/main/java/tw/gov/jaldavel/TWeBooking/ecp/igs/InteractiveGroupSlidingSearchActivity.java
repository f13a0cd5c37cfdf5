/*
 * Shows a searchable list of interactive groups. On start the list holds a single loading row
 * while a background thread fetches the group categories from the server and keeps only the public
 * ones. An editor action in the search box starts another background thread that replaces the list
 * with the groups matching the keyword. Both loaders store their result in mItemDataList and pass
 * it to the UI thread through mHandler, which is the only place the adapter is updated. Tapping a
 * category row opens ECPCategorySearchActivity, and tapping a group row opens
 * InteractiveGroupInformationActivity.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.adapter.ECPGroupDataAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupCategories;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupDataType;

public class InteractiveGroupSlidingSearchActivity extends EVERY8DECPBaseActivity {

    public static final String KEY_OF_SEARCH_KEYWORD = "KEY_OF_SEARCH_KEYWORD";
    /**
     * Written on the UI thread by the editor action and read by the search thread when it starts.
     * It starts empty, so no search runs until text has been entered.
     */
    private String mSearchKeyWord = "";


    //region titlebar
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;


    /**
     * Looks the views up through the window because they live in the custom title layout, not in
     * the content view, so this must run after setFeatureInt in onCreate. The right icon is
     * INVISIBLE rather than GONE, so it still takes up space in the title bar.
     */
    private void setTitlebar(){
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

        this.mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
        this.mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);

        this.mTitleRightIconImageView = (ImageView)getWindow().findViewById(R.id.titleRightIconImageView);
        this.mTitleRightIconImageView.setVisibility(View.INVISIBLE);

        this.mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
    }

    private void setTitleText(int rid){
        mTitleTextView.setText(rid);
    }

    private void setTitleText(String text){
        mTitleTextView.setText(text);
    }


    /**
     * Only the left icon's id is handled; clicks from any other view do nothing.
     */
    private class TitleBarClickListener  implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case  R.id.titleLeftIconImageView:
                    InteractiveGroupSlidingSearchActivity.this.finish();
                    break;
            }
        }
    }
    //endregion

    //region searchEditText
    private EditText mSearchEditText;
    //endregion

    //region data List

    private ListView mDataListView;




    private ECPGroupDataAdapter mListViewAdapter;


    private ECPInteractiveGroupDataLoading mLoadingItemData;
    private ArrayList<ECPInteractiveGroupDataType> mItemDataList;


    private Handler mHandler;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView and setFeatureInt after it;
        // changing this order breaks the custom title bar.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_igs_sliding_search);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
        setTitlebar();

        // Must exist before setDataListview, which shows this placeholder as the only row until
        // the first load finishes.
        mLoadingItemData = new ECPInteractiveGroupDataLoading(false);
        mItemDataList = new ArrayList<ECPInteractiveGroupDataType>();

        // Created on the UI thread inside onCreate, so Runnables posted from the background
        // loaders run on the UI thread.
        mHandler = new Handler();

        setSearchEditText();
        setDataListview();
        loadDataFromServerInBackground();
    }

    void setfakedata()
    {
        mItemDataList= new ArrayList<ECPInteractiveGroupDataType>();
        for(int i=0;i<10;i++)
        {
            ECPInteractiveGroupCategories data = new ECPInteractiveGroupCategories();
            data.setCategoryName("category"+i);
            data.setCategoryNo(100+i);
            mItemDataList.add(data);
        }

        mListViewAdapter.setData(mItemDataList);
    }

    void setfakedataseacrch()
    {
        mItemDataList= new ArrayList<ECPInteractiveGroupDataType>();
        int CategoryNo=1001;
        for(int i=0;i<10;i++)
        {
            ECPInteractiveGroupData data = new ECPInteractiveGroupData();
            data.setName("name "+i);
            data.setIcon("");
            data.setChannelID("channelID"+String.valueOf(i));
            data.setCategoryName("category"+i);
            data.setCategoryNo(CategoryNo);
            mItemDataList.add(data);
        }
        reloadDataListViewOnMainThread();

    }



    /**
     * Any editor action, whether the IME action button or Enter, reads the current text. Empty
     * text is ignored and the current list stays, and returning true consumes the event.
     */
    void setSearchEditText(){



        this.mSearchEditText = (EditText)findViewById(R.id.edit_text_search);

        this.mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                mSearchKeyWord =  v.getText().toString();

                if(! TextUtils.isEmpty(mSearchKeyWord)){
                    InteractiveGroupSlidingSearchActivity.this.loadChannelDataInBackground();
                }


                return true;
            }

        });


    }

    /**
     * The adapter gets a throwaway list holding only the loading row, so mItemDataList stays empty
     * until a loader replaces it. Setting the divider to null removes the row separators.
     */
    void setDataListview(){
        this.mDataListView = (ListView)findViewById(R.id.listViewData);

        this.mListViewAdapter = new ECPGroupDataAdapter(this);

        ArrayList<ECPInteractiveGroupDataType> tmpDataList = new ArrayList<ECPInteractiveGroupDataType>();
        tmpDataList.add(mLoadingItemData);
        this.mListViewAdapter.setData(tmpDataList);

        this.mDataListView.setAdapter(mListViewAdapter);
        this.mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
        this.mDataListView.setDivider(null);
    }




    /**
     * Rows are cast by item type: 3 is a category and 2 is a group. Loading rows are disabled by
     * the adapter, so they do not reach this listener, and any other type is ignored. Any
     * exception, such as a failed cast, is printed and swallowed.
     */
    private class DataListViewOnItemClickListener implements  AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                ECPInteractiveGroupDataType tmpItemData = (ECPInteractiveGroupDataType)parent.getItemAtPosition(position);

                // item type 3: category, item type 2: group
                if(tmpItemData != null && tmpItemData.getItemType() == 3){
                    ECPInteractiveGroupCategories itemData = (ECPInteractiveGroupCategories)tmpItemData;
                    InteractiveGroupSlidingSearchActivity.this.startActivityForCategory(itemData);
                }else if(tmpItemData != null && tmpItemData.getItemType() == 2){
                    ECPInteractiveGroupData itemData = (ECPInteractiveGroupData)tmpItemData;
                    InteractiveGroupSlidingSearchActivity.this.startActivityForChannelID(itemData);
                }

            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each call starts a new thread; exceptions from the load are printed on that thread and never
     * reach the UI.
     */
    private void loadDataFromServerInBackground(){
        try{
            Thread tmpThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try{
                        loadDataFromServerThread();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            tmpThread.start();

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs off the UI thread. A response counts only when it is not NullNode, has IsSuccess, and
     * IsSuccess reads as true; asBoolean(false) turns a non-boolean value into false. A Java null
     * result throws inside the try, which leaves the list empty.
     */
    private void loadDataFromServerThread(){
        ArrayList<ECPInteractiveGroupDataType> tmpDataList = new ArrayList<ECPInteractiveGroupDataType>();


        JsonNode resultNode =null;
        try
        {
            resultNode= ECPInteractiveGroupService.getInterActiveGroupCategory();

            if(resultNode != NullNode.getInstance() &&
                    resultNode.has("IsSuccess") &&
                    resultNode.get("IsSuccess").asBoolean(false) == true){

                JsonNode dataArrayNode = resultNode.get("Data");

                if(dataArrayNode.isArray() == true){
                    // Each element is parsed in its own try, so one malformed category is skipped
                    // without dropping the others.
                    Iterator<JsonNode> ite = dataArrayNode.elements();
                    while(ite.hasNext() == true){

                        try{
                            JsonNode jsonNode = ite.next();
                            ECPInteractiveGroupCategories data = ECPInteractiveGroupCategories.parseDataFromJsonNode(jsonNode);

                            if(data.getIsPublic()==1) // only public categories are listed
                            {
                                tmpDataList.add(data);
                            }

                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally {
            // Runs even on failure, so the loading row is always replaced. For example, a server
            // error ends in an empty list rather than an endless loading row.
            mItemDataList = tmpDataList;
            reloadDataListViewOnMainThread();
        }
    }

    /**
     * ListView adapters must be changed on the UI thread, so the reload is posted to mHandler
     * rather than run on the loader thread.
     */
    private void reloadDataListViewOnMainThread(){
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    InteractiveGroupSlidingSearchActivity.this.reloadDataListViewProcess();
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Copies mItemDataList into a new list, so the adapter keeps its own list while loader threads
     * reassign the field.
     */
    private void reloadDataListViewProcess(){
        try{
            if(this.mListViewAdapter != null){
                ArrayList<ECPInteractiveGroupDataType> tmpDataList = new ArrayList<ECPInteractiveGroupDataType>();
                tmpDataList.addAll(mItemDataList);
                this.mListViewAdapter.setData(tmpDataList);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }





    /**
     * The receiving activity gets the category number and name under these extra keys.
     */
    private void startActivityForCategory(ECPInteractiveGroupCategories data){
        Intent tmpIntent = new Intent(this, ECPCategorySearchActivity.class);
        tmpIntent.putExtra("KEY_OF_CATEGORY_NO", data.getCategoryNo());
        tmpIntent.putExtra("KEY_OF_CATEGORY_NAME", data.getCategoryName());
        this.startActivity(tmpIntent);
    }

    /**
     * Passes the channel ID and the manager flag of the tapped group.
     */
    private void startActivityForChannelID(ECPInteractiveGroupData data){
        Intent tmpIntent = new Intent(this, InteractiveGroupInformationActivity.class);
        tmpIntent.putExtra("KEY_OF_CHANNELID", data.getChannelID());
        tmpIntent.putExtra("KEY_OF_IS_MANAGER", data.getIsManager());
        this.startActivity(tmpIntent);
    }



    /**
     * Each search starts its own thread. Every thread assigns mItemDataList when it finishes, so
     * the thread that finishes last decides what is shown.
     */
    private void loadChannelDataInBackground(){
        try{
            Thread tmpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        loadTheChannelDataThread();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            tmpThread.start();

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same success check as the category load. The whole DataList is parsed in one call,
     * so if parsing throws, the result is an empty list rather than a partial one.
     */
    private void loadTheChannelDataThread(){
        ArrayList<ECPInteractiveGroupDataType> tmpDataList = new ArrayList<ECPInteractiveGroupDataType>();

        JsonNode resultNode = null;
        try{
            resultNode = ECPInteractiveGroupService.searchInteractiveGroup(mSearchKeyWord);

            if(resultNode != NullNode.getInstance() &&
                    resultNode.has("IsSuccess") &&
                    resultNode.get("IsSuccess").asBoolean(false) == true){
                tmpDataList.addAll(ECPInteractiveGroupData.parseDataFromJsonArrayNodes(resultNode.get("DataList")));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            mItemDataList = tmpDataList;
            reloadDataListViewOnMainThread();
        }
    }



}
