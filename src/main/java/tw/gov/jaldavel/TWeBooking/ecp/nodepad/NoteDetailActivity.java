/*
 * Edits one NOTE row in a local SQLite database, or creates one, and lets the user attach camera
 * photos and microphone recordings that appear as views inside the lv container. Init reads the ID
 * extra: a non-empty value loads that row and later turns saving into an update, otherwise saving
 * inserts a new row. Attachment paths collect in datelist, and recordings also in RecordingArray.
 * Both the back button and the back key write the row, and only the back button also sends the
 * note to NotepadService on a worker thread.
 */
package tw.gov.jaldavel.TWeBooking.ecp.nodepad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.NotepadService;
import tw.gov.jaldavel.TWeBooking.ecp.db.NoteDatabase;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * 修改或新增記事本
 */
public class NoteDetailActivity extends EVERY8DECPBaseActivity {

	private ImageButton btnMicrophone;
	private ImageButton btnCamara;

	private ImageButton btnplay;
	private ImageButton btnstop;
    private ImageButton btnBack;
	private ImageButton btncomplete;
	/**
	 * Panel holding the record, stop and complete buttons; MicrophoneEvent toggles it and
	 * CompleteEvent hides it again.
	 */
	private RelativeLayout rl_mircophone;

	private EditText ed_title;
	private EditText ed_data;

	private NoteDatabase databaseHelper;
    private SQLiteDatabase db;
	private Bundle bundle;
	static final String TAG = "NoteEdit";
	public LinearLayout lv;
	private MediaRecorder mr;

	/**
	 * Path of the most recent recording file, set when recording starts and read by CompleteEvent
	 * to build its list entry.
	 */
	private String MicrophonePath;

	private Chronometer timer;

	/**
	 * Paths of recordings finished with CompleteEvent; RecordingEvent searches it to play a clip,
	 * and the back key deletes these files when the note is not saved.
	 */
	private List<String> RecordingArray = new ArrayList<String>();
	/**
	 * Raw ID extra: null or empty means a new note, anything else is the _id used for the update.
	 */
	private String UpdateOrNew;

	private Location location;
	private double latitude = 0;
	private double longitude = 0;
	private String date;
	private String imgPic;

	/**
	 * Every attachment path, photos and recordings, in the order added; its entries feed SHARE_ID
	 * and the uploaded Files array.
	 */
	private List<String> datelist = new ArrayList<String>();

	/**
	 * Dialog items; ShowAlertDialogAndList treats the last index as cancel.
	 */
	private final String[] StatusListStr = { "相機", "取消" }; // 相機選單
	
	private Intent actionIntent = new Intent();  //呼叫鏡頭 intent
	
	private Bitmap bm = null;
	
	/**
	 * Set by customizedFilePath and used by onActivityResult as the view tag and file name.
	 */
	private long fileImgName;
	
	private String[] fileList;
	
