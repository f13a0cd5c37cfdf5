/*
 * Holds one train's timetable and service details so they can be shown in a list and passed
 * between Android components as a Parcelable. An item can be built from a TrainData or a
 * TrainDataForStation, which both run the no-argument constructor first. It can also be built from
 * a TCBuyTicketDataInformation, from another item, from explicit values or from a Parcel. The
 * constructors that take a source object store the departure station and then the arrival station
 * as a two-entry list. Parcel writing and reading must stay field for field in the same order,
 * after the superclass's own fields.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;

/**
 * Extends TrainInfoItemData, whose inherited mItemType every constructor here sets to 1, directly
 * or through this(). The Parcel constructor is the exception: it leaves that field to super(in).
 */
public class TrainInfo_AllDataItem extends TrainInfoItemData implements Parcelable {

    private String          mTrainID;           //  車次編號
    private String          mTrain;             //  班次
    private String          mCarClass;          //  車種
    private String          mRoute;             //  行駛路線
    private int             mLine;              //  進入路線
    private int             mLineDir;           //  行駛方向
    private String          mOverNightStn;      //  過夜站
    private int             mCripple;           //  輪椅
    private int             mPackage;           //  自行車
    private int             mDinning;           //  餐車
    private int             mType;              //  列車型態
    private String          mNote;              //  備註
    private String          mStation;           //  車站
    private String          mDEPTime;           //  出發時間
    private String          mARRTime;           //  抵達時間
    private int             mStationOrder;      //  車站順序
    private int             mOverNight;         //  跨路段
    private String          mTimeNote;          //  誤點時間
    /**
     * The TrainData, TrainDataForStation and TCBuyTicketDataInformation constructors fill this
     * with exactly two entries: the departure station first, then the arrival station.
     */
    protected List<String>  mStationList;
    /**
     * No constructor derives the per-station arrival and departure times. They only come from
     * another item, from explicit arguments or from a parcel, and stay empty otherwise.
     */
    protected List<String>  mStationARRTimeList;
    protected List<String>  mStationDEPTimeList;
    private int IsExpress;
    /**
     * Every constructor that takes a source object stores that object's spec list as it is given.
     * The Parcel path rebuilds it element by element with readList.
     */
    private ArrayList<Integer> mSpecList;

    public TrainInfo_AllDataItem(TrainData data)
    {
        // this() must run first. It creates mStationList, so the add calls below do not hit a null
        // list, and it leaves unset strings empty rather than null.
        this();
        setCarClass(data.getCarClass());
        setCripple(data.getCripple());
        // The numeric delay is stored as text, so a delay of 5 becomes "5".
        setTimeNote(String.valueOf(data.getDelay()));
        setDinning(data.getDinning());
        // The order gives the pair its meaning: index 0 is the start station and index 1 is the
        // end station.
        mStationList.add(data.getStartStn());
        mStationList.add(data.getEndStn());
        setDEPTime(data.getStartTime());
        setARRTime(data.getEndTime());
        setLine(data.getLine());
        setNote(data.getNote());
        setOverNightStn(data.getOverNightStn());
        setPackage(data.getPackage());
        setRoute(data.getRoute());
        setTrain(data.getTrain());
        setTrainID(data.getTrainID());
        mSpecList = data.getSpecList();
    }

    /**
     * This station-board variant takes only a departure time, so mARRTime keeps the empty string
     * set by this().
     */
    public TrainInfo_AllDataItem(TrainDataForStation data)
    {
        this();
        setCarClass(data.getCarClass());
        setCripple(data.getCripple());
        setTimeNote(String.valueOf(data.getDelay()));
        setDEPTime(data.getDepTime());
        setDinning(data.getDinning());
        mStationList.add(data.getStartStn());
        mStationList.add(data.getEndStn());
        setLine(data.getLine());
        setNote(data.getNote());
        setOverNightStn(data.getOverNightStn());
        setPackage(data.getPackage());
        setRoute(data.getRoute());
        setTrain(data.getTrain());
        setTrainID(data.getTrainID());
        mSpecList = data.getSpecList();
    }

