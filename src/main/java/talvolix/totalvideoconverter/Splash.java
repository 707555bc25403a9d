/*
 * Shows the home screen: two buttons open the converter and album screens, and when a network is
 * up a grid of promoted apps is loaded from a JSON feed. onCreate wires the views and, only if
 * isOnline reports a connection, adds the inflated grid layout and starts GetApps. GetApps parses
 * the feed off the main thread into the static appList, then onPostExecute binds a GridAdapter
 * over that same list. Grid taps and the more-apps button read from appList, so they do nothing
 * until the feed has filled it.
 */
package talvolix.totalvideoconverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Splash/home page starting all activities

public class Splash extends Activity {

	/**
	 * Filled by GetApps with one map per feed entry, keyed by the TAG_ constants below; it is
	 * static, so it is shared by every instance and is reset on each onCreate.
	 */
	static ArrayList<HashMap<String, String>> appList;

	/**
	 * JSON key of the array that holds the entries; the other TAG_ values are keys both in each
	 * JSON entry and in each appList map.
	 */
	static String TAG_POST = "post";

	static String TAG_NAME = "app_name";

	static String TAG_LINK = "app_link";

	static String TAG_IMAGES = "app_icon";

	static String TAG_ACCOUNT_LINK = "account_link";

	static String TAG_MORE = "description";

	ImageView btn_start;

	ImageView btnAlbum, imgrateus, imgmoreapp, ivbottom;
	Button btnyes, btnno;
	Uri fileUri;

	private ProgressDialog pDialog;

	GridView gv;

	TextView tvtxt;
	// URL of the app feed
	private String url = "http://appfeed.example/appsmails/pubhomeN.php";

	// apps JSONArray
	JSONArray apps = null;

	GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		btn_start = (ImageView) findViewById(R.id.btn_start);
		btnAlbum = (ImageView) findViewById(R.id.btn_myalbum);
		imgrateus = (ImageView) findViewById(R.id.btnrate);
		imgmoreapp = (ImageView) findViewById(R.id.btnmore);
		ivbottom = (ImageView) findViewById(R.id.iv);
		gv = (GridView) findViewById(R.id.gridView2);
		// A fresh list on every create, so a recreated activity does not append the feed again
		// onto old entries.
		appList = new ArrayList<HashMap<String, String>>();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.addgrid);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View localView = inflater.inflate(R.layout.ad_splash_gridview_layout,
				null);
		// gv is rebound to the grid inside the inflated layout, so the item listener and the
		// adapter attach to this grid, not the one looked up from the splash layout above.
		gv = (GridView) localView.findViewById(R.id.gridView1);
		tvtxt = (TextView) localView.findViewById(R.id.tvtxt);
		// Offline, the grid layout is never added and no fetch starts; ivbottom is shown in its
		// place. Any exception from adding the view or starting the task is swallowed.
		if (isOnline()) {
			ivbottom.setVisibility(View.GONE);
			try {
				rl.addView(localView);
				new GetApps().execute();
			} catch (Exception e) {
			}
		} else {
			ivbottom.setVisibility(View.VISIBLE);
		}
		gv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {

				try {
					// Position i maps straight to appList because the adapter draws the same
					// list in the same order. A missing link or bad index is swallowed, so the tap
					// does nothing.
					String st = appList.get(i).get(TAG_LINK)
							.toString();
					Uri uri = Uri.parse(st);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		imgrateus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens whatever URI Glob.package_name holds; if no activity can handle it, a
				// toast is shown instead of a crash.
				Uri uri = Uri.parse(Glob.package_name);
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(),
							" unable to find market app", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		imgmoreapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account link is read from the first feed entry only; while appList is still
				// empty, get(0) throws and the exception is swallowed, so the tap does nothing.
				if (isOnline()) {
					try {
						String st = appList.get(0)
								.get(TAG_ACCOUNT_LINK).toString();
						Uri uri = Uri.parse(st);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
					}
				}

				else {
					Toast.makeText(getApplicationContext(),
							"No Internet Conection Available",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ir = new Intent(Splash.this, Album.class);
				// CLEAR_TOP closes any activities above an existing Album in the task instead of
				// stacking a second copy.
				ir.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(ir);

			}
		});

		btn_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ir = new Intent(Splash.this,
						MainActivity.class);
				ir.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(ir);

			}
		});
	}

	// function to check whether internet is available or not

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as online; a null NetworkInfo means there is
		// no active network.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	// function to exit splash screen through back button

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), Exit.class);
		// finish runs before the Exit screen starts, so the splash is removed from the back stack
		// rather than left under Exit.
		finish();
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	// adapter to set images fetched from web service to gridview

	public class GridAdapter extends BaseAdapter {

		/**
		 * The list is held by reference, not copied, so entries added to appList later show
		 * after the grid refreshes.
		 */
		ArrayList<HashMap<String, String>> data;

		Context context;

		/**
		 * Holds the entry for the position drawn last; every getView call overwrites it.
		 */
		HashMap<String, String> resultp = new HashMap<String, String>();

		LayoutInflater inflater;

		public GridAdapter(Context context2,
				ArrayList<HashMap<String, String>> arraylist) {

			context = context2;
			data = arraylist;
		}

		@Override
		public int getCount() {

			return data.size();

		}

		@Override
		public Object getItem(int position) {

			// Items are looked up through appList by position, never through getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored, so each call inflates a new item view instead of reusing
			// one.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(
					R.layout.ad_splash_adview_listitem, parent, false);

			try {

				resultp = data.get(position);

				String imageUrl = resultp.get(TAG_IMAGES);
				TextView title = (TextView) itemView
						.findViewById(R.id.appname1);
				ImageView img = (ImageView) itemView
						.findViewById(R.id.appicon1);
				title.setText(resultp.get(TAG_NAME));

				// Picasso loads the icon from its URL asynchronously; this call only schedules the
				// load into the ImageView.
				Picasso.with(getApplicationContext()).load(imageUrl)
						.into(img);

				// Every item drawn rewrites the shared tvtxt with the first entry's description,
				// not this position's. An exception here is swallowed after the title and icon
				// have already been set.
				String description = appList.get(0).get(TAG_MORE)
						.toString();
				tvtxt.setText(description);
				tvtxt.setBackgroundColor(Color.parseColor("#255B6B"));

			} catch (Exception e) {
			}

			return itemView;
		}
	}

	// AsyncTask class for parsing json format web service text.

	private class GetApps extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creating progress dialog
			pDialog = new ProgressDialog(Splash.this);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			Service sh = new Service();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url, 1);

			Log.d("Response: ", "> " + jsonStr);

			// A null response leaves appList empty, so the grid is bound with no items.
			if (jsonStr != null) {
				try {
					// A missing key in any entry throws JSONException and ends the loop; the
					// entries added before it stay in appList.
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node
					apps = jsonObj.getJSONArray(TAG_POST);
					// looping through all apps

					for (int i = 0; i < apps.length(); i++) {
						JSONObject c = apps.getJSONObject(i);

						// Storing each json item in variable
						HashMap<String, String> app = new HashMap<String, String>();

						app.put(TAG_NAME, c.getString(TAG_NAME));
						app.put(TAG_MORE, c.getString(TAG_MORE));
						app.put(TAG_LINK, c.getString(TAG_LINK));
						app.put(TAG_ACCOUNT_LINK,
								c.getString(TAG_ACCOUNT_LINK));
						app.put(TAG_IMAGES, c.getString(TAG_IMAGES));
						// adding app to app list
						appList.add(app);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			pDialog.dismiss();
			try {
				// The adapter holds appList itself, so items appear in feed order and each
				// position matches the index the item click listener reads.
				adapter = new GridAdapter(Splash.this,
						appList);
				gv.setAdapter(adapter);
			} catch (Exception e) {
			}

		}
	}

}
