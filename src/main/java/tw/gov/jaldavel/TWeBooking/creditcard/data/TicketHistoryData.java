/*
 * Holds one train booking record: ticket and person IDs, stations, an outbound and a return leg,
 * and payment, seat and order state. It can pass between Android components as a Parcelable.
 * Static helpers derive a display view type from the legs' cancel flags and computer codes, expand
 * a leg's seat text into TicketSeatsDetail rows, and turn server JSON order nodes into records.
 * The JSON path builds records and seat rows in memory, writes price log and detail rows to the
 * railway database as it goes, and calls updateHistoryInfo last to store the collected lists.
 * writeToParcel and the Parcel constructor share one fixed field order.
 */
package tw.gov.jaldavel.TWeBooking.creditcard.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

/**
 * Mostly a plain bean whose fields form a departure group and a mirrored return group. Every
 * Departure field has a Return twin of the same type, and the static helpers pick a group either
 * by a 0/1 leg switch or by testing both groups.
 */
public class TicketHistoryData implements Parcelable {

    /**
     * Stored in mViewType. ONE_WAY, BACK_WAY and ROUND_TRIP are chosen by getTicketHistoryViewType
     * and getTickrtHistoryViewType from which legs are booked.
     */
    public static final int VIEW_TYPE_ONE_WAY = 0;
    public static final int VIEW_TYPE_BACK_WAY = 1;
    public static final int VIEW_TYPE_ROUND_TRIP = 2;
    /**
     * Four distinct view type values exist, 0 to 3, counting VIEW_TYPE_LOADING on the next line,
     * so adding a new type means raising this count as well.
     */
    public static final int VIEW_TYPE_COUNT = 4;
    /**
     * Nothing in this class assigns LOADING. The view type helpers leave it in place when neither
     * the cancel flags nor the computer codes select another type.
     */
    public static final int VIEW_TYPE_LOADING = 3;

    /**
     * Values of mInSameCar, copied from a trip's "inSameCar" JSON field; 0 is also the value of a
     * new record.
     */
    public static final int NOT_SAME_CAR_NUMBER = 0;
    public static final int SAME_CAR_NUMBER = 1;

    /**
     * Rebuilds records through the protected Parcel constructor, which has to read fields in
     * exactly the order writeToParcel writes them.
     */
    public static final Creator<TicketHistoryData> CREATOR = new Creator<TicketHistoryData>() {
        @Override
        public TicketHistoryData createFromParcel(Parcel source) {
            return new TicketHistoryData(source);
        }

        @Override
        public TicketHistoryData[] newArray(int size) {
            return new TicketHistoryData[size];
        }
    };

    /**
     * Holds one of the VIEW_TYPE_ constants and starts as VIEW_TYPE_ONE_WAY in the no-argument
     * constructor.
     */
    private int mViewType;

    /**
     * Copied onto every TicketSeatsDetail and TicketOrderLog built from this record, tying those
     * rows back to it.
     */
    private String mTicketID;

    private String mPersonID;
    private String mFromStation;
    private String mToStation;

    private String mDepartureStationDEPTime;
    private String mDepartureStationARRTime;
    /**
     * A non-empty departure computer code marks the outbound leg as present when view types are
     * derived, and this check overrides the cancel flags.
     */
    private String mDepartureComputerCode;
    private String mDepartureDate;
    private String mDepartureTrain;
    /**
     * Filled from the trip's "Tickets" JSON field. When no seat text is stored, it is also the
     * number of seat rows that get generated.
     */
    private int mDepartureNormalSeatCount;
    private int mDepartureDeskSeatCount;
    /**
     * 0 means the outbound leg is booked and 1 means it is not. JSON parsing starts every record
     * at 1 and clears the flag only when a go ticket was booked and the order is not a cancel
     * order.
     */
    private int mDepartureIsCancel;
    private String mDepartureBuyDueTime;

    private String mReturnStationDEPTime;
    private String mReturnStationARRTime;
    private String mReturnComputerCode;
    private String mReturnDate;
    private String mReturnTrain;
    private int mReturnNormalSeatCount;
    private int mReturnDeskSeatCount;
    private int mReturnIsCancel;
    private String mReturnBuyDueTime;

    /**
     * Mirrors the server "PaymentStatus" value. A value of 2 also makes JSON parsing rewrite the
     * order type to 4.
     */
    private int mPaymentStatus;
    /**
     * Set to 1 by JSON parsing when a window or aisle order from channel 0 brings its own seat
     * text; otherwise it stays 0.
     */
    private int mSeatStatus;

    private String mUpdateTime;
    private String mCreateTime;

    private int mPayTicket;

    private String mDepartureCarClass;
    private String mReturnCarClass;

    private int mOrderStatus;
    /**
     * Holds the server OrderType, or 4 when JSON parsing sees a failed payment. Type 1 flags
     * booked legs as cancelled, and types 2 and 3 produce seat rows.
     */
    private int mOrderType;
    private int mOrderChannel;
    /**
     * Comma-separated "car-seat" pairs such as "5-12,5-13", split by
     * parseSeatsDetailListFromHistoryData. When empty, seats are generated from the ticket count.
     */
    private String mDepartureSeatInfoList;
    private String mReturnSeatInfoList;

    /**
     * Holds NOT_SAME_CAR_NUMBER or SAME_CAR_NUMBER. For a round trip, the batch parser keeps SAME
     * once either leg reports it.
     */
    private int mInSameCar;

    /**
     * Every string starts as "" and every int as 0, so a fresh record returns empty text rather
     * than null until a setter stores something else.
     */
    public TicketHistoryData() {
        mViewType = VIEW_TYPE_ONE_WAY;

        this.mTicketID = "";

        this.mPersonID = "";
        this.mFromStation = "";
        this.mToStation = "";

        this.mDepartureStationDEPTime = "";
        this.mDepartureStationARRTime = "";
        this.mDepartureComputerCode = "";
        this.mDepartureDate = "";
        this.mDepartureTrain = "";
        this.mDepartureNormalSeatCount = 0;
        this.mDepartureDeskSeatCount = 0;
        this.mDepartureIsCancel = 0;
        this.mDepartureBuyDueTime = "";

        this.mReturnStationDEPTime = "";
        this.mReturnStationARRTime = "";
        this.mReturnComputerCode = "";
        this.mReturnDate = "";
        this.mReturnTrain = "";
        this.mReturnNormalSeatCount = 0;
        this.mReturnDeskSeatCount = 0;
        this.mReturnIsCancel = 0;
        this.mReturnBuyDueTime = "";

        this.mPaymentStatus = 0;
        this.mSeatStatus = 0;

        this.mUpdateTime = "";
        this.mCreateTime = "";

        this.mPayTicket = 0;

        this.mDepartureCarClass = "";
        this.mReturnCarClass = "";

        this.mOrderStatus = 0;
        this.mOrderType = 0;
        this.mOrderChannel = 0;
        this.mDepartureSeatInfoList = "";
        this.mReturnSeatInfoList = "";

        mInSameCar = 0;
    }

