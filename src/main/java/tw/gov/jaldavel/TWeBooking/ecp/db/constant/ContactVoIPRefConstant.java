/*
 * Holds the SQL text for a contacts table keyed by the integer UserNo. It covers creating and
 * dropping the table, clearing it, inserting, looking up by Mobile, UserNo or VoIP number, listing
 * by department, and updating by UserNo. Every column except the key is NOT NULL, so each insert
 * and update must bind a non-null value for every text field. The explicit select lists and the
 * insert share one column order, with UserNo first and IsCommonContact last, and code that reads
 * results by position depends on it.
 */
package tw.gov.jaldavel.TWeBooking.ecp.db.constant;

/**
 * UPDATE_VOIP_CONTACTREF binds the seven non-key values in column order and UserNo last, while the
 * insert binds UserNo first. A caller reusing one argument array for both statements would
 * misplace every value.
 */
public class ContactVoIPRefConstant implements DBConstant{
	/***************** TABLE Names*****************/
    public static final String TABLE_NAME = "ContactsVoIPRef";
    
    /***************** TABLE FIELDS *****************/
    public static final String FIELD_USER_NO = "UserNo";
    /**
     * Matched exactly by SELECT_VOIP_CONTACTREF_BY_MOBILE. No unique constraint covers this
     * column, so one Mobile can return several contacts.
     */
    public static final String FIELD_MOBILE = "Mobile";
    /**
     * NickName and the other text fields below are NOT NULL with no default, so an insert that
     * binds null for any of them fails.
     */
    public static final String FIELD_NICKNAME = "NickName";
    public static final String FIELD_VOIP_MOBILE = "VoIPMobile";
    public static final String FIELD_VOIP_EXT = "VoIPExt";
    public static final String FIELD_PHOTO_FILE_NAME = "PhotoFileName";
    public static final String FIELD_DEPARTMENT = "Department";
    /**
     * Stored as an INTEGER with default 0. The shown insert and update always bind it, so the
     * default applies only to rows written some other way.
     */
    public static final String FIELD_IS_COMMON_CONTACT = "IsCommonContact";
    
    /***************** TABLE CREATE*****************/
    public static final String CONTACTREF_VOIP_CREATE =
        "CREATE TABLE " + TABLE_NAME + " (" +
            // PRIMARY KEY
        	FIELD_USER_NO + " INTEGER PRIMARY KEY NOT NULL  DEFAULT -1, " +
            // FIELDS
        	FIELD_MOBILE + " TEXT NOT NULL, " + 
            FIELD_NICKNAME + " TEXT NOT NULL, " +
            FIELD_VOIP_MOBILE + " TEXT NOT NULL, " +
            FIELD_VOIP_EXT + " TEXT NOT NULL, " +
            FIELD_PHOTO_FILE_NAME + " TEXT NOT NULL , " +
            FIELD_DEPARTMENT + " TEXT NOT NULL, " +
            FIELD_IS_COMMON_CONTACT + " INTEGER NOT NULL DEFAULT 0" +
        ")";
    
    /***************** TABLE DROP*****************/
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    
    /*****************Delete ALL Data *******************/
    public static final String DELETE_ALL_CONTACT = "DELETE FROM " + TABLE_NAME;
    
    /***************** INSERT DATA *****************/
    public static final String INSERT_VOIP_CONTACTREF =
        "INSERT INTO " + TABLE_NAME + " (" +
            // FIELDS
        	FIELD_USER_NO + ", " +
        	FIELD_MOBILE + ", " +
            FIELD_NICKNAME + ", " +
            FIELD_VOIP_MOBILE + ", " +
            FIELD_VOIP_EXT + ", " +
            FIELD_PHOTO_FILE_NAME + ", " +
            FIELD_DEPARTMENT + ", " +
            FIELD_IS_COMMON_CONTACT +
        ") " +
        
        "VALUES(?,?,?,?,?,?,?,?)";
    
    /***************** Select Query ****************/
    /**
     *
     * @param None
     * @return Columns:
     *         UserNo,
     *         Mobile,
     *         NickName,
     *         VoIPMobile,
     *         VoIPExt,
     *         PhotoFileName,
     *         Department,
     *         IsCommonContact,
     */
    public static final String SELECT_VOIP_CONTACTREF_BY_MOBILE =
    	"SELECT " +
    	ContactVoIPRefConstant.FIELD_USER_NO + ", " + 
    	ContactVoIPRefConstant.FIELD_MOBILE + ", " +
    	ContactVoIPRefConstant.FIELD_NICKNAME + ", " +
        ContactVoIPRefConstant.FIELD_VOIP_MOBILE + ", " +
        ContactVoIPRefConstant.FIELD_VOIP_EXT + ", " +
        ContactVoIPRefConstant.FIELD_PHOTO_FILE_NAME + ", " +
        ContactVoIPRefConstant.FIELD_DEPARTMENT + ", " +
        ContactVoIPRefConstant.FIELD_IS_COMMON_CONTACT +" " +
        "FROM " +
        ContactVoIPRefConstant.TABLE_NAME+" " +
        "WHERE " +ContactVoIPRefConstant.FIELD_MOBILE+"=?";
    
