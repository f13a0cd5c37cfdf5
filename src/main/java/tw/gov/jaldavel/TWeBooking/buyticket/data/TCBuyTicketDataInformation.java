/*
 * Holds one train row for the ticket-buying flow. setTrainInfoData, setTrainTimeInfoData and
 * setCarClassInfoData copy fields from a TrainInfo, two station TrainTimeInfo entries and a
 * CarClassInfo. caculate then works out the fare and travel duration and caches them in fields.
 * isShowBookingByTime decides whether booking is offered, from mActivityResultRef, optional depart
 * or return reference date-times, and how far mDate lies from today. The object is Parcelable:
 * writeToParcel and both Parcel constructors move the fields in one fixed order after the
 * superclass part, so the setters that feed the cached values must run before caculate.
 */
package tw.gov.jaldavel.TWeBooking.buyticket.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

public class TCBuyTicketDataInformation extends TCBuyTicketData
{

    public TCBuyTicketDataInformation()
    {
        super();
        // Item type 1 marks a train-data row; TCBuyTicketDataLoading sets the same inherited field
        // to 0.
        this.mItemType = 1;

        // Every String starts as an empty string and every number as zero, so getters return
        // non-null values before any setter runs. getDuration treats the empty mDuration as not
        // yet computed.
        this.mTrainID = "";
        this.mTrain = "";
        this.mCarClass = "";
        this.mLine = 0;
        this.mLineDir = 0;
        this.mTrainType = 0;
        this.mOverNightStn = "";
        this.mCripple = 0;
        this.mPackage = 0;
        this.mDinning = 0;
        this.mType = 0;
        this.mNote = "";

        this.mDEPStation = "";
        this.mARRStation = "";
        this.mDEPTime = "";
        this.mARRTime = "";
        this.mOverNight = 0;

        this.mIsExpress = 0;
        this.mFareRate = 0d;
        this.mDistance = 0d;
        // A price of 0 means not yet computed: getTicketPrice calculates it on the first call
        // while it is still 0.
        this.mTicketPrice = 0;
        this.mDuration = "";
        this.mDate = "";

        this.mDEPStationName = "";
        this.mARRStationName = "";

        this.mTrainDepStation = "";
        this.mTrainArrStation = "";

        this.mTrainDepStationName = "";
        this.mTrainArrStationName = "";

        this.mTrainDepStationTime = "";
        this.mTrainArrStationTime = "";

        this.mDepartDateRef = "";
        this.mDepartTimeRef = "";

        this.mReturnDateRef = "";
        this.mReturnTimeRef = "";

        this.mDEPBookingCode = "";
        this.mARRBookingCode = "";

        this.mActivityResultRef = 0;

        this.mCurrentStatus = "";
        this.mDelayMinute = "";

        this.mBookable = false;

        // Starts as an empty list rather than null, so a caller of getSpecList can iterate it at
        // once.
        this.mSpecList = new ArrayList<Integer>();
    }

    /**
     * Copies the descriptive train fields from TrainInfo. mTrainType is not among them; it comes
     * from setCarClassInfoData instead.
     */
    public void setTrainInfoData(TrainInfo _trainInfo)
    {
        this.mTrainID        = _trainInfo.getTrainID();
        this.mTrain          = _trainInfo.getTrain();
        this.mCarClass       = _trainInfo.getCarClass();
        this.mLine           = _trainInfo.getLine();
        this.mLineDir        = _trainInfo.getLineDir();
        this.mOverNightStn   = _trainInfo.getOverNightStn();
        this.mCripple        = _trainInfo.getCripple();
        this.mPackage        = _trainInfo.getPackage();
        this.mDinning        = _trainInfo.getDinning();
        this.mType           = _trainInfo.getType();
        this.mNote           = _trainInfo.getNote();
    }

