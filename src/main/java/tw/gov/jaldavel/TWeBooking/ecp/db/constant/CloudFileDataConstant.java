/*
 * Holds the SQL text for a two-column table that pairs a RealName with an UpdateTime. The
 * statements create, drop, clear, insert, list, look up and update those pairs, and each is built
 * once from the two field-name constants.
 */
package tw.gov.jaldavel.TWeBooking.ecp.db.constant;

/**
 * The table has no key or unique constraint. Inserting the same RealName twice stores two rows,
 * the UpdateTime lookup then returns both, and the update changes both.
 */
public class CloudFileDataConstant implements DBConstant{
    
     /***************** TABLE Names*****************/
    public static final String TABLE_NAME = "CloudFileData";
    
    /***************** TABLE FIELDS*****************/
    public static final String FIELD_REAL_NAME = "RealName";
    /**
     * UpdateTime is NOT NULL text. The update binds UpdateTime first and RealName second, the
     * reverse of the insert's column order, so callers must swap their arguments between the two.
     */
    public static final String FIELD_UPDATE_TIME = "UpdateTime";
    
    
    /***************** TABLE CREATE*****************/
    public static final String COULD_FILE_DATA_CREATE =
        "CREATE TABLE " + TABLE_NAME + " (" +
            // FIELDS
            FIELD_REAL_NAME + " TEXT NOT NULL, " +
            FIELD_UPDATE_TIME + " TEXT NOT NULL)";
    
    /***************** TABLE DROP*****************/
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    
    /*****************Delete ALL Data *******************/
    public static final String DELETE_ALL_CLOUD_DATA = "DELETE FROM " + TABLE_NAME;
    
    /***************** INSERT DATA*****************/
    public static final String INSERT_CLOUD_DATA =
        "INSERT INTO " + TABLE_NAME + "(" +
            FIELD_REAL_NAME + ", " +
            FIELD_UPDATE_TIME + ")" +
        " VALUES(?,?)";
    
    /****************SELECT QUERY**************************/
    
    /**
     * 
     * @record columns for next
     *1.CloudFileDataConstant.FIELD_REAL_NAME
     *2 CloudFileDataConstant.FIELD_UPDATE_TIME
     */
    public static final String SELECT_ALL_COULD_FILE_DATA = 
            "SELECT * FROM " +TABLE_NAME;
    
    /**
     * 
     * @param RealName FIELD name
     * @return Select UpdateTime query for CloudFileData Table
     */
    public static final String SELECT_CLOUD_DATA_UPDATETIME_BY_REAL_NAME = "SELECT "
            + FIELD_UPDATE_TIME +
                        " FROM " +
                            TABLE_NAME +
                        " WHERE " + FIELD_REAL_NAME + "=?";
        
    
    /***************** UPDATE DATA*****************/
    public static final String UPDATE_CLOUD_DATA =
        "UPDATE " + TABLE_NAME + " SET " +
            FIELD_UPDATE_TIME + "=?" +
        " WHERE " + FIELD_REAL_NAME + "=?";
}
