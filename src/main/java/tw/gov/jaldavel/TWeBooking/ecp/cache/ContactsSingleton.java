/*
 * Keeps in-memory caches of contacts, interactive groups, personal channels, public channels and a
 * bulletin serial number. These are backed by the SQLite store, reached through the application's
 * DB control singleton, and by JSON files in the app's private file area. The single instance
 * comes from getInstance and fills its caches on construction: contacts from the database, and the
 * group and public-channel maps from their JSON files. Lookup methods read only the maps. Search
 * methods call a web service, parse the Data node of a successful reply, and write the result into
 * the maps and their backing store. clearData empties every map and deletes the four JSON files.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cache;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.api.ContactService;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.data.ADInfoData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PublicChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * To manage the contacts manipulation
 */
@SuppressLint("UseSparseArrays")
public class ContactsSingleton {
    /**
     * Created lazily by getInstance; once set, later calls return it and ignore the context they
     * pass.
     */
    private static ContactsSingleton instance = null;
    
    /**
     * Used to resolve, open and write the cache files with getFileStreamPath, openFileInput and
     * openFileOutput.
     */
    private Context mApplicationContext;

    /**
     * Latest bulletin serial number. Zero means not loaded yet, which makes getBSN try the file.
     */
    private int mBSN;
    
    /**
     * Primary contact map keyed by user number. The three maps below hold user numbers only, so
     * their lookups resolve through this map.
     */
    private HashMap<Integer, ECPContactData> mContactDic;
    /**
     * Secondary index from mobile to user number. When two contacts share a mobile, the later put
     * overwrites the earlier entry.
     */
    private HashMap<String, Integer> mContactUserNoByMobileDic;
    private HashMap<String, Integer> mContactUserNoByVoIPMobileDic;
    private HashMap<String, Integer> mContactUserNoByVoIPExtMobileDic;
    private HashMap<String, ECPInteractiveGroupData> mInteractiveGroupDic;
    /**
     * Mobile-to-name map filled only by addTempNickname and kept only in memory.
     */
    private HashMap<String, String> mTempUserNicknameDic;
    private HashMap<String, ECPInteractiveGroupData> mMyChannelDic;
    private HashMap<String, PublicChannelData> mPublicChannelDic; // <ADNo, PublicChannelData>
    /**
     * Reverse index from SN to ADNo. It is rebuilt from mPublicChannelDic in initPublicChannelData
     * and updated alongside it in addPublicChannelData.
     */
    private HashMap<Integer, String> mPublicChannelDataBySN; // <SN, ADNo>
    
    /**
     * Names are relative to the app's private files directory and are passed to getFileStreamPath,
     * openFileInput and openFileOutput.
     */
    private static final String MYCHANNELDIC_FILENAME = "mychanneldic.json";
    private static final String ECPINTERACTIVEGROUPDIC_FILENAME = "interactiveGroupdic.json";
    private static final String PUBLIC_CHANNEL_DATA_DIC_FILENAME = "public_channel_data_dic_filename.json";
    private static final String LATEST_BULLETIN_FILENAME = "latest_bulletin_filename.json";
    
    /**
     * Get the singleton instance of ContactsSingleton
     * 
     * @return the singleton instance of ContactsSingleton
     */
    public static synchronized ContactsSingleton getInstance(Context applicationContext) {
        // The method is synchronized so two threads cannot both see null and build two instances.
        if (instance == null)
        {
            instance = new ContactsSingleton(applicationContext);
        }
        return instance;
    }
    
    private ContactsSingleton(Context applicationContext) {
        // The context is stored before initContacts runs because the file loaders need it.
        this.mApplicationContext = applicationContext;
        initContacts();
    }
    
    private void initContacts() {
        // Every map is created before loading, so a loader that finds no file or hits an exception
        // leaves its map empty rather than null.
        mContactDic = new HashMap<>();
        mContactUserNoByMobileDic = new HashMap<>();
        mContactUserNoByVoIPMobileDic = new HashMap<>();
        mContactUserNoByVoIPExtMobileDic = new HashMap<>();
        mInteractiveGroupDic = new HashMap<>();
        mMyChannelDic = new HashMap<>();
        mTempUserNicknameDic = new HashMap<>();
        mPublicChannelDic = new HashMap<>();
        mPublicChannelDataBySN = new HashMap<>();
        mBSN = 0;
        
        // Each loader catches its own exceptions, so a failure in one does not stop the others.
        initContactData();
        initInteractiveGroupData();
        initPublicChannelData();
    }
    
