/*
 * Shows the converted videos found under the VideoConvertor folder on external storage as a grid
 * of thumbnails and names, with a banner ad only when a network is active. onCreate scans the
 * folder through getListFiles, which fills the shared name list and returns the matching files in
 * the same order. AlbumAdapter reads name for its size and labels, and the activity's files list
 * for thumbnail paths. Tapping a cell stores that file's path in Glob and opens Video_preview,
 * while the OK button and Back both finish this screen and start another with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package talvolix.totalvideoconverter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Album extends Activity {
	GridView gv_output;
    MediaPlayer mp;
/**
 * Scan result from getListFiles; its positions line up with name and with grid positions, so both
 * the click handler and getView index it directly.
 */
List<File> files;
/**
 * Display names filled by getListFiles and handed to AlbumAdapter as the same list object, so its
 * size sets the grid's cell count.
 */
ArrayList<String> name = new ArrayList<String>();
ImageButton btnOK;
//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
public static int count=1;
//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
Button btn_audio, btn_video, btn_image;
@SuppressLint("NewApi")
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.album);
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
 	btnOK=(ImageButton)findViewById(R.id.btnOK);
	gv_output = (GridView)findViewById(R.id.gv_output);
	  //------
	if(isOnline()){
	    // The banner is built only when isOnline reports a connected or connecting network, goes
	    // into the adView container and requests an ad at once.
	    AdView adview=new AdView(this);
	    adview.setAdSize(AdSize.SMART_BANNER);
		adview.setAdUnitId(Glob.Banner);
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.adView);
        layout.addView(adview);  
        AdRequest adrequest=new AdRequest.Builder().build();
        adview.loadAd(adrequest);
	   }
	else
	{
	  // Offline, the container is hidden instead, so it takes no space in the layout.
	  RelativeLayout layout=(RelativeLayout)findViewById(R.id.adView);
	  layout.setVisibility(View.GONE);
	}
//--------------------------------------------------------------------------------------------------------------------------------------------------------------------
	btnOK.setOnClickListener(new View.OnClickListener() {
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Album.this,MainActivity.class);
			// With this flag an existing MainActivity in the task is brought forward and the
			// activities above it are removed, rather than a new copy being stacked.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// This screen is closed before the next one starts, so returning from MainActivity
			// does not land back here.
			finish();
			startActivity(i);
		}
	});

