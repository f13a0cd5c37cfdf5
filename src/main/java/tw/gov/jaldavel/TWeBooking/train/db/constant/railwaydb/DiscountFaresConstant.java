/*
 * Defines the per-train discount fare table's name, columns and SQL strings. Rows are keyed by the
 * pair TrainDate and Train, so writes for the same date and train overwrite or update one row. The
 * lookups filter on that pair, in some cases narrowed by from and to station. Insert and replace
 * both take nine binds in column order, TrainDate through CreateTime, and the CREATE string must
 * run first.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

/**
 * 
 * 本日折扣資訊
 * 
 */
public class DiscountFaresConstant implements DBConstant{

	public static final String TABLE_NAME = "DiscountFares";

	public static final String FIELD_TRAIN_DATE = "TrainDate";
	public static final String FIELD_TRAIN = "Train";
	public static final String FIELD_TYPE = "Type";
	public static final String FIELD_DISCOUNT_RATE = "DiscountRate";
	public static final String FIELD_FROM_STATION = "FromStation";
	public static final String FIELD_TO_STATION = "ToStation";
	public static final String FIELD_TICKET_PRICE = "TicketPrice";
	public static final String FIELD_UPDATE_TIME = "UpdateTime";
	public static final String FIELD_CREATE_TIME = "CreateTime";

	/**
	 * The composite key allows at most one row per date and train. An insert for that pair with
	 * other stations overwrites the earlier row through OR REPLACE.
	 */
	public static final String CREATE_TABLE_NAME_OF_DISCOUNTFARES = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
				"(" +
				FIELD_TRAIN_DATE + " TEXT  NOT NULL  DEFAULT \"\"," +
				FIELD_TRAIN + " TEXT  NOT NULL  DEFAULT \"\"," +
				FIELD_TYPE + " INTEGER  NOT NULL  DEFAULT 0," +
				FIELD_DISCOUNT_RATE + " DOUBLE  NOT NULL  DEFAULT 0," +    
				FIELD_FROM_STATION + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_TO_STATION + " TEXT  NOT NULL  DEFAULT \"\"," +
				FIELD_TICKET_PRICE  + " DOUBLE  NOT NULL  DEFAULT 0," +   
				FIELD_UPDATE_TIME  + " TEXT  NOT NULL  DEFAULT \"\"," +
				FIELD_CREATE_TIME   + " TEXT  NOT NULL  DEFAULT \"\", " +             
				"PRIMARY KEY (" + FIELD_TRAIN_DATE + ", " + FIELD_TRAIN + ")" +
				")"; 				

	public static final String INSERT_TABLE_NAME_OF_DISCOUNTFARES="INSERT OR REPLACE INTO "+TABLE_NAME+" " +
			"(" + 
			FIELD_TRAIN_DATE + "," +
			FIELD_TRAIN + "," +
			FIELD_TYPE + "," +
			FIELD_DISCOUNT_RATE + "," +
			FIELD_FROM_STATION + "," +
			FIELD_TO_STATION + "," +
			FIELD_TICKET_PRICE + "," +
			FIELD_UPDATE_TIME + "," +		
			FIELD_CREATE_TIME +
			") VALUES(?,?,?,?,?,?,?,?,?)";	

	public static final String SELECT_ALL_TABLE_NAME_OF_DISCOUNTFARES="SELECT " + 
			FIELD_TRAIN_DATE + "," +
			FIELD_TRAIN + "," +
			FIELD_TYPE + "," +
			FIELD_DISCOUNT_RATE + "," +
			FIELD_FROM_STATION + "," +
			FIELD_TO_STATION + "," +
			FIELD_TICKET_PRICE + "," +
			FIELD_UPDATE_TIME + "," +		
			FIELD_CREATE_TIME +
			" FROM " + TABLE_NAME;

	/**
	 * Has no column list, so the nine binds fill the table's columns by position and the AS
	 * aliases do not steer them. The binds must therefore follow the declared column order, which
	 * is the same order the insert uses.
	 */
	public static final String REPLACE_TABLE_NAME_OF_DISCOUNTFARES = "REPLACE INTO " + TABLE_NAME + " " +
			"SELECT ? AS " + FIELD_TRAIN_DATE + 
			", ? AS " + FIELD_TRAIN + 	
			", ? AS " + FIELD_TYPE +	
			", ? AS " + FIELD_DISCOUNT_RATE +
			", ? AS " + FIELD_FROM_STATION +	
			", ? AS " + FIELD_TO_STATION +
			", ? AS " + FIELD_TICKET_PRICE +
			", ? AS " + FIELD_UPDATE_TIME +
			", ? AS " + FIELD_CREATE_TIME +
			"";	

