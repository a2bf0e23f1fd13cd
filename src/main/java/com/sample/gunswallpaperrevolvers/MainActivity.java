/*
 * Shows bundled revolver pictures one at a time with a numbered caption. The user can step through
 * them by one or by a fixed stride, set the shown picture as the device wallpaper, or save it as a
 * JPEG file in external storage. Everything turns on currentImage, a 1-based index shared by
 * imageArr and ImageComment: each click handler moves or reads it, and screenRepaint redraws the
 * picture, the caption and the active or passive state of the four arrow buttons. A save counter
 * kept in SharedPreferences is raised in onSaveInstanceState, read back in onCreate, and used by
 * onResume to show a single rating prompt.
 */
package com.sample.gunswallpaperrevolvers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MainActivity extends Activity {
	/**
	 * Name of the private preferences file; onCreate reads the counter and the rated flag from it,
	 * and onSaveInstanceState writes both back.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	private static final String TAG = "MainActivity";
    /**
     * Read only once, when the class initializes, to derive the two flags below; with the value 1,
     * warnings are logged and debug messages are not.
     */
    private static int LOGLEVEL = 1; // 0: off, 1: warning, 2: debug   
    private static boolean DEBUG = LOGLEVEL > 1;
    private static boolean WARNING = LOGLEVEL > 0;
	/**
	 * Refers to the activity itself so the anonymous listeners and runnables can build dialogs,
	 * since inside them this would mean the listener.
	 */
	final Context context = this;
 	private ImageButton  leftArrowButton,  rightArrowButton,  leftDoubleArrowButton,  rightDoubleArrowButton,  setWallpButton,  saveSDButton;
  	private TextView descriptionText;
 	private ImageView  mImageView;
 
// Picture description
 	static String[] ImageComment = {"",
 		"Colt 357, Smith & Wesson, 357 Magnum cartridge, US, 1930s",
 		"Beaumont-Adams, Robert Adams of London, Cap & Ball, United Kingdom, 1862",
 		"Bodeo Model 1889, large variety of Italian gunmakers, 10.35mm Ordinanza Italiana, Italy, 1889",
 		"Charter Arms Bulldog, Charter Arms, .44 Special and .357 Magnum, US, 1970s",
 		"Colt Navy Revolver, Colt Firearms Hartford, .36, US, 1850",
 		"Colt Army Model 1860, Colt's Manufacturing Company, Paper-wrapped .44 caliber round and conical ball, US, 1860",
 		"Colt Buntline, Colt factory in Hartford, .44 S&W American, US, 1876",
 		"Colt Dragoon, Colt Firearms, .44 ball, US, 1848",
 		"Colt Official Police, Colt's Manufacturing Company, .38 Special, US, 1927",
 		"Colt Single Action Army Revolver, Colt Firearms, .45 Colt and many others, US, 1872",
 		"Colt Police Positive, Colt's Manufacturing Company, .32 Long/Short Colt, US, 1907—1947",
 		"Colt Police Positive Special, Colt's Manufacturing Company, .38 Colt New Police, US, 1908—1995",
 		"Enfield No.2 Mk I, RSAF Enfield, .476 Revolver Mk II, British Empire, 1942",
 		"Manurhin MR 73 Gendarmerie variant, Matra Manurhin Defense, .357 Magnum, France, 1973",
 		"Mateba Autorevolver, MA.TE.BA. Arms (Macchine Termo-Balistiche), .357 Magnum, Italy, 1997—2005",
 		"Nagant M1895, Nagant and Soviet Arsenals (Tula & Izhevsk), 7.62x38mmR, Belgium and Russia, 1895—1945",
 		"Ruger Blackhawk, Sturm and Ruger, Varies, US, 1955—Present",
 		"Custom Ruger Blackhawk, 2003",
 		"Ruger GP100, Sturm, Ruger & Co., .357 Magnum / .38 Special, US, 1985—Present",
 		"Ruger LCR, Sturm, Ruger & Co., .38 Special or .357 Magnum, US, 2009",
 		"Ruger Redhawk, Sturm, Ruger & Co., Varies, US, 1979—Present",
 		"Ruger Security Six, Sturm, Ruger & Co., Varies, US, 1972—1988",
 		"Ruger Single Six, Sturm, Ruger & Co., .22 LR, .22 WMR, .17 HMR, US, 1953—present",
 		"Ruger SP-101, Sturm, Ruger & Co., Varies, US, 1989 — Present",
 		"Ruger Super Redhawk, Sturm, Ruger & Co., .44 Magnum, .454 Casull, US, 1987—Present",
 		"Ruger Vaquero, Sturm, Ruger & Co., Varies, US, 1993-Present",
 		"Smith & Wesson Model 1, Smith & Wesson, .22 Short, US, 1857",
 		"Smith & Wesson Model 10, Smith & Wesson, .38 Long Colt and .38 Special, US, 1899",
 		"Smith & Wesson Model 12, Smith & Wesson, .38 Special, US, 1953",
 		"Smith & Wesson Model 13, Smith & Wesson, .357 Magnum, US, 1973—Present",
 		"Smith & Wesson Model 15, Smith & Wesson, .38 Special, US, 1949—1999",
 		"Smith & Wesson Model 19, Smith & Wesson, .357 Magnum, US, 1957—1999",
 		"Smith & Wesson Model 36, Smith & Wesson, .38 Special, US, 1950—present",
 		"M1917 revolver, Colt and Smith & Wesson, .45 ACP or .45 Auto Rim, US, 1917—1920",
 		"Smith & Wesson Model 22, Smith & Wesson, .45 ACP or .45 GAP, US, 2007",
 		"Smith & Wesson Model 27, Smith & Wesson, .357 Magnum or .38 Special, US, 1935—present",
 		"Smith & Wesson Model 28, Smith & Wesson, .357 Magnum, US, 1954—1986",
 		"Smith & Wesson Model 29, Smith & Wesson, .357 Magnum or .38 Special, US, 1955—Present",
 		"Smith & Wesson Model 57, Smith & Wesson, .41 Magnum, US, 1964—Present",
 		"Smith & Wesson Model 60, Smith & Wesson, .38 Special or .357 Magnum, US, 1965—Present",
 		"Smith & Wesson Model 327PD, Smith & Wesson, .357 Magnum, US",
 		"Smith & Wesson Model 500, Smith & Wesson, .500 S&W Magnum, US, 2003—Present",
 		"Smith & Wesson Model 586, Smith & Wesson, .38 Special or .357 Magnum, US, 1981—Present",
 		"Smith & Wesson Model 625, Smith & Wesson, .45 ACP or .45 Auto Rim, US, 1988—Present",
 		"Smith & Wesson Model 625JM, Smith & Wesson, .45 ACP or .45 Auto Rim, US, 2005—Present",
 		"Smith & Wesson Model 625-6 Mountain Gun, Smith & Wesson, .45 Colt",
 		"Smith & Wesson Model 686, Smith & Wesson, .357 Magnum or .38 Special, US, 1988—Present",
 		"Smith & Wesson Centennial, Smith & Wesson, .38 Special+P or .357 Magnum or .356 TSW, US, 1952",
 		"Taurus Raging Judge Magnum, Taurus International, .454 Casull or .45 Colt, Brazil",
 		"Taurus Model 605 (stainless steel variant), Taurus International, .38 Special or .357 Magnum, Brazil, 1995—Present",
 		"Taurus Model 82, Taurus International, .38 Special, .38 Special, Brazil",
 		"MTs-255 shotgun with revolving cylinder, TsKIB SOO, .410, Russia",
 		"Walker Colt, Eli Whitney Jr. at Whitneyville, Conn. for Colt Firearms, .44 ball, US, 1847",
 		"Webley Mk VI Revolver, Webley & Scott and RSAF Enfield, .455 Webley Mk II, British Empire, 1887—1923",
 		"Webley Mk I Revolver, Webley & Scott and RSAF Enfield, .455 Webley Mk II, British Empire",
 		"IOF .32 (based on the Webley Mk IV), Indian Ordnance Factory, .32 S&W Long, India, 1995",
 		"Webley WG (aka Webley Government), Webley & Scott and RSAF Enfield, .476 Enfield, British Empire",
 		"Webley-Fosbery Automatic Revolver, Webley & Scott, .455 Webley Mk II or .38 ACP, United Kingdom, 1901-1915"
 		};
 	
 	/**
 	 * Milliseconds an arrow button keeps its passive image after a click before the active image
 	 * is put back.
 	 */
 	int arrowsTimeDelay = 90; // ms
 	/**
 	 * Milliseconds the wallpaper button stays passive before its confirmation dialog opens, so the
 	 * pressed look is visible first.
 	 */
 	int wpTimeDelay = 90; // ms
 	int sdTimeDelay = 90; // ms
 	/**
 	 * Stride of the double-arrow buttons; with 58 pictures, a jump of 10 back needs an index of at
 	 * least 11 and a jump forward needs at most 48.
 	 */
 	int daStep = 10; 
 	/**
 	 * JPEG quality from 0 to 100, passed to Bitmap.compress when a picture is saved.
 	 */
 	int jpegQ = 100; // quality
 	/**
 	 * 1-based index of the shown picture, kept in the range 1..maxImageNum by every button guard;
 	 * slot 0 of both arrays is never shown.
 	 */
 	int currentImage = 1;
 	/**
 	 * Each button has an active and a passive drawable: active means clickable, passive means
 	 * disabled or just pressed.
 	 */
 	int imgrightactive = R.drawable.arrowr;
 	int imgleftactive = R.drawable.arrowl;
 	int imgdoublerightactive = R.drawable.doublearrowr;
 	int imgdoubleleftactive = R.drawable.doublearrowl;
 	int imgrightpassive = R.drawable.parrowr;
 	int imgleftpassive = R.drawable.parrowl; 
 	int imgdoublerightpassive = R.drawable.pdoublearrowr; 
  	int imgdoubleleftpassive = R.drawable.pdoublearrowl;	
 	int activesetwallpaper = R.drawable.setwallpaper;
  	int passivesetwallpaper = R.drawable.psetwallpaper;
   	int activesavesd = R.drawable.savesd;
   	int passivesavesd = R.drawable.psavesd;
    /**
     * Slot 0 is padding so picture numbers equal array indices; ImageComment is padded the same
     * way, and both arrays must cover every index up to maxImageNum or screenRepaint will throw.
     */
    int[] imageArr = { 0, // dummy array element(to avoid confusion with array index), count start from 1
    		R.drawable.img01,R.drawable.img02,R.drawable.img03,R.drawable.img04,
    		R.drawable.img05,R.drawable.img06,R.drawable.img07,R.drawable.img08,
    		R.drawable.img09,R.drawable.img10,R.drawable.img11,R.drawable.img12,
    		R.drawable.img13,R.drawable.img14,R.drawable.img15,R.drawable.img16,
    		R.drawable.img17,R.drawable.img18,R.drawable.img19,R.drawable.img20,
    		R.drawable.img21,R.drawable.img22,R.drawable.img23,R.drawable.img24,
    		R.drawable.img25,R.drawable.img26,R.drawable.img27,R.drawable.img28,
    		R.drawable.img29,R.drawable.img30,R.drawable.img31,R.drawable.img32,
    		R.drawable.img33,R.drawable.img34,R.drawable.img35,R.drawable.img36,
    		R.drawable.img37,R.drawable.img38,R.drawable.img39,R.drawable.img40,
    		R.drawable.img41,R.drawable.img42,R.drawable.img43,R.drawable.img44,
    		R.drawable.img45,R.drawable.img46,R.drawable.img47,R.drawable.img48,
    		R.drawable.img49,R.drawable.img50,R.drawable.img51,R.drawable.img52,
    		R.drawable.img53,R.drawable.img54,R.drawable.img55,R.drawable.img56,
    		R.drawable.img57,R.drawable.img58    	
    		};
    /**
     * Length 59 minus the padding slot gives 58 pictures.
     */
    int maxImageNum = imageArr.length - 1;  // number of images
    /**
     * onResume shows the rating prompt only when the stored save counter equals exactly this
     * value.
     */
    final int RATERELOADED = 3; // after 3 application reloads ask for rating
    /**
     * Loaded in onCreate and raised by one in each onSaveInstanceState until it reaches
     * RATERELOADED+1, so it stops at 4.
     */
    int appReloaded = 0;
    /**
     * Set by either button of the rating dialog; it is only written to preferences by the next
     * onSaveInstanceState that still raises the counter.
     */
    boolean appRated = false; // app rated
 
    /**
     * Decides each of the four arrow buttons on its own from currentImage and then shows the
     * picture and caption. For example, at 10 the back-stride button is disabled because 10 < 11,
     * while forward stays enabled; at 49 the forward stride is disabled because 49 > 48.
     */
    void screenRepaint() {
    	if (currentImage == 1) { // -1 button disabled
     		leftArrowButton.setImageResource(imgleftpassive);
    		leftArrowButton.setEnabled(false);
    	}
    	else { // -1 button enabled
     		leftArrowButton.setImageResource(imgleftactive);
    		leftArrowButton.setEnabled(true);
    	}
    	if (currentImage == maxImageNum) { // +1 button disabled
    		rightArrowButton.setImageResource(imgrightpassive);
    		rightArrowButton.setEnabled(false);
    	}
     	else { // +1 button enabled
     		rightArrowButton.setImageResource(imgrightactive);
    		rightArrowButton.setEnabled(true);
    	}
    	// Below daStep+1, a jump back would land under 1.
    	if (currentImage < (daStep+1)) { // -daStep button disabled
    		leftDoubleArrowButton.setImageResource(imgdoubleleftpassive);
    		leftDoubleArrowButton.setEnabled(false);
    	}
     	else { // -daStep button enabled
    		leftDoubleArrowButton.setImageResource(imgdoubleleftactive);
    		leftDoubleArrowButton.setEnabled(true);
    	}
     	// Above maxImageNum-daStep, a jump forward would pass the last picture.
     	if (currentImage > (maxImageNum-daStep)) { // +daStep button disabled
    		rightDoubleArrowButton.setImageResource(imgdoublerightpassive);
    		rightDoubleArrowButton.setEnabled(false);
    	}
     	else { // +daStep button enabled
    		rightDoubleArrowButton.setImageResource(imgdoublerightactive);
    		rightDoubleArrowButton.setEnabled(true);
    	}
     	mImageView.setImageResource(imageArr[currentImage]);
     	// Caption reads like " 5/58: <description> ", with the index, the total and the entry of
     	// ImageComment at the same index.
     	descriptionText.setText(" " + String.valueOf(currentImage)+ "/" + String.valueOf(maxImageNum) + ": " 
     					+ ImageComment[currentImage]  + " ");
     }
     @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The platform requires window features to be requested before setContentView.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
     	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);  // HIDE STATUS BAR
 
        setContentView(R.layout.activity_main);
   
         // find views
         leftArrowButton = findViewById(R.id.leftArrowButton);        
         rightArrowButton = findViewById(R.id.rightArrowButton);   
         leftDoubleArrowButton = findViewById(R.id.leftDoubleArrowButton);   
         rightDoubleArrowButton = findViewById(R.id.rightDoubleArrowButton);   
         setWallpButton = findViewById(R.id.setWallpButton);   
         saveSDButton = findViewById(R.id.saveSDButton);   
         descriptionText = findViewById(R.id.descriptionText);
         mImageView = findViewById(R.id.mImageView);
         
        // The button fields must be assigned first, because this call attaches listeners to each
        // of them.
        setButtonClickListener();
        // read number of application reloads
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
   		// read preferences 
   		appReloaded = settings.getInt("appReloaded", 0);
   		// Both keys default to 0 and false when the preferences file has no saved values yet.
   		appRated = settings.getBoolean("appRated", false);
   		if (DEBUG) Log.v(TAG, "onCreate, appReloaded = "  + appReloaded);

    	// A counter of 0 means no save has been stored yet, so the licence notice appears until
    	// the first onSaveInstanceState.
    	if (appReloaded == 0)  // show info when app run first time
     	    Toast.makeText(MainActivity.this, "All pictures is licensed under the Creative Commons Generic license",Toast.LENGTH_LONG).show();

    }
     
	@Override
    protected void onResume() {
     	super.onResume();
     	// Runs on every resume, so an index put back by onRestoreInstanceState, which is called
     	// before onResume, is shown.
     	screenRepaint();
    	// Because the counter stops rising at 4, the stored value equals 3 for only one run of
    	// onCreate, which bounds how often the prompt can show.
    	if (appReloaded == RATERELOADED && !appRated) { // show rate dialog without any background threads 
    	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
     	    alertDialogBuilder.setTitle("Please rate app");
      	    // set dialog message
     	    alertDialogBuilder
      	    	.setMessage(" If you enjoy using \"" + getString(R.string.app_name) + "\", please take a moment to rate it. Thanks for your support! ")
       	    	.setCancelable(false)
    	    	.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
    	    		// The flag is set before leaving for the store; it reaches preferences in the
    	    		// next onSaveInstanceState.
    	    		public void onClick(DialogInterface dialog,int id) {
       	    			appRated = true;
    	    			// The market: scheme asks a store app to open this package's page.
    	    			Uri uri = Uri.parse("market://details?id=" + getPackageName());
    	    	    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    	    	    	try {
    	    	    		startActivity(goToMarket);
    	    			} catch (ActivityNotFoundException noMarket) {			
    	    				// Shown when no installed app can handle the market: URI.
    	    				Toast.makeText(MainActivity.this, R.string.couldnt_rate, Toast.LENGTH_LONG).show();
     	    			}
    	    			dialog.cancel();
    	    		}
    	    	});
     	    alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
    	    		public void onClick(DialogInterface dialog,int id) {
    	    			// Declining also marks the app as rated, so both answers count as a reply.
    	    			appRated = true;
    	    			dialog.cancel();
    	    		}
    	    	});
     	    AlertDialog alertDialog = alertDialogBuilder.create(); 
     	    alertDialog.show();
    	}	
    }
    
    /**
     * Each of the four arrow listeners guards the move, changes currentImage and repaints. It then
     * shows its own button as passive and posts a Runnable that brings back the active image after
     * arrowsTimeDelay. The restore is skipped when the new index leaves that button disabled, so
     * the passive look from screenRepaint stays.
     */
    private void setButtonClickListener() {

         leftArrowButton.setOnClickListener(new View.OnClickListener() {         	
        	@Override
            public void onClick(View v) {
         		if (DEBUG) Log.v(TAG,"-1 Click");
        	   	// Repeats the rule screenRepaint uses to disable the button, so a late click
        	   	// cannot move below 1.
        	   	if (currentImage >1) { // if exist images below
	        	    	currentImage--; // select -1 neighbor picture
	        	    	screenRepaint();
	   		    		// Overrides the active image that screenRepaint just set, to give a brief
	   		    		// pressed flash.
	   		    		leftArrowButton.setImageResource(imgleftpassive);   // display button in the PASSIVE state                 
	    	 		   	// restore ACTIVE image after few ms if it is not last
	        	    	if (currentImage != 1) {
	        	    		// A Handler made on the UI thread runs the Runnable on the main
	        	    		// looper, where the view may be changed.
	        	    		Handler handler = new Handler();
	        	    		handler.postDelayed(new Runnable() {
	        	    			public void run() {
	        	    				leftArrowButton .setImageResource(imgleftactive);	
	        	    			}
	        	    		}, arrowsTimeDelay);
	        	    	}
        	   	}
          	}
         });
         leftDoubleArrowButton.setOnClickListener(new View.OnClickListener() {
         	@Override
            public void onClick(View v) {
         		if (DEBUG) Log.v(TAG,"-daStep Click");
        	   	// Requiring more than daStep keeps the result at least 1, e.g. 15 minus 10 is 5.
        	   	if (currentImage >daStep) { // if exist images below
	        	    	currentImage-= daStep;
	        	    	screenRepaint();
	   		    		leftDoubleArrowButton.setImageResource(imgdoubleleftpassive);                    
	    	 		   	// restore ACTIVE image after few ms if it is not last
	        	    	if (currentImage > daStep) {
	        	    		Handler handler = new Handler();
	        	    		handler.postDelayed(new Runnable() {
	        	    			public void run() {
	        	    				leftDoubleArrowButton.setImageResource(imgdoubleleftactive);	
	        	    			}
	        	    		}, arrowsTimeDelay);
	        	    	}
        	   	}
          	}
         });
         rightArrowButton.setOnClickListener(new View.OnClickListener() {
          	@Override
            public void onClick(View v) {
         		if (DEBUG) Log.v(TAG,"+1 Click");
        	    	// Keeps the index from passing maxImageNum if a click arrives before the
        	    	// button is disabled.
        	    	if (currentImage <maxImageNum) { // if exist images above
	        	    	currentImage++; // select +1 neighbor picture                       
	        	    	screenRepaint();
	   		    		rightArrowButton.setImageResource(imgrightpassive);   // display button in the PASSIVE state                 
	    	 		   	// restore ACTIVE image after few ms if it is not last
	        	    	if (currentImage != maxImageNum) {
	        	    		Handler handler = new Handler();
	        	    		handler.postDelayed(new Runnable() {
	        	    			public void run() {
	        	    				rightArrowButton.setImageResource(imgrightactive);	
	        	    			}
	        	    		}, arrowsTimeDelay);
	        	    	}
        	    	}
         	}
         });
         rightDoubleArrowButton.setOnClickListener(new View.OnClickListener() {
          	@Override
            public void onClick(View v) {
         		if (DEBUG) Log.v(TAG,"+daStep Click");
        	    	// The jump must land at or below maxImageNum; e.g. 48 plus 10 gives 58.
        	    	if (currentImage <=(maxImageNum-daStep)) { // if exist images above
	        	    	currentImage += daStep; // select +daStep neighbor picture                       
	        	    	screenRepaint();
	   		    		rightDoubleArrowButton.setImageResource(imgdoublerightpassive);   // display button in the PASSIVE state                 
	    	 		   	// restore ACTIVE image after few ms if it is not last
	        	    	if (currentImage <=(maxImageNum-daStep)) {
	        	    		Handler handler = new Handler();
	        	    		handler.postDelayed(new Runnable() {
	        	    			public void run() {
	        	    				rightDoubleArrowButton.setImageResource(imgdoublerightactive);	
	        	    			}
	        	    		}, arrowsTimeDelay);
	        	    	}
        	    	}
         	}
         });       
         // Flashes the button as passive, then after wpTimeDelay restores it and asks for
         // confirmation before changing the wallpaper.
         setWallpButton.setOnClickListener(new View.OnClickListener() {
          	@Override
            public void onClick(View v) {
        		setWallpButton.setImageResource(passivesetwallpaper);                    
 	     		Handler handler = new Handler();
	    		handler.postDelayed(new Runnable() {
	    			public void run() {  	
	    		   		setWallpButton.setImageResource(activesetwallpaper);    		   	 		   	
	    		   	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
 
	    		   	    // set title
	    		   	    alertDialogBuilder.setTitle("Set wallpaper");
	    		  
	    		   	    // set dialog message
	    		   	    alertDialogBuilder
	    		   	    	.setMessage("Set current picture as a wallpaper?")
	    		   	    	.setCancelable(false)
	    		   	    	.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	    		   	    		public void onClick(DialogInterface dialog,int id) {
			    	        		// The application context is used so the manager does not
			    	        		// depend on the activity or the dialog.
			    	        		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());		   	        		 						
						    			try {
						    				// set current image as a wallpaper
						    				myWallpaperManager.setResource(imageArr[currentImage]);		           
						    				// The default notification sound is played as a sign
						    				// that the wallpaper was set.
						    				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						    				Ringtone setWallpaperRing = RingtoneManager.getRingtone(getApplicationContext(), notification);
						    				setWallpaperRing.play();
								    		Toast.makeText(MainActivity.this, R.string.picture_setwp,Toast.LENGTH_SHORT).show();
						    			} catch (IOException ioFailed) {		
						    				// Only IOException from setResource is caught here;
						    				// the toast tells the user the change failed.
						    				Toast.makeText(MainActivity.this, R.string.couldnt_set_wallpaper, Toast.LENGTH_LONG).show();
						    			}
						    			dialog.cancel();
	    		   	    		}
	    		   	    	})
	    		   	    	.setNegativeButton("No",new DialogInterface.OnClickListener() {
	    		   	    		public void onClick(DialogInterface dialog,int id) {
	    		   	    			// cancel dialog
	    		   	    			dialog.cancel();
	    		   	    		}
	    		   	    	});
 
	    		   	     AlertDialog alertDialog = alertDialogBuilder.create(); 
	    		   	     alertDialog.show();
	    		}
	    	}, wpTimeDelay);
         }
        });

         // Same flash-then-confirm pattern as the wallpaper button, using sdTimeDelay and the
         // save-to-storage dialog.
         saveSDButton.setOnClickListener(new View.OnClickListener() {
          	@Override
            public void onClick(View v) {
        		saveSDButton.setImageResource(passivesavesd);                    
 		     			Handler handler = new Handler();
 			    		handler.postDelayed(new Runnable() {
 			    			public void run() {
 			    		   		saveSDButton.setImageResource(activesavesd);    		   	 		   	
	    		   	    	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
 
	    		   	    	    // set title
	    		   	    	    alertDialogBuilder.setTitle("Save to SD card");
	    		  
	    		   	    	    // set dialog message
	    		   	    	    alertDialogBuilder
	    		   	    	    	.setMessage("Save current picture to SD card?")
	    		   	    	    	.setCancelable(false)
	    		   	    	    	.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	    		   	    	    		public void onClick(DialogInterface dialog,int id) {
 						        			try {
										    	    // The drawing cache lets the view render what it
										    	    // shows into a bitmap.
										    	    mImageView.setDrawingCacheEnabled(true);
										    	  // measure and lay out the view so the drawing cache gets its full size
										    	  mImageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	        										  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));		           
										    	  if (DEBUG) Log.v(TAG,"MeasuredWidth = "  + mImageView.getMeasuredWidth() + ", MeasuredHeight = "+ mImageView.getMeasuredHeight());
										    	  // Lays the view out at its measured size so the
										    	  // cache built next has those dimensions.
										    	  mImageView.layout(0, 0, mImageView.getMeasuredWidth(), mImageView.getMeasuredHeight());
										    	  mImageView.buildDrawingCache(true);
										    	  // The bitmap is taken from the cache before the
										    	  // cache is switched off on the next line.
										    	  Bitmap mbmap = Bitmap.createBitmap(mImageView.getDrawingCache());
										    	  mImageView.setDrawingCacheEnabled(false);
	        							          // Root directory of the primary shared or external
	        							          // storage.
	        							          String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	        							          // '/' in a description would be taken as a directory separator
	        							          File file = new File(extStorageDirectory, ImageComment[currentImage].replace('/', '-') + ".jpg");
	        							          // FileOutputStream replaces the content of any file
	        							          // already at this path, so saving the same picture
	        							          // twice writes over the first copy.
	        							          OutputStream outStream = new FileOutputStream(file);        							         
	        							          // The finally block closes the stream even when
	        							          // compress or flush throws.
	        							          try {
	        							              mbmap.compress(Bitmap.CompressFormat.JPEG,  jpegQ, outStream);
	        							              outStream.flush();
	        							          } finally {
	        							              outStream.close();
	        							          }
										    	  // Setting MATCH_PARENT params requests a new layout
										    	  // pass after the manual measure and layout above.
										    	  RelativeLayout.LayoutParams layoutParams = 
								    	    			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    									    	  mImageView.setLayoutParams(layoutParams);		        							          
	        							          Toast.makeText(MainActivity.this, R.string.picture_saved,Toast.LENGTH_SHORT).show();
	        						        } catch ( Exception e) {
	        						            e.printStackTrace();
	   						    		    Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
	    			        					if (WARNING) Log.w(TAG,"Exception: " + e);	
				        		        	}
 	    		   	    	    			// The dialog is closed whether the save worked or not.
 	    		   	    	    			dialog.cancel();
	    		   	    	    		}
	    		   	    	    	})
	    	    	    	    		.setNegativeButton("No",new DialogInterface.OnClickListener() {
	    		   	    	    			public void onClick(DialogInterface dialog,int id) {
	    		   	    	    				// cancel dialog
	    		   	    	    				dialog.cancel();
	    		   	    	    			}
	    		   	    	    		});
 	    		   	    	    	     
	    		   	    	     AlertDialog alertDialog = alertDialogBuilder.create(); 
	    		   	    	     alertDialog.show();
 			    			}
		    			}, sdTimeDelay);
        		}
         });        
    }    
 	/**
 	 * Stores the index for recreation, for example after rotation. It also raises the persisted
 	 * counter, so the counter counts saves of state, not app starts.
 	 */
 	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
 	    outState.putInt("count", currentImage);
 	    // The cap of RATERELOADED+1 keeps the counter at 4 for good, so the check in onResume for
 	    // exactly 3 holds only once.
 	    if (appReloaded <RATERELOADED+1) {
       		appReloaded++;
    		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putInt("appReloaded", appReloaded);
     		editor.putBoolean("appRated", appRated);
    	    // commit writes synchronously before returning, so the values are on disk before the
    	    // activity may be destroyed.
    	    editor.commit();
     	}
         if (DEBUG) Log.v(TAG, "onSaveInstanceState, appReloaded = "  + appReloaded);
      }

    /**
     * Runs after onCreate and before onResume, so the index set here is the one screenRepaint
     * shows next.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	currentImage = savedInstanceState.getInt("count");
    	super.onRestoreInstanceState(savedInstanceState);
 	}
}