    /**
     * Picks which of the two timetable entries is the departure by comparing its station with
     * _depStation. The departure time comes from that entry; the arrival time and the overnight
     * value come from the other. For example, with _depStation "A" and the first entry at station
     * "A", the first supplies mDEPTime and the second mARRTime. If the first entry is at any other
     * station the roles swap, and the second entry's station is not checked.
     */
    public void setTrainTimeInfoData(String _depStation, String _arrStation, TrainTimeInfo _trainTimeInfoFrist, TrainTimeInfo _trainTimeInfoSecond)
    {
        // This log reads _trainTimeInfoFrist.getStation(), so a null first entry throws here
        // before any field changes.
        UtilDebug.Log("TCBuyTicketDataInformation", "setTrainTimeInfoData depStation:" + _depStation +
                                                    "\narrStation:" + _arrStation +
                                                    "\ntrainTimeInfoFrist:" + _trainTimeInfoFrist.getStation() );

        TrainTimeInfo depTrainTimeInfo = null;
        TrainTimeInfo arrTrainTimeInfo = null;

        // equals is called on the argument, so a null _depStation throws NullPointerException.
        if( _depStation.equals(_trainTimeInfoFrist.getStation()) )
        {
            depTrainTimeInfo = _trainTimeInfoFrist;
            arrTrainTimeInfo = _trainTimeInfoSecond;

            UtilDebug.Log("TCBuyTicketDataInformation", "depTrainTimeInfo:" + depTrainTimeInfo.getStation() +
                                                        "\n===================" );
        }
        else
        {
            depTrainTimeInfo = _trainTimeInfoSecond;
            arrTrainTimeInfo = _trainTimeInfoFrist;

            UtilDebug.Log("TCBuyTicketDataInformation", "depTrainTimeInfo:" + depTrainTimeInfo.getStation() +
                    "\n===================" );
        }

        this.mDEPStation = _depStation;
        this.mDEPTime = depTrainTimeInfo.getDEPTime();

        this.mARRStation = _arrStation;
        this.mARRTime = arrTrainTimeInfo.getARRTime();

        // Taken from the arrival entry, not the departure one.
        this.mOverNight = arrTrainTimeInfo.getOverNight();
    }

    /**
     * Supplies the fare inputs. mFareRate feeds getTicketPrice, so this must run before caculate;
     * with a zero rate the computed price is 0, which is not kept and is recomputed on the next
     * call.
     */
    public void setCarClassInfoData(CarClassInfo carClassInfo)
    {
        this.mTrainType = carClassInfo.getTrainType();
        this.mIsExpress = carClassInfo.getIsExpress();
        this.mFareRate = carClassInfo.getFareRate();
    }

    /**
     * Calls the two getters only for their side effect of filling the cached price and duration.
     * mDistance, mFareRate, mDEPTime and mARRTime must be set first. Once a non-zero price or
     * non-empty duration is stored, later changes to those inputs no longer affect it;
     * setTicketPrice(0) is the only shown way to force the price to be recomputed.
     */
    public void caculate()
    {
        //caculate ticketPrice
        this.getTicketPrice();

        //caculate timeDuration
        this.getDuration();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Superclass fields go first; both Parcel constructors call super first so they are read
        // back from the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTrainID);
        dest.writeString(this.mTrain);
        dest.writeString(this.mCarClass);
        // mLineDir is written before mLine, and mARRTime after mTicketPrice, unlike the field
        // order. Both constructors read in exactly this sequence, so adding or moving a field
        // means changing all three methods together, or every later value is read misaligned.
        dest.writeInt(this.mLineDir);
        dest.writeInt(this.mLine);
        dest.writeInt(this.mTrainType);
        dest.writeString(this.mOverNightStn);
        dest.writeInt(this.mCripple);
        dest.writeInt(this.mPackage);
        dest.writeInt(this.mDinning);
        dest.writeInt(this.mType);
        dest.writeString(this.mNote);
        dest.writeString(this.mDEPStation);
        dest.writeString(this.mARRStation);
        dest.writeString(this.mDEPTime);
        dest.writeInt(this.mOverNight);
        dest.writeInt(this.mIsExpress);
        dest.writeDouble(this.mFareRate);
        dest.writeDouble(this.mDistance);
        dest.writeInt(this.mTicketPrice);
        dest.writeString(this.mARRTime);
        dest.writeString(this.mDuration);
        dest.writeString(this.mDate);
        dest.writeString(this.mDEPStationName);
        dest.writeString(this.mARRStationName);
        dest.writeString(this.mTrainDepStation);
        dest.writeString(this.mTrainArrStation);
        dest.writeString(this.mTrainDepStationName);
        dest.writeString(this.mTrainArrStationName);
        dest.writeString(this.mTrainDepStationTime);
        dest.writeString(this.mTrainArrStationTime);

        dest.writeString(this.mDepartDateRef);
        dest.writeString(this.mDepartTimeRef);
        dest.writeString(this.mReturnDateRef);
        dest.writeString(this.mReturnTimeRef);

        dest.writeInt(this.mActivityResultRef);

        dest.writeString(this.mDEPBookingCode);
        dest.writeString(this.mARRBookingCode);

        dest.writeString(this.mCurrentStatus);
        dest.writeString(this.mDelayMinute);

        // The boolean travels as a one-element array; the constructors read it back into an array
        // of the same length.
        boolean[] _bookable = new boolean[1];
        _bookable[0] = this.mBookable;
        dest.writeBooleanArray(_bookable);

        // The constructors rebuild this list using Integer's class loader.
        dest.writeList(this.mSpecList);

    }