//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
         File f=new File(Environment.getExternalStorageDirectory()+"/VideoConvertor");
         boolean b=f.exists();
         // The scan runs only when the path exists and is a directory; a missing folder, or a
         // plain file by that name, shows the toast and leaves the grid without an adapter.
         if(b && f.isDirectory())
 		{ 
        // Reset to 1, the value under which getListFiles collects files and getView draws video
        // thumbnails.
        count=1; 
        // The scan is limited to file names with one of these prefixes, and subfolders are walked
        // recursively. name is cleared once here, so every level of the scan adds to it.
        name.clear();
        files=getListFiles(new File(Environment.getExternalStorageDirectory()+"/VideoConvertor/"));	
        gv_output.setAdapter(new AlbumAdapter(getApplicationContext(),name));
 		}
        else
        {
            Toast.makeText(getApplicationContext(), "No Video Found",Toast.LENGTH_SHORT).show();
        }
         
         //---------------------------------------------------------------------------------------------------------------------------------------------------------------------
        gv_output.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//------------        Video Player     ----------
		        // The path comes from the scanned file at the same position as the cell, so a file
		        // in a subfolder opens from there.
		        String filePath=files.get(position).getPath();
		    	Intent in=new Intent(getApplicationContext(),Video_preview.class);
		        // The path travels through the static Glob field rather than an intent extra, so
		        // it has to be set before Video_preview starts.
		        Glob.output_filepreview_name=filePath;
		        startActivity(in);
		        }
		          //---------------------------------------------------
		});
		    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	}
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	    private List<File> getListFiles(File parentDir) {
	        // Results follow listFiles order, with a subfolder's matches inserted at the point
	        // where that subfolder appears in the listing.
	        ArrayList<File> inFiles = new ArrayList<File>();
	        File[] files = parentDir.listFiles();
	        
	         //////// if Videos then count=1,if Images then count=3 and if Audio Files then count=2
	        if(count==1)
	        {
	        for (File file : files) {
	            if (file.isDirectory()) {
	                inFiles.addAll(getListFiles(file));
	            } else {
	            	  // Only names starting with one of the five prefixes are kept. startsWith is
	            	  // case-sensitive, so convert1.mp4 matches but Convert1.mp4 does not.
	            	  if(file.getName().startsWith("VideoConvertor") || file.getName().startsWith("convert")|| file.getName().startsWith("compress")|| file.getName().startsWith("split")
	            			  ||file.getName().startsWith("rotate") )
	            	  {
	                // Files and names are appended together, so an index into name matches the
	                // same index into the returned list.
	                inFiles.add(file);
	                name.add(file.getName());
	            	  }
	            }
	        }
	        }
	        
	        // With count other than 1 the listing is read but nothing is collected, so the result
	        // is empty and name gains nothing.
	        return inFiles;
	    }
	  //---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	    class AlbumAdapter extends BaseAdapter
		{
			Context vContext;
			LayoutInflater inflater;
			/**
			 * Same list object as the activity's name field, so entries added to it later also
			 * change getCount.
			 */
			ArrayList<String> name;

			//------------------------------------------------
			public AlbumAdapter(Context c, ArrayList<String> files)
			{
			   vContext = c;
				name = files;
				  inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			//---------------------------------------------------------------------
			public int getCount()
			{
				
				return name.size();
			}

			/**
			 * Returns the position itself rather than a file; code needing the file reads the
			 * activity's files list at that index.
			 */
			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position)
			{
				return position;
			}

			//---------------------------------------------------------------------
			ImageView imgicon;
		TextView tv1,tv2;
			
			/**
			 * Reuses convertView when the grid supplies one and inflates the open layout only for
			 * a new cell, then sets icon and label by count: 1 draws a video thumbnail, 2 hides
			 * the button and shows the launcher icon, 3 hides the button and decodes the file as
			 * an image.
			 */
			public View getView(int position, View convertView, ViewGroup parent)
			{
				System.gc();
				View v = convertView;
				if (convertView == null) 
				{
					v = inflater.inflate(R.layout.open, null);
				}
				//----------------------------
				ImageView img_btn=(ImageView) v.findViewById(R.id.iv_btn);
				ImageView img=(ImageView)v.findViewById(R.id.iv_img);
			    TextView tv_name=(TextView)v.findViewById(R.id.tv_videoname);
			    if(count==2)
			    {
			    img_btn.setVisibility(View.GONE);
			    img.setImageResource(R.drawable.ic_launcher);
			    tv_name.setText(name.get(position));
			    }
			         
			    if(count==1){
			   // The thumbnail is made on the UI thread each time a cell is bound;
			   // createVideoThumbnail can return null, and setImageBitmap then leaves the cell
			   // without an image.
			   Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(files.get(position).getPath(),MediaStore.Images.Thumbnails.MICRO_KIND);
			    img.setImageBitmap(bmThumbnail);
			    tv_name.setText(name.get(position));
			    }	
			    if(count==3)
			    {
			    img_btn.setVisibility(View.GONE);
			    img.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getPath()));
			    tv_name.setText(name.get(position));
			    }
				//----------------------------
				return v;
			}
		}
	    //-----------------------------------------------------------------------------
    public boolean isOnline() 
    {
    	ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);          
        // With no active network this is null, so the method returns false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so the ad request can go out before
        // the connection is usable.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) 
        {
            return true;
        }
        return false;
	}
	//	-----------------------------------------------------------------------------
    @SuppressLint("NewApi")
	@Override
	public void onBackPressed()
 	{
    	// Back goes to Splash instead of the previous activity, clearing any activities above an
    	// existing Splash in the task.
    	Intent i = new Intent(getApplicationContext(),Splash.class);
    	
    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		finish();
		startActivity(i);
	}
}