    //由自動查詢訂票資料轉換成訂票紀錄資料
    public TicketHistoryData(TicketHistoryDataCreditResultData data) {
        // Order status, type and channel, both seat info lists and the in-same-car flag are not
        // assigned here. They keep Java defaults of 0 and null, not the "" the no-argument
        // constructor uses.
        this.mViewType = data.getViewType();

        this.mTicketID = data.getTicketID();

        this.mPersonID = data.getPersonID();
        this.mFromStation = data.getFromStation();
        this.mToStation = data.getToStation();

        this.mDepartureStationDEPTime = data.getDepartureStationDEPTime();
        this.mDepartureStationARRTime = data.getDepartureStationARRTime();
        this.mDepartureComputerCode = data.getDepartureComputerCode();
        this.mDepartureDate = data.getDepartureDate();
        this.mDepartureTrain = data.getDepartureTrain();
        this.mDepartureNormalSeatCount = data.getDepartureNormalSeatCount();
        this.mDepartureDeskSeatCount = data.getDepartureDeskSeatCount();
        this.mDepartureIsCancel = data.getDepartureIsCancel();
        this.mDepartureBuyDueTime = data.getDepartureBuyDueTime();

        this.mReturnStationDEPTime = data.getReturnStationDEPTime();
        this.mReturnStationARRTime = data.getReturnStationARRTime();
        this.mReturnComputerCode = data.getReturnComputerCode();
        this.mReturnDate = data.getReturnDate();
        this.mReturnTrain = data.getReturnTrain();
        this.mReturnNormalSeatCount = data.getReturnNormalSeatCount();
        this.mReturnDeskSeatCount = data.getReturnDeskSeatCount();
        this.mReturnIsCancel = data.getReturnIsCancel();
        this.mReturnBuyDueTime = data.getReturnBuyDueTime();

        this.mPaymentStatus = data.getPaymentStatus();
        this.mSeatStatus = data.getSeatStatus();

        this.mUpdateTime = data.getUpdateTime();
        this.mCreateTime = data.getCreateTime();

        this.mDepartureCarClass = data.getDepartureCarClass();
        this.mReturnCarClass = data.getReturnCarClass();

        this.mPayTicket = data.getPayTicket();
    }

    //由手動查詢訂票或自動前往付款資料轉換成訂票紀錄資料
    public TicketHistoryData(TicketHistoryDataSelectResultData data) {
        // Assigns the same fields as the credit-result constructor above, so the order fields,
        // seat info lists and in-same-car flag again stay at 0 or null.
        this.mViewType = data.getViewType();

        this.mTicketID = data.getTicketID();

        this.mPersonID = data.getPersonID();
        this.mFromStation = data.getFromStation();
        this.mToStation = data.getToStation();

        this.mDepartureStationDEPTime = data.getDepartureStationDEPTime();
        this.mDepartureStationARRTime = data.getDepartureStationARRTime();
        this.mDepartureComputerCode = data.getDepartureComputerCode();
        this.mDepartureDate = data.getDepartureDate();
        this.mDepartureTrain = data.getDepartureTrain();
        this.mDepartureNormalSeatCount = data.getDepartureNormalSeatCount();
        this.mDepartureDeskSeatCount = data.getDepartureDeskSeatCount();
        this.mDepartureIsCancel = data.getDepartureIsCancel();
        this.mDepartureBuyDueTime = data.getDepartureBuyDueTime();

        this.mReturnStationDEPTime = data.getReturnStationDEPTime();
        this.mReturnStationARRTime = data.getReturnStationARRTime();
        this.mReturnComputerCode = data.getReturnComputerCode();
        this.mReturnDate = data.getReturnDate();
        this.mReturnTrain = data.getReturnTrain();
        this.mReturnNormalSeatCount = data.getReturnNormalSeatCount();
        this.mReturnDeskSeatCount = data.getReturnDeskSeatCount();
        this.mReturnIsCancel = data.getReturnIsCancel();
        this.mReturnBuyDueTime = data.getReturnBuyDueTime();

        this.mPaymentStatus = data.getPaymentStatus();
        this.mSeatStatus = data.getSeatStatus();

        this.mUpdateTime = data.getUpdateTime();
        this.mCreateTime = data.getCreateTime();

        this.mDepartureCarClass = data.getDepartureCarClass();
        this.mReturnCarClass = data.getReturnCarClass();

        this.mPayTicket = data.getPayTicket();
    }

