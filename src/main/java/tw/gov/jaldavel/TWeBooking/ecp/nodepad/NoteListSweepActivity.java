/*
 * Shows the user's notes as a list. On first launch, tracked by the "age" flag in the "firstopen"
 * preferences, onCreate only requests the first notepad. On later launches a background thread
 * fetches the note list, rewrites the local NOTE table through updateDB and fills the parallel
 * per-field lists. After the last row is inserted, a message to DBHandler runs setDB on the main
 * thread, which reads the table and inflates one row view per note. Tapping a row looks up its
 * fields by view id and opens NoteDetailActivity, while leaving through back empties and closes
 * the database.
 */
package tw.gov.jaldavel.TWeBooking.ecp.nodepad;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.NotepadService;
import tw.gov.jaldavel.TWeBooking.ecp.control.WallFileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.db.NoteDatabase;

public class NoteListSweepActivity extends EVERY8DECPBaseActivity {
	private ImageButton btnback;
	private TextView tvTotal;
	private SQLiteDatabase db;
	private NoteDatabase databaseHelper;
	private WallFileOpenTask myWallFileOpenTask;
	private Bundle bundle;
	private JsonNode fileNode; 
	private LinearLayout addList;
	private View tv;
	private ImageButton btnAdd,btn_Back;
	static final int DELTA = 50;
	private FrameLayout sweepFM; 
	
	private Animation animation,animation2;
	private RelativeLayout TrashOpen,Trashcolse;
	private Bitmap bitmap;
	private BitmapFactory.Options options ;
	private List<String> datalist=new ArrayList<String>();
	private Thread thread=null;
	private float historicX = Float.NaN, historicY = Float.NaN;
	/**
	 * Parallel lists: index i holds one field of the i-th note in the fetched NoteList, so
	 * ItemEvent can use a row view's id, set from its cursor position in setDB, as the index.
	 */
	private ArrayList<String> noteIDList = new ArrayList();
	private ArrayList<String> notepadIDList = new ArrayList();
	private ArrayList<String> NameList = new ArrayList();
	private ArrayList<String> DesceiptionList = new ArrayList();
	private ArrayList<String> LocationList = new ArrayList();
	private ArrayList<String> IsShareLinkList = new ArrayList();
	private ArrayList<String> ShareIDList = new ArrayList();
	private ArrayList<String> FilesList = new ArrayList();
	private ArrayList<String> IsDeleteList = new ArrayList();
	private ArrayList<String> CreateTimeList = new ArrayList();
	private ArrayList<String> UpdateTimeList = new ArrayList();
	private ECPNotepadMediaDownloadSingleton mECPNotepadMediaDownloadSingleton;
	private Handler mHandler;
	private JsonNode NoteListJsonNode;
	private SharedPreferences settings;
	/**
	 * Reads every field by the view id that setDB assigned and passes the view tag (column 0 of
	 * that row) as "ID". The single bundle is reused, so each tap overwrites the keys left by an
	 * earlier one.
	 */
	View.OnClickListener ItemEvent = new View.OnClickListener(){
		 @Override
		 public void onClick(View v) {  
			 Log.v("v.getId()","=="+v.getTag());
					Intent intent = new Intent();  
					intent.setClass(NoteListSweepActivity.this , NoteDetailActivity.class);

					bundle.putString("note", noteIDList.get(v.getId()));
					bundle.putString("notepad", notepadIDList.get(v.getId()));
					bundle.putString("Name", NameList.get(v.getId()));
					bundle.putString("Desceiption", DesceiptionList.get(v.getId()));
					bundle.putString("Location", LocationList.get(v.getId()));
					bundle.putString("IsShareLink", IsShareLinkList.get(v.getId()));
					bundle.putString("ShareID", ShareIDList.get(v.getId()));
					bundle.putString("Files", FilesList.get(v.getId()));
					bundle.putString("IsDelete", IsDeleteList.get(v.getId()));
					bundle.putString("CreateTime", CreateTimeList.get(v.getId()));
					bundle.putString("UpdateTime", UpdateTimeList.get(v.getId()));
					bundle.putString("ID", v.getTag()+"");
					intent.putExtras(bundle); 
		          startActivity(intent);  
			 
		 }

  };
  View.OnClickListener BackEvent = new View.OnClickListener(){
		 @Override
		 public void onClick(View v) {  
				// DeleteDB empties and closes the database; a fetch still running then sees
				// !db.isOpen() and stops writing.
				DeleteDB();
				finish();
		 }
  };
	
