/*
 * Shows the video files stored in a local database as a list, rescans device storage for videos on
 * a background thread, and lets the user pick a playback mode for a chosen file from a side popup.
 * onCreate builds the screen, loads the rows from MyFileDBTool, wires the listeners and creates
 * the handler last; every later UI change goes through that handler's message codes. A scan reads
 * the mount points that getSDCardPathEx wrote to Utils.ROOT_writeText, walks them with
 * searchAllFiles and addIfVideoFile, and posts messages so the list is rebuilt on the main thread.
 * State is shared through the static handler and DB tool, the "MovieSelect" preferences
 * (movie_count, position) and the text file at Utils.ROOT_fileText, which the popup buttons and
 * the back key rewrite.
 */
package com.zalnofen.dreamcinema;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.zhgyi.adapter.MyAdapter;
import com.zhgyi.db.MyFileDBTool;
import com.zhgyi.model.MyApplication;
import com.zhgyi.model.MyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler below is an anonymous non-static Handler subclass, so lint's leak warning is
 * suppressed for the class.
 */
@SuppressLint("HandlerLeak") 
public class OpenActivity1 extends Activity implements OnClickListener {

	/**
	 * Message codes for the handler built at the end of onCreate; each case runs on the thread
	 * that created the handler, which is the main thread.
	 */
	private static final int WHAT_UPDATETEXT = 1;
	private static final int WHAT_ITEMCLICK = 2;
	private static final int WHAT_SEARCHFINISHED = 3;
	private static final int WHAT_CHANGE_IMAGEVIEW = 4;
	private static final int WHAT_DELETEFILE = 5;
	private static final int WHAT_POPWINDOWSHOW = 6;
	private static final int WHAT_MOVIE_COUNT = 7;
	private static final int WHAT_PHOTOABOUT = 9;

	/**
	 * Directory currently being walked by DoingSearch, reassigned for each mount line it reads.
	 */
	private File root;
	/**
	 * Row index of the last tapped or long-pressed item; the popup buttons save it as "position"
	 * in MovieSelect, and showBackWatch reads it back from there.
	 */
	public static int pos = 0;
	private ListView lv_files;
	private Button btn_backWatch;
	private ImageButton btn_exit;
	private ImageView iv_search;
	private ImageView iv_yincang;
	private ImageView iv_search1;
	private ImageView iv_red;
	private TextView tv_total_files;
	private ImageButton btn_jd;
	private ImageButton btn_vip;
	/**
	 * Backing list of the adapter; it is replaced with a fresh DB read rather than edited in
	 * place, and a new MyAdapter is built each time.
	 */
	private List<MyFile> data;
	private BaseAdapter myAdapter;
	private PopupWindow popupWindow;
	private LinearLayout ll_mainA;
	private LinearLayout ll_main_inTop;
	private TextView tv_name;
	private ImageView iv_image;
	private TextView tv_size;
	private TextView tv_time;
	/**
	 * Reassigned on every search and never joined, so a scan runs on its own while the UI keeps
	 * working.
	 */
	private Thread searchThread;
	private AlertDialog dialog_deleteFile;
	private String total_file;
	/**
	 * Static so the background scan in addIfVideoFile and the delete dialog share one instance;
	 * the handler cases create their own local instances instead.
	 */
	private static MyFileDBTool myFileDBTool;
	private LayoutInflater inflater;
	/**
	 * Assigned only at the end of onCreate; listeners, onResume and the scan thread all post to
	 * it, so they rely on onCreate having finished.
	 */
	private static Handler handler;
	/**
	 * Path of the row last tapped; the popup buttons write it as the third line of
	 * Utils.ROOT_fileText.
	 */
	private String file_path = "";
	private SharedPreferences movie_pos;
	/**
	 * Becomes true in onStart when the launching intent carries a non-empty "isUnity" extra; it
	 * switches the top resume panel, the back key and what the popup buttons do after choosing a
	 * mode.
	 */
	private boolean BACK_WATCH = false;
	private String fromMainActivity = "";
	/**
	 * Videos found in the current scan; the search button resets it to 0 and addIfVideoFile
	 * increments it on the scan thread.
	 */
	private int count = 0;
	/**
	 * First visible row saved when scrolling stops; each list rebuild scrolls back to it.
	 */
	private int scroll_position;
	/**
	 * Time of the last unconfirmed exit press, used by exit() to require two presses within 2000
	 * ms.
	 */
	private long exitTime = 0;
	private SmartImageView logo;
	SharedPreferences userInfo;
	SharedPreferences login;
	String userid;