	private LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隱藏 Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_note_detail);// 載入 View Layout 配置

		Init();
	}

	/**
	 * Binds views and listeners, opens the database for the life of the activity, loads an
	 * existing note and makes the storage folders. getExtras is dereferenced directly, so the
	 * starting intent must carry extras.
	 */
	private void Init() {
		btnCamara = (ImageButton) findViewById(R.id.btn_note_camara);
		btnMicrophone = (ImageButton) findViewById(R.id.btn_note_microphone);

		btnplay = (ImageButton) findViewById(R.id.imgbtn_mircophone_play);
		btnstop = (ImageButton) findViewById(R.id.imgbtn_mircophone_stop);

		btnBack = (ImageButton) findViewById(R.id.btn_note_back);
		btncomplete = (ImageButton) findViewById(R.id.btn_complete);

		rl_mircophone = (RelativeLayout) findViewById(R.id.rl_mircophone);

		ed_title = (EditText) findViewById(R.id.ed_title);
		ed_data = (EditText) findViewById(R.id.ed_data);

		timer = (Chronometer) findViewById(R.id.tv_timer);

		btnCamara.setOnClickListener(CamaraEvent);
		btnMicrophone.setOnClickListener(MicrophoneEvent);
		btnplay.setOnClickListener(PlayEvent);
		btnstop.setOnClickListener(StopEvent);
		btnBack.setOnClickListener(BackEvent);
		btncomplete.setOnClickListener(CompleteEvent);

		databaseHelper = new NoteDatabase(this);
        // Kept open in db; both save paths close it after writing.
        db = databaseHelper.getWritableDatabase();
        
        bundle = getIntent().getExtras();

		// 從 bundle 裡面取出ID 值  將值放到 ed 上面
        Log.v("bundle.getString(ID)","==="+bundle.getString("ID"));
        UpdateOrNew=bundle.getString("ID");
        Log.v("bundle.getString(ID)","==="+ (bundle.getString("ID")==null) );

        // Both a null and an empty ID skip loading, which matches the new-note test used when
        // saving.
        if (bundle.getString("ID") != null) {
        	
        	if(!bundle.getString("ID").equals("")){
        	 
            
             String db_id = bundle.getString("ID");
             // Rows are selected by _id and columns are read by position below, so indexes 3 and 4
             // must stay the title and body columns in the NOTE table's column order.
             Cursor cursor = db.query("NOTE", null, "_id=?", new String[] { db_id }, null, null, null);
             cursor.moveToFirst();

             Log.v( "cursor.getColumnCount()==="+cursor.getColumnCount() ,"cursor.getCount()===="+cursor.getCount()   );
             
           // Loops over every matching row; if more than one matches, the last row's values stay
           // in the fields.
           for(int i = 0; i < cursor.getCount(); i++){
             String data = cursor.getString(3);
             String data2 = cursor.getString(4);
             ed_title.setText(data);
             ed_data.setText(data2);
             cursor.moveToNext();
          }

           cursor.close();
        	}
        }

        lv =(LinearLayout)findViewById(R.id.lv_addview);

		// Folders are made only when external storage is mounted; mkdir creates a single level and
		// its result is not checked.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 判斷記憶卡是否已掛載
			// 取得記憶卡儲存裝置的SD卡路徑
			File sdFile = Environment.getExternalStorageDirectory();
			// 取得SD卡路徑
			String path = sdFile.getPath() + File.separator + "welveBexTest";

			File dirFile = new File(path);
			if (!dirFile.exists()) {// 判斷SD卡上是否有此資料夾
				dirFile.mkdir();// 沒有則自行新增資料夾
			}
			// every8dtest is the folder the handlers below write photos and recordings to and
			// delete them from.
			new File(sdFile, "every8dtest").mkdir();
		}
		
		lv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Log.v("v.getId()",""+v.getId());
			}});
		
	}

	/**
	 * Shared cleanup used before a new recording and when leaving. stop can throw RuntimeException
	 * when nothing was recorded, so it is caught and the recorder is still released, cleared and
	 * the timer stopped.
	 */
	private void releaseRecorder() {
		if (mr != null) {
			try {
				mr.stop();
			} catch (RuntimeException e) {
				Log.v("RuntimeException", "" + e.getMessage());
			}
			mr.release();
			mr = null;
			timer.stop();
		}
	}

	/**
	 * 指定相機照片的存放路徑
	 */
	private Uri customizedFilePath() {

		// The yyyyMMddhhmmss stamp uses the 12-hour hh field. The same 14 digits without .jpg are
		// parsed into fileImgName, which needs a long because 14 digits exceed the int range.
		String fileName = DateFormat.format("yyyyMMddhhmmss", new Date())
				+ ".jpg";
		String fileName2 = DateFormat.format("yyyyMMddhhmmss", new Date()).toString();
		fileImgName=Long.parseLong(fileName2);
		// 指定檔名資訊
		File sdDir = new File(Environment.getExternalStorageDirectory()
				+ "/every8dtest"); // 指定存放目錄
		if (!sdDir.exists()) { // 判斷目錄是否存在
			sdDir.mkdir(); // 若無指定目錄,則建立之
		}
		File picFile = new File(sdDir, fileName);
		Uri uri = Uri.fromFile(picFile);
		Log.d(TAG, "指定照片位置：" + uri.getPath());

		return uri;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Only the result code is switched on and requestCode is not checked, so any RESULT_OK
		// result is handled as a camera thumbnail in the data extra.
		switch (resultCode) {
		case RESULT_OK:
			// The small bitmap from the data extra is what gets shown; the path added below is
			// built from fileImgName, not from this bitmap.
			Bitmap bmp = (Bitmap) data.getExtras().get("data");
			Log.v("bmp.getHeight()", "=" + bmp.getHeight());
			Log.v("bmp.getWidth()", "=" + bmp.getWidth());
			
			ImageView img = new ImageView(this);

			img.setImageBitmap(bmp);
			
			Log.v("fileImgName", "="+fileImgName);
			
			RelativeLayout flayout = new RelativeLayout(this);

			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			flp.setMargins(70, 20, 60, 20);

			flayout.setLayoutParams(flp);
			flayout.setOnLongClickListener(ImageViewDeleteEvent);
			// The tag is the numeric fileImgName, and ImageViewDeleteEvent turns the tag into a
			// File path as it stands.
			flayout.setTag(fileImgName);
			flayout.addView(img);
			lv.addView(flayout);
			Log.v("datelist"+fileImgName +".jpg","=="+fileImgName +".jpg");
			// Records the photo path so it is saved and uploaded with the note.
			datelist.add(Environment.getExternalStorageDirectory()+"/every8dtest/"+fileImgName +".jpg");

			Log.v("img.getId()", "==" + bmp.getByteCount());

					
			break;
		case RESULT_CANCELED:
			break;

		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 麥克風事件
	 */
	View.OnClickListener MicrophoneEvent = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Opening the panel resets it to the ready-to-record state, with only the record
			// button showing until StopEvent reveals complete.
			if (rl_mircophone.getVisibility() == RelativeLayout.GONE) {
				rl_mircophone.setVisibility(RelativeLayout.VISIBLE);
				btncomplete.setVisibility(ImageButton.GONE);
				btnstop.setVisibility(ImageButton.GONE);
				btnplay.setVisibility(ImageButton.VISIBLE);

			} else {
				rl_mircophone.setVisibility(RelativeLayout.GONE);
			}

		}
	};

	/**
	 * 照相機事件
	 */
	View.OnClickListener CamaraEvent = new View.OnClickListener() {
		public void onClick(View arg0) {

			ShowAlertDialogAndList();
		}
	};

	/**
	 * 錄音事件
	 */
	View.OnClickListener PlayEvent = new View.OnClickListener() {
		@SuppressLint("SimpleDateFormat")
		public void onClick(View arg0) {

			// Names the file 9 followed by MMddhhmm. CompleteEvent later parses that name into an
			// int view id, and the largest possible value, 912311259, stays below
			// Integer.MAX_VALUE, 2147483647.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("MMddhhmm");
			String date = sDateFormat.format(new java.util.Date(System
					.currentTimeMillis()));

			 File file = new File(Environment.getExternalStorageDirectory()
             +"/every8dtest/9"+ date + ".mp3");

			Toast.makeText(NoteDetailActivity.this, "開始錄音", Toast.LENGTH_LONG)
					.show();

			// Any earlier recorder is stopped and released first, so only one MediaRecorder is
			// held at a time.
			releaseRecorder();
			mr = new MediaRecorder();

			// Source, output format and encoder are set before setOutputFile and prepare, the
			// order MediaRecorder requires.
			mr.setAudioSource(MediaRecorder.AudioSource.DEFAULT); // 設置音源
			mr.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT); // 設置輸出格式
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT); // 設置音頻編碼
			MicrophonePath = file.getPath();
			mr.setOutputFile(file.getAbsolutePath()); // 指定路徑

			// On IOException the recorder is released and the buttons stay unchanged, so the user
			// can press record again.
			try {
				file.createNewFile();
				mr.prepare();

				mr.start(); // 開始

				timer.start();

			} catch (IOException e) {
				Log.v("計時錯誤", "==" + e.getMessage());

				e.printStackTrace();
				mr.release();
				mr = null;
				return;
			}
			// The buttons switch to stop only after start has succeeded.
			btnplay.setVisibility(ImageButton.GONE);
			btnstop.setVisibility(ImageButton.VISIBLE);
		}
	};

	/**
	 * 停止錄音
	 */
	View.OnClickListener StopEvent = new View.OnClickListener() {
		public void onClick(View arg0) {

			// Does nothing when no recording is active; the finally block releases the recorder
			// even when stop throws.
			if (mr != null) {
				try {

					mr.stop(); // 停止

					Toast.makeText(NoteDetailActivity.this, "關閉錄音",
							Toast.LENGTH_LONG).show();
				} catch (RuntimeException e) {
					Log.v("RuntimeException", "" + e.getMessage());
				} finally {
					mr.release();

					mr = null;
					timer.stop();
				}

				// Complete shows only after stopping, so a finished recording path exists when
				// CompleteEvent runs.
				btncomplete.setVisibility(ImageButton.VISIBLE);
				btnstop.setVisibility(ImageButton.GONE);
			}
		}

	};

	/**
	 * 完成錄音事件
	 */
	View.OnClickListener CompleteEvent = new View.OnClickListener() {
		public void onClick(View arg0) {

			// Acts only while the panel is open and relies on MicrophonePath from the last
			// PlayEvent.
			if (rl_mircophone.getVisibility() == RelativeLayout.VISIBLE) {
				
				rl_mircophone.setVisibility(RelativeLayout.GONE);

				RelativeLayout rl = new RelativeLayout(
						NoteDetailActivity.this);

				TextView tv = new TextView(NoteDetailActivity.this);

				rl.setBackgroundResource(R.drawable.recordbar);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				RecordingArray.add(MicrophonePath);

				// The bar shows the file name, which is the last segment of the path.
				String [] namearray=MicrophonePath.split("/");
				
				tv.setLayoutParams(p);
				tv.setX(170);
				tv.setY(25);
				tv.setTextSize(23);
				tv.setText(namearray[namearray.length-1]);

				String [] str =namearray[namearray.length-1].split("\\.");
				
				LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				
				flp.setMargins(10, 20, 10, 20);
				
				rl.setLayoutParams(flp);
				
				rl.addView(tv);
				Log.v("MicrophonePath", "=="+MicrophonePath);
				Log.v("rl.getId()=="+namearray[namearray.length-1] , "str[0]=="+str[0]);
				
				// 以錄音檔名(不含副檔名)作為 view id
				int i = Integer.valueOf(str[0]);
				// The id ties the bar back to its file: RecordingEvent compares it with each
				// stored name, and RecordingDeleteEvent rebuilds the path from it.
				rl.setId(i);
				
				rl.setOnClickListener(RecordingEvent);

				rl.setOnLongClickListener(RecordingDeleteEvent);
				
				lv.addView(rl);
				
				// Resets the chronometer display to zero for the next recording.
				timer.setBase(SystemClock.elapsedRealtime());

		        Log.v("datelist MicrophonePath", "="+MicrophonePath);
		        // Adds the recording path to the attachment list saved with the note.
		        datelist.add(MicrophonePath);
		   }
		}
	};

	/**
	 * 刪除MP3 事件
	 */
	View.OnLongClickListener RecordingDeleteEvent = new View.OnLongClickListener() {
		// A long press asks for confirmation, and the neutral button does the delete.
		public boolean onLongClick(View arg0) {

			Log.v("RecordingDeleteEvent", "==" + arg0.getId());

			AlertDialog.Builder dialog = new AlertDialog.Builder(
					NoteDetailActivity.this);
			dialog.setTitle("刪除");
			dialog.setMessage("是否刪除此檔案");
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog.setNeutralButton("刪除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// 依 view id 找出錄音檔
					File file = new File( Environment.getExternalStorageDirectory()
				                +"/every8dtest/"+ arg0.getId() + ".mp3");
					
					// The file path is rebuilt from the view id plus .mp3 under every8dtest,
					// matching the name made in PlayEvent.
					lv.removeView(arg0);

					file.delete();
					
					Log.v("Flie刪除", "==" + file.exists());
				}
			});
			dialog.show();
			return true;
		}
	};

	/**
	 * 讀取MP3 事件
	 */
	View.OnClickListener RecordingEvent = new View.OnClickListener() {
		public void onClick(View arg0) {

			Log.v("RecordingEvent", "==" + arg0.getId());

			for (int i = 0; i < RecordingArray.size(); i++) {

				Log.v("RecordingArray", "==" + RecordingArray.get(i));

				String[] str = RecordingArray.get(i).split("/");
				
				String [] str2 =str[str.length-1].split("\\.");

				Log.v("v", "=="+str2[0]  );
				
				if ((str2[0]).equals(Integer.toString(arg0.getId()))) {

					Uri uri = Uri.fromFile(new File(RecordingArray.get(i)));
					
					Intent mintnet = new Intent(Intent.ACTION_VIEW);
					
					mintnet.setDataAndType(uri, "audio/*");
					startActivity(mintnet);
				}
			}
		}
	};

	/**
	 * 刪除圖片 事件
	 */
	View.OnLongClickListener ImageViewDeleteEvent = new View.OnLongClickListener() {
		public boolean onLongClick(View arg0) {
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					NoteDetailActivity.this);
			dialog.setTitle("刪除");
			dialog.setMessage("是否刪除此檔案");
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog.setNeutralButton("刪除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				  Log.v("ImageViewDeleteEvent","=="+arg0.getTag());
					
					Log.v("ImageViewDeleteEvent","=="+arg0.getTag());
					// Turns the view tag into a path; onResume sets the tag to the full photo
					// path.
					File f = new File(arg0.getTag()+"");
					lv.removeView(arg0);
                    f.delete();
                    Log.v("Flie刪除", "=="+f.exists());

				}
			});
			dialog.show();

			return true;
		}
	};

	/**
	 * Back事件
	 */
	View.OnClickListener BackEvent = new View.OnClickListener() {
		public void onClick(View arg0) {

			// Saves only when both title and body are non-empty; otherwise it shows a toast and
			// still leaves.
			if (!ed_data.getText().toString().equals("") && !ed_title.getText().toString().equals("")) {

                // After the loop, imgPic holds the last path in datelist; the back key handler
                // keeps the first path instead.
                for (int i=0;i<datelist.size();i++){
                	imgPic =datelist.get(i);
                	Log.v("datelistdatelist", "="+datelist.get(i));
                }
                if(datelist.size()==0){
                	imgPic ="";
                }
			ContentValues cv = new ContentValues();

			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			date = sDateFormat.format(new java.util.Date());

			Log.v("UpdateOrNew", "=="+UpdateOrNew);
			// A non-empty ID updates that row, and SHARE_ID is overwritten only when there are
			// attachments.
			if (UpdateOrNew !=null && !UpdateOrNew.equals("")) {
   		       cv.put("NAME", ed_title.getText().toString());
	           cv.put("DESCEIPTION", ed_data.getText().toString());
	           cv.put("UPDATE_TIME", date);
	           if (datelist.size() > 0) {
	               cv.put("SHARE_ID", imgPic);
	           }
	           // The update keeps NOTE_ID and CREATE_TIME as they were.
	           db.update("NOTE", cv, "_id=?", new String[] { UpdateOrNew });

			} else {
			   // A new row gets a fresh NOTE_ID from ACUtility and the same stamp for its create
			   // and update times.
			   cv.put("NOTE_ID", ACUtility.getUUIDString());
			   cv.put("NAME", ed_title.getText().toString());
			   cv.put("DESCEIPTION", ed_data.getText().toString());
			   cv.put("CREATE_TIME", date);
			   cv.put("UPDATE_TIME", date);
			   cv.put("SHARE_ID", imgPic);

			   db.insert("NOTE", null, cv);

	           Log.v("完成", "==" + date);
			}
			// The database is closed here because the activity finishes right afterwards.
			db.close();
			

			// 上傳至伺服器
			   fileList = datelist.toArray(new String[0]);
			   new Thread(new Runnable() {
				@Override
				public void run() {
				   Map<String, Object> map = new HashMap<String, Object>();

				   // Fields other than title, body, files and times are copied straight from the
				   // launching intent's extras.
				   map.put("NoteID", bundle.getString("note"));
				   map.put("NotepadID", bundle.getString("notepad"));
				   map.put("Name", ed_title.getText().toString());
				   map.put("Desceiption", ed_data.getText().toString());
				   map.put("Location",bundle.getString("Location"));
				   map.put("IsShareLink",bundle.getString("IsShareLink"));
				   map.put("ShareID",bundle.getString("ShareID"));
				   map.put("Files", fileList);
				   map.put("IsDelete",bundle.getString("IsDelete"));
				   // Updates send the CreateTime extra, while new notes send the save time, so
				   // their create and update stamps match.
				   map.put("CreateTime", (UpdateOrNew != null && !UpdateOrNew.equals("")) ? bundle.getString("CreateTime") : date);
				   map.put("UpdateTime", date);

				   JSONObject jsonObjectJacky = new JSONObject(map);
				   String strJson = jsonObjectJacky.toString();
				
	               Log.i("strJson", "=="+strJson);
				   
				   JsonNode resultNode;
						   resultNode = NotepadService.SyncClientNote(strJson);

						Log.v("NotepadService.SyncClientNote",
								"==" + resultNode);
				}
			  }).start();
			} else {// 標題或內容為空
				Toast.makeText(NoteDetailActivity.this, "未儲存", Toast.LENGTH_SHORT)
						.show();
			}

			// Runs on both branches, so a recorder left running is stopped before finishing.
			releaseRecorder();
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		Log.i(TAG, "keyCode=" + keyCode);

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:  //back事件

		     if (!ed_data.getText().toString().equals("") && !ed_title.getText().toString().equals("")) {
                
			     // Keeps the first attachment path for SHARE_ID.
			     for (int i = 0; i < datelist.size(); i++) {
				     if (i == 0) {
					    imgPic = datelist.get(i);
				     }
				     Log.v("datelistdatelist", "=" + datelist.get(i));

			     }
			
			     if (datelist.size() == 0) {
				     imgPic = "";
			     }
			
			     ContentValues cv = new ContentValues();

			     SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			     String date = sDateFormat.format(new java.util.Date());

			     Log.v("UpdateOrNew", "==" + UpdateOrNew);
			     if (UpdateOrNew != null && !UpdateOrNew.equals("")) {
				     cv.put("NAME", ed_title.getText().toString());
				     cv.put("DESCEIPTION", ed_data.getText().toString());
				     cv.put("UPDATE_TIME", date);
				     if (datelist.size() > 0) {
					     cv.put("SHARE_ID", imgPic);
				     }

				     db.update("NOTE", cv, "_id=?", new String[] { UpdateOrNew });

		        	} else {
		        		cv.put("NOTE_ID", ACUtility.getUUIDString());
		        		cv.put("NAME", ed_title.getText().toString());
		        		cv.put("DESCEIPTION", ed_data.getText().toString());
		        		cv.put("CREATE_TIME", date);
		        		cv.put("UPDATE_TIME", date);
		        		cv.put("SHARE_ID", imgPic);
		        		
		        		db.insert("NOTE", null, cv);

		        		Log.v("完成", "=========");
		        	}

			        db.close();

		      }else{
               // When the note is not saved, every finished recording file is deleted; photo files
               // are left in place.
               if(RecordingArray.size()>0){
            	   
            	   for(int i =0 ; i<RecordingArray.size();i++){  //未儲存則刪除錄音檔
            		   File f = new File(RecordingArray.get(i));
            		   f.delete();
            		   Log.e("Delete","OK");
            	   }
               }
		      }
		  
		      // Returning true consumes the key, so the default back handling does not also run.
		      result = true;
		      releaseRecorder();
		      finish();

			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}
	
	/**
	 * 顯示相機選單
	 */
	private void ShowAlertDialogAndList() {
		// 建立對話盒物件
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);

		// 建立對話盒按鈕事件接聽器物件 ListClick
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Log.v("which=="+which, "StatusListStr.length=="+StatusListStr.length);
				// which is the index into StatusListStr; the last item is cancel, and index 0
				// starts customCamera, whose static CameraPath is read in onResume.
				if(which != StatusListStr.length -1 ){
					Log.v("which", "=="+which);
					// 呼叫camera
					if(which == 0){
						Log.v("相機", "===");
						actionIntent.setClass(NoteDetailActivity.this, customCamera.class);
						startActivity(actionIntent);
						
					}
				}

			}
		};
		// 建立對話盒按鈕事件接聽器物件 OKClick
		DialogInterface.OnClickListener OKClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};
		// 設定選單項目
		MyAlertDialog.setItems(StatusListStr, ListClick);
		// 產生對話盒物件並顯示
		MyAlertDialog.show();

	}
	

	@Override
	protected void onResume() {
        Log.v("onResume","=="+customCamera.CameraPath);
        
        // customCamera.CameraPath is shared static state; a non-empty value means a photo was
        // taken since the last resume.
        if(!customCamera.CameraPath.equals("")){
		    
		    ImageView  img = new ImageView(this);

		    BitmapFactory.Options options=new BitmapFactory.Options();
		    // Subsamples while decoding, so the full-size photo is not loaded into memory.
		    options.inSampleSize = 9;
		    
		    bm = BitmapFactory.decodeFile(customCamera.CameraPath, options);

		    img.setImageBitmap(bm);

		    img.setTag(customCamera.CameraPath);

		    img.setOnLongClickListener(ImageViewDeleteEvent);

		    lv.addView(img);
		    // The photo path joins the attachment list, and CameraPath is then cleared so the same
		    // photo is not added again on the next resume.
		    datelist.add(customCamera.CameraPath);
		    customCamera.CameraPath="";
		    System.gc();
        }
		
		super.onResume();
	}
	
	
}