    //由訂位紀錄資料轉換成訂位紀錄資料 (複製產生一組新的資料)
    public TicketHistoryData(TicketHistoryData data) {
        // Unlike the two conversion constructors, this copy also carries the order fields, both
        // seat info lists and the in-same-car flag, so every field matches the source. Strings are
        // shared, which is harmless since String is immutable.
        this.mViewType = data.getViewType();

        this.mTicketID = data.getTicketID();

        this.mPersonID = data.getPersonID();
        this.mFromStation = data.getFromStation();
        this.mToStation = data.getToStation();

        this.mDepartureStationDEPTime = data.getDepartureStationDEPTime();
        this.mDepartureStationARRTime = data.getDepartureStationARRTime();
        this.mDepartureComputerCode = data.getDepartureComputerCode();
        this.mDepartureDate = data.getDepartureDate();
        this.mDepartureTrain = data.getDepartureTrain();
        this.mDepartureNormalSeatCount = data.getDepartureNormalSeatCount();
        this.mDepartureDeskSeatCount = data.getDepartureDeskSeatCount();
        this.mDepartureIsCancel = data.getDepartureIsCancel();
        this.mDepartureBuyDueTime = data.getDepartureBuyDueTime();

        this.mReturnStationDEPTime = data.getReturnStationDEPTime();
        this.mReturnStationARRTime = data.getReturnStationARRTime();
        this.mReturnComputerCode = data.getReturnComputerCode();
        this.mReturnDate = data.getReturnDate();
        this.mReturnTrain = data.getReturnTrain();
        this.mReturnNormalSeatCount = data.getReturnNormalSeatCount();
        this.mReturnDeskSeatCount = data.getReturnDeskSeatCount();
        this.mReturnIsCancel = data.getReturnIsCancel();
        this.mReturnBuyDueTime = data.getReturnBuyDueTime();

        this.mPaymentStatus = data.getPaymentStatus();
        this.mSeatStatus = data.getSeatStatus();

        this.mUpdateTime = data.getUpdateTime();
        this.mCreateTime = data.getCreateTime();

        this.mDepartureCarClass = data.getDepartureCarClass();
        this.mReturnCarClass = data.getReturnCarClass();

        this.mPayTicket = data.getPayTicket();

        this.mOrderStatus = data.getOrderStatus();
        this.mOrderType = data.getOrderType();
        this.mOrderChannel = data.getOrderChannel();
        this.mDepartureSeatInfoList = data.getDepartureSeatInfoList();
        this.mReturnSeatInfoList = data.getReturnSeatInfoList();

        this.mInSameCar = data.getInSameCar();
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setTicketID(String TicketID) {
        this.mTicketID = TicketID;
    }

    public String getTicketID() {
        return this.mTicketID;
    }

    public void setPersonID(String PersonID) {
        this.mPersonID = PersonID;
    }

    public String getPersonID() {
        return this.mPersonID;
    }

    public void setFromStation(String FromStation) {
        this.mFromStation = FromStation;
    }

    public String getFromStation() {
        return this.mFromStation;
    }

    public void setToStation(String ToStation) {
        this.mToStation = ToStation;
    }

    public String getToStation() {
        return this.mToStation;
    }

    public void setDepartureStationDEPTime(String DepartureStationDEPTime) {
        this.mDepartureStationDEPTime = DepartureStationDEPTime;
    }

    public String getDepartureStationDEPTime() {
        return this.mDepartureStationDEPTime;
    }

    public void setDepartureStationARRTime(String DepartureStationARRTime) {
        this.mDepartureStationARRTime = DepartureStationARRTime;
    }

    public String getDepartureStationARRTime() {
        return this.mDepartureStationARRTime;
    }

    public void setDepartureComputerCode(String DepartureComputerCode) {
        this.mDepartureComputerCode = DepartureComputerCode;
    }

    public String getDepartureComputerCode() {
        return this.mDepartureComputerCode;
    }

    public void setDepartureDate(String DepartureDate) {
        this.mDepartureDate = DepartureDate;
    }

    public String getDepartureDate() {
        return this.mDepartureDate;
    }

    public void setDepartureTrain(String DepartureTrain) {
        this.mDepartureTrain = DepartureTrain;
    }

    public String getDepartureTrain() {
        return this.mDepartureTrain;
    }

    public void setDepartureNormalSeatCount(int DepartureNormalSeatCount) {
        this.mDepartureNormalSeatCount = DepartureNormalSeatCount;
    }

    public int getDepartureNormalSeatCount() {
        return this.mDepartureNormalSeatCount;
    }

    public void setDepartureDeskSeatCount(int DepartureDeskSeatCount) {
        this.mDepartureDeskSeatCount = DepartureDeskSeatCount;
    }

    public int getDepartureDeskSeatCount() {
        return this.mDepartureDeskSeatCount;
    }

    public void setDepartureIsCancel(int DepartureIsCancel) {
        this.mDepartureIsCancel = DepartureIsCancel;
        // This is the only setter that logs, so each change to the outbound cancel flag, including
        // those made while parsing JSON, leaves a debug line.
        UtilDebug.Log("TicketHistoryData", "setDepartureIsCancel");

    }

    public int getDepartureIsCancel() {
        return this.mDepartureIsCancel;
    }

    public void setReturnStationDEPTime(String ReturnStationDEPTime) {
        this.mReturnStationDEPTime = ReturnStationDEPTime;
    }

    public String getReturnStationDEPTime() {
        return this.mReturnStationDEPTime;
    }

    public void setReturnStationARRTime(String ReturnStationARRTime) {
        this.mReturnStationARRTime = ReturnStationARRTime;
    }

    public String getReturnStationARRTime() {
        return this.mReturnStationARRTime;
    }

    public void setReturnComputerCode(String ReturnComputerCode) {
        this.mReturnComputerCode = ReturnComputerCode;
    }

    public String getReturnComputerCode() {
        return this.mReturnComputerCode;
    }

    public void setReturnDate(String ReturnDate) {
        this.mReturnDate = ReturnDate;
    }

    public String getReturnDate() {
        return this.mReturnDate;
    }

    public void setReturnTrain(String ReturnTrain) {
        this.mReturnTrain = ReturnTrain;
    }

    public String getReturnTrain() {
        return this.mReturnTrain;
    }

    public void setReturnNormalSeatCount(int ReturnNormalSeatCount) {
        this.mReturnNormalSeatCount = ReturnNormalSeatCount;
    }

    public int getReturnNormalSeatCount() {
        return this.mReturnNormalSeatCount;
    }

    public void setReturnDeskSeatCount(int ReturnDeskSeatCount) {
        this.mReturnDeskSeatCount = ReturnDeskSeatCount;
    }

    public int getReturnDeskSeatCount() {
        return this.mReturnDeskSeatCount;
    }

    public void setReturnIsCancel(int ReturnIsCancel) {
        this.mReturnIsCancel = ReturnIsCancel;
    }

    public int getReturnIsCancel() {
        return this.mReturnIsCancel;
    }

    public void setUpdateTime(String UpdateTime) {
        this.mUpdateTime = UpdateTime;
    }

    public String getUpdateTime() {
        return this.mUpdateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.mCreateTime = CreateTime;
    }

    public String getCreateTime() {
        return this.mCreateTime;
    }

    public void setPaymentStatus(int PaymentStatus) {
        this.mPaymentStatus = PaymentStatus;
    }

    public int getPaymentStatus() {
        return this.mPaymentStatus;
    }

    public int getSeatStatus() {
        return mSeatStatus;
    }

    public void setSeatStatus(int seatStatus) {
        mSeatStatus = seatStatus;
    }

    public void setDepartureBuyDueTime(String DepartureBuyDueTime) {
        this.mDepartureBuyDueTime = DepartureBuyDueTime;
    }

    public String getDepartureBuyDueTime() {
        return this.mDepartureBuyDueTime;
    }

    public void setReturnBuyDueTime(String ReturnBuyDueTime) {
        this.mReturnBuyDueTime = ReturnBuyDueTime;
    }

    public String getReturnBuyDueTime() {
        return this.mReturnBuyDueTime;
    }

    public void setDepartureCarClass(String DepartureCarClass) {
        this.mDepartureCarClass = DepartureCarClass;
    }

    public String getDepartureCarClass() {
        return this.mDepartureCarClass;
    }

    public void setReturnCarClass(String ReturnCarClass) {
        this.mReturnCarClass = ReturnCarClass;
    }

    public String getReturnCarClass() {
        return this.mReturnCarClass;
    }

    public int getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        mOrderStatus = orderStatus;
    }

    public int getOrderType() {
        return mOrderType;
    }

    public void setOrderType(int orderType) {
        mOrderType = orderType;
    }

    public int getOrderChannel() {
        return mOrderChannel;
    }

    public void setOrderChannel(int orderChannel) {
        mOrderChannel = orderChannel;
    }

    public String getDepartureSeatInfoList() {
        return mDepartureSeatInfoList;
    }