    /**
     * UserNo is the primary key, so this lookup returns one row or none. It returns the same eight
     * columns in the same order as the Mobile lookup.
     */
    public static final String SELECT_VOIP_CONTACTREF_BY_USER_NO=
    	"SELECT " +
    	ContactVoIPRefConstant.FIELD_USER_NO + ", " + 
    	ContactVoIPRefConstant.FIELD_MOBILE + ", " +
    	ContactVoIPRefConstant.FIELD_NICKNAME + ", " +
        ContactVoIPRefConstant.FIELD_VOIP_MOBILE + ", " +
        ContactVoIPRefConstant.FIELD_VOIP_EXT + ", " +
        ContactVoIPRefConstant.FIELD_PHOTO_FILE_NAME + ", " +
        ContactVoIPRefConstant.FIELD_DEPARTMENT + ", " +
        ContactVoIPRefConstant.FIELD_IS_COMMON_CONTACT +" " +
        "FROM " +
        ContactVoIPRefConstant.TABLE_NAME+" " +
        "WHERE " +ContactVoIPRefConstant.FIELD_USER_NO+"=?";
    
    /**
     * Lists the same eight columns in the same order as the CREATE statement, so results match
     * SELECT_ALL_VOIP_CONTACTREF position for position while the table keeps that layout.
     */
    public static final String SELECT_ALL_VOIP_CONTACTREF =
        "SELECT " +
        	FIELD_USER_NO + ", " + 
            FIELD_MOBILE + ", " +
            FIELD_NICKNAME + ", " +
            FIELD_VOIP_MOBILE + ", " +
            FIELD_VOIP_EXT + ", " +
            FIELD_PHOTO_FILE_NAME + ", " +
            FIELD_DEPARTMENT + ", " +
            FIELD_IS_COMMON_CONTACT +
        " FROM " + TABLE_NAME;
    
    /**
     * SELECT * yields the columns in the table's own order. For a table made by
     * CONTACTREF_VOIP_CREATE, that order is the same as SELECT_ALL_VOIP_CONTACTREF.
     */
    public static final String SELECT_ALL_CONTACTREF_VOIP =
            "SELECT * FROM " + TABLE_NAME;
    
    /**
     * Sorts by the literal column name Department, which equals FIELD_DEPARTMENT's value; changing
     * that constant leaves this text as it is. Contacts in the same department come back in no set
     * order.
     */
    public static final String SELECT_ALL_VOIP_CONTACTREF_BY_DEPARTMENT =
        "SELECT " +
        	FIELD_USER_NO + ", " + 
            FIELD_MOBILE + ", " +
            FIELD_NICKNAME + ", " +
            FIELD_VOIP_MOBILE + ", " +
            FIELD_VOIP_EXT + ", " +
            FIELD_PHOTO_FILE_NAME + ", " +
            FIELD_DEPARTMENT + ", " +
            FIELD_IS_COMMON_CONTACT +
        " FROM " + TABLE_NAME +" ORDER BY Department";
    
    
    /**
     * Binds two values, VoIPMobile first and then VoIPExt, and returns every row where either
     * column matches. For example, a number equal to one contact's VoIPMobile and another's
     * VoIPExt returns both rows. The WHERE text is the same as OPTION_CONDITION_FOR_VOIP_CONTACT.
     */
    public static final String SELECT_VOIP_CONTACTREF_BY_VOIP_MOBILE_EXT="SELECT " 
    		+ FIELD_USER_NO + ", "
    		+
    		FIELD_MOBILE+ ", "
    		+
    		FIELD_NICKNAME + ", "
    		+
    		FIELD_VOIP_MOBILE + ", "
    		+
    		FIELD_VOIP_EXT + ", "
    		+
    		FIELD_PHOTO_FILE_NAME + ", "
    		+
    		FIELD_DEPARTMENT + ", "
    		+
    		FIELD_IS_COMMON_CONTACT +" "
    		+
    		"FROM "
    		+
    		TABLE_NAME
    		+
    		" WHERE "
    		+ FIELD_VOIP_MOBILE+"=?"
    		+
    		" OR "
    		+
    		FIELD_VOIP_EXT+"=?";
    
    /***************** UPDATE DATA *****************/
    public static final String UPDATE_VOIP_CONTACTREF =
        "UPDATE " + TABLE_NAME + " SET " +
        	FIELD_MOBILE + "=?, " +
            FIELD_NICKNAME + "=?, " +
            FIELD_VOIP_MOBILE + "=?, " +
            FIELD_VOIP_EXT + "=?, " +
            FIELD_PHOTO_FILE_NAME + "=?, " +
            FIELD_DEPARTMENT + "=?, " +
            FIELD_IS_COMMON_CONTACT + "=?" +
        " WHERE " + FIELD_USER_NO + "=?";
    
    /**
     *condition matching a contact by VoIPMobile or VoIPExt
     */
    public static final String OPTION_CONDITION_FOR_VOIP_CONTACT="VoIPMobile=? OR VoIPExt=?";
}
