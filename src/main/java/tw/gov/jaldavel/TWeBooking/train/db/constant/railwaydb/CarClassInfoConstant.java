/*
 * Defines the car class table's name, its column names and ready-made SQL strings, so callers bind
 * values to placeholders instead of writing SQL. Every write statement lists the eight columns in
 * one fixed order, CarClass through CreateTime, and binds must follow that order. The CREATE
 * string has to run before the others, because none of them creates the table. CarClass is the
 * primary key, so a lookup by it returns at most one row; a lookup by TrainType can return
 * several. The update takes nine binds: the eight new values, then the current CarClass, so the
 * key itself can be changed.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

/**
 * 
 * 車種資訊
 * 
 */
public class CarClassInfoConstant implements DBConstant{

	/**
	 * Every statement below is built from this name by concatenation, so changing it changes all
	 * of them at once.
	 */
	public static final String TABLE_NAME = "CarClassInfo";
	
	public static final String FIELD_CAR_CLASS = "CarClass";
	public static final String FIELD_CHINESE_NAME = "ChineseName";
	public static final String FIELD_ENGLISH_NAME = "EnglishName";
	public static final String FIELD_HAS_DESK_SEAT = "HasDeskSeat";
	public static final String FIELD_IS_EXPRESS = "IsExpress";
	public static final String FIELD_TRAIN_TYPE = "TrainType";
	public static final String FIELD_FARE_RATE = "FareRate";
	public static final String FIELD_CREATE_TIME = "CreateTime";

	
	/**
	 * IF NOT EXISTS makes this a no-op when the table is already there, so a changed column list
	 * here does not alter an existing table unless DROP_TABLE runs first.
	 */
	public static final String CREATE_TABLE_NAME_OF_CAR_CLASS_INFO = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
				"(" +
				FIELD_CAR_CLASS 	+ " TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				FIELD_CHINESE_NAME  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_ENGLISH_NAME  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_HAS_DESK_SEAT + " INTEGER NOT NULL  DEFAULT 0, " + //true(1)=有，false(0)=無
				FIELD_IS_EXPRESS    + " INTEGER NOT NULL  DEFAULT 0, " + //true(1)=是，false(0)=否
				FIELD_TRAIN_TYPE    + " INTEGER NOT NULL  DEFAULT 0, " +
				FIELD_FARE_RATE     + " NUMERIC NOT NULL  DEFAULT 0, " + //車種票價分類
				FIELD_CREATE_TIME   + " TEXT  NOT NULL  DEFAULT \"\"" +    
				")";
	
	/**
	 * Takes eight binds in column order. With OR REPLACE, an insert whose CarClass already exists
	 * deletes the old row and writes the new one instead of failing.
	 */
	public static final String INSERT_TABLE_NAME_OF_CAR_CLASS_INFO="INSERT OR REPLACE INTO "+TABLE_NAME+" " +
			"(" + 
			FIELD_CAR_CLASS + "," +
			FIELD_CHINESE_NAME + "," +
			FIELD_ENGLISH_NAME + "," +
			FIELD_HAS_DESK_SEAT + "," +
			FIELD_IS_EXPRESS + "," +
			FIELD_TRAIN_TYPE + "," +
			FIELD_FARE_RATE + "," +			 
			FIELD_CREATE_TIME +
			") VALUES(?,?,?,?,?,?,?,?)";
	
	/**
	 * The explicit column list fixes result positions: the first column is CarClass and the eighth
	 * is CreateTime.
	 */
	public static final String SELECT_ALL_TABLE_NAME_OF_CAR_CLASS_INFO="SELECT " + 
			FIELD_CAR_CLASS + "," +
			FIELD_CHINESE_NAME + "," +
			FIELD_ENGLISH_NAME + "," +
			FIELD_HAS_DESK_SEAT + "," +
			FIELD_IS_EXPRESS + "," +
			FIELD_TRAIN_TYPE + "," +		
			FIELD_FARE_RATE + "," +
			FIELD_CREATE_TIME +
			" FROM " + TABLE_NAME;
	
	/**
	 * Has the same effect as the insert above, but the values come from a bare SELECT of eight
	 * placeholders; the binding order is the same.
	 */
	public static final String REPLACE_TABLE_NAME_OF_CAR_CLASS_INFO="REPLACE INTO "+TABLE_NAME+" " +
			"(" + 
			FIELD_CAR_CLASS + "," +
			FIELD_CHINESE_NAME + "," +
			FIELD_ENGLISH_NAME + "," +
			FIELD_HAS_DESK_SEAT + "," +
			FIELD_IS_EXPRESS + "," +
			FIELD_TRAIN_TYPE + "," +			
			FIELD_FARE_RATE + "," +
			FIELD_CREATE_TIME +
			") " +
			" SELECT ?,?,?,?,?,?,?,? ";
	
	public static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;
	
	/**
	 * SELECT * returns columns in the table's declared order. That order matches the explicit
	 * select above only for a table made by the CREATE string here.
	 */
	public static final String SELECT_ALL_CAR_CLASS_INFO = "SELECT * FROM " + TABLE_NAME;
	
	/**
	 * Fetches only the key column, so one returned row means the class is stored and an empty
	 * result means it is not.
	 */
	public static final String SELECT_ALL_TABLE_NAME_OF_CAR_CLASS_INFO_BY_KEY =
							 "SELECT " + 
							 FIELD_CAR_CLASS + 
							 " FROM " + TABLE_NAME + 
							 " WHERE " + FIELD_CAR_CLASS + "=?";
	
	//進行修改的語法
	public static final String UPDATE_CARCLASS_INFO_BY_KEY = 
							 "UPDATE " + TABLE_NAME +
                             " SET "   + FIELD_CAR_CLASS    + "=?," +
                             FIELD_CHINESE_NAME + "=?," +
                             FIELD_ENGLISH_NAME + "=?," +
                             FIELD_HAS_DESK_SEAT + "=?," +
                             FIELD_IS_EXPRESS + "=?," +
                             FIELD_TRAIN_TYPE + "=?," +
						     FIELD_FARE_RATE + "=?," +
						     FIELD_CREATE_TIME + "=?" + 						     
						     " WHERE " + FIELD_CAR_CLASS + "=?";
	
	//依車種類型抓出票價分類
	public static final String SELECT_FARERATE_BY_TRAIN_TYPE = "SELECT " +
			FIELD_FARE_RATE  +
			" From " + TABLE_NAME +
			" WHERE " + FIELD_TRAIN_TYPE + "=?";
	
	//刪除單一車種的語法
	public static final String DELETE_CAR_CLASS_DATA = 
							 "DELETE FROM "+ TABLE_NAME+ " WHERE " +
							 FIELD_CAR_CLASS+ " = ?";  
	//刪除所有車種的語法
	public static final String DELETE_CAR_CLASS_DATA2 = "DELETE FROM "+ TABLE_NAME;
	
	//抓出車種名稱的相關語法
	public static final String SELECT_TRAIN_NAME_BY_CARCLASS =
		     "SELECT " +                                                                             
		     FIELD_CHINESE_NAME + "," +
		     FIELD_ENGLISH_NAME +                                                                    
			 " FROM " + TABLE_NAME  +                       
			 " WHERE "+ FIELD_CAR_CLASS + "=?";        
	
}