    public void setDepartureSeatInfoList(String departureSeatInfoList) {
        mDepartureSeatInfoList = departureSeatInfoList;
    }

    public String getReturnSeatInfoList() {
        return mReturnSeatInfoList;
    }

    public void setReturnSeatInfoList(String returnSeatInfoList) {
        mReturnSeatInfoList = returnSeatInfoList;
    }

    public int getInSameCar() {
        return mInSameCar;
    }

    public void setInSameCar(int inSameCar) {
        this.mInSameCar = inSameCar;
    }

    @Override
    public int describeContents() {
        // Reports no special contents, since only ints and strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor read for read. Adding, removing or
        // reordering a field on one side without the other shifts every later value.
        dest.writeInt(this.mViewType);
        dest.writeString(this.mTicketID);
        dest.writeString(this.mPersonID);
        dest.writeString(this.mFromStation);
        dest.writeString(this.mToStation);
        dest.writeString(this.mDepartureStationDEPTime);
        dest.writeString(this.mDepartureStationARRTime);
        dest.writeString(this.mDepartureComputerCode);
        dest.writeString(this.mDepartureDate);
        dest.writeString(this.mDepartureTrain);
        dest.writeInt(this.mDepartureNormalSeatCount);
        dest.writeInt(this.mDepartureDeskSeatCount);
        dest.writeInt(this.mDepartureIsCancel);
        dest.writeString(this.mDepartureBuyDueTime);
        dest.writeString(this.mReturnStationDEPTime);
        dest.writeString(this.mReturnStationARRTime);
        dest.writeString(this.mReturnComputerCode);
        dest.writeString(this.mReturnDate);
        dest.writeString(this.mReturnTrain);
        dest.writeInt(this.mReturnNormalSeatCount);
        dest.writeInt(this.mReturnDeskSeatCount);
        dest.writeInt(this.mReturnIsCancel);
        dest.writeString(this.mReturnBuyDueTime);
        dest.writeInt(this.mPaymentStatus);
        dest.writeInt(this.mSeatStatus);
        dest.writeString(this.mUpdateTime);
        dest.writeString(this.mCreateTime);
        dest.writeInt(this.mPayTicket);
        dest.writeString(this.mDepartureCarClass);
        dest.writeString(this.mReturnCarClass);
        dest.writeInt(this.mOrderStatus);
        dest.writeInt(this.mOrderType);
        dest.writeInt(this.mOrderChannel);
        dest.writeString(this.mDepartureSeatInfoList);
        dest.writeString(this.mReturnSeatInfoList);
        dest.writeInt(this.mInSameCar);
    }

    protected TicketHistoryData(Parcel in) {
        // Reads exactly the sequence writeToParcel wrote, taking readInt and readString by
        // position. A string that was written as null comes back as null.
        this.mViewType = in.readInt();
        this.mTicketID = in.readString();
        this.mPersonID = in.readString();
        this.mFromStation = in.readString();
        this.mToStation = in.readString();
        this.mDepartureStationDEPTime = in.readString();
        this.mDepartureStationARRTime = in.readString();
        this.mDepartureComputerCode = in.readString();
        this.mDepartureDate = in.readString();
        this.mDepartureTrain = in.readString();
        this.mDepartureNormalSeatCount = in.readInt();
        this.mDepartureDeskSeatCount = in.readInt();
        this.mDepartureIsCancel = in.readInt();
        this.mDepartureBuyDueTime = in.readString();
        this.mReturnStationDEPTime = in.readString();
        this.mReturnStationARRTime = in.readString();
        this.mReturnComputerCode = in.readString();
        this.mReturnDate = in.readString();
        this.mReturnTrain = in.readString();
        this.mReturnNormalSeatCount = in.readInt();
        this.mReturnDeskSeatCount = in.readInt();
        this.mReturnIsCancel = in.readInt();
        this.mReturnBuyDueTime = in.readString();
        this.mPaymentStatus = in.readInt();
        this.mSeatStatus = in.readInt();
        this.mUpdateTime = in.readString();
        this.mCreateTime = in.readString();
        this.mPayTicket = in.readInt();
        this.mDepartureCarClass = in.readString();
        this.mReturnCarClass = in.readString();
        this.mOrderStatus = in.readInt();
        this.mOrderType = in.readInt();
        this.mOrderChannel = in.readInt();
        this.mDepartureSeatInfoList = in.readString();
        this.mReturnSeatInfoList = in.readString();
        this.mInSameCar = in.readInt();
    }

