/*
 * Shows one train ticket order, passed in as a JSON string intent extra, and lets the user save it
 * into the local railway database. Each onResume starts a worker thread that parses the extra into
 * one TicketHistoryData plus its seat details and writes price rows for qualifying orders. It then
 * posts the list refresh and the progress-dialog dismissal to the main thread through mHandler.
 * The add button inserts the order as a new history record or, when matching records already
 * exist, refreshes them from the train service on another worker thread; seat details are inserted
 * in both cases.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.adapter.MyTicketsAdapter;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

/**
 * The two lists and mDescription are written by worker threads and read on the main thread; views,
 * the adapter and the dialogs are touched only on the main thread.
 */
public class InquireMyTicketsActivity extends EVERY8DECPBaseActivity
{
    
    /** Private **/
    private Context mContext;
    
    /**
     * LoadDataFromServer replaces both lists on every load, so a resume discards the previous
     * parse. Before the view-type pass, mDataList holds zero or one order, and mSeatsDetailList
     * holds outbound seat rows followed by return seat rows.
     */
    private ArrayList<TicketHistoryData> mDataList = new ArrayList<TicketHistoryData>();
    private ArrayList<TicketSeatsDetail> mSeatsDetailList = new ArrayList<TicketSeatsDetail>();
    
    private MyTicketsAdapter ticketAdapter;
    /**
     * Created in onCreate on the main thread, so runnables posted from worker threads run on the
     * main thread in the order they were posted.
     */
    private Handler mHandler;
    private ProgressDialog mProgressDialog;
    /**
     * Message shown by showErrorDialog; worker threads set it before posting the dialog.
     */
    private String mDescription;
    
    /**
     * Once add is pressed this refers to the first element of mDataList itself, so setting fields
     * on it also changes that list entry.
     */
    private TicketHistoryData mTicketHistoryData = new TicketHistoryData();
    
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;
    
    private ListView mListView ;
    private boolean isLoading = false;
    
    private Button addBtn ;
    private Button backBtn ;
    
    /**
     * The views are looked up through the window because they live in the custom title layout
     * installed by setFeatureInt, so this must run after that call. The right icon is hidden and
     * has no case in TitleBarClickListener.
     */
    private void setTitlebar(){
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleRightIconImageView = (ImageView)getWindow().findViewById(R.id.titleRightIconImageView);
        mTitleRightIconImageView.setVisibility(View.INVISIBLE);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

        mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
        mTitleTextView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Needs setTitlebar to have run first; otherwise mTitleTextView is still null.
     */
    public void setTitleText(int rid){
    	mTitleTextView.setText(getResources().getString(rid));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView. The title layout itself is
        // only applied by setFeatureInt after the content view is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.inquire_my_tickets_layout);    
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);        
        setTitlebar();
        setTitleText(R.string.my_ticket_inquire);

        mContext = this;
        mListView = (ListView) findViewById(R.id.listivew);
        ticketAdapter = new MyTicketsAdapter(mContext, true);
        mListView.setAdapter(ticketAdapter);
        
        addBtn = (Button)findViewById(R.id.add);
        backBtn = (Button)findViewById(R.id.back);
        addBtn.setOnClickListener(clickListener);
        backBtn.setOnClickListener(clickListener);
        
        // Created here but shown only in onResume, so every resume reuses the same dialog.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mHandler = new Handler();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();

        // Starting the worker before show() is fine because its dismissal is posted to the main
        // thread. A posted runnable cannot run until onResume returns, so show always happens
        // before dismiss.
        runDataInBackGround();
        mProgressDialog.show();
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
    }
    
    ///////////////////////////////////////////////////////////////////////
    private void runDataInBackGround( )
    {
        try 
        {
            Thread thread = new Thread(new Runnable() 
            {
                public void run() 
                {
                    LoadDataFromServer();
                    reFreshView();
                    closeProgressDialogOnMainThread();
                }
            });
            
            thread.start();
        } 
        catch (Exception e) 
        {
           e.printStackTrace();
        }
    }
    