    /**
     * This constructor does not call this(). mRoute and mTimeNote are never assigned here and stay
     * null, and mStationOrder stays 0, whereas the no-argument constructor would leave those
     * strings empty.
     */
    public TrainInfo_AllDataItem(TCBuyTicketDataInformation data)
    {
        mTrainID = data.getTrainID();
        mTrain = data.getTrain();
        mCarClass = data.getCarClass();
        mLine = data.getLine();
        mLineDir = data.getLineDir();
        mOverNightStn = data.getOverNightStn();
        mCripple = data.getCripple();
        mPackage = data.getPackage();
        mDinning = data.getDinning();
        mType = data.getType();
        mNote = data.getNote();
        mDEPTime = data.getDEPTime();
        mARRTime = data.getARRTime();
        mOverNight = data.getOverNight();
        mStationList = new ArrayList<String>();
        // Departure station first, arrival station second, the same layout as the other
        // source-object constructors.
        mStationList.add(data.getDEPStation());
        mStationList.add(data.getARRStation());
        mStationARRTimeList = new ArrayList<String>();
        mStationDEPTimeList =  new ArrayList<String>();
        IsExpress = data.getIsExpress();
        mSpecList = data.getSpecList();
        mItemType = 1;
    }

    /**
     * Copies field by field, but the four list fields come from getters that return the stored
     * lists themselves. The copy and the source therefore share the same list objects, and a
     * change made through one is seen by the other.
     */
    public TrainInfo_AllDataItem(TrainInfo_AllDataItem trainfo)
    {
        mTrainID = trainfo.getTrainID();
        mTrain = trainfo.getTrain();
        mCarClass = trainfo.getCarClass();
        mRoute = trainfo.getRoute();
        mLine = trainfo.getLine();
        mLineDir = trainfo.getLineDir();
        mOverNightStn = trainfo.getOverNightStn();
        mCripple = trainfo.getCripple();
        mPackage = trainfo.getPackage();
        mDinning = trainfo.getDinning();
        mType = trainfo.getType();
        mNote = trainfo.getNote();
        mDEPTime = trainfo.getDEPTime();
        mARRTime = trainfo.getARRTime();
        mStationOrder = trainfo.getStationOrder();
        mOverNight = trainfo.getOverNight();
        mTimeNote = trainfo.getTimeNote();
        mStationList = trainfo.getStationList();
        mStationARRTimeList = trainfo.getStationARRTimeList();
        mStationDEPTimeList = trainfo.getStationDEPTimeList();
        IsExpress = trainfo.getIsExpress();
        mSpecList = trainfo.getSpecList();
        mItemType = 1;
    }

    /**
     * Stores every argument directly, list references included. dinning is an Integer that is
     * unboxed on assignment, so passing null throws NullPointerException. The parameter
     * stationDRRTimeList fills the departure-time list.
     */
    public TrainInfo_AllDataItem(String trainID, String train, String carClass, String route, int line, int lineDir, String overNightStn, int cripple, int pkg, Integer dinning, int type, String note, String DEPTime, String ARRTime, int stationOrder, int overNight, String timeNote, ArrayList<String> stationList, ArrayList<String> stationARRTimeList, ArrayList<String> stationDRRTimeList, int isExpress, ArrayList<Integer> specList) {
        mTrainID = trainID;
        mTrain = train;
        mCarClass = carClass;
        mRoute = route;
        mLine = line;
        mLineDir = lineDir;
        mOverNightStn = overNightStn;
        mCripple = cripple;
        mPackage = pkg;
        mDinning = dinning;
        mType = type;
        mNote = note;
        mDEPTime = DEPTime;
        mARRTime = ARRTime;
        mStationOrder = stationOrder;
        mOverNight = overNight;
        mTimeNote = timeNote;
        mStationList = stationList;
        mStationARRTimeList = stationARRTimeList;
        mStationDEPTimeList =  stationDRRTimeList;
        IsExpress = isExpress;
        mSpecList = specList;
        mItemType = 1;
    }

