/*
 * Sends outgoing message records one at a time on a single background thread, in the order they
 * were queued. Each queued task calls MessageService.sendMessage up to ten times with a 100 ms
 * pause after each failure, and puts itself back in the queue after the tenth failure. On success
 * it marks the record with status 3, stores the server's Data value as the create time, saves it
 * through DBControlSingleton and sends local broadcasts. The shared mIsStopped flag ends retry
 * loops; after stopAllTransmitProcess, resetMessageTransmitSingleton must run before queueing
 * again, since a shut-down executor rejects new tasks.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class MessageTransmitSingleton
{
	/**
	 * Created on the first getInstance call; the constructor never uses the context it receives.
	 */
	private static MessageTransmitSingleton instance = null;
	/**
	 * One worker thread, so sends never overlap and run in queue order.
	 */
	private ExecutorService mMessageExecutorService;
	private DBControlSingleton mDBCtrl;
	/**
	 * Read by running tasks before every attempt; set by stopAllTransmitProcess and cleared by
	 * resetMessageTransmitSingleton.
	 */
	private boolean mIsStopped;

	private MessageTransmitSingleton(Context context) {
		// private constructor
		mMessageExecutorService = Executors.newFixedThreadPool(1);
		mDBCtrl = WELVEBEXApplication.getDBControlSingletonInstance();
		mIsStopped = false;
	}

	public static synchronized MessageTransmitSingleton getInstance(
			Context context) {
		if (instance == null) {
			instance = new MessageTransmitSingleton(context);
		}
		return instance;
	}

	public synchronized boolean queueMessageTransmit(MsgLogRecipientData msgData) {
		boolean isSuccess = false;
		SendMessageRunnable sendMessageThreadPool = new SendMessageRunnable(msgData);
		mMessageExecutorService.execute(sendMessageThreadPool);
		// The result is true whenever execute returns; a shut-down executor throws
		// RejectedExecutionException instead.
		isSuccess = true;
		return isSuccess;
	}
	
	public void stopAllTransmitProcess()
	{
		mIsStopped = true;
		
		synchronized(mMessageExecutorService)
		{
			mMessageExecutorService.shutdown();
		}
	}
	
	/**
	 * Clears the flag and recreates the executor if stopAllTransmitProcess shut it down.
	 */
	public synchronized void resetMessageTransmitSingleton()
	{
		if (mMessageExecutorService.isShutdown()) {
			mMessageExecutorService = Executors.newFixedThreadPool(1);
		}
		this.mIsStopped = false;
	}
	
	public synchronized void clearData()
	{
		// shutdown does not cancel tasks already on the old executor, so they still run, and
		// mIsStopped is left unchanged.
		mMessageExecutorService.shutdown();
		mMessageExecutorService = Executors.newFixedThreadPool(1);
	}

	private class SendMessageRunnable implements Runnable {
		private MsgLogRecipientData mMsgData;

		public SendMessageRunnable(MsgLogRecipientData msgData) {
			mMsgData = msgData;
		}

		@Override
		public void run() {
			try {
				boolean isSuccess = false;
				int failTimes = 0;

				while (!isSuccess) {
					// Both exits are checked before each attempt, so a stop takes effect once the
					// send in progress returns.
					if (mIsStopped) break;
					if (failTimes >= 10) break;					
					
					JsonNode responseNode = MessageService.sendMessage(mMsgData);
					// A NullNode response, a missing IsSuccess field or a false IsSuccess all
					// count as one failure.
					if (responseNode == NullNode.getInstance() || 
							!responseNode.has("IsSuccess") || 
							!responseNode.get("IsSuccess").asBoolean()) {
						failTimes++;
						Thread.sleep(100);
					} else {
						mMsgData.setFileStatus(3);
						if(responseNode.has("Data")) {
							mMsgData.setCreateTime(responseNode.get("Data").asText());
						}						
						mDBCtrl.updateMessageFileStatus(mMsgData);

						// broadcast send completion
						Intent sendMsgIntent = new Intent("ACTION_MESSAGE_SEND_COMPLETED_NOTIFY");
						sendMsgIntent.putExtra("DATA_KEY_OF_SENDING_COMPLETED", mMsgData);
						WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(sendMsgIntent);
						
						UtilDebug.Log("MessageTransmitSingleton","send message success");
						
						// 回覆訊息傳送成功後，發送通知
						if(mMsgData.getChannelType() == -1) {
							Intent replyMsgIntent = new Intent("ACTION_REPLY_MESSAGE_TRANSMIT_COMPLETE_NOTIFY");
							replyMsgIntent.putExtra("DATA_KEY_OF_REPLY_MESSAGE_TRANSMIT", mMsgData);
							WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(replyMsgIntent);
						}
						
						isSuccess = true;
					}
				}
				
				// If sending failed, queue this message again
				if (!isSuccess && failTimes >= 10) {					
					queueMessageTransmit(mMsgData);
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