	View.OnLongClickListener DeteleEvent = new View.OnLongClickListener(){
		 @Override	 public boolean onLongClick(View v) { 
			 Log.v("v.getId()","=="+v.getId());
		 	// Turns the row position back into a table _id by adding one, so position 0 deletes
		 	// _id 1; this matches only while _id values run 1, 2, 3 in cursor order.
		 	String[] args={String.valueOf(v.getId()+1)};
			db.delete("NOTE", "_id=?",args);
			Log.v("刪除DB","=====");
			Toast.makeText(NoteListSweepActivity.this, "", Toast.LENGTH_LONG).show();
			 // After a one-second pause, message 1 asks DBHandler to run setDB on the main thread.
			 thread=new Thread(){
					public void run(){
						try{
							try{
								Thread.sleep(1000);
								Message msg=DBHandler.obtainMessage();
								msg.what=1;
								msg.sendToTarget();
							}catch(Exception e){
								e.printStackTrace();
							}					
						}finally{}
					}
				};
				thread.start();
					
		 
			  // Returning false leaves the long press unconsumed, so the view's normal click
			  // handling can still follow.
			  return false;
		 }
	};	
	
	View.OnClickListener AddEvent = new View.OnClickListener(){
		 @Override
		 public void onClick(View v) {    
				Intent intent = new Intent();  
				intent.setClass(NoteListSweepActivity.this , NoteDetailActivity.class);
				// ItemEvent stores "ID" as a string, but this puts an int -1 under the same key,
				// replacing any earlier value in the shared bundle.
				bundle.putInt("ID",-1); 
				intent.putExtras(bundle);
				startActivity(intent);  	
				finish();
		 }
  };	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // animation slides a view in from 1030 pixels to the right over 500 ms; animation2 slides
	    // it back out by the same distance.
	    animation = new TranslateAnimation(1030f ,0, 0f ,0); 
	    animation2 = new TranslateAnimation(0f ,1030, 0f ,0); 
	    animation.setDuration(500);
	    animation2.setDuration(500);
		myWallFileOpenTask = new WallFileOpenTask(this);
		setContentView(R.layout.activity_note_list_sweep);
		databaseHelper = new NoteDatabase(this);
		db = databaseHelper.getWritableDatabase(); 

		bundle=new Bundle();
		
		addList=(LinearLayout)findViewById(R.id.list_add);

		tvTotal= (TextView) findViewById(R.id.tv_note_notepad);
		
		btnAdd= (ImageButton) findViewById(R.id.btn_note_add);
		btnAdd.setOnClickListener(AddEvent);
		
		btn_Back= (ImageButton) findViewById(R.id.btn_note_list_back);
		btn_Back.setOnClickListener(BackEvent);
		
		// "age" marks the first launch: it reads 0 (the default) before it, and is set to 1 once
		// the first request starts.
		settings = getSharedPreferences("firstopen",0);
		/*第一次不要setText*/
		  int age = 0;
		  String NoteUpdateTime = "";
	      age = settings.getInt("age",age);
	      NoteUpdateTime = settings.getString("NoteUpdateTime",NoteUpdateTime);
	        