    private void closeProgressDialogOnMainThread()
    {
        try 
        {
            mHandler.post(new Runnable() 
            {
                public void run() 
                {
                    // The check avoids dismissing a dialog that is no longer showing.
                    if (mProgressDialog.isShowing())
                    {
                        mProgressDialog.dismiss();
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
     * Runs on the worker thread. It turns the mOrderDetailStr extra, read by
     * ACUtility.readJsonNode, into one TicketHistoryData. For some orders it also inserts order
     * log and detail rows into the database during parsing.
     */
    private void LoadDataFromServer( )
    {
        String mOrderDetailStr = getIntent().getStringExtra("mOrderDetailStr");
        JsonNode jsonNode = ACUtility.readJsonNode(mOrderDetailStr);
        
        RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
        mDataList = new ArrayList<TicketHistoryData>();
        mSeatsDetailList = new ArrayList<TicketSeatsDetail>();
        TicketHistoryData tcData = new TicketHistoryData();
        
        // Both legs start flagged as cancelled (1). Each is reset to 0 only when its booking flag
        // reads true, so a one-way order keeps the return leg at 1.
        tcData.setDepartureIsCancel(1);
        tcData.setReturnIsCancel(1);
        
        // Example: OrderType 2 with PaymentStatus 1 gives false, so nothing is parsed or written
        // and the no-data dialog is shown.
        boolean checkResult = checkTypeAndStatus(jsonNode);
                
        // Any exception while reading fields below is only printed, and tcData is then never
        // added, so a partly parsed order leaves mDataList empty and takes the no-data path.
        if( jsonNode != NullNode.instance && checkResult ) 
        {
            try 
            {
                // Jackson's get returns null for an absent field, so any missing required key
                // throws here and ends in the catch below.
                tcData.setPersonID(jsonNode.get("PersonID").asText());
                tcData.setTicketID(jsonNode.get("TicketID").asText());
                tcData.setFromStation(jsonNode.get("FromStation").asText());
                tcData.setToStation(jsonNode.get("ToStation").asText());

                int paymentStatus = jsonNode.get("PaymentStatus").asInt(0);
                int orderType = jsonNode.get("OrderType").asInt(0);
                tcData.setPaymentStatus(paymentStatus);
                
                // Both values 2 store order type 4; any other pair keeps the raw OrderType. Type 4
                // matches none of the 2-or-3 checks below, so no seat rows or price rows are
                // produced for it.
                if (paymentStatus == 2 && orderType == 2)
                {
                    tcData.setOrderType(4);
                }
                else
                {
                    tcData.setOrderType(jsonNode.get("OrderType").asInt(0));
                }
                
                tcData.setOrderChannel(jsonNode.get("OrderChannel").asInt(0));
                
                tcData.setUpdateTime(ACUtility.getFormattedDataString());
                tcData.setCreateTime(ACUtility.getFormattedDataString());

                // An absent flag, or a value that does not read as true, means that leg is not
                // booked and its cancel flag stays 1.
                if (jsonNode.has("IsBookingGoTicket") && jsonNode.get("IsBookingGoTicket").asBoolean(false))
                {
                    tcData.setDepartureIsCancel(0);
                    // GoTripData must exist once the flag is true; a missing node throws and the
                    // order is dropped through the catch.
                    JsonNode goJsonNode = jsonNode.get("GoTripData");
                    tcData.setDepartureComputerCode(goJsonNode.get("ComputerCode").asText());
                    tcData.setDepartureDate(goJsonNode.get("TrainDate").asText());
                    tcData.setDepartureStationARRTime(goJsonNode.get("TrainARRTime").asText());
                    tcData.setDepartureStationDEPTime(goJsonNode.get("TrainDEPTime").asText());
                    tcData.setDepartureTrain(goJsonNode.get("Train").asText());
                    tcData.setDepartureCarClass(goJsonNode.get("CarClass").asText());
                    tcData.setDepartureNormalSeatCount(goJsonNode.get("Tickets").asInt());
                    tcData.setDepartureBuyDueTime(goJsonNode.get("BuyDueTime").asText());
                    // Optional; when absent, inSameCar keeps whatever value TicketHistoryData
                    // already holds.
                    if ( goJsonNode.has("inSameCar") )
                    {
                        tcData.setInSameCar(goJsonNode.get("inSameCar").asInt(0));
                    }


                    // Seat rows are built only for order types 2 and 3. Channel 0 also copies the
                    // SeatInfoList string and sets seat status 1 first. The parser gets leg index
                    // 0 here and 1 for the return leg.
                    if (tcData.getOrderType() == 2 || tcData.getOrderType() == 3)
                    {
                        if (tcData.getOrderChannel() == 0)
                        {
                            tcData.setDepartureSeatInfoList(goJsonNode.get("SeatInfoList").asText());
                            tcData.setSeatStatus(1);
                        }

                        List<TicketSeatsDetail> goTicketSeatsDetailList = new ArrayList<>();
                        goTicketSeatsDetailList = TicketHistoryData.parseSeatsDetailListFromHistoryData(tcData, 0);
                        mSeatsDetailList.addAll(goTicketSeatsDetailList);
                    }
                }
                
                if (jsonNode.has("IsBookingBackTicket") && jsonNode.get("IsBookingBackTicket").asBoolean(false))
                {
                    tcData.setReturnIsCancel(0);
                    JsonNode backJsonNode = jsonNode.get("BackTripData");
                    tcData.setReturnComputerCode(backJsonNode.get("ComputerCode").asText());
                    tcData.setReturnDate(backJsonNode.get("TrainDate").asText());
                    tcData.setReturnStationARRTime(backJsonNode.get("TrainARRTime").asText());
                    tcData.setReturnStationDEPTime(backJsonNode.get("TrainDEPTime").asText());
                    tcData.setReturnTrain(backJsonNode.get("Train").asText());
                    tcData.setReturnCarClass(backJsonNode.get("CarClass").asText());
                    tcData.setReturnNormalSeatCount(backJsonNode.get("Tickets").asInt());
                    tcData.setReturnBuyDueTime(backJsonNode.get("BuyDueTime").asText());
                    // The return leg's value is used only while the held value is still 0.
                    // Example: outbound 1 and return 0 keeps 1; outbound absent and return 1 gives
                    // 1.
                    if ( backJsonNode.has("inSameCar") && tcData.getInSameCar() == 0  )
                    {
                        tcData.setInSameCar(backJsonNode.get("inSameCar").asInt(0));
                    }

                    if (tcData.getOrderType() == 2 || tcData.getOrderType() == 3)
                    {
                        if (tcData.getOrderChannel() == 0)
                        {
                            tcData.setReturnSeatInfoList(backJsonNode.get("SeatInfoList").asText());
                            tcData.setSeatStatus(1);
                        }

                        List<TicketSeatsDetail> backTicketSeatsDetailList = new ArrayList<>();
                        backTicketSeatsDetailList = TicketHistoryData.parseSeatsDetailListFromHistoryData(tcData, 1);
                        mSeatsDetailList.addAll(backTicketSeatsDetailList);
                    }
                }

                // Price rows are written only for order type 2 through channel 0. Because
                // checkTypeAndStatus has passed, type 2 here always means PaymentStatus 3.
                if ( tcData.getOrderType() == 2 && tcData.getOrderChannel() == 0 && jsonNode.has("TicketPriceList") )
                {
                    JsonNode priceListJsonNode = jsonNode.get("TicketPriceList");
                    
                    if ( priceListJsonNode.isArray() )
                    {
                        // Each array element yields one log row and one detail row sharing the
                        // order number. Example: two price entries insert two log rows and two
                        // detail rows, each with that entry's TotalPrice.
                        Iterator<JsonNode> priceListIteratorNode = priceListJsonNode.elements();
                        
                        while ( priceListIteratorNode.hasNext() )
                        {
                            JsonNode priceJsonNode = priceListIteratorNode.next();
                            
                            TicketOrderLog ticketOrderLog = new TicketOrderLog();
                            ticketOrderLog.setTicketID(tcData.getTicketID());
                            // These top-level fields are read again for every element. If one is
                            // missing, the exception comes after earlier rows were inserted, and
                            // this method does not remove them.
                            ticketOrderLog.setOrderNo(jsonNode.get("OrderNo").asText());
                            ticketOrderLog.setAuthCode(jsonNode.get("AuthCode").asText());
                            ticketOrderLog.setCreditCardNumber(jsonNode.get("Last4digitPAN").asText());
                            ticketOrderLog.setTotalPrice(priceJsonNode.get("TotalPrice").asInt(0));
                            ticketOrderLog.setUpdateTime(ACUtility.getNowFormattedDateString());
                            ticketOrderLog.setCreateTime(ACUtility.getNowFormattedDateString());
                            
                            instance.insertTicketOrderLog(ticketOrderLog);
                            
                            TicketOrderDetail ticketOrderDetail = new TicketOrderDetail();
                            ticketOrderDetail.setOrderNo(jsonNode.get("OrderNo").asText());
                            ticketOrderDetail.setScheduleType(priceJsonNode.get("ScheduleKind").asInt(0));
                            ticketOrderDetail.setTicketKind(priceJsonNode.get("TicketKind").asInt(0));
                            ticketOrderDetail.setUnitPrice(priceJsonNode.get("UnitPrice").asInt(0));
                            ticketOrderDetail.setQuantity(priceJsonNode.get("Quantity").asInt(0));
                            ticketOrderDetail.setTotalPrice(priceJsonNode.get("TotalPrice").asInt(0));
                            ticketOrderDetail.setCreateTime(ACUtility.getNowFormattedDateString());
                            
                            instance.insertTicketOrderDetail(ticketOrderDetail);
                        }
                    }
                }
                
                // Reached only after every read above succeeded, so the list never holds a
                // half-filled order.
                mDataList.add(tcData);
            } 
            catch (Exception e) 
            {
               e.printStackTrace();
               // mContext is set in onCreate, which always precedes onResume, so it is available
               // on this worker thread.
               mDescription = mContext.getString(R.string.tc_no_data_for_query);
               showErrorDialogOnUiThread();
            }

        }
        else
        {
            mDescription = mContext.getString(R.string.tc_no_data_for_query);
            showErrorDialogOnUiThread();
        }
        
        // Runs on every path, including the empty one, so the adapter gets whatever
        // getTickrtHistoryViewType returns for an empty list.
        mDataList = TicketHistoryData.getTickrtHistoryViewType(mDataList);
    }
    
    /**
     * Returns false only for OrderType 2 with a PaymentStatus other than 3; a non-numeric
     * PaymentStatus reads as 0 and so also fails. A missing field throws, the exception is
     * swallowed and the result stays true, which leaves the failure to the parse in the caller.
     */
    private boolean checkTypeAndStatus(JsonNode jsonNode)
    {
        boolean checkResult = true;
        if( jsonNode != NullNode.instance )
        {
            try 
            {
                int paymentStatus = jsonNode.get("PaymentStatus").asInt(0);
                int orderType = jsonNode.get("OrderType").asInt(0);
                
                if (orderType == 2 && paymentStatus != 3)      // not paid
                {
                    checkResult  = false;
                }
            }
            catch ( Exception e )
            {
                
            }
            
        }
        
        return checkResult;
    }
    
    /**
     * Runs on the main thread through mHandler and hands the adapter a copy of mDataList. It sums
     * stored history rows for each TicketID. Example: one order with one stored row gives 1, which
     * hides add because the order is already saved. Nothing in this class makes add visible again.
     */
    private void reFreshView()
    {
        try 
        {   
            mHandler.post(new Runnable() 
            {
                public void run() 
                {
                    ArrayList<TicketHistoryData> tmpDataList = new ArrayList<TicketHistoryData>( mDataList );
                    
                    int totalCount = 0;
                    
                    for (TicketHistoryData tmpData : tmpDataList)
                    {
                        totalCount+= WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectTicketHistoryByTicketIdCount(tmpData.getTicketID());
                    }
                    
                    if (totalCount != 0 )
                    {
                        addBtn.setVisibility(View.GONE);
                    }
                    
                    ticketAdapter.setData(tmpDataList);
                    
                    isLoading = false;

                }
            });
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Result code 0 is Activity.RESULT_CANCELED; the intent carries 100 under
     * KEY_OF_TICKETHISTORYDATA. The back button also ends here.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        intent.putExtra("KEY_OF_TICKETHISTORYDATA", 100);
        setResult(0, intent);
        finish();
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        
        public void onClick( View v )
        {
            switch ( v.getId() )
            {
                case R.id.add:
                    // Needs a non-empty mDataList. On the no-data path showErrorDialogOnUiThread
                    // hides this button, so it cannot be tapped then.
                    mTicketHistoryData = mDataList.get(0);
                    ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
                    
                    // The returned list holds the stored records matching this order. When it is
                    // empty the order is inserted; otherwise each match is refreshed from the
                    // service.
                    dataList = WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectTicketHistoryByComputerCodeCount(mTicketHistoryData);
                    
                    if (dataList.size() == 0)
                    {
                        insertTicketHistoryTable();
                    } else 
                    {
                        updateTicketHistoryTable(dataList);
                    }                
                    // Runs on both paths, right away on the main thread, without waiting for the
                    // update thread started on the refresh path.
                    insertTicketSeatsDetailTable();
                    
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };
    
    /**
     * 检查连通性并重新更新订单车票资料
     */
    private void updateTicketHistoryTable( final ArrayList<TicketHistoryData> dataList ){
        try 
        {
            // One worker thread handles the matched records in order, and each record that is sent
            // may open its own result dialog.
            Thread thread = new Thread(new Runnable() 
            {
                public void run() 
                { 
                    for (TicketHistoryData historyData : dataList)
                    {
                        // Reset for each record, so a message from an earlier record does not
                        // carry over.
                        mDescription = ACUtility.getResourceString(R.string.connection_exception);
                        
                        String  toCheckDate = ACUtility.getFormattedDataString();
                        String computerCode = "";
                        boolean hasTwoComputerCode = false;
                        
                        // Both dates use the departure date and code and send the return code as a
                        // second entry. Only departure uses departure, and only return uses
                        // return. No date keeps today's formatted date with an empty code.
                        if (!ACUtility.isNullOrEmptyString(historyData.getDepartureDate()) && !ACUtility.isNullOrEmptyString(historyData.getReturnDate()))
                        {
                            hasTwoComputerCode = true;
                            toCheckDate  = historyData.getDepartureDate();
                            computerCode = historyData.getDepartureComputerCode();
                        }
                        else if (!ACUtility.isNullOrEmptyString(historyData.getDepartureDate()) && ACUtility.isNullOrEmptyString(historyData.getReturnDate()))
                        {
                            toCheckDate  = historyData.getDepartureDate();
                            computerCode = historyData.getDepartureComputerCode();
                        }
                        else if (!ACUtility.isNullOrEmptyString(historyData.getReturnDate()))
                        {
                            toCheckDate  = historyData.getReturnDate();
                            computerCode = historyData.getReturnComputerCode();
                        }
                        
                        // Only records whose date passes ACUtility.checkDurationDate with bounds
                        // -10 and 20 are sent; any other record makes no request and shows no
                        // dialog.
                        if (ACUtility.checkDurationDate(toCheckDate, -10, 20))
                        {
                            // Example for a round trip with person P and codes C1 and C2:
                            // [{"PERSON_ID":"P","COMPUTER_CODE":"C1"},{"PERSON_ID":"P","COMPUTER_CODE":"C2"}].
                            // A single leg gives a one-element array.
                            StringBuilder orderListArg = new StringBuilder("[");
                            orderListArg.append("{\"PERSON_ID\":\"").append(historyData.getPersonID()).append("\",\"COMPUTER_CODE\":\"").append(computerCode).append("\"}");
                            if (hasTwoComputerCode)
                            {
                                orderListArg.append(",{\"PERSON_ID\":\"").append(historyData.getPersonID()).append("\",\"COMPUTER_CODE\":\"").append(historyData.getReturnComputerCode()).append("\"}]");
                            }
                            else
                            {
                                orderListArg.append("]");
                            }
                            // The service call blocks this worker thread, not the main thread.
                            JsonNode resultNode = TRTrainService.updateOrderService( orderListArg.toString());
                            
                            // Success needs IsSuccess to read true. Only an OrderDetail array is
                            // passed to parseJsonNodeToUpdateHistoryData; any other shape is
                            // ignored.
                            if ( resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) )
                            {
                                if(resultNode.has("OrderDetail"))
                                {
                                    JsonNode orderDetailNode = resultNode.get("OrderDetail");
                                    if( orderDetailNode.isArray() )
                                    {
                                        TicketHistoryData.parseJsonNodeToUpdateHistoryData(orderDetailNode);
                                    }
                                }
                                if ( resultNode.has("Description") )
                                {
                                    mDescription = resultNode.get("Description").asText();
                                }
                                showSuccessOnMainThread();
                            }
                            else
                            {
                                if ( resultNode.has("Description") )
                                {
                                    // Without a Description the message stays the
                                    // connection-exception text set at the top of the loop.
                                    mDescription = String.format(mContext.getResources().getString(R.string.Refresh_Single_Booking_Fail),
                                            resultNode.get("Description").asText());
                                }
                                showFinishedOnMainThread();
                            }
                        }
                    }
                }
            });
            
            thread.start();
        } 
        catch (Exception e) 
        {
        }
    }
	
    /**
     * Runs on the main thread from the click handler. Seat status is forced to 0 on the list's
     * first element, replacing the 1 set during parsing for channel 0. updataTicketHistoryTicketId
     * is called before the insert.
     */
    private void insertTicketHistoryTable(){
    	int SeatStatus =0;
    	mTicketHistoryData = mDataList.get(0);
   		mTicketHistoryData.setSeatStatus(SeatStatus);
   		WELVEBEXApplication.getRailwayDBControlSingletonInstance().updataTicketHistoryTicketId(mTicketHistoryData);	
        Boolean  isSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance()
                .insertTicketHistory( mTicketHistoryData );
        
        if ( isSuccess )
        {
            // On success each leg with a non-empty train number maps that train to its car class
            // in the shared mTrainCarClassHashMap. If both legs use the same train, the return
            // leg's car class overwrites the outbound one.
            if ( !ACUtility.isNullOrEmptyString(mTicketHistoryData.getDepartureTrain()) )
            {
                WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainCarClassHashMap.put(mTicketHistoryData.getDepartureTrain(),
                        mTicketHistoryData.getDepartureCarClass());
            }
            
            if ( !ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnTrain()) )
            {
                WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainCarClassHashMap.put(mTicketHistoryData.getReturnTrain(), 
                        mTicketHistoryData.getReturnCarClass());
            }
            
            showSuccessOnMainThread();
        }
        else
        {
            showFinishedOnMainThread();
        }
    }

	/**
	 * One insert per seat row. The list is empty unless the order type was 2 or 3, and then
	 * nothing is written.
	 */
	private void insertTicketSeatsDetailTable(){
		RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
    	for (TicketSeatsDetail ticketSeatsDetail : mSeatsDetailList)	
    	{
    		instance.insertTicketSeatsDetail(ticketSeatsDetail);
    	}
    }
    
    /**
     * runOnUiThread runs the dialog immediately when called on the main thread, as from the insert
     * path, and posts it when called from the update worker. The dialog text is fixed.
     */
    private void showSuccessOnMainThread()
    {
        try 
        {
            runOnUiThread( new Runnable()
            {
                public void run()
                {
                    CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, InquireMyTicketsActivity.this.getString(R.string.mytickets_add_success), InquireMyTicketsActivity.this.getString(R.string.booking_ok));
                    collectSuccessDialog.show();
                }
            });
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Same dispatch as the success dialog, with the finished text; used when the insert or the
     * service update does not succeed.
     */
    private void showFinishedOnMainThread()
    {
        try 
        {
            runOnUiThread( new Runnable()
            {
                public void run()
                {
                    CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, InquireMyTicketsActivity.this.getString(R.string.mytickets_add_success_finished), InquireMyTicketsActivity.this.getString(R.string.booking_ok));
                    collectSuccessDialog.show();
                }
            });
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Both buttons are hidden before the dialog so add, which reads mDataList.get(0), cannot be
     * tapped. The screen can still be left with the title-bar icon or the system back key.
     */
    private void showErrorDialogOnUiThread()
    {
        try 
        {
            mHandler.post(new Runnable() 
            {
                public void run() 
                {
                    addBtn.setVisibility(View.INVISIBLE);
                    backBtn.setVisibility(View.INVISIBLE);
                    showErrorDialog();
                }
            });
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads mDescription when shown; its only caller is the runnable posted to the main thread.
     */
    private void showErrorDialog()
    {
        CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, mDescription);
        collectSuccessDialog.show();
    }
    
    /**
     * The left icon calls finish without setResult, so unlike onBackPressed no extra is returned
     * and the caller gets Android's default cancelled result.
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch(id){
                case R.id.titleLeftIconImageView:
                    finish();
                    break;
            }
        }
        
    }
}