    /**
     * Restores an instance written by writeToParcel, reading the fields in the same order; CREATOR
     * uses this constructor.
     */
    protected TCBuyTicketDataInformation(Parcel in)
    {
        super(in);
        this.mTrainID = in.readString();
        this.mTrain = in.readString();
        this.mCarClass = in.readString();
        this.mLineDir = in.readInt();
        this.mLine = in.readInt();
        this.mTrainType = in.readInt();
        this.mOverNightStn = in.readString();
        this.mCripple = in.readInt();
        this.mPackage = in.readInt();
        this.mDinning = in.readInt();
        this.mType = in.readInt();
        this.mNote = in.readString();
        this.mDEPStation = in.readString();
        this.mARRStation = in.readString();
        this.mDEPTime = in.readString();
        this.mOverNight = in.readInt();
        this.mIsExpress = in.readInt();
        this.mFareRate = in.readDouble();
        this.mDistance = in.readDouble();
        this.mTicketPrice = in.readInt();
        this.mARRTime = in.readString();
        this.mDuration = in.readString();
        this.mDate = in.readString();
        this.mDEPStationName = in.readString();
        this.mARRStationName = in.readString();
        this.mTrainDepStation = in.readString();
        this.mTrainArrStation = in.readString();
        this.mTrainDepStationName = in.readString();
        this.mTrainArrStationName = in.readString();
        this.mTrainDepStationTime = in.readString();
        this.mTrainArrStationTime = in.readString();

        this.mDepartDateRef = in.readString();
        this.mDepartTimeRef = in.readString();
        this.mReturnDateRef = in.readString();
        this.mReturnTimeRef = in.readString();

        this.mActivityResultRef = in.readInt();

        this.mDEPBookingCode = in.readString();
        this.mARRBookingCode = in.readString();

        this.mCurrentStatus = in.readString();
        this.mDelayMinute = in.readString();

        boolean[] _bookable = new boolean[1];
        in.readBooleanArray(_bookable);
        this.mBookable = _bookable[0];

        // A fresh list is created first because readList adds the elements into an existing list
        // rather than returning a new one.
        this.mSpecList = new ArrayList<Integer>();
        in.readList(this.mSpecList, Integer.class.getClassLoader());
    }

    /**
     * Reads the same field sequence as the one-argument constructor and differs only in passing
     * itemType to the superclass constructor.
     */
    protected TCBuyTicketDataInformation(int itemType, Parcel in)
    {
        super(itemType, in);
        this.mTrainID = in.readString();
        this.mTrain = in.readString();
        this.mCarClass = in.readString();
        this.mLineDir = in.readInt();
        this.mLine = in.readInt();
        this.mTrainType = in.readInt();
        this.mOverNightStn = in.readString();
        this.mCripple = in.readInt();
        this.mPackage = in.readInt();
        this.mDinning = in.readInt();
        this.mType = in.readInt();
        this.mNote = in.readString();
        this.mDEPStation = in.readString();
        this.mARRStation = in.readString();
        this.mDEPTime = in.readString();
        this.mOverNight = in.readInt();
        this.mIsExpress = in.readInt();
        this.mFareRate = in.readDouble();
        this.mDistance = in.readDouble();
        this.mTicketPrice = in.readInt();
        this.mARRTime = in.readString();
        this.mDuration = in.readString();
        this.mDate = in.readString();
        this.mDEPStationName = in.readString();
        this.mARRStationName = in.readString();
        this.mTrainDepStation = in.readString();
        this.mTrainArrStation = in.readString();
        this.mTrainDepStationName = in.readString();
        this.mTrainArrStationName = in.readString();
        this.mTrainDepStationTime = in.readString();
        this.mTrainArrStationTime = in.readString();

        this.mDepartDateRef = in.readString();
        this.mDepartTimeRef = in.readString();
        this.mReturnDateRef = in.readString();
        this.mReturnTimeRef = in.readString();

        this.mActivityResultRef = in.readInt();

        this.mDEPBookingCode = in.readString();
        this.mARRBookingCode = in.readString();

        this.mCurrentStatus = in.readString();
        this.mDelayMinute = in.readString();

        boolean[] _bookable = new boolean[1];
        in.readBooleanArray(_bookable);
        this.mBookable = _bookable[0];

        this.mSpecList = new ArrayList<Integer>();
        in.readList(this.mSpecList, Integer.class.getClassLoader());
    }