    private void initContactData() {
        try {
            //Read contacts from sqlite
            ArrayList<ECPContactData> tmpContactDataArrayList = WELVEBEXApplication.getDBControlSingletonInstance().selectAllVoIPContactRefOrderByDepartment();
            for (ECPContactData contactData : tmpContactDataArrayList) {
                // If the query returns a user number twice, only the first row is kept and
                // indexed; later rows with that number are skipped entirely.
                if (!this.mContactDic.containsKey(contactData.getUserNo())) {
                    this.mContactDic.put(contactData.getUserNo(), contactData);
                    this.mContactUserNoByMobileDic.put(contactData.getMobile(), contactData.getUserNo());
                    this.mContactUserNoByVoIPMobileDic.put(contactData.getVoIPMobile(), contactData.getUserNo());
                    this.mContactUserNoByVoIPExtMobileDic.put(contactData.getVoIPExt(), contactData.getUserNo());
                }
            }
        }
        catch (Exception ex) {
            // An exception part way through leaves the maps holding the rows processed before it.
            ex.printStackTrace();
        }
    }
    
    private void initInteractiveGroupData() {
        try {
            File f = mApplicationContext.getFileStreamPath(ECPINTERACTIVEGROUPDIC_FILENAME);
            // On first run the file is absent and the map stays empty.
            if (f.exists()) {
                // The anonymous TypeReference subclass keeps the generic key and value types, so
                // Jackson builds ECPInteractiveGroupData values instead of plain maps.
                HashMap<String, ECPInteractiveGroupData> tmpInteractiveGroupDic = ACUtility.getJsonMapper().readValue(mApplicationContext.openFileInput(ECPINTERACTIVEGROUPDIC_FILENAME), new TypeReference<HashMap<String, ECPInteractiveGroupData>>(){});
                // A file holding JSON null yields null here, in which case the empty map is kept.
                if (tmpInteractiveGroupDic != null) {
                    this.mInteractiveGroupDic = tmpInteractiveGroupDic;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void initPublicChannelData() {
        try {
            File f = mApplicationContext.getFileStreamPath(PUBLIC_CHANNEL_DATA_DIC_FILENAME);
            if (f.exists()) {
                HashMap<String, PublicChannelData> tmpDic = ACUtility.getJsonMapper().readValue(mApplicationContext.openFileInput(PUBLIC_CHANNEL_DATA_DIC_FILENAME), new TypeReference<HashMap<String, PublicChannelData>>(){});
                if (tmpDic != null) {
                    this.mPublicChannelDic = tmpDic;
                    
                    // Init the mPublicChannelDataBySN
                    Iterator<String> itr = this.mPublicChannelDic.keySet().iterator();
                    while(itr.hasNext()) {
                        String aDNo = itr.next();
                        // If two channels share an SN, the one visited last wins, and HashMap
                        // iteration order is unspecified. A null value in the file makes getSN
                        // throw, and the catch below then leaves the reverse map partly built.
                        int sN = this.mPublicChannelDic.get(aDNo).getSN();
                        this.mPublicChannelDataBySN.put(sN, aDNo);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void setBSN(int bsn) {
        // Memory is set before the write, so getBSN returns the new value in this process even if
        // saving fails.
        this.mBSN = bsn;
        try {
            // MODE_PRIVATE replaces the file, which then holds a single JSON number such as 42.
            ACUtility.getJsonMapper().writeValue(mApplicationContext.openFileOutput(LATEST_BULLETIN_FILENAME, Context.MODE_PRIVATE), Integer.valueOf(this.mBSN));
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public int getBSN() {
        // The file is read only while the field is 0. A missing file, or a stored 0, makes every
        // call check again.
        if (this.mBSN == 0) {
            try {
                File f = mApplicationContext.getFileStreamPath(LATEST_BULLETIN_FILENAME);
                if (f.exists()) {
                    // A file holding JSON null yields a null Integer; intValue then throws, and
                    // the catch keeps 0.
                    this.mBSN = ACUtility.getJsonMapper().readValue(mApplicationContext.openFileInput(LATEST_BULLETIN_FILENAME), Integer.class).intValue();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return this.mBSN;
    }
    
    // Get the ECPContactData by given user no.
    public ECPContactData getContactByUserNo(int userNo)
    {
        ECPContactData tmpData = null;
        // Returns null when the user number is not cached.
        if (this.mContactDic.containsKey(userNo)) {
            tmpData = this.mContactDic.get(userNo);
        }
        return tmpData;
    }
    
    // Get the ECPContactData by given mobile no.
    public ECPContactData getContactByMobile(String mobile)
    {
        ECPContactData tmpData = null;
        // Resolves in two steps, from mobile to user number and from user number to contact. It
        // returns null when the mobile is not indexed.
        if (this.mContactUserNoByMobileDic.containsKey(mobile)) {
            tmpData = this.mContactDic.get(this.mContactUserNoByMobileDic.get(mobile));
        }
        return tmpData;
    }
    
    // Get the ECPContactData by given VoIP mobile no.
    public ECPContactData getContactByVoIPMobile(String VoIPMobile)
    {
        ECPContactData tmpData = null;
        // Same two-step lookup through the VoIP mobile index.
        if (this.mContactUserNoByVoIPMobileDic.containsKey(VoIPMobile)) {
            tmpData = this.mContactDic.get(this.mContactUserNoByVoIPMobileDic.get(VoIPMobile));
        }
        return tmpData;
    }
    
    // Get the ECPContactData by given VoIP extension number.
    public ECPContactData getContactByVoIPExtMobile(String VoIPExtMobile)
    {
        ECPContactData tmpData = null;
        // Same two-step lookup through the VoIP extension index.
        if (this.mContactUserNoByVoIPExtMobileDic.containsKey(VoIPExtMobile)) {
            tmpData = this.mContactDic.get(this.mContactUserNoByVoIPExtMobileDic.get(VoIPExtMobile));
        }
        return tmpData;
    }
    
    // Search the contact by mobile number through the web service,
    // then store it in SQLITE and the memory cache.
    public ECPContactData searchContactByMobile(String mobile)
    {
        // Starts as an empty object, so a failed call or a reply without Data returns this
        // non-null empty contact. If parseDataFromJsonNode returns null, null is returned instead.
        ECPContactData tmpData = new ECPContactData();
        
        try {
            JsonNode resultNode = ContactService.getMemberDataByMobile(mobile);
            
            // asBoolean(false) treats an IsSuccess value that cannot be read as a boolean as
            // failure.
            if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                if (resultNode.has("Data")) {
                    JsonNode contactJsonNode = resultNode.get("Data");
                    tmpData = ECPContactData.parseDataFromJsonNode(contactJsonNode);
                    if (tmpData != null) {
                        // For a user number already cached, only the database row and the primary
                        // entry are replaced. The three secondary indexes are written only for a
                        // new user number.
                        if (this.mContactDic.containsKey(tmpData.getUserNo())) {
                            //data exists, update data in sqlite
                            WELVEBEXApplication.getDBControlSingletonInstance().updateContactVoIPRef(tmpData);
                        }
                        else {
                            //add new contact to sqlite, metadic and the hashmap
                            WELVEBEXApplication.getDBControlSingletonInstance().insertContactVoIPRef(tmpData);
                            this.mContactUserNoByMobileDic.put(tmpData.getMobile(), tmpData.getUserNo());
                            this.mContactUserNoByVoIPMobileDic.put(tmpData.getVoIPMobile(), tmpData.getUserNo());
                            this.mContactUserNoByVoIPExtMobileDic.put(tmpData.getVoIPExt(), tmpData.getUserNo());
                        }
                        
                        // Runs after the database call, so a database exception leaves the
                        // in-memory cache unchanged.
                        this.mContactDic.put(tmpData.getUserNo(), tmpData);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return tmpData;
    }
    
    //Add contact data to SQLITE
    public boolean setContactData(ECPContactData tmpData)
    {
        // Stays false for null input or when the database call throws.
        boolean isSuccess = false;
        try {
            if (tmpData != null) {
                // Follows the same update-or-insert rule as searchContactByMobile, for data the
                // caller already holds.
                if (this.mContactDic.containsKey(tmpData.getUserNo())) {
                    //data exists, update data in sqlite
                    WELVEBEXApplication.getDBControlSingletonInstance().updateContactVoIPRef(tmpData);
                }
                else {
                    //add new contact to sqlite, metadic and the hashmap
                    WELVEBEXApplication.getDBControlSingletonInstance().insertContactVoIPRef(tmpData);
                    this.mContactUserNoByMobileDic.put(tmpData.getMobile(), tmpData.getUserNo());
                    this.mContactUserNoByVoIPMobileDic.put(tmpData.getVoIPMobile(), tmpData.getUserNo());
                    this.mContactUserNoByVoIPExtMobileDic.put(tmpData.getVoIPExt(), tmpData.getUserNo());
                }
                
                this.mContactDic.put(tmpData.getUserNo(), tmpData);
                isSuccess = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return isSuccess;
    }
    
    // Search the contact by VoIP number through the web service,
    // then store it in SQLITE and the memory cache.
    public ECPContactData searchContactByVoIPNumber(String theVoIPNumber)
    {
        // Starts as an empty object, so failure returns a non-null empty contact unless parsing
        // returns null.
        ECPContactData tmpData = new ECPContactData();
        
        try {
            JsonNode resultNode = ContactService.getMemberDataByVoIPAccount(theVoIPNumber);
            
            // The reply is compared by identity with Jackson's NullNode singleton before its
            // fields are read.
            if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                if (resultNode.has("Data")) {
                    JsonNode contactJsonNode = resultNode.get("Data");
                    tmpData = ECPContactData.parseDataFromJsonNode(contactJsonNode);
                    if (tmpData != null) {
                        if (this.mContactDic.containsKey(tmpData.getUserNo())) {
                            //data exists, update data in sqlite
                            WELVEBEXApplication.getDBControlSingletonInstance().updateContactVoIPRef(tmpData);
                        }
                        else {
                            //add new contact to sqlite and metadic
                            WELVEBEXApplication.getDBControlSingletonInstance().insertContactVoIPRef(tmpData);
                        }
                        
                        // Only the primary map is written on this path.
                        this.mContactDic.put(tmpData.getUserNo(), tmpData);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return tmpData;
    }
    
    public void addTempNickname(String mobile, String name) {
        try {
            // The first name stored for a mobile is kept, and later calls for that mobile are
            // ignored.
            if (!this.mTempUserNicknameDic.containsKey(mobile)) {
                this.mTempUserNicknameDic.put(mobile, name);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public ECPInteractiveGroupData getInteractiveGroupDataByChannelID(String channelID) {
        ECPInteractiveGroupData tmpData = null;
        // Returns null when the channel ID is not cached.
        if (this.mInteractiveGroupDic.containsKey(channelID)) {
            tmpData = this.mInteractiveGroupDic.get(channelID);
        }
        
        return tmpData;
    }
    
    // Search the ECP interactive group data by the given channel ID through the web service,
    // then store it in the cache and its file.
    public ECPInteractiveGroupData searchInteractiveGroupDataByChannelID(String channelID) {
        // An empty object is returned when the service call fails or the reply has no Data.
        ECPInteractiveGroupData tmpData = new ECPInteractiveGroupData();
        
        try {
            JsonNode resultNode = ECPInteractiveGroupService.getInteractiveGroupInfo(channelID);
            
            if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                if (resultNode.has("Data")) {
                    JsonNode interactiveGroupInfoJsonNode = resultNode.get("Data");
                    tmpData = ECPInteractiveGroupData.parseDataFromJsonNode(interactiveGroupInfoJsonNode);
                    if (tmpData != null) {
                        
                        // Adds or replaces the entry under its channel ID.
                        this.mInteractiveGroupDic.put(tmpData.getChannelID(), tmpData);
                        
                        // The whole map is rewritten to its file after each change, so the file
                        // always matches memory after a successful write.
                        ACUtility.getJsonMapper().writeValue(mApplicationContext.openFileOutput(ECPINTERACTIVEGROUPDIC_FILENAME, Context.MODE_PRIVATE), this.mInteractiveGroupDic);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return tmpData;
    }
    
    // Clear all contact-list data and the stored files.
    public boolean clearData() {
        // Only the memory caches and the files are cleared here; no SQLite rows are deleted by
        // this method.
        this.mContactDic.clear();
        this.mContactUserNoByMobileDic.clear();
        this.mContactUserNoByVoIPExtMobileDic.clear();
        this.mContactUserNoByVoIPMobileDic.clear();
        this.mInteractiveGroupDic.clear();
        this.mTempUserNicknameDic.clear();
        this.mMyChannelDic.clear();
        this.mPublicChannelDic.clear();
        this.mPublicChannelDataBySN.clear();
        
        // Each file is checked and deleted separately, so a missing file does not stop the rest.
        File f1 = mApplicationContext.getFileStreamPath(MYCHANNELDIC_FILENAME);
        if (f1.exists()) {
            f1.delete();
        }
        
        File f2 = mApplicationContext.getFileStreamPath(ECPINTERACTIVEGROUPDIC_FILENAME);
        if (f2.exists()) {
            f2.delete();
        }
        
        File f3 = mApplicationContext.getFileStreamPath(PUBLIC_CHANNEL_DATA_DIC_FILENAME);
        if (f3.exists()) {
            f3.delete();
        }
        
        File f4 = mApplicationContext.getFileStreamPath(LATEST_BULLETIN_FILENAME);
        if (f4.exists()) {
            f4.delete();
        }
        
        return true;
    }
    
    /**
     * Synchronized so concurrent adds do not interleave their map updates and file writes.
     */
    public synchronized void addMyChannelData(ECPInteractiveGroupData chData) {
        if (chData != null) {
            try {
                // The personal channel map is saved to its own file first.
                this.mMyChannelDic.put(chData.getChannelID(), chData);
                ACUtility.getJsonMapper().writeValue(mApplicationContext.openFileOutput(MYCHANNELDIC_FILENAME, Context.MODE_PRIVATE), this.mMyChannelDic);
                
                // Also keep the channel in the interactive group cache
                this.mInteractiveGroupDic.put(chData.getChannelID(), chData);
                ACUtility.getJsonMapper().writeValue(mApplicationContext.openFileOutput(ECPINTERACTIVEGROUPDIC_FILENAME, Context.MODE_PRIVATE), this.mInteractiveGroupDic);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public PublicChannelData getPublicChannelDataBySN(int sN) {
        PublicChannelData tmpData = null;
        // Resolves SN to ADNo and then ADNo to channel data; returns null when the SN is not
        // indexed.
        if (this.mPublicChannelDataBySN.containsKey(sN)) {
            tmpData = this.mPublicChannelDic.get(this.mPublicChannelDataBySN.get(sN));
        }
        
        return tmpData;
    }
    
    public PublicChannelData getPublicChannelDataByADNo(String aDNo) {
        PublicChannelData tmpData = null;
        // Returns null when the ADNo is not cached.
        if (this.mPublicChannelDic.containsKey(aDNo)) {
            tmpData = this.mPublicChannelDic.get(aDNo);
        }
        
        return tmpData;
    }
    
    public PublicChannelData searchPublicChannelDataByADNo(String aDNo) {
        // An empty object is returned when the service fails or the reply has no Data.
        PublicChannelData tmpData = new PublicChannelData();
        
        try {
            JsonNode resultNode = ChannelService.getChannelInfo(aDNo);
            
            if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                if (resultNode.has("Data")) {
                    JsonNode jsonNode = resultNode.get("Data");
                    tmpData = PublicChannelData.parseDataFromJsonNode(jsonNode);
                    if (tmpData != null) {
                        // Goes through addPublicChannelData so the reverse index and the file are
                        // updated along with the main map.
                        this.addPublicChannelData(tmpData);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return tmpData;
    }
    
    public synchronized void addPublicChannelData(PublicChannelData data) {
        if (data != null) {
            try {
                // Both maps are updated before the write, so a failed write leaves memory ahead of
                // the file.
                this.mPublicChannelDic.put(data.getADNo(), data);
                // Replacing a channel whose SN changed keeps its old SN key. For example, ADNo A
                // stored with SN 5 and then with SN 7 leaves both 5 and 7 mapped to A, and both
                // resolve to the new data.
                this.mPublicChannelDataBySN.put(data.getSN(), data.getADNo());
                // Only the ADNo-keyed map is saved; the reverse index is rebuilt from it at load
                // time.
                ACUtility.getJsonMapper().writeValue(mApplicationContext.openFileOutput(PUBLIC_CHANNEL_DATA_DIC_FILENAME, Context.MODE_PRIVATE), this.mPublicChannelDic);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void updateADInfo(ADInfoData adInfo) {

    }

    public void setPublicChannelData(PublicChannelData chData) {
        try {
            // addPublicChannelData already catches its own exceptions, and null input is ignored
            // there.
            addPublicChannelData(chData);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public HashMap<String, String> getTempNicknameDic() {
        // Returns the live map rather than a copy, so changes made by the caller change the cache.
        return mTempUserNicknameDic;
    }
}