	public static final String SELECT_ALL_DISCOUNT_FARES = 
			"SELECT * FROM " + TABLE_NAME;

	public static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;

	/**
	 * The key columns alone already pick at most one row, so the station conditions can only turn
	 * a key match into an empty result when the stored stations differ. Four binds: date, train,
	 * from station, to station.
	 */
	public static final String SELECT_DISCOUNTRATES = "SELECT " + 
	FIELD_TRAIN_DATE + "," +
	FIELD_TRAIN + "," +
	FIELD_TYPE + "," +
	FIELD_DISCOUNT_RATE + "," +
	FIELD_FROM_STATION + "," +
	FIELD_TO_STATION + "," +
	FIELD_TICKET_PRICE + "," +
	FIELD_UPDATE_TIME + "," +		
	FIELD_CREATE_TIME +
	" FROM " + TABLE_NAME + " WHERE "+FIELD_TRAIN_DATE + "=? AND " + FIELD_TRAIN +"=? AND "
			+ FIELD_FROM_STATION + "=? AND " + FIELD_TO_STATION + "=?";

	/**
	 * Returns the same columns as the select above but filters on the key only, so it yields zero
	 * or one row.
	 */
	public static final String SELECT_DISCOUNTRATES_BY_DAY ="SELECT " + 
			FIELD_TRAIN_DATE + "," +
			FIELD_TRAIN + "," +
			FIELD_TYPE + "," +
			FIELD_DISCOUNT_RATE + "," +
			FIELD_FROM_STATION + "," +
			FIELD_TO_STATION + "," +
			FIELD_TICKET_PRICE + "," +
			FIELD_UPDATE_TIME + "," +		
			FIELD_CREATE_TIME +
			" FROM " + TABLE_NAME + " WHERE "+FIELD_TRAIN_DATE + "=? AND " + FIELD_TRAIN +"=?" ;

	/**
	 * Counts all rows. The next string appends its WHERE clause to this text, so editing this one
	 * changes both.
	 */
	public static final String SELECT_DISCOUNTRATES_COUNT = "SELECT COUNT(*) FROM " + TABLE_NAME;
	/**
	 * Takes four binds in the same order as the station-filtered select; because of the composite
	 * key the count is 0 or 1.
	 */
	public static final String SELECT_DISCOUNTRATES_COUNTS = 
			SELECT_DISCOUNTRATES_COUNT + " WHERE "+FIELD_TRAIN_DATE + "=? AND " + FIELD_TRAIN +"=? AND "
			+ FIELD_FROM_STATION + "=? AND " + FIELD_TO_STATION + "=?";
	
	/**
	 * Takes ten binds: eight SET values (TrainDate through CreateTime, without TicketPrice), then
	 * the current date and train for WHERE. TicketPrice keeps its stored value.
	 */
	public static final String UPDATE_DISCOUNTFARESDATA_BY_KEY = 
			"UPDATE " + TABLE_NAME +
			" SET "   + FIELD_TRAIN_DATE    + "=?," +
			FIELD_TRAIN + "=?," +
			FIELD_TYPE + "=?," +
			FIELD_DISCOUNT_RATE + "=?," +
			FIELD_FROM_STATION + "=?," +
			FIELD_TO_STATION + "=?," +
			FIELD_UPDATE_TIME + "=?," +		
			FIELD_CREATE_TIME + "=?" +
			" WHERE " + FIELD_TRAIN_DATE + "=?  AND " + FIELD_TRAIN +"=?";

	/**
	 * Returns only TrainDate for a key match, so whether a row comes back tells whether the pair
	 * is stored.
	 */
	public static final String SELECT_ALL_TABLE_NAME_OF_DISCOUNTFARES_BY_KEY = "SELECT " + FIELD_TRAIN_DATE + " FROM " + TABLE_NAME + " WHERE "+FIELD_TRAIN_DATE + "=?  AND " + FIELD_TRAIN +"=?" ;

	/**
	 * Removes every row and takes no binds.
	 */
	public static final String DELETE_DiscountFares = "DELETE FROM "+ TABLE_NAME;
}