    /**
     * Baseline for the TrainData and TrainDataForStation constructors. Every string field except
     * mStation starts empty, the ints start at 0, and all four lists start empty and non-null.
     */
    public TrainInfo_AllDataItem() {
        mTrainID = "";           //  車次編號
        mTrain = "";             //  班次
        mCarClass = "";          //  車種
        mRoute = "";             //  行駛路線
        mLine = 0;              //  進入路線
        mLineDir = 0;           //  行駛方向
        mOverNightStn = "";      //  過夜站
        mCripple = 0;           //  輪椅
        mPackage = 0;           //  自行車
        mDinning = 0;           //  餐車
        mType = 0;              //  列車型態
        mNote = "";              //  備註
        mDEPTime = "";           //  出發時間
        mARRTime = "";           //  抵達時間
        mStationOrder = 0;      //  車站順序
        mOverNight = 0;         //  跨路段
        mTimeNote = "";          //  誤點時間
        mStationList = new ArrayList<String>();
        mStationARRTimeList = new ArrayList<String>();
        mStationDEPTimeList =  new ArrayList<String>();
        IsExpress = 0;
        mSpecList = new ArrayList<Integer>();
        mItemType = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its part first. The Parcel constructor calls super(in) before
        // anything else so that part is read back from the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(mTrainID);
        dest.writeString(mTrain);
        dest.writeString(mCarClass);
        dest.writeString(mRoute);
        // mLineDir is written before mLine. The reader must keep this order, or the two ints are
        // silently swapped.
        dest.writeInt(mLineDir);
        dest.writeInt(mLine);
        dest.writeString(mOverNightStn);
        dest.writeInt(mCripple);
        dest.writeInt(mPackage);
        dest.writeInt(mDinning);
        dest.writeInt(mType);
        dest.writeString(mNote);
        dest.writeString(mDEPTime);
        dest.writeString(mARRTime);
        dest.writeInt(mStationOrder);
        // mRoute is written here a second time. This write must stay paired with the second route
        // read in the Parcel constructor, or every later field shifts by one position.
        dest.writeString(mRoute);
        dest.writeInt(mOverNight);
        dest.writeString(mTimeNote);
        dest.writeStringList(mStationList);
        dest.writeStringList(mStationARRTimeList);
        dest.writeStringList(mStationDEPTimeList);
        dest.writeInt(IsExpress);
        dest.writeList(mSpecList);
    }

    /**
     * Rebuilds an item in exactly the order writeToParcel wrote it, after super(in) has restored
     * the inherited part.
     */
    protected TrainInfo_AllDataItem(Parcel in) {
        super(in);
        mTrainID = in.readString();
        mTrain = in.readString();
        mCarClass = in.readString();
        mRoute = in.readString();
        mLineDir = in.readInt();
        mLine = in.readInt();
        mOverNightStn = in.readString();
        mCripple = in.readInt();
        mPackage = in.readInt();
        mDinning = in.readInt();
        mType = in.readInt();
        mNote = in.readString();
        mDEPTime = in.readString();
        mARRTime = in.readString();
        mStationOrder = in.readInt();
        // This second route read matches the second write and overwrites the value read above with
        // the same string.
        mRoute = in.readString();
        mOverNight = in.readInt();
        mTimeNote = in.readString();
        // A fresh list is created before each readStringList because that call fills a list the
        // caller supplies instead of returning a new one.
        mStationList = new ArrayList<String>();
        in.readStringList(mStationList);
        mStationARRTimeList = new ArrayList<String>();
        in.readStringList(mStationARRTimeList);
        mStationDEPTimeList =  new ArrayList<String>();
        in.readStringList(mStationDEPTimeList);
        IsExpress = in.readInt();
        mSpecList = new ArrayList<Integer>();
        // readList needs a class loader for the boxed values, so Integer's loader is passed for
        // the spec entries.
        in.readList(mSpecList,Integer.class.getClassLoader());
    }