    public static ArrayList<TicketHistoryData> getTickrtHistoryViewType(ArrayList<TicketHistoryData> ticketHistoryList) {
        // Changes each element in place and returns the same list, so callers holding the list see
        // the new view types. A null list throws NullPointerException at the loop.
        for (TicketHistoryData mTicketHistoryData : ticketHistoryList) {
            //只有去程有訂票時，mViewType=0為單程
            if (mTicketHistoryData.getDepartureIsCancel() == 0 && mTicketHistoryData.getReturnIsCancel() == 1) {
                // The cancel flags give the first choice: outbound booked (0) with return not
                // booked (1) is one way.
                mTicketHistoryData.setViewType(VIEW_TYPE_ONE_WAY);
            }
            //Departure訂票 IsCancel=0 ; Return訂票 IsCancel=0 為來回
            else if (mTicketHistoryData.getDepartureIsCancel() == 0 && mTicketHistoryData.getReturnIsCancel() == 0) {
                // Both flags 0, so both legs are booked.
                mTicketHistoryData.setViewType(VIEW_TYPE_ROUND_TRIP);
            }
            //只有回程有訂票時
            else if (mTicketHistoryData.getDepartureIsCancel() == 1 && mTicketHistoryData.getReturnIsCancel() == 0) {
                // Only the return leg is booked.
                mTicketHistoryData.setViewType(VIEW_TYPE_BACK_WAY);
            }
            //直接顯示loading
            else if (mTicketHistoryData.getViewType() == VIEW_TYPE_LOADING) {

            }

            // The computer codes are checked second and win whenever at least one is non-empty.
            // For example, flags 1 and 1 with both codes set still end as ROUND_TRIP. If both
            // codes are empty, the flag-based choice, or the earlier value such as LOADING, stays.
            if (!ACUtility.isNullOrEmptyString(mTicketHistoryData.getDepartureComputerCode()) && !ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnComputerCode())) {
                mTicketHistoryData.setViewType(TicketHistoryData.VIEW_TYPE_ROUND_TRIP);
            } else if (!ACUtility.isNullOrEmptyString(mTicketHistoryData.getDepartureComputerCode()) && ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnComputerCode())) {
                mTicketHistoryData.setViewType(TicketHistoryData.VIEW_TYPE_ONE_WAY);
            } else if (ACUtility.isNullOrEmptyString(mTicketHistoryData.getDepartureComputerCode()) && !ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnComputerCode())) {
                // Example: flags 0 and 1 first give ONE_WAY, but an empty departure code with a
                // set return code turns it into BACK_WAY here.
                mTicketHistoryData.setViewType(TicketHistoryData.VIEW_TYPE_BACK_WAY);
            }
        }
        // Returns the argument itself, not a copy.
        return ticketHistoryList;
    }

    /**
     * Single-record form of the list helper above with identical rules. It changes the argument in
     * place and returns it, and a null argument throws NullPointerException.
     */
    public static TicketHistoryData getTicketHistoryViewType(TicketHistoryData ticketHistoryData) {

        //只有去程有訂票時，mViewType=0為單程
        if (ticketHistoryData.getDepartureIsCancel() == 0 && ticketHistoryData.getReturnIsCancel() == 1) {
            ticketHistoryData.setViewType(VIEW_TYPE_ONE_WAY);
        }
        //Departure訂票 IsCancel=0 ; Return訂票 IsCancel=0 為來回
        else if (ticketHistoryData.getDepartureIsCancel() == 0 && ticketHistoryData.getReturnIsCancel() == 0) {
            ticketHistoryData.setViewType(VIEW_TYPE_ROUND_TRIP);
        }
        //只有回程有訂票時
        else if (ticketHistoryData.getDepartureIsCancel() == 1 && ticketHistoryData.getReturnIsCancel() == 0) {
            ticketHistoryData.setViewType(VIEW_TYPE_BACK_WAY);
        }
        //直接顯示loading
        else if (ticketHistoryData.getViewType() == VIEW_TYPE_LOADING) {

        }

        // Runs after the flag checks, so non-empty computer codes decide the final type whenever
        // at least one is present.
        if (!ACUtility.isNullOrEmptyString(ticketHistoryData.getDepartureComputerCode()) && !ACUtility.isNullOrEmptyString(ticketHistoryData.getReturnComputerCode())) {
            ticketHistoryData.setViewType(TicketHistoryData.VIEW_TYPE_ROUND_TRIP);
        } else if (!ACUtility.isNullOrEmptyString(ticketHistoryData.getDepartureComputerCode()) && ACUtility.isNullOrEmptyString(ticketHistoryData.getReturnComputerCode())) {
            ticketHistoryData.setViewType(TicketHistoryData.VIEW_TYPE_ONE_WAY);
        } else if (ACUtility.isNullOrEmptyString(ticketHistoryData.getDepartureComputerCode()) && !ACUtility.isNullOrEmptyString(ticketHistoryData.getReturnComputerCode())) {
            ticketHistoryData.setViewType(TicketHistoryData.VIEW_TYPE_BACK_WAY);
        }
        return ticketHistoryData;
    }

    public int getPayTicket() {
        return mPayTicket;
    }

    public void setPayTicket(int payTicket) {
        mPayTicket = payTicket;
    }
    public static ArrayList<TicketSeatsDetail> parseSeatsDetailListFromHistoryData(TicketHistoryData hData, int goOrBack) {
        // Builds one TicketSeatsDetail per seat for one leg. goOrBack 0 selects the departure
        // fields and any other value the return fields, and the given value is stored on each row
        // unchanged.
        ArrayList<TicketSeatsDetail> dataList = new ArrayList<>();
        try {
            int tickets;
            String seatInfoList;
            if (goOrBack == 0) {
                tickets = hData.getDepartureNormalSeatCount();//去程票數
                seatInfoList = hData.getDepartureSeatInfoList();
            } else {
                tickets = hData.getReturnNormalSeatCount();//回程票數
                seatInfoList = hData.getReturnSeatInfoList();
            }

            // Explicit seat text wins. For example, "5-12,5-13" becomes two rows, car "5" seat
            // "12" and car "5" seat "13", each stamped with the record's ticket ID and create
            // time.
            if (!ACUtility.isNullOrEmptyString(seatInfoList)) {
                String[] seatInfoArray = seatInfoList.split(",");
                for (String seatInfo : seatInfoArray) {
                    TicketSeatsDetail ticketSeatsDetail = new TicketSeatsDetail();
                    ticketSeatsDetail.setTicketID(hData.getTicketID());
                    ticketSeatsDetail.setGoOrBack(goOrBack);
                    // Text after a second dash is dropped. A pair with no dash throws
                    // ArrayIndexOutOfBoundsException, which the catch below absorbs, leaving only
                    // the rows built before it.
                    String[] CarNoSeatNo = seatInfo.split("-");
                    ticketSeatsDetail.setCarNumber(CarNoSeatNo[0]);
                    ticketSeatsDetail.setSeatNumber(CarNoSeatNo[1]);
                    ticketSeatsDetail.setCreateTime(hData.getCreateTime());
                    dataList.add(ticketSeatsDetail);
                }
            } else {
                // Without seat text, each generated row uses index plus one for both car and seat,
                // so 3 tickets give (1,1), (2,2) and (3,3). A count of 0 or less gives no rows.
                for (int ticketIndex = 0; ticketIndex < tickets; ticketIndex++) {
                    TicketSeatsDetail ticketSeatsDetail = new TicketSeatsDetail();
                    ticketSeatsDetail.setTicketID(hData.getTicketID());
                    ticketSeatsDetail.setGoOrBack(goOrBack);
                    ticketSeatsDetail.setCarNumber(String.valueOf(ticketIndex + 1));
                    ticketSeatsDetail.setSeatNumber(String.valueOf(ticketIndex + 1));
                    ticketSeatsDetail.setCreateTime(hData.getCreateTime());
                    dataList.add(ticketSeatsDetail);
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers always receive a list, possibly
            // partial or empty.
            e.printStackTrace();
        }

        return dataList;
    }
    /**
     * Turns each element of the node into a record and collects seat rows, writing price rows
     * immediately through replace calls. It then stores records and seats through
     * updateHistoryInfo and returns that call's result, or false if any step throws. Because price
     * rows are written inside the loop, an exception later in the batch leaves them stored while
     * no history rows are written.
     */
    public static boolean parseJsonNodeToUpdateHistoryData(JsonNode orderDetailNode) {
        boolean result = false;
        RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
        ArrayList<TicketHistoryData> mUpdateHistoryList = new ArrayList<>();
        ArrayList<TicketSeatsDetail> mSeatsDetailList = new ArrayList<>();
        try {
            // elements() yields array items, or field values for an object node. An empty node
            // gives no records, and updateHistoryInfo then returns false.
            Iterator<JsonNode> ite = orderDetailNode.elements();
            while (ite.hasNext()) {
                // Each record starts with both legs flagged 1 and is switched to 0 only for legs
                // the node says were booked.
                TicketHistoryData tcData = new TicketHistoryData();
                tcData.setDepartureIsCancel(1);
                tcData.setReturnIsCancel(1);
                JsonNode historyNode = ite.next();
                // A JSON null item is compared by reference with Jackson's shared NullNode and not
                // parsed, yet its blank record is still added to the list at the end of the loop.
                if (historyNode != NullNode.getInstance()) {
                    // get returns null for a missing key, so any absent required field throws here
                    // and sends the whole batch into the catch, which returns false.
                    tcData.setPersonID(historyNode.get("PersonID").asText());
                    tcData.setTicketID(historyNode.get("TicketID").asText());
                    tcData.setFromStation(historyNode.get("FromStation").asText());
                    tcData.setToStation(historyNode.get("ToStation").asText());
                    //0:預設值, 1:等待付款, 2:付款失敗, 3:付款成功
                    int paymentStatus = historyNode.get("PaymentStatus").asInt(0);
                    int orderType = historyNode.get("OrderType").asInt(0);
                    tcData.setPaymentStatus(paymentStatus);
                    // A failed payment (2) on a window order (2) is stored as order type 4, so the
                    // seat and price branches below, which test for 2 and 3, skip it.
                    if (paymentStatus == 2 && orderType == 2) {
                        tcData.setOrderType(4);
                    } else {
                        tcData.setOrderType(historyNode.get("OrderType").asInt(0));
                    }
                    tcData.setOrderChannel(historyNode.get("OrderChannel").asInt(0));
                    // Both timestamps take the local time at parsing, not values from the server.
                    tcData.setUpdateTime(ACUtility.getFormattedDataString());
                    tcData.setCreateTime(ACUtility.getFormattedDataString());
                    // asBoolean(false) makes a missing or non-boolean flag count as not booked.
                    if (historyNode.has("IsBookingGoTicket") && historyNode.get("IsBookingGoTicket").asBoolean(false)) {
                        tcData.setDepartureIsCancel(0);
                        // If the booking flag is true but GoTripData is absent, goJsonNode is null
                        // and the next line throws, ending the batch.
                        JsonNode goJsonNode = historyNode.get("GoTripData");
                        tcData.setDepartureComputerCode(goJsonNode.get("ComputerCode").asText());
                        tcData.setDepartureDate(goJsonNode.get("TrainDate").asText());
                        tcData.setDepartureStationARRTime(goJsonNode.get("TrainARRTime").asText());
                        tcData.setDepartureStationDEPTime(goJsonNode.get("TrainDEPTime").asText());
                        tcData.setDepartureTrain(goJsonNode.get("Train").asText());
                        tcData.setDepartureCarClass(goJsonNode.get("CarClass").asText());
                        tcData.setDepartureNormalSeatCount(goJsonNode.get("Tickets").asInt());
                        tcData.setDepartureBuyDueTime(goJsonNode.get("BuyDueTime").asText());
                        // inSameCar is optional; when it is absent the record keeps
                        // NOT_SAME_CAR_NUMBER.
                        if (goJsonNode.has("inSameCar")) {
                            tcData.setInSameCar(goJsonNode.get("inSameCar").asInt(0));
                        }
                        //0:一般訂票(ParseJsonNodeUtility.parseJsonNodeToHistoryData), 1取消訂票, 2:車窗, 3:走道
                        //1:取消訂票
                        if (tcData.getOrderType() == 1) {
                            // A cancel order still fills the leg's fields but sets the flag back
                            // to 1, so the leg counts as not booked.
                            tcData.setDepartureIsCancel(1);
                        } else if (tcData.getOrderType() == 2 || tcData.getOrderType() == 3) {
                            // Only channel 0 supplies seat text. Other channels leave it empty, so
                            // the helper below generates seats from the Tickets count instead.
                            if (tcData.getOrderChannel() == 0) {
                                tcData.setDepartureSeatInfoList(goJsonNode.get("SeatInfoList").asText());
                                tcData.setSeatStatus(1);
                            }
                            //靠窗或靠走道時需要將TicketSeatsDetail存入資料庫做為刷票依據
                            ArrayList<TicketSeatsDetail> goTicketSeatsDetailList = new ArrayList<>();

                            // Has to run after the seat text and seat count are set on tcData,
                            // because the helper reads them from the record, not from JSON. It
                            // replaces the empty list built just above.
                            goTicketSeatsDetailList = parseSeatsDetailListFromHistoryData(tcData, 0);
                            mSeatsDetailList.addAll(goTicketSeatsDetailList);

                        }
                    }
                    if (historyNode.has("IsBookingBackTicket") && historyNode.get("IsBookingBackTicket").asBoolean(false)) {
                        tcData.setReturnIsCancel(0);
                        JsonNode backJsonNode = historyNode.get("BackTripData");
                        tcData.setReturnComputerCode(backJsonNode.get("ComputerCode").asText());
                        tcData.setReturnDate(backJsonNode.get("TrainDate").asText());
                        tcData.setReturnStationARRTime(backJsonNode.get("TrainARRTime").asText());
                        tcData.setReturnStationDEPTime(backJsonNode.get("TrainDEPTime").asText());
                        tcData.setReturnTrain(backJsonNode.get("Train").asText());
                        tcData.setReturnCarClass(backJsonNode.get("CarClass").asText());
                        tcData.setReturnNormalSeatCount(backJsonNode.get("Tickets").asInt());
                        tcData.setReturnBuyDueTime(backJsonNode.get("BuyDueTime").asText());

                        if (backJsonNode.has("inSameCar")) {
                            // The return leg can only raise the flag: go 1 with back 0 stays 1,
                            // and go 0 with back 1 becomes 1.
                            if (tcData.getInSameCar() == NOT_SAME_CAR_NUMBER) {//預設是不同車廂
                                tcData.setInSameCar(backJsonNode.get("inSameCar").asInt(0));
                            }
                        }
                        //0:一般訂票(ParseJsonNodeUtility.parseJsonNodeToHistoryData), 1取消訂票, 2:車窗, 3:走道
                        if (tcData.getOrderType() == 1) {
                            tcData.setReturnIsCancel(1);
                        } else if (tcData.getOrderType() == 2 || tcData.getOrderType() == 3) {
                            if (tcData.getOrderChannel() == 0) {
                                tcData.setReturnSeatInfoList(backJsonNode.get("SeatInfoList").asText());
                                tcData.setSeatStatus(1);
                            }

                            //靠窗或靠走道時需要將TicketSeatsDetail存入資料庫做為刷票依據
                            ArrayList<TicketSeatsDetail> backTicketSeatsDetailList = new ArrayList<>();

                            // Reads the return seat text and count from tcData, so it is called
                            // with 1 only after those setters.
                            backTicketSeatsDetailList = parseSeatsDetailListFromHistoryData(tcData, 1);
                            mSeatsDetailList.addAll(backTicketSeatsDetailList);
                        }
                    }
                    // Price rows are kept only for window orders from channel 0. Aisle orders (3)
                    // and rewritten type 4 orders skip them.
                    if (tcData.getOrderType() == 2 && tcData.getOrderChannel() == 0) {
                        // 如果有訂票明細，更新到TicketOrderLog
                        if (historyNode.has("TicketPriceList")) {
                            JsonNode priceListJsonNode = historyNode.get("TicketPriceList");
                            // A TicketPriceList that is not an array is ignored without error.
                            if (priceListJsonNode.isArray()) {
                                Iterator<JsonNode> priceListIteratorNode = priceListJsonNode.elements();
                                while (priceListIteratorNode.hasNext()) {
                                    JsonNode priceJsonNode = priceListIteratorNode.next();

                                    // One log row per price entry. All rows share the order's
                                    // number, auth code and card digits, and each carries that
                                    // entry's TotalPrice.
                                    TicketOrderLog ticketOrderLog = new TicketOrderLog();
                                    ticketOrderLog.setTicketID(tcData.getTicketID());
                                    ticketOrderLog.setOrderNo(historyNode.get("OrderNo").asText());
                                    ticketOrderLog.setAuthCode(historyNode.get("AuthCode").asText());
                                    ticketOrderLog.setCreditCardNumber(historyNode.get("Last4digitPAN").asText());
                                    ticketOrderLog.setTotalPrice(priceJsonNode.get("TotalPrice").asInt(0));
                                    ticketOrderLog.setUpdateTime(ACUtility.getNowFormattedDateString());
                                    ticketOrderLog.setCreateTime(ACUtility.getNowFormattedDateString());
                                    // Written at once, before any history row, so this row
                                    // survives an exception later in the batch.
                                    instance.replaceTicketOrderLog(ticketOrderLog);

                                    TicketOrderDetail ticketOrderDetail = new TicketOrderDetail();
                                    ticketOrderDetail.setOrderNo(historyNode.get("OrderNo").asText());
                                    ticketOrderDetail.setScheduleType(priceJsonNode.get("ScheduleKind").asInt(0));
                                    ticketOrderDetail.setTicketKind(priceJsonNode.get("TicketKind").asInt(0));
                                    ticketOrderDetail.setUnitPrice(priceJsonNode.get("UnitPrice").asInt(0));
                                    ticketOrderDetail.setQuantity(priceJsonNode.get("Quantity").asInt(0));
                                    ticketOrderDetail.setTotalPrice(priceJsonNode.get("TotalPrice").asInt(0));
                                    ticketOrderDetail.setCreateTime(ACUtility.getNowFormattedDateString());
                                    // One detail row per price entry. Non-numeric values fall back
                                    // to 0 through asInt(0), but a missing key makes get return
                                    // null and throws.
                                    instance.replaceTicketOrderDetail(ticketOrderDetail);
                                }
                            }
                        }
                    }
                }
                // Added even for a JSON null item, producing a record with empty fields and both
                // legs flagged 1.
                mUpdateHistoryList.add(tcData);
            }
            // Reached only if every item parsed, so records and seats are stored together after
            // the loop.
            result = updateHistoryInfo(mUpdateHistoryList, mSeatsDetailList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Writes every record, first with updataTicketHistoryTicketId and then ReplaceTicketHistory,
     * and afterwards every seat row. The returned flag is the outcome of the last database call
     * only: the last seat row if there is one, otherwise the last record. Empty lists return
     * false. An exception stops the loops and returns whatever the last completed call gave.
     */
    private static boolean updateHistoryInfo(ArrayList<TicketHistoryData> updateHistoryList, ArrayList<TicketSeatsDetail> seatsDetailList) {
        boolean updateResult = false;
        try {
            for (TicketHistoryData historyData : updateHistoryList) {
                // Called before ReplaceTicketHistory for each record; this per-record order has to
                // stay.
                WELVEBEXApplication.getRailwayDBControlSingletonInstance().updataTicketHistoryTicketId(historyData);
                updateResult = WELVEBEXApplication.getRailwayDBControlSingletonInstance().ReplaceTicketHistory(historyData);
            }
            // Seat rows are written only after all records, whichever record they came from.
            for (TicketSeatsDetail seatsDetail : seatsDetailList) {
                updateResult = WELVEBEXApplication.getRailwayDBControlSingletonInstance().replaceTicketSeatsDetail(seatsDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateResult;
    }
    /**
     * Single-order form of the batch parser, with four differences. A failed payment (2) becomes
     * order type 4 whatever OrderType says, and inSameCar is not read. Price rows go through
     * insert calls rather than replace calls. The history list holds exactly one record.
     */
    public static boolean parseOneJsonNodeToUpdateHistoryData(JsonNode orderDetailNode) {
        boolean result = false;
        RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
        ArrayList<TicketHistoryData> mUpdateHistoryList = new ArrayList<>();
        ArrayList<TicketSeatsDetail> mSeatsDetailList = new ArrayList<>();
        // Built before the try, so when the node is JSON null the blank record, with both legs
        // flagged 1, is still stored.
        TicketHistoryData tcData = new TicketHistoryData();
        tcData.setDepartureIsCancel(1);
        tcData.setReturnIsCancel(1);
        try {
            if (orderDetailNode != NullNode.getInstance()) {
                tcData.setPersonID(orderDetailNode.get("PersonID").asText());
                tcData.setTicketID(orderDetailNode.get("TicketID").asText());
                tcData.setFromStation(orderDetailNode.get("FromStation").asText());
                tcData.setToStation(orderDetailNode.get("ToStation").asText());
                //0:預設值, 1:等待付款, 2:付款失敗, 3:付款成功
                int paymentStatus = orderDetailNode.get("PaymentStatus").asInt(0);
                tcData.setPaymentStatus(paymentStatus);
                // OrderType is not consulted on a failed payment here, so every failed order
                // becomes type 4 and skips the seat and price handling below.
                if (paymentStatus == 2) {
                    tcData.setOrderType(4);
                } else {
                    tcData.setOrderType(orderDetailNode.get("OrderType").asInt(0));
                }
                // Non-numeric values default to 0, but a missing key throws and the method returns
                // false.
                tcData.setOrderChannel(orderDetailNode.get("OrderChannel").asInt(0));
                tcData.setUpdateTime(ACUtility.getFormattedDataString());
                tcData.setCreateTime(ACUtility.getFormattedDataString());
                if (orderDetailNode.has("IsBookingGoTicket") && orderDetailNode.get("IsBookingGoTicket").asBoolean(false)) {
                    tcData.setDepartureIsCancel(0);
                    // If the go flag is true but GoTripData is absent, this is null and the next
                    // line throws.
                    JsonNode goJsonNode = orderDetailNode.get("GoTripData");
                    tcData.setDepartureComputerCode(goJsonNode.get("ComputerCode").asText());
                    tcData.setDepartureDate(goJsonNode.get("TrainDate").asText());
                    tcData.setDepartureStationARRTime(goJsonNode.get("TrainARRTime").asText());
                    tcData.setDepartureStationDEPTime(goJsonNode.get("TrainDEPTime").asText());
                    tcData.setDepartureTrain(goJsonNode.get("Train").asText());
                    tcData.setDepartureCarClass(goJsonNode.get("CarClass").asText());
                    tcData.setDepartureNormalSeatCount(goJsonNode.get("Tickets").asInt());
                    tcData.setDepartureBuyDueTime(goJsonNode.get("BuyDueTime").asText());
                    //0:一般訂票(ParseJsonNodeUtility.parseJsonNodeToHistoryData), 1取消訂票, 2:車窗, 3:走道
                    //1:取消訂票
                    if (tcData.getOrderType() == 1) {
                        // A cancel order keeps the leg's fields filled but marks the leg as not
                        // booked.
                        tcData.setDepartureIsCancel(1);
                    } else if (tcData.getOrderType() == 2 || tcData.getOrderType() == 3) {
                        // As in the batch parser, only channel 0 stores seat text; other channels
                        // get seats generated from the Tickets count.
                        if (tcData.getOrderChannel() == 0) {
                            tcData.setDepartureSeatInfoList(goJsonNode.get("SeatInfoList").asText());
                            tcData.setSeatStatus(1);
                        }
                        //靠窗或靠走道時需要將TicketSeatsDetail存入資料庫做為刷票依據
                        ArrayList<TicketSeatsDetail> goTicketSeatsDetailList = new ArrayList<>();

                        // Relies on the seat text and count already being set on tcData.
                        goTicketSeatsDetailList = parseSeatsDetailListFromHistoryData(tcData, 0);
                        mSeatsDetailList.addAll(goTicketSeatsDetailList);

                    }
                }
                if (orderDetailNode.has("IsBookingBackTicket") && orderDetailNode.get("IsBookingBackTicket").asBoolean(false)) {
                    tcData.setReturnIsCancel(0);
                    JsonNode backJsonNode = orderDetailNode.get("BackTripData");
                    tcData.setReturnComputerCode(backJsonNode.get("ComputerCode").asText());
                    tcData.setReturnDate(backJsonNode.get("TrainDate").asText());
                    tcData.setReturnStationARRTime(backJsonNode.get("TrainARRTime").asText());
                    tcData.setReturnStationDEPTime(backJsonNode.get("TrainDEPTime").asText());
                    tcData.setReturnTrain(backJsonNode.get("Train").asText());
                    tcData.setReturnCarClass(backJsonNode.get("CarClass").asText());
                    tcData.setReturnNormalSeatCount(backJsonNode.get("Tickets").asInt());
                    tcData.setReturnBuyDueTime(backJsonNode.get("BuyDueTime").asText());
                    //0:一般訂票(ParseJsonNodeUtility.parseJsonNodeToHistoryData), 1取消訂票, 2:車窗, 3:走道
                    if (tcData.getOrderType() == 1) {
                        // The return leg of a cancel order is likewise marked as not booked.
                        tcData.setReturnIsCancel(1);
                    } else if (tcData.getOrderType() == 2 || tcData.getOrderType() == 3) {
                        if (tcData.getOrderChannel() == 0) {
                            tcData.setReturnSeatInfoList(backJsonNode.get("SeatInfoList").asText());
                            tcData.setSeatStatus(1);
                        }

                        //靠窗或靠走道時需要將TicketSeatsDetail存入資料庫做為刷票依據
                        ArrayList<TicketSeatsDetail> backTicketSeatsDetailList = new ArrayList<>();

                        // Called with 1 after the return seat text and count are on tcData, so the
                        // return fields are expanded.
                        backTicketSeatsDetailList = parseSeatsDetailListFromHistoryData(tcData, 1);
                        mSeatsDetailList.addAll(backTicketSeatsDetailList);
                    }
                }
                // Price rows are inserted only for window orders from channel 0.
                if (tcData.getOrderType() == 2 && tcData.getOrderChannel() == 0) {
                    // 如果有訂票明細，更新到TicketOrderLog
                    if (orderDetailNode.has("TicketPriceList")) {
                        JsonNode priceListJsonNode = orderDetailNode.get("TicketPriceList");
                        if (priceListJsonNode.isArray()) {
                            Iterator<JsonNode> priceListIteratorNode = priceListJsonNode.elements();
                            while (priceListIteratorNode.hasNext()) {
                                JsonNode priceJsonNode = priceListIteratorNode.next();

                                TicketOrderLog ticketOrderLog = new TicketOrderLog();
                                ticketOrderLog.setTicketID(tcData.getTicketID());
                                ticketOrderLog.setOrderNo(orderDetailNode.get("OrderNo").asText());
                                ticketOrderLog.setAuthCode(orderDetailNode.get("AuthCode").asText());
                                ticketOrderLog.setCreditCardNumber(orderDetailNode.get("Last4digitPAN").asText());
                                ticketOrderLog.setTotalPrice(priceJsonNode.get("TotalPrice").asInt(0));
                                ticketOrderLog.setUpdateTime(ACUtility.getNowFormattedDateString());
                                ticketOrderLog.setCreateTime(ACUtility.getNowFormattedDateString());
                                // Uses insertTicketOrderLog rather than the batch parser's replace
                                // call. It writes at once, so an exception later leaves this row
                                // stored while the history record is not.
                                instance.insertTicketOrderLog(ticketOrderLog);

                                TicketOrderDetail ticketOrderDetail = new TicketOrderDetail();
                                ticketOrderDetail.setOrderNo(orderDetailNode.get("OrderNo").asText());
                                ticketOrderDetail.setScheduleType(priceJsonNode.get("ScheduleKind").asInt(0));
                                ticketOrderDetail.setTicketKind(priceJsonNode.get("TicketKind").asInt(0));
                                ticketOrderDetail.setUnitPrice(priceJsonNode.get("UnitPrice").asInt(0));
                                ticketOrderDetail.setQuantity(priceJsonNode.get("Quantity").asInt(0));
                                ticketOrderDetail.setTotalPrice(priceJsonNode.get("TotalPrice").asInt(0));
                                ticketOrderDetail.setCreateTime(ACUtility.getNowFormattedDateString());
                                // One detail row per price entry, inserted rather than replaced.
                                instance.insertTicketOrderDetail(ticketOrderDetail);
                            }
                        }
                    }
                }

            }
            // Reached only when parsing did not throw. A missing required key skips this line, and
            // the method returns false without storing the record.
            mUpdateHistoryList.add(tcData);
            // Returns the result of the last database call inside updateHistoryInfo, which is the
            // last seat row when seats exist.
            result = updateHistoryInfo(mUpdateHistoryList, mSeatsDetailList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
