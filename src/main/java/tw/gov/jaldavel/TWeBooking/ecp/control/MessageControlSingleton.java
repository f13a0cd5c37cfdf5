/*
 * Processes the batches of incoming messages fetched from the message service and keeps the local
 * message database and media folders in step with them. getNewMessageProcess takes one batch and
 * handles each entry by its message type: read receipts, displayable messages, ad info updates,
 * remote deletions and web-sent copies. It then stores and broadcasts the displayable messages and
 * records the batch IDs. The delete methods remove database rows first and then the media files
 * that no stored message still refers to, and deleteMsgLogRecipientData also refreshes the
 * conversation summary. Contact, group and channel lookups go through the shared
 * ContactsSingleton, and changes are announced through the local broadcast manager.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.api.GetMyNewMessageService;
import tw.gov.jaldavel.TWeBooking.ecp.api.TakeMessageService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.ContactsSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.ADInfoData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PublicChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class MessageControlSingleton {

    /**
     * getNewMessageProcess as shown returns only NewMsssageProcessResponseNothing; this class
     * produces none of the other values.
     */
    public enum NewMsssageProcessResponse {
        NewMsssageProcessResponseNothing,
        NewMsssageProcessResponseUpdateOnly,
        NewMsssageProcessResponseHasNewMessageWithSound,
        NewMsssageProcessResponseHasNewMessageWithOutSound,
    }

    /**
     * All three collaborators are fetched from the application once, at construction, and are
     * shared with the rest of the app.
     */
    private ContactsSingleton mContacts;
    private DBControlSingleton mDBCtrl;
    private LocalBroadcastManager mBroadcastManager;
    private static MessageControlSingleton instance = null;

    /**
     * The first call creates the single instance; later calls return it whatever context they
     * pass.
     */
    public static MessageControlSingleton getInstance(Context context) 
    {
        if (instance == null) {
            synchronized (MessageControlSingleton.class) {
                if (instance == null) {
                    instance = new MessageControlSingleton(context);
                }
            }
        }
        return instance;
    }

    private MessageControlSingleton(Context context) {
        mContacts = WELVEBEXApplication.getContactsSingletonInstance();
        mDBCtrl = WELVEBEXApplication.getDBControlSingletonInstance();
        mBroadcastManager = WELVEBEXApplication.getLocalBroadcastManagerInstance();
    }

    /**
     * Any exception thrown while a batch is being processed is caught at the end. Entries after
     * that point are not handled, and the batch-ID cache is not stored for that call.
     */
    public NewMsssageProcessResponse getNewMessageProcess () {
        NewMsssageProcessResponse response = NewMsssageProcessResponse.NewMsssageProcessResponseNothing;
        
        try {
            JsonNode newMsgNode = TakeMessageService.getMessageWithACK();
            // The service returns the NullNode singleton when there is no usable reply, so an
            // identity comparison is enough here.
            if ( newMsgNode != NullNode.getInstance() ) {
                // asBoolean(false) treats a missing or non-boolean IsSuccess as failure.
                if ( newMsgNode.has("IsSuccess") && newMsgNode.get("IsSuccess").asBoolean(false) == true) {
                    /*************************
                     *** Step 1: clear batch ID cache.
                     *************************/
                    GetMyNewMessageService.deleteBatchIdCache();

                    /*************************
                     *** Step 2: handle new message.
                     *************************/
                    JsonNode msgNods = newMsgNode.get("MessageList");
                    // A missing or non-array MessageList skips all handling, including storing the
                    // batch-ID cache.
                    if (msgNods.isArray()) {
                        Iterator<JsonNode> ite = msgNods.elements();
                        // storeAllNewMsgArray keeps every entry, including read receipts and
                        // control types, for the batch-ID cache. tmpNewMsgArray keeps only the
                        // messages to store and show.
                        ArrayList<MsgLogRecipientData> storeAllNewMsgArray = new ArrayList<MsgLogRecipientData>();
                        ArrayList<MsgLogRecipientData> tmpNewMsgArray = new ArrayList<MsgLogRecipientData>();
                        while (ite.hasNext()) {
                            JsonNode msgNode = ite.next();

                            MsgLogRecipientData msgData = MsgLogRecipientData.transferJsonNodeToObjectData(msgNode);

                            storeAllNewMsgArray.add(msgData);

                            // Types not listed here, such as 8 or 10, are kept for the batch-ID
                            // cache but otherwise ignored.
                            switch(msgData.getMsgType()) {
                                case 0: { //Read Message
                                    updateMsgStatusToRead(msgData);
                                    break;
                                }
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 9:
                                case 11:
                                case 15:
                                case 98: {
                                    //1:Text ; 2:Audio ; 3:Video ; 4:Image ; 5:Location ; 6:Mail ; 7:Contact Card
                                    //9: ADDFRIEND ; 11:File ; 15:GroupChat ; 98:AD info
                                    checkIsChannel(msgData);

                                    // A type 98 message carries ad info as JSON. The contacts
                                    // cache is updated, the push description goes into content2,
                                    // and the message is still stored like any other.
                                    if (msgData.getMsgType() == 98) {
                                        ADInfoData adInfo = ADInfoData.transferJsonNodeToObjectData(ACUtility.readJsonNode(msgData.getContent()));
                                        mContacts.updateADInfo(adInfo);
                                        msgData.setContent2(adInfo.getPushDescription());
                                    }

                                    //Add to refresh list.
                                    tmpNewMsgArray.add(msgData);

                                    if (msgData.getChannelType() != 2 /*not channelMsg*/) {
                                    }
                                    break;
                                }
                                // Type 99 only updates the ad info; no message row is created.
                                case 99: {
                                    ADInfoData adInfo = ADInfoData.transferJsonNodeToObjectData(ACUtility.readJsonNode(msgData.getContent()));
                                    mContacts.updateADInfo(adInfo);
                                    break;
                                }
                                // Type 96 content is a JSON array of batch IDs whose messages are
                                // deleted locally.
                                case 96: {
                                    deleteMsg4Type98(msgData);
                                    break;
                                }
                                // Type 97 content is a JSON message sent from the web, which is
                                // stored on its own path.
                                case 97: {
                                    insertWebSendMsgData(msgData.getContent());
                                    break;
                                }
                            }

                        } /* While hasNext end */

                        // All messages are inserted first and then announced in one broadcast, so
                        // receivers can read them back from the database.
                        if (tmpNewMsgArray.size() > 0) {
                            for (MsgLogRecipientData tmpMsgData : tmpNewMsgArray) {
                                mDBCtrl.insertMessage(tmpMsgData, true);
                            }
                            Intent tempIntent = new Intent("ACTION_GET_NEW_MSG");
                            tempIntent.putParcelableArrayListExtra("GET_NEW_MESSAGE_MSG_ARRAY_KEY", tmpNewMsgArray);
                            mBroadcastManager.sendBroadcast(tempIntent);
                        }

                        // Batch IDs of every entry are recorded, even when nothing was
                        // displayable.
                        GetMyNewMessageService.storageBatchIdCache( storeAllNewMsgArray );

                    } /* if (msgNods.isArray()) end */
                } /* if (newMsgNode.has("IsSuccess")) end*/
            } /* if (newMsgNode != NullNode) end */
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return response;
    } /*end of NewMsssageProcess()*/

    /**
     * Writes and saves user info only when the count differs from the stored one.
     */
    private void saveNoticeCountInUserInfoSingletion(int noticeCount){
        if(noticeCount != WELVEBEXApplication.getUserInfoSingletonInstance().getNoticeCount()){
            WELVEBEXApplication.getUserInfoSingletonInstance().setNoticeCount(noticeCount);
            WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
        }
    }

    /**
     * Reads the file list from the database rows, deletes the rows, then removes the media files
     * that no other message still uses.
     */
    public boolean deleteNewMsgLogData(NewMsgLogData newMsgLogData) 
    {
        // The result reflects only the row deletion; the boolean result of each File.delete is
        // ignored.
        boolean isSuccess = false;
        /*
         * Step 1: check detail message in this new message log, if has material file to delete all.
         */
        try {
            // Collected before the rows are deleted, because the file names can no longer be read
            // from the database afterwards.
            List<MsgLogRecipientData> containFileMsgDataList = mDBCtrl.selectAllMsgContainFile(newMsgLogData);
            // The rows are deleted before the files, because checkMsgFileIsInUse counts a stored
            // message itself.
            isSuccess = mDBCtrl.deleteAllMessage(newMsgLogData);
            if (containFileMsgDataList.size() > 0) {
                for(MsgLogRecipientData msgData : containFileMsgDataList) {
                    switch(msgData.getMsgType()) {
                    case 2: // voice message.
                        if (!mDBCtrl.checkMsgFileIsInUse(msgData) && isPlainFileName(msgData.getContent())) {
                            File file = new File(ACUtility.getVoicesPath(), msgData.getContent());
                            file.delete();
                        }
                        break;
                    case 3: // video message.
                        if (!mDBCtrl.checkMsgFileIsInUse(msgData) && isPlainFileName(msgData.getContent())) {
                            File file = new File(ACUtility.getVideosPath(), msgData.getContent());
                            file.delete();
                        }
                        break;
                    case 4: // photo message.
                        // An image deletes both the full file and its "small_" thumbnail from the
                        // images folder.
                        if (!mDBCtrl.checkMsgFileIsInUse(msgData) && isPlainFileName(msgData.getContent())) {
                            File file = new File(ACUtility.getImagesPath(), msgData.getContent());
                            file.delete();
                            file = new File(ACUtility.getImagesPath(), "small_"+msgData.getContent());
                            file.delete();
                        }
                    default:
                        break;
                    }/*end switch*/
                }/*end for*/
            }/*end if*/
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    
    /**
     * Deletes one message, its media file if no other stored message uses it, and then the
     * conversation summary if this was the last message in it. The return value is the result of
     * the row deletion only.
     */
    public boolean deleteMsgLogRecipientData(MsgLogRecipientData msgLogRecipeintData) 
    {
        boolean isSuccess = false;

        /*
         * Step 1: delete material file of this message when no other message still uses it.
         */
        try {
            // The row is deleted first, because checkMsgFileIsInUse counts the message itself
            // while it is stored.
            isSuccess = mDBCtrl.deleteMessage(msgLogRecipeintData);
            // Both the usage check and the name check must pass before any file is removed.
            if (!mDBCtrl.checkMsgFileIsInUse(msgLogRecipeintData)) {
                switch (msgLogRecipeintData.getMsgType()) {
                    case 2: {
                        //voice file
                        if (isPlainFileName(msgLogRecipeintData.getContent())) {
                            File file = new File(ACUtility.getVoicesPath(), msgLogRecipeintData.getContent());
                            file.delete();
                        }
                        break;
                    }
                    case 3: {
                        //video file
                        if (isPlainFileName(msgLogRecipeintData.getContent())) {
                            File file = new File(ACUtility.getVideosPath(), msgLogRecipeintData.getContent());
                            file.delete();
                        }
                        break;
                    }
                    // Only the full image is removed on this path.
                    case 4: {
                        //big image file
                        if (isPlainFileName(msgLogRecipeintData.getContent())) {
                            File file = new File(ACUtility.getImagesPath(), msgLogRecipeintData.getContent());
                            file.delete();
                        }
                        break;
                    }
                    // A type 11 message holds JSON, so the file name is parsed from it rather than
                    // read directly.
                    case 11: {
                        //File
                        String fileName = ACUtility.getFileMessageDataFromJsonString(msgLogRecipeintData.getContent()).getFileName();

                        if (isPlainFileName(fileName)) {
                            File file = new File(ACUtility.getFilesPath(), fileName);
                            file.delete();
                        }
                        break;
                    }
                    default:
                        break;

                } /*end switch*/
            } /*end if*/

        /*
         * Step 3: Adjust newMsgLogTable data after delete one of all messages data.
         *         Check latest messages, if no msg then delete all messages, else reset message data for newMsgLog.
         */
            mDBCtrl.clearNewMsgLogUnreadCount(msgLogRecipeintData);
            // Counts the messages left in this conversation once this row is gone. With 0 left,
            // the whole conversation is removed; otherwise the summary is rebuilt from a remaining
            // message.
            int totalMsgDataCount = mDBCtrl.selectMsgLogRecipientCount(msgLogRecipeintData);
            
            if (totalMsgDataCount == 0) {
                //delete all message and recipient data.
                mDBCtrl.deleteAllMessage(msgLogRecipeintData);
            }
            else {
                List<MsgLogRecipientData> tempMsgLogRecipientList = mDBCtrl.selectMsgLogRecipient(msgLogRecipeintData, 1);
                // The last element of the list returned by selectMsgLogRecipient with argument 1
                // becomes the summary's latest message.
                MsgLogRecipientData tmpMsgData = tempMsgLogRecipientList.get(tempMsgLogRecipientList.size()-1);
                if (tmpMsgData != null) {
                    //update newMsgLog with the latest message.
                    mDBCtrl.updateNewMsgLog(tmpMsgData, false);
                }
            }

        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    private static boolean isPlainFileName(String fileName) {
        return fileName != null && fileName.length() > 0
                && !fileName.equals(".") && !fileName.equals("..")
                && new File(fileName).getName().equals(fileName);
    }

    /**
     * Stores one message that came in as JSON inside a type 97 entry. Messages that fail to parse
     * or have no batch ID are dropped without notice.
     */
    private void insertWebSendMsgData (String msgContent) {
        try {
            MsgLogRecipientData msgData = MsgLogRecipientData.transferJsonNodeToObjectDataByWebSend(ACUtility.readJsonNode(msgContent));
            if ( msgData != null && !ACUtility.isNullOrEmptyString(msgData.getBatchID()) ) {
                // Status is set to 2. Media types 2, 3, 4 and 11 get file status 4 when InOut is 1
                // and 0 otherwise, so an image with InOut 1 is stored with file status 4. Every
                // other type gets file status 3.
                msgData.setStatus(2);
                switch (msgData.getMsgType()) {
                    case 2 : case 3 : case 4 : case 11 : {
                        if (msgData.getInOut() == 1) {
                            msgData.setFileStatus(4);
                        } else {
                            msgData.setFileStatus(0);
                        }
                        break;
                    }
                    default: {
                        msgData.setFileStatus(3);
                        break;
                    }
                }
                // Inserted with false, unlike the batch path, and announced in its own one-element
                // broadcast.
                mDBCtrl.insertMessage( msgData, false );

                Intent tempIntent = new Intent("ACTION_GET_NEW_MSG");
                ArrayList<MsgLogRecipientData> tmpList = new ArrayList<MsgLogRecipientData>();
                tmpList.add(msgData);
                tempIntent.putParcelableArrayListExtra("GET_NEW_MESSAGE_MSG_ARRAY_KEY", tmpList);
                mBroadcastManager.sendBroadcast(tempIntent);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The content is a JSON array of batch IDs. For example, ["A","B"] sets both messages to
     * status 2 and broadcasts that list. Empty content, a non-array value or an empty array
     * changes nothing.
     */
    private void updateMsgStatusToRead (MsgLogRecipientData msgData) {
        if (msgData.getContent().length() > 0 ) {
            JsonNode batchIDNodes=ACUtility.readJsonNode(msgData.getContent());
            if (batchIDNodes.isArray()) {
                Iterator<JsonNode> ite = batchIDNodes.elements();
                ArrayList<String> batchIDs = new ArrayList<String>();
                while (ite.hasNext()) {
                    JsonNode batchIDNode = ite.next();
                    batchIDs.add( batchIDNode.asText() );
                }
                
                if (batchIDs.size() > 0) {
                    mDBCtrl.updateMessageStatus(batchIDs, 2);
                    Intent msgHasBeenReadedIntent = new Intent("ACTION_MSG_HAS_BEEN_READ");
                    msgHasBeenReadedIntent.putStringArrayListExtra("GET_BATCHID_LIST", batchIDs);
                    mBroadcastManager.sendBroadcast(msgHasBeenReadedIntent);
                }
            }
        }
    }
    
    /**
     * Each listed batch ID is looked up and removed through deleteMsgLogRecipientData, so files
     * and conversation summaries are handled as for a local delete. An exception stops the IDs
     * that follow it.
     */
    private void deleteMsg4Type98 (MsgLogRecipientData msgData) {
        try {
            if (msgData.getContent().length() > 0 ) {
                Log.d("deleteMsg4Type98", msgData.getContent());
                JsonNode batchIDNodes=ACUtility.readJsonNode(msgData.getContent());
                if (batchIDNodes.isArray()) {
                    Iterator<JsonNode> ite = batchIDNodes.elements();
                    while (ite.hasNext()) {
                        JsonNode batchIDNode = ite.next();
                        MsgLogRecipientData data=WELVEBEXApplication.getDBControlSingletonInstance().selectMsgLogRecipient(batchIDNode.asText());   
                        deleteMsgLogRecipientData(data);
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the sender or channel of a message is known locally. When the cache has no entry,
     * a search is started. Channel types other than 0 to 3 need no lookup.
     */
    private void checkIsChannel(MsgLogRecipientData msgData) {
        switch (msgData.getChannelType()) {
            case 0:/*private message*/{
                String mobile = msgData.getMobile();
                // Mobiles starting with "+88690" are not looked up.
                if (!mobile.startsWith("+88690")) {
                    ECPContactData tmpData = WELVEBEXApplication.getContactsSingletonInstance().getContactByMobile(mobile);
                    if (tmpData == null) {
                        WELVEBEXApplication.getContactsSingletonInstance().searchContactByMobile(mobile);
                    }
                }
                break;
            }

            case 1: /*group chat message*/{
                String chatRecipients = msgData.getChatRecipients();
                if (!ACUtility.isNullOrEmptyString(chatRecipients)) {
                    // Recipients are separated by ";", so "a;b" triggers two lookups.
                    String[] mobilesArray = msgData.getChatRecipients().split(";");
                    for (String mobile : mobilesArray) {
                        ECPContactData tmpData = WELVEBEXApplication.getContactsSingletonInstance().getContactByMobile(mobile);
                        if (tmpData == null) {
                            WELVEBEXApplication.getContactsSingletonInstance().searchContactByMobile(mobile);
                        }
                    }
                }
                break;
            }

            case 2: /*channel message*/{
                String channelID = msgData.getChannelID();
                if (channelID.length() > 0) {
                    ECPInteractiveGroupData tmpData = WELVEBEXApplication.getContactsSingletonInstance().getInteractiveGroupDataByChannelID(channelID);
                    if(tmpData == null) {
                        WELVEBEXApplication.getContactsSingletonInstance().searchInteractiveGroupDataByChannelID(channelID);
                    }
                }
                break;
            }
            case 3:/*public channel message*/{
                // For a public channel message, the mobile field holds the ad number used for the
                // lookup.
                String adNo = msgData.getMobile();
                PublicChannelData tmpData = WELVEBEXApplication.getContactsSingletonInstance().getPublicChannelDataByADNo(adNo);
                if (tmpData == null) {
                    WELVEBEXApplication.getContactsSingletonInstance().searchPublicChannelDataByADNo(adNo);
                }
                break;
            }
        }
    }
}