    public static final Creator<TrainInfo_AllDataItem> CREATOR = new Creator<TrainInfo_AllDataItem>() {
        @Override
        public TrainInfo_AllDataItem createFromParcel(Parcel in) {
            return new TrainInfo_AllDataItem(in);
        }

        @Override
        public TrainInfo_AllDataItem[] newArray(int size) {
            return new TrainInfo_AllDataItem[size];
        }
    };

    public String getTrainID() {
        return mTrainID;
    }

    public void setTrainID(String trainID) {
        mTrainID = trainID;
    }

    public String getTrain() {
        return mTrain;
    }

    public void setTrain(String train) {
        mTrain = train;
    }

    public String getCarClass() {
        return mCarClass;
    }

    public void setCarClass(String carClass) {
        mCarClass = carClass;
    }

    public String getRoute() {
        return mRoute;
    }

    public void setRoute(String route) {
        mRoute = route;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        mLine = line;
    }

    public int getLineDir() {
        return mLineDir;
    }

    public void setLineDir(int lineDir) {
        mLineDir = lineDir;
    }

    public String getOverNightStn() {
        return mOverNightStn;
    }

    public void setOverNightStn(String overNightStn) {
        mOverNightStn = overNightStn;
    }

    public int getCripple() {
        return mCripple;
    }

    public void setCripple(int cripple) {
        mCripple = cripple;
    }

    public int getPackage() {
        return mPackage;
    }

    public void setPackage(int pkg) {
        mPackage = pkg;
    }

    public int getDinning() {
        return mDinning;
    }

    public void setDinning(int dinning) {
        mDinning = dinning;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getStation() {
        return mStation;
    }

    public void setStation(String station) {
        mStation = station;
    }

    public String getDEPTime() {
        return mDEPTime;
    }

    public void setDEPTime(String dEPTime) {
        mDEPTime = dEPTime;
    }

    public String getARRTime() {
        return mARRTime;
    }

    public void setARRTime(String aRRTime) {
        mARRTime = aRRTime;
    }

    public int getStationOrder() {
        return mStationOrder;
    }

    public void setStationOrder(int stationOrder) {
        this.mStationOrder = stationOrder;
    }

    public int getOverNight() {
        return mOverNight;
    }

    public void setOverNight(int overNight) {
        mOverNight = overNight;
    }

    public String getTimeNote() {
        return mTimeNote;
    }

    public void setTimeNote(String timeNote) {
        mTimeNote = timeNote;
    }

    /**
     * Returns the live list, not a copy. Edits made by the caller change this item and any item
     * copied from it.
     */
    public List<String> getStationList() {
        return mStationList;
    }

    public void setStationList(List<String> stationList) {
        mStationList = stationList;
    }

    public List<String> getStationARRTimeList() {
        return mStationARRTimeList;
    }

    public void setStationARRTimeList(List<String> stationARRTimeList) {
        mStationARRTimeList = stationARRTimeList;
    }

    public List<String> getStationDEPTimeList() {
        return mStationDEPTimeList;
    }

    public void setStationDEPTimeList(List<String> stationDRRTimeList) {
        mStationDEPTimeList = stationDRRTimeList;
    }

    public int getIsExpress() {
        return IsExpress;
    }

    public void setIsExpress(int isExpress) {
        IsExpress = isExpress;
    }

    /**
     * Returns the stored list itself, which is why the copy constructor ends up sharing it.
     */
    public ArrayList<Integer> getSpecList() {
        return mSpecList;
    }

    public void setSpecList(ArrayList<Integer> specList) {
        mSpecList = specList;
    }
}