	/* Dialog界面 */
	Dialog dialog_JD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().addActivity(OpenActivity1.this);
		UmengUpdateAgent.update(this);
		PushAgent.getInstance(this).onAppStart();
		// The app directories are created up front so later writes into them have a parent to land
		// in.
		Tools.checkPathFile(Utils.ROOT_files);
		Tools.checkPathFile(Utils.ROOT_VOC);
		Tools.checkPathFile(Utils.ROOT_THU);
		Tools.checkPathFile("/mnt/sdcard/Android/data/com.zalnofen.testPhoneimg/files");
		// Truncates the voice text file to empty on every launch.
		Tools.writefile(Utils.ROOT_ZalnofenVoiceText, "", false);
		// The return value is ignored; what matters is the mount list it writes to
		// Utils.ROOT_writeText, which DoingSearch reads later.
		getSDCardPathEx();
		SharedPreferences userInfo = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		String loginMode = userInfo.getString("loginMode", "");
		// Only phone logins fetch an avatar file name from the server; other login modes use the
		// stored userIcon URL in the WHAT_PHOTOABOUT case.
		if (loginMode.equals("phone")) {
			getPhotoByWeb();
		}
		jingdongorder();
		lv_files = (ListView) findViewById(R.id.lv_files);
		ll_main_inTop = (LinearLayout) findViewById(R.id.ll_main_inTop);
		tv_name = (TextView) findViewById(R.id.tv_fileName_1);
		tv_size = (TextView) findViewById(R.id.tv_fileSize_1);
		tv_time = (TextView) findViewById(R.id.tv_fileTime_1);
		iv_image = (ImageView) findViewById(R.id.iv_fileImage1);
		iv_yincang = (ImageView) findViewById(R.id.iv_yincang);
		inflater = LayoutInflater.from(OpenActivity1.this);
		Log.w("xxxxxxx100099","xxxxxxx");
		// The side panel layout becomes the only child of ll_mainA, so the lookups below that call
		// ll_mainA.findViewById search inside it.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.sild_main, null);
		ll_mainA = (LinearLayout) findViewById(R.id.ll_mainA);
		ll_mainA.removeAllViews();
		ll_mainA.addView(layout, new LayoutParams(      
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		iv_search = (ImageView) ll_mainA.findViewById(R.id.btn_search);
		iv_search1 = (ImageView) ll_mainA.findViewById(R.id.iv_search1);
		iv_red = (ImageView) ll_mainA.findViewById(R.id.iv_red);
		tv_total_files = (TextView) ll_mainA.findViewById(R.id.tv_total_files);
		movie_pos = getSharedPreferences("MovieSelect", Context.MODE_PRIVATE);
		// Shows the count saved by the last scan without querying the database.
		int movie_count = movie_pos.getInt("movie_count", 0);
		tv_total_files.setText(movie_count + "");
		iv_search.setOnClickListener(this);
		btn_exit = (ImageButton) ll_mainA.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		btn_jd = (ImageButton) ll_mainA.findViewById(R.id.btn_jd);
		btn_jd.setOnClickListener(this);
		btn_vip = (ImageButton) ll_mainA.findViewById(R.id.btn_vip);
		// btn_vip only signals status; jingdongorder and order toggle its visibility against
		// btn_jd.
		btn_vip.setClickable(false);
		logo = (SmartImageView) ll_mainA.findViewById(R.id.siv_logo);
		logo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OpenActivity1.this,UserInfoActivity.class); 
				OpenActivity1.this.startActivity(intent); 
			}
		});
		btn_backWatch = (Button) findViewById(R.id.btn_xuBo);
		btn_backWatch.setOnClickListener(OpenActivity1.this);
		myFileDBTool = new MyFileDBTool(OpenActivity1.this);
		// Initial rows come straight from the database, so the list shows the previous scan until
		// a new search is run.
		data = myFileDBTool.getAll();
		myAdapter = new MyAdapter(OpenActivity1.this, data);
		lv_files.setAdapter(myAdapter);

		// onStart runs after onCreate, so BACK_WATCH is still false here and this call hides the
		// top panel; onStart may call it again to fill it.
		showBackWatch();

		lv_files.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				// Android delivers list events only after onCreate returns, so handler is already
				// assigned when this listener uses it.
				file_path = data.get(position).getFilePath();
				pos = position;
				// A flag of 0 means addIfVideoFile could not extract a thumbnail and stored a
				// blank one, so the user gets a warning toast but can still open the popup.
				if (data.get(position).getIsHaveThumbnail() == 0) {
					Toast.makeText(getApplicationContext(), "该影片可能存在不能正常播放现象", Toast.LENGTH_SHORT).show();
				}
				// getPopupWindow either dismisses a popup that is showing or dims the screen and
				// builds a new one; showAtLocation then shows whatever popupWindow now holds.
				getPopupWindow();
				popupWindow.showAtLocation(v, Gravity.RIGHT, 0, -500);
				// Rereads the table and rebuilds the adapter, keeping the saved scroll position.
				handler.sendEmptyMessage(WHAT_ITEMCLICK);
			}
		});

		lv_files.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Recording only in the idle state means the position saved is where the user
				// stopped, not an intermediate fling position.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					scroll_position = lv_files.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		lv_files.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {

				// The long-pressed row also becomes pos, so a later save of "position" can point
				// at it.
				pos = position;
				handler.sendEmptyMessage(WHAT_ITEMCLICK);
				View view1 = LayoutInflater.from(OpenActivity1.this).inflate(
						R.layout.dialog_delete, null);
				final CheckBox cb_delete_file = (CheckBox) view1
						.findViewById(R.id.cb_deleteFile);

				dialog_deleteFile = new AlertDialog.Builder(OpenActivity1.this)
						.setTitle(getString(R.string.dialog_title))
						.setView(view1)
						.setPositiveButton(getString(R.string.dialog_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The file on disk is removed only when the checkbox is
										// ticked; the database row is always deleted.
										if (cb_delete_file.isChecked()) {
											new File(data.get(position)
													.getFilePath()).delete();
										}
										// position was captured when the dialog opened; the table
										// is reread right after the delete, so later indexes shift
										// down by one from here.
										myFileDBTool.deleteOne(data
												.get(position).get_id());
										data = myFileDBTool.getAll();
										myAdapter = new MyAdapter(
												OpenActivity1.this, data);
										lv_files.setAdapter(myAdapter);
										// WHAT_DELETEFILE recounts the remaining rows and stores
										// that count as movie_count.
										handler.sendEmptyMessage(WHAT_DELETEFILE);
									}

								})
						.setNegativeButton(getString(R.string.dialog_cancle),
								null).create();
				dialog_deleteFile.show();
				return true;
			}
		});

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				SharedPreferences userInfo;
				AsyncHttpClient client;
				SharedPreferences.Editor edit;
				MyFileDBTool myFileDBTool;
				switch (msg.what) {
				// Sent once per video found during a scan; each message rereads the whole table
				// and rebuilds the adapter, and the count shown is whatever addIfVideoFile last
				// committed to MovieSelect.
				case WHAT_UPDATETEXT:
					movie_pos = getSharedPreferences("MovieSelect",
							Context.MODE_PRIVATE);
					int movie_count = movie_pos.getInt("movie_count", 0);

					myFileDBTool = new MyFileDBTool(OpenActivity1.this);
					data = myFileDBTool.getAll();
					myAdapter = new MyAdapter(OpenActivity1.this, data);
					lv_files.setAdapter(myAdapter);
					// The row at scroll_position is placed with its top 80 px above the list's top
					// edge, so it appears partly scrolled.
					lv_files.setSelectionFromTop(scroll_position, -80);
					iv_search.setVisibility(View.GONE);
					iv_red.setVisibility(View.VISIBLE);
					iv_search1.setVisibility(View.VISIBLE);
					// Replaces the search button with a spinning frame animation and a red marker
					// for the length of the scan; WHAT_SEARCHFINISHED reverses both.
					iv_search1.setBackgroundResource(R.drawable.anim_rotate);
					AnimationDrawable animation = (AnimationDrawable) iv_search1
							.getBackground();
					animation.start();
					tv_total_files.setText(movie_count + "");
					break;
				case WHAT_ITEMCLICK:
					myFileDBTool = new MyFileDBTool(OpenActivity1.this);
					data = myFileDBTool.getAll();
					myAdapter = new MyAdapter(OpenActivity1.this, data);
					lv_files.setAdapter(myAdapter);
					lv_files.setSelectionFromTop(scroll_position, -80);
					break;
				// Sent by DoingSearch whether the scan succeeded or failed; it shows a toast when
				// nothing was found, restores the search icon and does a final reload.
				case WHAT_SEARCHFINISHED:
					movie_pos = getSharedPreferences("MovieSelect",
							Context.MODE_PRIVATE);
					int movie_count1 = movie_pos.getInt("movie_count", 0);
					if (movie_count1 == 0) {
						Toast.makeText(OpenActivity1.this,
								getString(R.string.searched_noFile), Toast.LENGTH_SHORT).show();
					}
					if (iv_red.getVisibility() == View.VISIBLE) {
						iv_red.setVisibility(View.GONE);
					}

					if (iv_search.getVisibility() == View.GONE) {
						iv_search.setVisibility(View.VISIBLE);
					}

					if (iv_search1.getVisibility() == View.VISIBLE) {
						iv_search1.setVisibility(View.GONE);
					}
					tv_total_files.setText(movie_count1 + "");
					myFileDBTool = new MyFileDBTool(OpenActivity1.this);
					data = myFileDBTool.getAll();
					myAdapter = new MyAdapter(OpenActivity1.this, data);
					lv_files.setAdapter(myAdapter);
					lv_files.setSelectionFromTop(scroll_position, -80);
					break;
				// Sent by the search button just before startSearch, so the counter shows 0 and
				// the spinner runs before the first result arrives.
				case WHAT_CHANGE_IMAGEVIEW:
					tv_total_files.setText("0");

					iv_search.setVisibility(View.GONE);
					iv_red.setVisibility(View.VISIBLE);
					iv_search1.setVisibility(View.VISIBLE);
					iv_search1.setBackgroundResource(R.drawable.anim_rotate);
					AnimationDrawable animation1 = (AnimationDrawable) iv_search1
							.getBackground();
					animation1.start();
					break;
				// Keeps movie_count equal to the number of rows left after a delete, so the value
				// cached for the next launch matches the table.
				case WHAT_DELETEFILE:
					myFileDBTool = new MyFileDBTool(OpenActivity1.this);
					data = myFileDBTool.getAll();
					tv_total_files.setText(data.size() + "");
					SharedPreferences moviePosition = getSharedPreferences(
							"MovieSelect", Context.MODE_PRIVATE);
					edit = moviePosition.edit();
					edit.putInt("movie_count", data.size());
					edit.commit();
					break;
				// Fades the dimming overlay from 0 to 0.5 alpha in 300 ms; fillAfter keeps it at
				// 0.5 until the popup handlers fade it out.
				case WHAT_POPWINDOWSHOW:
					iv_yincang.setVisibility(View.VISIBLE);
					Animation animation_ivYingcang = new AlphaAnimation(0f,
							0.5f);
					animation_ivYingcang.setDuration(300);
					animation_ivYingcang.setFillAfter(true);
					iv_yincang.setAnimation(animation_ivYingcang);
					break;
				// Sent from onResume and after getPhotoByWeb saves photoName; picks the avatar
				// from a local cache, a download, or the stored URL, depending on the login mode.
				case WHAT_PHOTOABOUT:
					// 从本地SP获取
					userInfo = getSharedPreferences("Photo",
							Context.MODE_PRIVATE);
					final String photoName = userInfo.getString("photoName", "");
					userInfo = getSharedPreferences("UserInfo",
							Context.MODE_PRIVATE);
					String loginMode = userInfo.getString("loginMode", "");
					String qq_url = userInfo.getString("userIcon", "");
					if (loginMode.equals("phone")) {
						// 判断文件名是否存在，存在则设置本地图
						if (photoName.length() > 0) {
							// The cache file is photoName with its last extension removed; for
							// example "abc.png" maps to ROOT_PHOTO/abc.
							File file = new File(Utils.ROOT_PHOTO + "/"
									+ photoName.substring(0,
											photoName.lastIndexOf(".")));
							// Names whose canonical path leaves ROOT_PHOTO, such as "../x.png",
							// get the default icon, and the break skips the rest of the case.
							if (!isInPhotoDir(file)) {
								logo.setImageResource(R.drawable.user_center);
								break;
							}
							boolean fileExist = file.exists();
							// 判断文件是否存在

							if (fileExist) {
								logo.setImageURI(Uri
										.parse(Utils.ROOT_PHOTO
												+ "/"
												+ photoName.substring(0,
														photoName
																.lastIndexOf("."))));
							} else {
								// The remote URL keeps the full name and appends ".jpg", so
								// "abc.png" is requested as userPhoto/abc.png.jpg.
								final String photo_url = Utils.SERVER + "/UserCenter/userPhoto/"
										+ photoName + ".jpg";
								logo.setImageUrl(photo_url);
								// 加载远程的文件
								try {
									// An empty placeholder is created first; onSuccess overwrites
									// it with the downloaded bytes.
									new File(Utils.ROOT_PHOTO
											+ "/"
											+ photoName.substring(0,
													photoName.lastIndexOf(".")))
											.createNewFile();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								client = new AsyncHttpClient();
								client.get(photo_url,
										new AsyncHttpResponseHandler() {

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													byte[] responseBody) {
												try {
													FileOutputStream fos = new FileOutputStream(
															Utils.ROOT_PHOTO
																	+ "/"
																	+ photoName
																			.substring(
																					0,
																					photoName
																							.lastIndexOf(".")));
													fos.write(responseBody);
													fos.close();
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}

											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] responseBody,
													Throwable error) {
												// On a failed download the placeholder is removed so
												// that a later pass does not take the exists()
												// branch.
												file.delete();
											}
										});
							}
						} 
						// An empty photoName, for example before getPhotoByWeb has answered, falls
						// back to the default icon.
						if (photoName.length() <= 0) {
							logo.setImageResource(R.drawable.user_center);
						}
					} else {
						// Logins other than phone load the icon URL saved under "userIcon" in
						// UserInfo.
						logo.setImageUrl(qq_url);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 京东订单查询函数
	 */
	private void jingdongorder() {
		// Posts the stored login_id; a non-empty "jdnumbers" in the first "appinfo" entry shows
		// btn_vip instead of btn_jd. Network failures are ignored, so the buttons stay as the
		// layout defines them.
		login = getSharedPreferences("Login", Context.MODE_PRIVATE);
		userid = login.getString("login_id", "");
		String url = Utils.SERVER + "/UserCenter/android/DreamCinema/jdorder.php";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// 请求参数
		params.put("userID", userid);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				// Keeps only the text from the first "{" to the last "}" so that any text around
				// the JSON is dropped; for example, ok{"a":1}\n becomes {"a":1}.
				result = result
						.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
				// 获取返回的结果
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// The value is discarded, but a missing "result" key throws JSONException and
					// skips the button update.
					jsonObject.getString("result");
					String jdNumbers = jsonObject.getJSONArray("appinfo")
							.getJSONObject(0).getString("jdnumbers");
					if (!(jdNumbers.equals("") || jdNumbers.equals(null))) {
						btn_vip.setVisibility(View.VISIBLE);
						btn_jd.setVisibility(View.GONE);
						
					} else {
						btn_vip.setVisibility(View.GONE);
						btn_jd.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
	}

	/**
	 * Returns the external storage root when it is mounted; when it is not, a toast is shown
	 * first.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			Toast.makeText(OpenActivity1.this, "SD卡不存在", Toast.LENGTH_SHORT)
					.show();
		}
		return sdDir.toString();

	}

	// 手机内存卡路径
	public String getSDCardPathEx() {
		// Runs the shell "mount" command and collects the second space-separated column of each
		// line that mentions "fuse", skipping lines with "secure" or "asec". For example,
		// "/dev/fuse /storage/emulated/0 fuse rw" contributes "/storage/emulated/0\n".
		String mount = new String();
		try {
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			String line;
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				if (line.contains("secure"))
					continue;
				if (line.contains("asec"))
					continue;

				if (line.contains("fuse")) {
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 1) {
						mount = mount.concat(columns[1] + "\n");
						// The whole accumulated list is rewritten after each match, so the file
						// ends up holding every mount point; if nothing matches, this method does
						// not write the file at all.
						Tools.writefile(Utils.ROOT_writeText, mount, false);
					}
				}
			}
			br.close();
			proc.destroy();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns the newline-separated list, or an empty string when no line matched or reading
		// failed.
		return mount;
	}

	/**
	 * 在遍历过程中得到所有的媒体文件名
	 * */
	public void addIfVideoFile(String fileAbsolutePath) {

		// Runs on the scan thread for every non-directory path searchAllFiles meets; only names
		// ending in a listed video extension, ignoring case and surrounding spaces, get a database
		// row.
		File file = new File(fileAbsolutePath);
		if (!file.isDirectory()) {
			String tempName = file.getName();
			long file_size = file.length();
			if (tempName.trim().toLowerCase().endsWith(".mp4")
					|| tempName.trim().toLowerCase().endsWith(".mkv")
					|| tempName.trim().toLowerCase().endsWith(".avi")
					|| tempName.trim().toLowerCase().endsWith(".3gp")
					|| tempName.trim().toLowerCase().endsWith(".wmv")
					|| tempName.trim().toLowerCase().endsWith(".rmvb")
					|| tempName.trim().toLowerCase().endsWith(".mov")) {
				Bitmap bitmap = null;
				byte[] fileImage;
				int isHaveThumbnail;
				try {
					// Any exception while extracting the 100x100 MINI_KIND thumbnail gives a blank
					// 100x100 RGB_565 image and a flag of 0, which the item click turns into a
					// warning.
					bitmap = Tools.getVideoThumbnail(file.getAbsolutePath(), 100,
							100, Thumbnails.MINI_KIND);
					fileImage = Tools.bitmapToBytes(bitmap);
					isHaveThumbnail = 1;
				} catch (Exception e) {
					bitmap = Bitmap.createBitmap(100, 100, Config.RGB_565);
					fileImage = Tools.bitmapToBytes(bitmap);
					isHaveThumbnail = 0;
				}
				// The time is stored as Timestamp.toString(), for example "2015-03-04 10:20:30.0";
				// showBackWatch later shows its first ten characters, the date.
				MyFile myfile = new MyFile(tempName,
						Tools.getFormatSize(file_size), new Timestamp(
								file.lastModified()).toString(),
						file.getAbsolutePath(), fileImage, isHaveThumbnail);
				myFileDBTool.insertOne(myfile);
				count++;
				// The row is inserted before the message is sent, so the handler's reread includes
				// it.
				handler.sendEmptyMessage(WHAT_UPDATETEXT);
			}
			// This runs for every file, video or not, so it hides the search icon again and
			// commits the current count for each file walked.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					iv_search.setVisibility(View.GONE);
				}
			});
			SharedPreferences moviePosition = getSharedPreferences("MovieSelect",
					Context.MODE_PRIVATE);
			Editor edit = moviePosition.edit();
			edit.putInt("movie_count", count);
			edit.commit();
		}
	}

	/**
	 * 此处为耗时功能，因此需要开启线程
	 * */
	public class DoingSearch implements Runnable {

		@Override
		public void run() {
			// Reads the mount list one line per root, skipping lines that contain "mnt" or
			// "legacy" and roots that do not exist. An exception under one root is logged and the
			// next root is still walked.
			File file = new File(Utils.ROOT_writeText);
			BufferedReader reader = null;

			try {
				reader = new BufferedReader(new FileReader(file));
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					if (tempString.contains("mnt")
							|| tempString.contains("legacy"))
						continue;
					try {
						root = new File(tempString);
						if (root.exists()) {
							searchAllFiles(root);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				reader.close();
				// WHAT_SEARCHFINISHED is also sent from the IOException branch, for example when
				// the mount list file was never written, so the spinner always stops.
				handler.sendEmptyMessage(WHAT_SEARCHFINISHED);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(WHAT_SEARCHFINISHED);
			} finally {
				// The reader may already be closed by the normal path; closing a BufferedReader a
				// second time has no effect.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
			}
		}

	}

	private void startSearch() {
		// The table is cleared on the main thread before the scan starts, so the rows afterwards
		// reflect only the new scan.
		myFileDBTool.deleteAll();
		searchThread = new Thread(new DoingSearch());
		searchThread.start();

	}

	/**
	 * 该方法被递归调用，遍历所有文件夹
	 * 
	 * @param dir
	 * @throws Exception
	 */
	final void searchAllFiles(File dir) throws Exception {
		// listFiles returns null for an unreadable directory, and the loop then throws; the
		// recursive call catches that, so only that subtree is skipped, while a failure at a root
		// reaches DoingSearch.
		File[] fs = dir.listFiles();
		for (int i = 0; i < fs.length; i++) {
			/**
			 * 在此处添加文件检索不进行查找的文件目录
			 * */
			if (fs[i].getAbsolutePath().contains(
					Utils.ROOT + "/Android")) {
				continue;
			} else if (fs[i].isDirectory()) {
				try {
					searchAllFiles(fs[i]);
				} catch (Exception e) {
				}
			} else {
				addIfVideoFile(fs[i].getAbsolutePath());
			}

		}
	}

	/**
	 * With BACK_WATCH set, fills the top panel with the name, size, date and thumbnail of the row
	 * saved as "position"; otherwise the panel is hidden.
	 */
	private void showBackWatch() {
		if (BACK_WATCH) {
			SharedPreferences movie_select = getSharedPreferences("MovieSelect",
					Context.MODE_PRIVATE);
			int movie_position = movie_select.getInt("position", 0);
			ll_main_inTop.setVisibility(View.VISIBLE);
			// The loop walks the name from its last character. Any character in U+4E00–U+9FA5
			// switches to a 16-character limit and stops the loop; otherwise the 40-character
			// limit applies. For example, a 50-character Latin name shows 39 characters plus
			// "...", and a 20-character name with one such character shows 15 plus "...". An empty
			// name leaves tv_name unchanged.
			int i = data.get(movie_position).getFileName().length();
			// Shorter cut-off when the name contains Chinese characters
			while (true) {
				if ((--i) < 0) {
					break;
				}
				String character = data.get(movie_position).getFileName()
						.substring(i, i + 1);
				boolean isChinese = Pattern.matches("[\\u4e00-\\u9fa5]", character);
				if (!isChinese) {
					if (data.get(movie_position).getFileName().length() > 40) {
						tv_name.setText(data.get(movie_position).getFileName()
								.substring(0, 39)
								+ "...");
					} else {
						tv_name.setText(data.get(movie_position).getFileName());
					}
				} else {
					if (data.get(movie_position).getFileName().length() > 16) {
						tv_name.setText(data.get(movie_position).getFileName()
								.substring(0, 15)
								+ "...");
					} else {
						tv_name.setText(data.get(movie_position).getFileName());
					}
					break;
				}
			}
			tv_size.setText(data.get(movie_position).getFileSize());
			tv_time.setText(data.get(movie_position).getFileTime()
					.substring(0, 10));
			// The thumbnail bytes stored by addIfVideoFile are decoded back into a bitmap for the
			// panel.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data
					.get(movie_position).getFileImage(), 0, data
					.get(movie_position).getFileImage().length, null);
			iv_image.setImageBitmap(bitmap);
		} else {
			ll_main_inTop.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The "Jdorder" order and the DreamVr flag are reset on every press, even the first press,
		// which only shows the toast inside exit().
		case R.id.btn_exit:
			SharedPreferences orderInfo;
			SharedPreferences.Editor editor;
			orderInfo = getSharedPreferences("Jdorder",
					Context.MODE_PRIVATE);
			editor = orderInfo.edit();
			editor.putString("order", "");
			editor.commit();
			SharedPreferences dreamVr;
			SharedPreferences.Editor dreamVrEditor;
			dreamVr = getSharedPreferences("DreamVr",
					Context.MODE_PRIVATE);
			dreamVrEditor = dreamVr.edit();
			dreamVrEditor.putString("dreamvr", "0");
			dreamVrEditor.commit();
			exit();
			break;
		case R.id.btn_search:
			// count restarts at 0 because addIfVideoFile writes it straight into movie_count.
			count = 0;
			handler.sendEmptyMessage(WHAT_CHANGE_IMAGEVIEW);
			startSearch();
			break;
		case R.id.btn_xuBo:
			// Keeps the file's first character, drops the second, and inserts "\n0\n" before the
			// rest, so the value after the first line becomes 0; onKeyDown repeats the same
			// rewrite when BACK_WATCH is set.
			total_file = Tools.readFileByLines(Utils.ROOT_fileText);
			String part1 = total_file.substring(0, 1);
			String part3 = total_file.substring(2, total_file.length());
			Tools.writefile(Utils.ROOT_fileText, "", false);
			Tools.writefile(Utils.ROOT_fileText, part1 + "\n" + 0 + "\n"
					+ part3, false);
			finish();
			break;
		case R.id.btn_jd:
			order();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a non-cancelable dialog for entering an order number; only a trimmed input of exactly
	 * 13 characters is posted, together with a yyyyMMddHHmmss timestamp and the stored login_id.
	 */
	private void order() {
		View v = LayoutInflater.from(OpenActivity1.this).inflate(
				R.layout.login_faile, null);
		LinearLayout ll_content_jingdong = (LinearLayout) v
				.findViewById(R.id.ll_content);
		LinearLayout ll_jingdong = (LinearLayout) LayoutInflater
				.from(OpenActivity1.this).inflate(
						R.layout.jingdong_order, null);
		ll_content_jingdong.removeAllViews();
		ll_content_jingdong.addView(ll_jingdong, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView tv_jingdong = (TextView) v.findViewById(R.id.tv_title);
		tv_jingdong.setText("京东单号");
		final EditText et_jingdong = (EditText) v.findViewById(R.id.et_jingdong);
		Button btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
		btn_cancle.setVisibility(View.VISIBLE);
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_JD.dismiss();
			}
		});
		Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login = getSharedPreferences("Login", Context.MODE_PRIVATE);
				userid = login.getString("login_id", "");
				if (et_jingdong.getText().toString().trim().equals("")
						|| et_jingdong.getText().toString().trim()
								.equals(null)
						|| et_jingdong.getText().toString().trim().length() != 13) {
					Toast.makeText(OpenActivity1.this, "您填写的单号位数不正确", Toast.LENGTH_SHORT).show();
					
				} else {
					String url = Utils.SERVER + "/UserCenter/android/DreamCinema/jingdong1.php";
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					// 请求参数
					params.put("OrderID", et_jingdong.getText().toString().trim());
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String date = sDateFormat.format(new Date());
					if (!et_jingdong.getText().toString().trim().equals(null)
							&& !et_jingdong.getText().toString().trim()
									.equals("")) {
						params.put("Jdnumberstime", date);
					} else {
						params.put("Jdnumberstime", "");
					}

					params.put("userID", userid);
					client.post(url, params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							result = result.substring(
									result.indexOf("{"),
									result.lastIndexOf("}") + 1);
							// 获取返回的结果
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								String resultCode = jsonObject.getString("result");
								// Result "1" and any code other than "3" only show a toast; "3"
								// swaps btn_jd for btn_vip and closes the dialog.
								if (resultCode.equals("1")) {
									Toast.makeText(OpenActivity1.this, "此单号已被绑定",
											Toast.LENGTH_SHORT).show();
								} else {
									if (resultCode.equals("3")) {
										Toast.makeText(OpenActivity1.this, "单号正确",
												Toast.LENGTH_SHORT).show();
										btn_vip.setVisibility(View.VISIBLE);
										btn_jd.setVisibility(View.GONE);
										dialog_JD.dismiss();
									} else {
										Toast.makeText(OpenActivity1.this,
												"您的单号输入有误", Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

						}
					});
					
				}
			}
		});
		DisplayMetrics dm_JD = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm_JD);
		int x_JD = dm_JD.widthPixels;
		int y_JD = dm_JD.heightPixels;
		dialog_JD = new Dialog(OpenActivity1.this, R.style.dialog);
		dialog_JD.setContentView(v);
		// The dialog takes width/2.2 and height/1.8 of the screen; for example, 1920x1080 gives
		// 872x600 after the int casts.
		dialog_JD.getWindow().setLayout((int) (x_JD / 2.2), (int) (y_JD / 1.8));
		dialog_JD.show();
		// Not cancelable, so the back key and outside touches leave it open; only the two buttons
		// close it.
		dialog_JD.setCancelable(false);
	}
	/**
	 * In back-watch mode, finishing returns to the activity below this one; otherwise DreamVr is
	 * set to "xxx" and MainActivity is started with fromActivity=true.
	 */
	void selectIfBackWatch() {
		if (BACK_WATCH) {
			finish();
		} else {

			SharedPreferences dreamVr;
			SharedPreferences.Editor editor;
			dreamVr = getSharedPreferences("DreamVr",
					Context.MODE_PRIVATE);
			editor = dreamVr.edit();

			editor.putString("dreamvr", "xxx");
			editor.commit();

			Intent in = new Intent(OpenActivity1.this, MainActivity.class);
			in.putExtra("fromActivity", true);
			startActivity(in);
		}
	}

	/**
	 * The popup is one third of the screen width and the full height; setting it focusable lets
	 * its content view receive the back key.
	 */
	protected void initPopupWindow() {
		getWindowManager().getDefaultDisplay();
		// 加载弹出的界面
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.threebutton, null, false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		/* 后面两个参数分别是 PopupWindow 的宽和高 */
		popupWindow = new PopupWindow(popupWindow_view, dm.widthPixels / 3,
				dm.heightPixels, true);
		popupWindow.setOutsideTouchable(true);// 点击PopupWindow之外的View后，PopupWindow消失
		popupWindow_view.setFocusableInTouchMode(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// 点击PopupWindow之外的View后触发的事件
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			// Any touch on the popup content fades the overlay, dismisses the popup and clears the
			// field, so the next item click builds a new popup; returning false lets the buttons
			// still get the click.
			public boolean onTouch(View v, MotionEvent event) {
				if ((popupWindow != null) && popupWindow.isShowing()) {
					Animation animation_ivYingcang = new AlphaAnimation(0.5f,
							0f);
					animation_ivYingcang.setDuration(400);
					animation_ivYingcang.setFillAfter(true);
					iv_yincang.setAnimation(animation_ivYingcang);
					iv_yincang.setVisibility(View.GONE);
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		// 键盘事件的响应
		popupWindow_view.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back dismisses the popup but keeps the field, so the next getPopupWindow sees it
				// is not showing and builds a new one.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Animation animation_ivYingcang = new AlphaAnimation(0.5f,
							0f);
					animation_ivYingcang.setDuration(400);
					animation_ivYingcang.setFillAfter(true);
					iv_yincang.setAnimation(animation_ivYingcang);
					iv_yincang.setVisibility(View.GONE);
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		Button btn_common = (Button) popupWindow_view
				.findViewById(R.id.btn_common);
		Button btn_3D = (Button) popupWindow_view.findViewById(R.id.btn_3D);
		Button btn_allView = (Button) popupWindow_view
				.findViewById(R.id.btn_allView);

		btn_common.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "common");
				MobclickAgent.onEvent(OpenActivity1.this, "common", map);
				// The mode lines written are "0" here, "1" for 3D and "20" for allView, each
				// followed by "1" and file_path; without a network connection nothing is written
				// and the popup just closes.
				if (Tools.isNetworkConnected(OpenActivity1.this)) {
					Tools.writefile(Utils.ROOT_fileText, "", false);
					Tools.writefile(Utils.ROOT_fileText, "0\n1\n" + file_path, false);
					selectIfBackWatch();
					SharedPreferences movie_select = getSharedPreferences("MovieSelect",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = movie_select.edit();
					// pos is saved as "position" so that showBackWatch can show this row when the
					// screen is reopened in back-watch mode.
					editor.putInt("position", pos);
					editor.commit();
					popupWindow.dismiss();
				} else {
					Toast.makeText(OpenActivity1.this,getString(R.string.noIntent), Toast.LENGTH_SHORT)
							.show();
					popupWindow.dismiss();
					Animation animation_ivYingcang = new AlphaAnimation(0.5f,0f);
					animation_ivYingcang.setDuration(400);
					animation_ivYingcang.setFillAfter(true);
					iv_yincang.setAnimation(animation_ivYingcang);
					iv_yincang.setVisibility(View.GONE);
				}
			}
		});

		btn_3D.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "3D");
				MobclickAgent.onEvent(OpenActivity1.this, "3D", map);
				if (Tools.isNetworkConnected(OpenActivity1.this)) {
					Tools.writefile(Utils.ROOT_fileText, "", false);
					Tools.writefile(Utils.ROOT_fileText, "1\n1\n" + file_path, false);
					selectIfBackWatch();
					SharedPreferences movie_select = getSharedPreferences("MovieSelect",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = movie_select.edit();
					editor.putInt("position", pos);
					editor.commit();
					popupWindow.dismiss();
				} else {
					Toast.makeText(OpenActivity1.this, getString(R.string.noIntent), Toast.LENGTH_SHORT)
							.show();
					popupWindow.dismiss();
					Animation animation_ivYingcang = new AlphaAnimation(0.5f,0f);
					animation_ivYingcang.setDuration(400);
					animation_ivYingcang.setFillAfter(true);
					iv_yincang.setAnimation(animation_ivYingcang);
					iv_yincang.setVisibility(View.GONE);
				}
			}
		});

		btn_allView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "allView");
				MobclickAgent.onEvent(OpenActivity1.this, "allView", map);
				if (Tools.isNetworkConnected(OpenActivity1.this)) {
					Tools.writefile(Utils.ROOT_fileText, "", false);
					Tools.writefile(Utils.ROOT_fileText, "20\n1\n" + file_path, false);
					selectIfBackWatch();
					SharedPreferences movie_select = getSharedPreferences("MovieSelect",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = movie_select.edit();
					editor.putInt("position", pos);
					editor.commit();
					popupWindow.dismiss();
				} else {
					Toast.makeText(OpenActivity1.this, "请检查网络状态",
							Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
					Animation animation_ivYingcang = new AlphaAnimation(0.5f,0f);
					animation_ivYingcang.setDuration(400);
					animation_ivYingcang.setFillAfter(true);
					iv_yincang.setAnimation(animation_ivYingcang);
					iv_yincang.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Toggles the popup: a showing one is dismissed along with the overlay; otherwise the overlay
	 * fade is queued and a new popup is built.
	 */
	private void getPopupWindow() {
		if ((popupWindow != null) && popupWindow.isShowing()) {
			iv_yincang.setVisibility(View.GONE);
			popupWindow.dismiss();
		} else {
			handler.sendEmptyMessage(WHAT_POPWINDOWSHOW);
			initPopupWindow();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed without calling super, so the activity is never finished by default:
		// normal mode goes through the double-press exit, and back-watch mode rewrites the file as
		// btn_xuBo does and then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!BACK_WATCH) {
				exit();
			} else {
				/* 续播写文件操作 */
				total_file = Tools.readFileByLines(Utils.ROOT_fileText);
				String part1 = total_file.substring(0, 1);
				String part3 = total_file.substring(2, total_file.length());
				Tools.writefile(Utils.ROOT_fileText, "", false);
				Tools.writefile(Utils.ROOT_fileText, part1 + "\n" + 0 + "\n"
						+ part3, false);
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// The first press, or any press more than 2000 ms after the last, only shows a toast; for
		// example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms just show the
		// toast twice.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.secondTouchExit), Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			// umeng数据统计，系统自动捕获异常等方法调用之前调用此回调
			MobclickAgent.onKillProcess(this);
			MyApplication.getInstance().exit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces landscape on every resume, which can restart the activity the first time the
		// orientation changes.
		if(OpenActivity1.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){  
			OpenActivity1.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		}
		// Refreshes the avatar on every resume, so changes made in UserInfoActivity appear when
		// the user returns.
		handler.sendEmptyMessage(WHAT_PHOTOABOUT);
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		try {
			// Without the extra, getStringExtra returns null, the length() call throws, and the
			// empty catch leaves BACK_WATCH false; once it is set true, nothing in this class sets
			// it back.
			fromMainActivity = getIntent().getStringExtra("isUnity");
			if (fromMainActivity.length() > 0) {
				BACK_WATCH = true;
				showBackWatch();
			}
		} catch (Exception e) {
		}
		super.onStart();
	}
	/**
	 * Canonical paths resolve ".." and symbolic links; requiring base plus a separator as the
	 * prefix rejects ROOT_PHOTO itself and sibling names. For example, with base /a/photo,
	 * /a/photo/abc passes and /a/photoabc fails. An IOException counts as outside.
	 */
	private static boolean isInPhotoDir(File file) {
		try {
			String base = new File(Utils.ROOT_PHOTO).getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 获取个人头像
	 */
	private void getPhotoByWeb() {
		// Posts the stored phoneNum, saves the returned "photoUrl" as photoName in the "Photo"
		// preferences and then asks the handler to reload the avatar.
		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		String phoneNum = userInfo.getString("phoneNum", "");
		String url = Utils.SERVER + "/UserCenter/android/DreamCinema/userPhoto.php";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// 请求参数
		params.put("userID", phoneNum);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				result = result
						.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
				// 获取返回的结果
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					jsonObject.getString("result");
					String photoUrl = jsonObject.getJSONArray("appinfo")
							.getJSONObject(0).getString("photoUrl");
					SharedPreferences photo = getSharedPreferences("Photo",
							MODE_PRIVATE);
					photo.edit()
							.putString("photoName", photoUrl).commit();
					handler.sendEmptyMessage(WHAT_PHOTOABOUT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failure is only logged, so the avatar keeps whatever photoName was stored
				// before.
				Log.e("shibai", responseBody != null ? new String(responseBody)
						: String.valueOf(error));
			}
		});
	}
}