    /**
     * Android unparcels this class through this static field, looked up by its name CREATOR.
     */
    public static final Parcelable.Creator<TCBuyTicketDataInformation> CREATOR = new Parcelable.Creator<TCBuyTicketDataInformation>()
    {
        @Override
        public TCBuyTicketDataInformation createFromParcel(Parcel in)
        {
            return new TCBuyTicketDataInformation(in);
        }

        @Override
        public TCBuyTicketDataInformation[] newArray(int size)
        {
            return new TCBuyTicketDataInformation[size];
        }
    };

    public String getTrainID() {
        return mTrainID;
    }

    public void setTrainID(String trainID) {
        this.mTrainID = trainID;
    }

    public String getTrain() {
        return mTrain;
    }

    public void setTrain(String train) {
        this.mTrain = train;
    }

    public String getCarClass() {
        return mCarClass;
    }

    public void setCarClass(String carClass) {
        this.mCarClass = carClass;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        this.mLine = line;
    }

    public int getLineDir() {
        return mLineDir;
    }

    public void setLineDir(int lineDir) {
        this.mLineDir = lineDir;
    }

    public int  getTrainType() {
        return mTrainType;
    }

    public void setTrainType(int trainType) {
        this.mTrainType = trainType;
    }

    public String getOverNightStn() {
        return mOverNightStn;
    }

    public void setOverNightStn(String overNightStn) {
        this.mOverNightStn = overNightStn;
    }

    public int getCripple() {
        return mCripple;
    }

    public void setCripple(int cripple) {
        this.mCripple = cripple;
    }

    public int getPackage() {
        return mPackage;
    }

    public void setPackage(int pkg) {
        this.mPackage = pkg;
    }

    public int getDinning() {
        return mDinning;
    }

    public void setDinning(int dinning) {
        this.mDinning = dinning;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        this.mNote = note;
    }

    public String getDEPStation() {
        return mDEPStation;
    }

    public void setDEPStation(String depStation) {
        this.mDEPStation = depStation;
    }

    public String getARRStation() {
        return mARRStation;
    }

    public void setARRStation(String arrStation) {
        this.mARRStation = arrStation;
    }

    public String getDEPTime() {
        return mDEPTime;
    }

    public void setDEPTime(String dEPTime) {
        this.mDEPTime = dEPTime;
    }

    public String getARRTime() {
        return mARRTime;
    }

    public void setARRTime(String arrTime) {
        this.mARRTime = arrTime;
    }

    public int getOverNight() {
        return mOverNight;
    }

    public void setOverNight(int overNight) {
        this.mOverNight = overNight;
    }

    public int getIsExpress() {
        return mIsExpress;
    }

    public void setIsExpress(int isExpress) {
        this.mIsExpress = isExpress;
    }

    public double getFareRate() {
        return mFareRate;
    }