	        Log.v("ageageageageage","==="+settings.getInt("age",age));
	        // On the first run the first notepad is only requested and logged; no rows are
	        // inserted and setDB is never triggered, so the list stays empty until a later visit.
	        if(age == 0){

				 new Thread(new Runnable() {
					public void run() {
						JsonNode resultNode = NotepadService.getFirstNotepad();
						Log.v("1resultNode", "=="+resultNode);
					}
				 }).start();
	            // The flag is committed right after the thread starts, not after the request
	            // returns, so a failed first request is not retried.
	            SharedPreferences.Editor editor = settings.edit();
	            editor.putInt("age",1); 
	            editor.commit();
	        }else{
				 new Thread(new Runnable() {
					public void run() {
						JsonNode resultNode = NotepadService.getNotepad("");
						Log.v("2resultNode", "=="+resultNode);
						NoteListJsonNode = resultNode.get("NoteList");
						// A failed request (no network) has no NoteList, so there is nothing to show.
						if (NoteListJsonNode == null) return;
						Log.v("NoteListJsonNode.size()", "=="+NoteListJsonNode.size());
			        	// Locking on db and checking isOpen lets DeleteDB, which locks the same
			        	// object, close the database without this thread writing to it afterwards.
			        	synchronized (db) {
			        		if (!db.isOpen()) return;
			        		// The table is cleared first so it holds just the notes of this
			        		// response.
			        		db.delete("NOTE", null, null);
			        	}
			        	for(int i=0;i<NoteListJsonNode.size();i++){
			        		// Each insert takes the lock on its own, so a close between two notes
			        		// stops the loop at the next check.
			        		synchronized (db) {
			        			if (!db.isOpen()) return;
			    				updateDB(i,NoteListJsonNode.get(i).get("NoteID").asText(), NoteListJsonNode.get(i).get("Name").asText(),
			    						NoteListJsonNode.get(i).get("Desceiption").asText(), NoteListJsonNode.get(i).get("Location").asText(),
			    						NoteListJsonNode.get(i).get("IsShareLink").asText(), NoteListJsonNode.get(i).get("ShareID").asText(),
			    						NoteListJsonNode.get(i).get("Files").asText(), NoteListJsonNode.get(i).get("IsDelete").asText(),
			    						NoteListJsonNode.get(i).get("CreateTime").asText(), NoteListJsonNode.get(i).get("UpdateTime").asText());
			        		}
			    				
				        	noteIDList.add(NoteListJsonNode.get(i).get("NoteID").asText());
				        	notepadIDList.add(NoteListJsonNode.get(i).get("NotepadID").asText());
				        	NameList.add(NoteListJsonNode.get(i).get("Name").asText());
				        	DesceiptionList.add(NoteListJsonNode.get(i).get("Desceiption").asText());
				        	LocationList.add(NoteListJsonNode.get(i).get("Location").asText());
				        	IsShareLinkList.add(NoteListJsonNode.get(i).get("IsShareLink").asText());
				        	ShareIDList.add(NoteListJsonNode.get(i).get("ShareID").asText());
				        	FilesList.add(NoteListJsonNode.get(i).get("Files").asText());
				        	Log.i("NoteListJsonNode.get(i).get(Files)","=="+NoteListJsonNode.get(i).get("Files").size());
				        	IsDeleteList.add(NoteListJsonNode.get(i).get("IsDelete").asText());
				        	CreateTimeList.add(NoteListJsonNode.get(i).get("CreateTime").asText());
				        	UpdateTimeList.add(NoteListJsonNode.get(i).get("UpdateTime").asText());
				        	Log.i("NoteListJsonNode.get(i).get(Name).asText()","=="+NoteListJsonNode.get(i).get("Name").asText());
				        	Log.i("NoteListJsonNode.get(i).get(Desceiption).asText()","=="+NoteListJsonNode.get(i).get("Desceiption").asText());
			        	}

						
					}
				 }).start();
	        }
	}
    private void setDB(){
        // Reads every row in the table's natural order; each row's position becomes its view id,
        // which ItemEvent and DeteleEvent use as an index.
        Cursor cursor= db.query("NOTE", null, null, null, null, null, null );
		cursor.moveToFirst();
        tvTotal.setText(cursor.getCount()+"則記事");
		options= new BitmapFactory.Options();
		options.inJustDecodeBounds=false;
		// The decoder rounds inSampleSize down to a power of two, so 30 acts as 16: a 1600x1200
		// photo decodes to 100x75, enough for the row thumbnail.
		options.inSampleSize=30;
	Log.v("cursor.getColumnCount()==="+cursor.getColumnCount(),"cursor.getCount()===="+cursor.getCount());
        for(int i=0;i< cursor.getCount();i++)
        {
        	
            // Columns are read by position: 3 goes to the title text, 11 to the date text, 7 picks
            // the image and 0 becomes the view tag.
            String data=cursor.getString(3);
            String data2=cursor.getString(11);
            String data3=cursor.getString(7);
            String data4=cursor.getString(0);
        	Log.v("datad==="+data+"=============data3="+data3,"data2data2data2=="+data2);
        	Log.v("data4===","=="+data4);
           	// The cursor advances right after the reads, so the rest of the loop body works only
           	// with the copied strings.
           	cursor.moveToNext();
            LayoutInflater lf = LayoutInflater.from(this);
            tv= lf.inflate(R.layout.activity_rtconn_sweepitem, null);
        	Trashcolse =(RelativeLayout)tv.findViewById(R.id.rl_colse);
        	TrashOpen =(RelativeLayout)tv.findViewById(R.id.rl_open);
            TextView title=(TextView)tv.findViewById(R.id.note_title);
            TextView Date=(TextView)tv.findViewById(R.id.note_date);
            ImageView view=(ImageView)tv.findViewById(R.id.img_pic);
    		Log.v("data3data3==="+data3,"=="+(data3 == null));
            ImageView img=(ImageView)tv.findViewById(R.id.img_pic);
       		// A path ending in ".jpg" gets a decoded thumbnail, one ending in ".mp3" gets the
       		// recording icon, and anything else, including an empty string, hides the image.
       		if(data3.equals("")||!data3.endsWith(".jpg")){
        		if(data3.equals("")||!data3.endsWith(".mp3"))
        		img.setVisibility(View.GONE);
        		else
        		img.setImageResource(R.drawable.picrecord);
        	}
        	else
        	{
        		bitmap = BitmapFactory.decodeFile(data3,options);
        		img.setImageBitmap(bitmap);
        	}
            
            title.setText(data);
            Date.setText(data2);
            tv.setTag(data4);
            tv.setId(i);
            tv.setOnClickListener(ItemEvent);
            addList.addView(tv);          
        }

        cursor.close();
    }
     /**
      * DataSize is the note's index in NoteListJsonNode, not a count; it is compared with the list
      * size to detect the last insert.
      */
     private void updateDB(int DataSize,String noteID,String Name,String Desceiption,String Location,String IsShareLink,String ShareID,String Files,String IsDelete,String CreateTime,String UpdateTime){
      Log.v("DB更新","===");
  	  ContentValues cv = new ContentValues();
  	  cv.put("NOTE_ID",noteID);
  	  Log.i("Name", "=="+Name);
  	  cv.put("NAME",Name);
  	Log.i("Desceiption", "=="+Desceiption);
  	  cv.put("DESCEIPTION",Desceiption);
  	  cv.put("LOCATION",Location);
  	  cv.put("IS_SHARE_LINK", IsShareLink);
  	  cv.put("SHARE_ID", ShareID);
  	  cv.put("IS_DELETE", IsDelete);
  	  cv.put("CREATE_TIME", CreateTime);
  	  cv.put("UPDATE_TIME",UpdateTime);
  	  // The second argument is SQLite's null-column hack, used only for an empty ContentValues; cv
  	  // always holds nine values here.
  	  db.insert("NOTE", "_id="+(DataSize), cv);
     
  		Log.v("NoteListJsonNode.size()=="+NoteListJsonNode.size(),"DataSize == NoteListJsonNode.size()=="+(DataSize == NoteListJsonNode.size())); 
        
      // Fires once per fetch, on the last note: with 3 notes the indexes run 0 to 2, so the
      // display is triggered at DataSize 2, when every row is already in the table.
      if(NoteListJsonNode.size() > 0  && DataSize  == (NoteListJsonNode.size()-1))
      {
   			Log.v("顯示DB更新","===");   
			// The message is sent from a worker thread but handled by DBHandler on the main
			// thread, where setDB may touch views.
			thread=new Thread(){
				public void run(){
					try{
						try{
							Message msg=DBHandler.obtainMessage();
							msg.what=1;
							msg.sendToTarget();
						}catch(Exception e){
							e.printStackTrace();
						}					
					}finally{}
				}
			};
			thread.start();
      }
   	
     }
    
    /**
     * Created without a Looper argument while the activity is built, so it is bound to the main
     * thread; what == 1 is the only code acted on, and it builds the list through setDB.
     */
    Handler DBHandler = new Handler() { 
		  public void handleMessage(Message msg ) {
		  	 if(msg.what==1){
		  		 setDB();		 
		  	 }
				super.handleMessage(msg);
		 }
		};    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)  {
		// The hardware back key takes the same path as the back button: empty and close the
		// database, then finish.
		case KeyEvent.KEYCODE_BACK:{
				DeleteDB();
				finish();
	        return true;
	      }
	     }        
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Synchronizing on db matches the fetch thread, which checks isOpen inside the same lock
	 * before each write.
	 */
	private void DeleteDB(){
		synchronized (db) {
			db.delete("NOTE", null,null);
			db.close();
		}
	}

}