    public void setFareRate(double fareRate) {
        this.mFareRate = fareRate;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    /**
     * Setting 0 makes the next getTicketPrice call recompute the price from distance and fare
     * rate; any other value is returned unchanged from then on.
     */
    public void setTicketPrice(int ticketPrice){
        mTicketPrice = ticketPrice;
    }

    /**
     * Computes the price lazily while mTicketPrice is 0. A distance below 10 is raised to 10, the
     * distance is multiplied by mFareRate, and the result is rounded. For example, distance 4 at
     * rate 1.5 gives 10 × 1.5 = 15.0, plus 0.5 is 15.5, so 15; distance 21 at rate 1.5 gives 31.5
     * + 0.5 = 32.0, so 32.
     */
    public int getTicketPrice() {

        if( this.mTicketPrice == 0 ){
            // The minimum charged distance of 10 overwrites mDistance itself, so getDistance and
            // writeToParcel see 10 afterwards.
            if( mDistance < 10 ){
                mDistance = 10;
            }
            double tmpPrice = mDistance * mFareRate;
            // The (int) cast truncates toward zero, so adding 0.5 first rounds a non-negative
            // product to the nearest whole number, with halves going up.
            this.mTicketPrice = (int)(0.5 + tmpPrice);
        }

        return mTicketPrice;
    }

    public boolean isBookable() {
        return mBookable;
    }

    public void setBookable(boolean bookable) {
        this.mBookable = bookable;
    }

    /**
     * Computes the duration once, from mDEPTime and mARRTime through
     * ACUtility.caculateTimeDuration, and caches it. Both times must be set first. If the helper
     * returns an empty string, the next call tries again.
     */
    public String getDuration() {

        if( TextUtils.isEmpty(mDuration) ){
            mDuration = ACUtility.caculateTimeDuration(this.getDEPTime(), this.getARRTime());
        }

        return mDuration;
    }

    public void setDate(String date){
        this.mDate = date;
    }

    public String getDate(){
        return this.mDate;
    }

    public void setDEPStationName(String depStationName){
        this.mDEPStationName = depStationName;
    }

    public String getDEPStationName(){
        return this.mDEPStationName;
    }

    public void setARRStationName(String arrStationName){
        this.mARRStationName = arrStationName;
    }

    public String getARRStationName(){
        return this.mARRStationName;
    }


    public String getTrainDepStation() {
        return mTrainDepStation;
    }

    public void setTrainDepStation(String mTrainDepStation) {
        this.mTrainDepStation = mTrainDepStation;
    }

    public String getTrainArrStation() {
        return mTrainArrStation;
    }

    public void setTrainArrStation(String mTrainArrStation) {
        this.mTrainArrStation = mTrainArrStation;
    }

    public String getTrainDepStationName() {
        return mTrainDepStationName;
    }

    public void setTrainDepStationName(String mTrainDepStationName) {
        this.mTrainDepStationName = mTrainDepStationName;
    }

    public String getTrainArrStationName() {
        return mTrainArrStationName;
    }

    public void setTrainArrStationName(String mTrainArrStationName) {
        this.mTrainArrStationName = mTrainArrStationName;
    }

    public String getTrainDepStationTime() {
        return mTrainDepStationTime;
    }

    public void setTrainDepStationTime(String mTrainDepStationTime) {
        this.mTrainDepStationTime = mTrainDepStationTime;
    }

    public String getTrainArrStationTime() {
        return mTrainArrStationTime;
    }

    public void setTrainArrStationTime(
            String mTrainArrStationTime) {
        this.mTrainArrStationTime = mTrainArrStationTime;
    }

    public void setActivityResultRef(int _activityResultRef){
        mActivityResultRef = _activityResultRef;
    }

    public int getActivityResultRef(){
        return mActivityResultRef;
    }

    public String getDepartDateRef() {
        return mDepartDateRef;
    }

    public void setDepartDateRef(String mDepartDateRef) {
        this.mDepartDateRef = mDepartDateRef;
    }

    public String getDepartTimeRef() {
        return mDepartTimeRef;
    }

    public void setDepartTimeRef(String mDepartTimeRef) {
        this.mDepartTimeRef = mDepartTimeRef;
    }

    public String getReturnDateRef() {
        return mReturnDateRef;
    }

    public void setReturnDateRef(String mReturnDateRef) {
        this.mReturnDateRef = mReturnDateRef;
    }

    public String getReturnTimeRef() {
        return mReturnTimeRef;
    }

    public void setReturnTimeRef(String mReturnTimeRef) {
        this.mReturnTimeRef = mReturnTimeRef;
    }

    public String getDEPBookingCode() {
        return mDEPBookingCode;
    }

    public void setDEPBookingCode(String dEPBookingCode) {
        this.mDEPBookingCode = dEPBookingCode;
    }

    public String getARRBookingCode() {
        return mARRBookingCode;
    }

    public void setARRBookingCode(String arrBookingCode) {
        this.mARRBookingCode = arrBookingCode;
    }

    public String getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setCurrentStatus(String mCurrentStatus) {
        this.mCurrentStatus = mCurrentStatus;
    }

    public String getDelayMinute() {
        return mDelayMinute;
    }

    public void setDelayMinute(String mDelayMinute) {
        this.mDelayMinute = mDelayMinute;
    }

    /**
     * Returns the stored list itself, so changes made by a caller affect this object and what
     * writeToParcel sends.
     */
    public ArrayList<Integer> getSpecList()
    {
        return mSpecList;
    }

    public void setSpecList(ArrayList<Integer> specList)
    {
        // Keeps the caller's list reference without copying it.
        this.mSpecList = specList;
    }

    public boolean isShowBookingByTime()
    {
        // Booking is shown only when the mActivityResultRef check passes and then the date-window
        // check passes; the date check is skipped when the first fails.
        boolean canBooking = false;

        if( checkIsShowBookingByActivityResultRef() )
        {
            canBooking = checkIsBookingByTime();
        }

        return canBooking;
    }

    /*
     * check this Information can show booking by time
     */
    private boolean checkIsBookingByTime()
    {
        // True when mDate, turned into milliseconds by ACUtility, is no later than today plus
        // getInquireDay() whole days. For example, with a day count of 14, a row dated 14 days
        // ahead passes and one dated 15 days ahead fails.
        boolean canBooking = false;

        long bookingDateMilliseconds = ACUtility.getMillisecondsByDateFormatYYYYMMDD( this.mDate );
        long todayDateMilliseconds = ACUtility.getTodayDateMilliseconds();

        // 14 days ahead
        long next14DayMilliseconds = todayDateMilliseconds + 1209600000L;

        long next15DayMilliseconds = next14DayMilliseconds + 86400000L;
        long next16DayMilliseconds = next14DayMilliseconds + 172800000L;

        ACUtility.isWeekDaySun( next15DayMilliseconds );
        ACUtility.isWeekDaySun( next16DayMilliseconds );

        // 86400000 is the number of milliseconds in a day. The multiplication is done in long
        // because that literal is long, so large day counts do not overflow int.
        long nextDayMilliseconds = todayDateMilliseconds + (86400000L * WELVEBEXApplication.getUserInfoSingletonInstance().getInquireDay());

        if( bookingDateMilliseconds <= nextDayMilliseconds )
        {
            canBooking = true;
        }
        else
        {
            canBooking = false;
        }

        return canBooking;
    }

    /*
     * check this Information can show booking by mActivityResultRef
     */
    private boolean checkIsShowBookingByActivityResultRef()
    {
        // Values 0 and 1 allow booking. Values 2, 4 and 5 defer to the reference date-time check.
        // Any other value, such as 3, matches no case and returns false.
        boolean canBooking = false;

        switch( getActivityResultRef() )
        {
            case 0:
                canBooking = true;
                break;
            case 1:
                canBooking = true;
                break;
            case 2:
                canBooking = checkIsShowBookingByTimeRef();
                break;
            case 4:
                canBooking = checkIsShowBookingByTimeRef();
                break;
            case 5:
                canBooking = checkIsShowBookingByTimeRef();
                break;
        }

        return canBooking;
    }

    /*
     * check this Information can show booking by Time Ref
     */
    private boolean checkIsShowBookingByTimeRef()
    {
        // Codes 2 and 4 compare against the depart reference, and code 5 against the return
        // reference.
        boolean canBooking = false;

        if( 2 == getActivityResultRef() ||
            4 == getActivityResultRef() )
        {
            // A depart reference with an empty date or time sets no limit, so booking is allowed.
            if( TextUtils.isEmpty(this.mDepartDateRef) || TextUtils.isEmpty(this.mDepartTimeRef) )
            {
                canBooking = true;
            }
            else
            {
                //depart
                canBooking = this.checkTwoTimeForShowBooking(this.mDepartDateRef, this.mDepartTimeRef, true);
            }
        }
        else if( 5 == getActivityResultRef() )
        {
            // The return reference follows the same rule: an empty date or time allows booking.
            if( TextUtils.isEmpty(this.mReturnDateRef) || TextUtils.isEmpty(this.mReturnTimeRef) )
            {
                canBooking = true;
            }
            else
            {
                //return
                canBooking = this.checkTwoTimeForShowBooking(this.mReturnDateRef, this.mReturnTimeRef, false);
            }
        }
        else
        {
            //other
            canBooking = true;
        }

        return canBooking;
    }

    /*
     * check two time
     */
    private boolean checkTwoTimeForShowBooking(String paramDate, String paramTime, boolean isDepartTime)
    {
        // Builds the reference instant as paramDate's milliseconds plus paramTime's milliseconds
        // after convertTimeToHHmm, and the row's instant from mDate plus mDEPTime in the same way.
        // With isDepartTime the row must depart strictly after the reference; otherwise strictly
        // before it. Equal instants return false in both cases. For example, a reference of 10:30
        // on the row's date with a departure of 11:00 gives true for the depart check and false
        // for the other.
        boolean canBooking = false;

        String targetDate = this.mDate;
        long referenceMilliTime = ACUtility.getMillisecondsByDateFormatYYYYMMDD(paramDate) + ACUtility.getMillisecondsByTimeFormatHHmm(ACUtility.convertTimeToHHmm(paramTime));
        String targetTime;
        long targetMilliTime;

        if( isDepartTime )
        {
            targetTime = this.mDEPTime;
            targetMilliTime = ACUtility.getMillisecondsByDateFormatYYYYMMDD( targetDate ) + ACUtility.getMillisecondsByTimeFormatHHmm( ACUtility.convertTimeToHHmm(targetTime) );
            if( targetMilliTime > referenceMilliTime )
            {
                canBooking = true;
            }
        }
        else
        {
            targetTime = this.mDEPTime;
            targetMilliTime = ACUtility.getMillisecondsByDateFormatYYYYMMDD( targetDate ) + ACUtility.getMillisecondsByTimeFormatHHmm( ACUtility.convertTimeToHHmm(targetTime) );
            if( targetMilliTime < referenceMilliTime )
            {
                canBooking = true;
            }
        }

        return canBooking;
    }

    /*
     * Information
     */
    private String mTrainID;
    private String mTrain;
    private String mCarClass;
    private int mLine;
    private int mLineDir;
    private int mTrainType;
    private String mOverNightStn;
    private int mCripple;
    private int mPackage;
    private int mDinning;
    private int mType;
    private String mNote;

    private int mIsSubline;

    private String mDEPStation;
    private String mARRStation;
    /**
     * Kept as strings; getDuration and checkTwoTimeForShowBooking convert them through ACUtility
     * helpers.
     */
    private String mDEPTime;
    private String mARRTime;
    private int mOverNight;

    //CarClass
    private int mIsExpress;
    private double mFareRate;
    private double mDistance;
    /**
     * 0 means not yet computed; see getTicketPrice.
     */
    private int mTicketPrice;

    //caculate
    private String mDuration;

    /**
     * The row's travel date, passed to ACUtility.getMillisecondsByDateFormatYYYYMMDD by both
     * booking checks.
     */
    private String mDate;

    private String mDEPStationName;
    private String mARRStationName;

    /**
     * These train endpoints, with their names and times, are stored separately from mDEPStation
     * and mARRStation; nothing in this class derives one set from the other.
     */
    private String mTrainDepStation;
    private String mTrainArrStation;

    private String mTrainDepStationName;
    private String mTrainArrStationName;

    private String mTrainDepStationTime;
    private String mTrainArrStationTime;

    /**
     * Optional reference used when mActivityResultRef is 2 or 4; an empty date or time turns the
     * comparison off.
     */
    private String mDepartDateRef;
    private String mDepartTimeRef;

    /**
     * Optional reference used when mActivityResultRef is 5, with the same empty-value rule.
     */
    private String mReturnDateRef;
    private String mReturnTimeRef;

    private String mDEPBookingCode;
    private String mARRBookingCode;

    /**
     * Selects the rule in checkIsShowBookingByActivityResultRef: 0 and 1 allow, 2, 4 and 5 compare
     * against a reference, and other values deny.
     */
    private int     mActivityResultRef;

    private String  mCurrentStatus;
    private String  mDelayMinute;   //delay time

    /**
     * Stored and parcelled, but not read by isShowBookingByTime, which decides from the activity
     * code and dates alone.
     */
    private boolean mBookable;

    private ArrayList<Integer> mSpecList;
}
