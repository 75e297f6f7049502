/*
 * Passenger home screen that shows a greeting and profile picture, opens the booking screens, and
 * keeps a notification badge current. Tapping the picture starts a chain: pick from the gallery
 * (request 0) or take a photo into imageUri (request 1), crop it square with UCrop, then
 * ImageCompressionAsyncTask turns the crop into a Base64 PNG in encodedImage, which saveprofile
 * uploads through SaveProfileApi. Each onResume asks NotificationApi for the unread count. At
 * start the screen fetches a voice access token with Ion and then registers for call invites,
 * storing the outcome in the session. The schedule button fetches route details through
 * GetRouteApi and opens the booking form.
 */
package com.rallaria.Shell;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatDelegate;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.facebook.accountkit.AccountKit;
import com.google.firebase.iid.FirebaseInstanceId;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mayan.sospluginmodlue.SOSActivity;
import com.rallaria.Login.LoginSelectionAcivity;
import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.interfaces.APIResult;
import com.rallaria.service.APIService_Retrofit_JSON;
import com.rallaria.util.ImageUtils;
import com.rallaria.util.Logger;
import com.rallaria.util.NC;
import com.rallaria.util.NetworkStatus;
import com.rallaria.util.RoundedImageView;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.rallaria.util.Utility;
import com.squareup.picasso.Picasso;
import com.twilio.voice.RegistrationException;
import com.twilio.voice.RegistrationListener;
import com.twilio.voice.Voice;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShellMainHomeActivity extends MainActivity implements View.OnClickListener {

    private ImageView LogoutBtn,add_contacts;
    private LinearLayout ongoing_lay,upcoming_lay,past_booking_lay,about_lay;
    private RoundedImageView ProfileImg;
    private TextView profile_name;
    private SpannableString spannable;
    private String user_name;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private TextView schedule_ride_btn;
    /**
     * Where the camera app writes the full photo; the request 1 result reads it again as the crop
     * input, since that result carries no Uri of its own.
     */
    private Uri imageUri;
    /**
     * Fixed name of the crop output in the cache directory, so each crop replaces the previous
     * file.
     */
    private String destinationFileName = "ProfileImage";
    /**
     * Base64 PNG of the cropped picture, written on the background thread in doInBackground and
     * read by saveprofile after onPostExecute; it stays empty until the first successful run.
     */
    private String encodedImage="";
    /**
     * Holds the decoded crop between doInBackground and its return value; if a later decode fails,
     * it still holds the bitmap from an earlier run.
     */
    private Bitmap mBitmap;
    private TextView txt_badge;

    /**
     * Snapshot of whatever drawable the profile view holds when Initialize runs; Picasso loads
     * asynchronously, so this may be the placeholder rather than the downloaded picture.
     */
    private Bitmap downImage;
    public static Context context;


    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 112;
    private static final String TAG = "ShellMainHomeActivity";

    /**
     * Read from the session key twilio_id before retrieveAccessToken, which puts it into the token
     * request URL.
     */
    private String identity;
    /**
     * Built once, when the instance is constructed; each Voice.register call reports through this
     * one listener.
     */
    RegistrationListener registrationListener = registrationListener();
    /**
     * Filled in the Ion callback just before registerForCallInvites runs, which passes it to
     * Voice.register.
     */
    private String accessToken;

    /**
     * Binds views and click handlers, writes the greeting, loads the stored profile picture,
     * starts the voice token request and shows any message passed in the launching intent.
     */
    @Override
    public void Initialize() {
        NetworkStatus.appContext=ShellMainHomeActivity.this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        LogoutBtn=findViewById(R.id.logoutBtn);
        ongoing_lay=findViewById(R.id.ongoing_lay);
        upcoming_lay=findViewById(R.id.upcoming_lay);
        past_booking_lay=findViewById(R.id.past_booking_lay);
        about_lay=findViewById(R.id.about_lay);
        ProfileImg=findViewById(R.id.profile_img);
        profile_name=findViewById(R.id.profile_name);
        TextView txt_call=findViewById(R.id.call_text);
        // The call button's text is the customer care number, and the call_text case in onClick
        // dials exactly this text.
        txt_call.setText(SessionSave.getSession("customer_care_number_option_2", this));
        txt_call.setOnClickListener(this);
        schedule_ride_btn=findViewById(R.id.schedule_ride_btn);
        txt_badge=findViewById(R.id.txt_badge);
        add_contacts=findViewById(R.id.add_contacts);
        Drawable img = ContextCompat.getDrawable(this, R.drawable.ic_arrow);
        schedule_ride_btn.setCompoundDrawablesWithIntrinsicBounds( null, null, img, null);

        LogoutBtn.setOnClickListener(this);
        schedule_ride_btn.setOnClickListener(this);
        ongoing_lay.setOnClickListener(this);
        upcoming_lay.setOnClickListener(this);
        past_booking_lay.setOnClickListener(this);
        about_lay.setOnClickListener(this);
        add_contacts.setOnClickListener(this);

        // Upper-cases the first letter, for example "anna" becomes "Anna". An empty name makes
        // charAt throw; the catch then leaves user_name as the stored empty string, so the
        // greeting reads "Hi ".
        try {
            user_name = SessionSave.getSession("name", ShellMainHomeActivity.this);
            user_name = String.valueOf(user_name.charAt(0)).toUpperCase() + user_name.subSequence(1, user_name.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        spannable = new SpannableString("Hi "+user_name);
        // The spans start at index 2, the space after "Hi", so for "Hi Anna" (length 7) indexes 2
        // to 6, the space and the name, are black and bold.
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 2, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 2, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        profile_name.setText(spannable);

        // set profile image
        if(!SessionSave.getSession("profile_image", ShellMainHomeActivity.this).equalsIgnoreCase("")) {
            Picasso.get()
                    .load(SessionSave.getSession("profile_image", ShellMainHomeActivity.this))
                    .error(R.drawable.loadingimage)
                    .placeholder(R.drawable.loadingimage)
                    .into(ProfileImg);
        }


        // Converts the view's current drawable with ImageUtils, taken right after the Picasso
        // request is queued.
        downImage= ImageUtils.drawableToBitmap(ProfileImg.getDrawable());

        ProfileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCamera();
            }
        });

        SessionSave.saveSession("notify_from", "", this);

        // The identity must be read before retrieveAccessToken, which encodes it into the token
        // URL.
        identity=SessionSave.getSession("twilio_id",this);
        retrieveAccessToken();

        // A non-empty bundle_message extra is shown in a dialog; both of its buttons only dismiss
        // it.
        if(getIntent()!=null) {
            if (getIntent().getStringExtra("bundle_message") != null) {
                String bundle_message = getIntent().getStringExtra("bundle_message");

                if (!bundle_message.equalsIgnoreCase("")) {
                    NC.getResources();
                    Utility.alert_view_dialog(this, "", bundle_message, "" + NC.getString(R.string.ok), "", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, "");
                }
            }
        }
    }


    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the badge reflects notifications read elsewhere,
        // for example after NotificationAct closes.
        super.onResume();
        Notification();
    }
    /**
     * Asks for confirmation first. On confirm it logs out of AccountKit, blanks the listed session
     * keys, opens the login selection screen and finishes this one, so back does not return here;
     * session keys not listed, such as twilio_accessToken, keep their values.
     */
    public void logout(){

        try{

            NC.getResources();
            Utility.alert_view_dialog(this,"" + NC.getString(R.string.message),
                    "" + NC.getString(R.string.confirmlogout),"" + NC.getString(R.string.menu_logout),"" + NC.getString(R.string.cancel),
                    true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                dialog.dismiss();
                                AccountKit.logOut();

                                SessionSave.saveSession("id", "", ShellMainHomeActivity.this);
                                SessionSave.saveSession("name", "", ShellMainHomeActivity.this);
                                SessionSave.saveSession("email", "", ShellMainHomeActivity.this);
                                SessionSave.saveSession("profile_image", "", ShellMainHomeActivity.this);
                                SessionSave.saveSession("country_code", "", ShellMainHomeActivity.this);
                                SessionSave.saveSession("phone", "", ShellMainHomeActivity.this);
                                SessionSave.saveSession("secondary_country_code", "", ShellMainHomeActivity.this);
                                SessionSave.saveSession("secondary_mobile_number", "", ShellMainHomeActivity.this);
                                SessionSave.saveSession("department_id", "", ShellMainHomeActivity.this);
                                SessionSave.saveSession("department_name", "", ShellMainHomeActivity.this);



                                Intent intent = new Intent(ShellMainHomeActivity.this, LoginSelectionAcivity.class);
                                startActivity(intent);
                                finish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },"");

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows a dialog whose negative button opens the gallery and whose positive button opens the
     * camera; both paths end in onActivityResult.
     */
    private void getCamera() {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        NC.getResources();
        builder.setMessage("" + NC.getString(R.string.choose_an_image))
                .setTitle("" + NC.getString(R.string.profile_image))
                .setCancelable(true)
                .setNegativeButton("" + NC.getString(R.string.gallery),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {

                                // ACTION_PICK restricted to image types; the chosen image comes
                                // back as the result data Uri under request code 0.
                                Intent i = new Intent();
                                i.setType("image/*");
                                i.setAction(Intent.ACTION_PICK);
                                // request code 0: image picked from gallery
                                startActivityForResult(i, 0);

                                dialog.cancel();
                            }
                        });

        builder.setPositiveButton("" + NC.getString(R.string.camera),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        if (ShellMainHomeActivity.this != null) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Only continues when some app can handle the capture intent, so a
                            // device without a camera app simply gets no result.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                File photoFile = null;
                                try {
                                    // A failed file creation leaves photoFile null, and the camera
                                    // is then not launched at all.
                                    photoFile = createImageFile();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }

                                if (photoFile != null) {
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        imageUri = FileProvider.getUriForFile(ShellMainHomeActivity.this, getPackageName() + ".files_root", photoFile);
                                    }else {
                                        imageUri = Uri.fromFile(photoFile);
                                    }
                                    // The camera writes the full photo to imageUri instead of
                                    // returning a thumbnail, which is why the field is kept and
                                    // saved across recreation.
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    // request code 1: photo taken with the camera
                                    startActivityForResult(takePictureIntent, 1);
                                }
                            }

                        }
                    }
                }).show();


    }

    /**
     * Creates an empty file in the app's external Pictures directory, named "JPEG_" plus a
     * yyyyMMdd_HHmmss timestamp, with random digits and ".jpg" added by createTempFile. If
     * getExternalFilesDir returns null, createTempFile falls back to the system temp directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    @Override
    public String getRealPathFromURI(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            // Reads the file path from the DATA column of the first row; null when the provider
            // gives no row or no such column.
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
            cursor.close();
            return path;
        }
    }

    // The camera result gives no Uri back, so imageUri is kept across a recreation of this screen.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the key written in onSaveInstanceState; the two keys must stay equal or a
        // camera result after recreation crops a null Uri.
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    /**
     * A cancelled or failed crop gives no output Uri, and nothing further happens; otherwise the
     * file is compressed and uploaded off the main thread.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Logger.i("resultUri"+resultUri);
            new ImageCompressionAsyncTask(ShellMainHomeActivity.this).execute(resultUri.toString());
        }
    }


    /**
     * The crop request is checked before resultCode, so its result reaches handleCropResult
     * whether or not it succeeded. Any exception in either path is printed and the picture stays
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try{

            if(requestCode==UCrop.REQUEST_CROP){
                handleCropResult(data);
            }
            else if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 0:
                        // Tries to resolve the gallery Uri to a file path through the DATA column;
                        // a null path makes the crop read the content Uri directly.
                        String pathFromStorage = getRealPathFromURI(data.getDataString());

                        // Without a file path the crop reads the picked Uri itself. The crop always
                        // writes to the same cache file name, so each new crop overwrites the last one.
                        UCrop ucrop = UCrop.of(pathFromStorage != null ? Uri.fromFile(new File(pathFromStorage)) : data.getData(), Uri.fromFile(new File(getCacheDir(), destinationFileName)));
                        // A 4 to 4 ratio gives a square crop, and the output is scaled down to at
                        // most 400 by 400 pixels, which bounds the size of the Base64 upload.
                        ucrop.withAspectRatio(4f, 4f);
                        ucrop.withMaxResultSize(400, 400);
                        // Colors the crop screen's toolbar, status bar and toolbar widgets from
                        // the app's header colors; only the gallery path sets these options.
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(ContextCompat.getColor(ShellMainHomeActivity.this, R.color.header_bgcolor));
                        options.setStatusBarColor(ContextCompat.getColor(ShellMainHomeActivity.this, R.color.header_text));
                        options.setToolbarWidgetColor(ContextCompat.getColor(ShellMainHomeActivity.this, R.color.header_text));
                        ucrop.withOptions(options);
                        ucrop.start(ShellMainHomeActivity.this);
                        break;

                    case 1:
                            // Crops the photo the camera wrote to imageUri, with the same square
                            // ratio, size limit and cache target as the gallery path but default
                            // colors.
                            UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName))).withAspectRatio(4f, 4f)
                                    .withMaxResultSize(400, 400).start(ShellMainHomeActivity.this);

                        break;

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Dispatches every click this screen registered; most booking buttons first check connectivity
     * and only show a toast when offline.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.logoutBtn:

                if(NetworkStatus.isOnline(ShellMainHomeActivity.this)){

                    logout();

                }else{
                    Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.ongoing_lay:

                if(NetworkStatus.isOnline(ShellMainHomeActivity.this)){

                    Intent i=new Intent(ShellMainHomeActivity.this,ShellOngoingAct.class);
                    startActivity(i);

                }else{
                    Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.upcoming_lay:

                if(NetworkStatus.isOnline(ShellMainHomeActivity.this)){

                    // Unlike the ongoing and past screens, this one finishes the home screen, so
                    // going back from UpcomingAct does not return to this instance.
                    Intent i=new Intent(ShellMainHomeActivity.this,UpcomingAct.class);
                    startActivity(i);
                    finish();

                }else{
                    Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.past_booking_lay:

                if(NetworkStatus.isOnline(ShellMainHomeActivity.this)){

                    Intent i=new Intent(ShellMainHomeActivity.this,ShellPastBookingAct.class);
                    startActivity(i);

                }else{
                    Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.call_text:

                // Dials whatever text the view shows, trimmed, as a tel: Uri.
                String  number = ((TextView) view).getText().toString().trim();

                Logger.i("call"+number);

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+number));

                //Request permission...

                if (ActivityCompat.checkSelfPermission(ShellMainHomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);

                    return;
                }

                startActivity(callIntent);

                break;

            case R.id.about_lay:

                // Opens NotificationAct with no connectivity check; the badge refreshes through
                // onResume when the user comes back.
                Intent i= new Intent(ShellMainHomeActivity.this,NotificationAct.class);
                startActivity(i);

                break;

            case R.id.schedule_ride_btn:

                if(NetworkStatus.isOnline(ShellMainHomeActivity.this)){
                    try {
                        // The progress indicator shown here is closed at the start of
                        // GetRouteApi.getResult, whatever the outcome.
                        Utility.showProgess(this);
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("passenger_id", SessionSave.getSession("id", this));
                        jsonobject.put("device_type", "1");

                        new GetRouteApi("type=get_transit_route_details", jsonobject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else Toast.makeText(getApplicationContext(),NC.getString(R.string.check_internet_connection),Toast.LENGTH_SHORT).show();

                break;

            case R.id.add_contacts:
                // Copies the user id into sos_id and sets user_type to "p" in the session before
                // opening SOSActivity.
                SessionSave.saveSession("sos_id",SessionSave.getSession("id", this),ShellMainHomeActivity.this);
                SessionSave.saveSession("user_type","p",ShellMainHomeActivity.this);
                Intent intent=new Intent(ShellMainHomeActivity.this, SOSActivity.class);
                startActivity(intent);
                break;

        }



    }

    // Profile Save API Call
    private void saveprofile(){

        if(NetworkStatus.isOnline(ShellMainHomeActivity.this)){

            try{

                JSONObject jsonobject = new JSONObject();

                jsonobject.put("passenger_id",SessionSave.getSession("id",this));
                jsonobject.put("email",SessionSave.getSession("email",this));
                jsonobject.put("phone",SessionSave.getSession("phone",this));
                jsonobject.put("country_code",SessionSave.getSession("country_code",this));
                jsonobject.put("salutation","");
                jsonobject.put("firstname",SessionSave.getSession("name",this));
                jsonobject.put("lastname","");
                jsonobject.put("password","");
                jsonobject.put("profile_image",encodedImage);

                new SaveProfileApi("type=edit_passenger_profile_v1",jsonobject);

            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    //Save Profile
    private class SaveProfileApi implements APIResult {

        private SaveProfileApi(String url, JSONObject jsonobject) {
            APIService_Retrofit_JSON mAPIService = new APIService_Retrofit_JSON(ShellMainHomeActivity.this, this, jsonobject,false, TaxiUtil.API_BASE_URL + "/?lang="+SessionSave.getSession("Lang",ShellMainHomeActivity.this)+"&" + url);
            mAPIService.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            // On status 1 the returned image URL replaces profile_image in the session, so the
            // next Initialize loads the new picture with Picasso. The server message is shown for
            // any status; a failed request shows nothing.
            if (isSuccess) {

                try {

                    JSONObject jsonObj=new JSONObject(result);

                    if(jsonObj.getInt("status")==1){

                        if(jsonObj.has("profile_image"))
                            SessionSave.saveSession("profile_image",jsonObj.getString("profile_image"),ShellMainHomeActivity.this);

                        ShowToast(ShellMainHomeActivity.this,jsonObj.getString("message"));

                    }else{

                        ShowToast(ShellMainHomeActivity.this,jsonObj.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

        }

    }

    /**
     * Exits only on a second back press within 2000 ms; the first press shows a toast and arms the
     * flag, and the posted Runnable disarms it.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }else{
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, NC.getString(R.string.please_click_back_again), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    // Compress Class
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, Bitmap> {

        private String result;
        private int orientation;
        private Dialog mDialog;
        Context context;


        public ImageCompressionAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it;
            // Glide plays the animated loading resource inside it.
            View view = View.inflate(context, R.layout.progress_bar, null);

            mDialog = new Dialog(context, R.style.NewDialog);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.show();

            ImageView progressImage = mDialog.findViewById(R.id.image);

            DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(progressImage);
            Glide.with(ShellMainHomeActivity.this)
                    .load(R.raw.loading_anim)
                    .into(imageViewTarget);

        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            try {
                result = getRealPathFromURI(strings[0]);
                File imgFile = new File(result);
                Logger.i("Imageee....."+imgFile.getTotalSpace()+strings[0]);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // Decodes the full file; decodeFile returns null for an unreadable file, and the
                // following compress call then throws into the catch below.
                mBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 is ignored. Base64 DEFAULT adds line
                // breaks and grows the data by a third, for example 30,000 PNG bytes become about
                // 40,000 characters plus newlines.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] b = baos.toByteArray();
                encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                Logger.i("Imageee" + encodedImage.getBytes().length);
                Logger.i("Imageeen" + encodedImage.length());


            }catch (Exception e){
                // Toasts must be shown on the UI thread, so the failure message is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NC.getResources();
                        ShowToast(ShellMainHomeActivity.this,NC.getString(R.string.please_select_image_from_valid_path));
                    }
                });
            }

            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // AsyncTask delivers this on the UI thread after doInBackground, so the encodedImage
            // written there is visible to saveprofile.
            super.onPostExecute(bitmap);

            if(mDialog.isShowing())
                mDialog.dismiss();

            // Clears any background resource behind the picture before the new bitmap is set.
            ProfileImg.setBackgroundResource(0);

            // A null bitmap skips both display and upload, so a failed decode never sends an
            // image.
            if (bitmap != null){
                ProfileImg.setImageBitmap(bitmap);
                saveprofile();
            }
        }
    }

    //get notification Count
    private void Notification() {
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("passenger_id", SessionSave.getSession("id", this));
            jsonobject.put("type", "1");
            new NotificationApi("type=passengers_notifications_list", jsonobject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Notification List Api Call
    private class NotificationApi implements APIResult {
        private NotificationApi(String url, JSONObject jsonobject) {
            APIService_Retrofit_JSON mAPIService = new APIService_Retrofit_JSON(ShellMainHomeActivity.this, this, jsonobject, false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShellMainHomeActivity.this) + "&" + url);
            mAPIService.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    if (jsonobject.getInt("status") == 1) {
                        // notification_count arrives as a string; a count above zero is shown on
                        // the badge and also set on the launcher icon through ShortcutBadger and
                        // TaxiUtil.badgeCount. A count of zero hides the badge and clears both to
                        // 0. A non-numeric count throws, is caught, and leaves the badge as it
                        // was.
                        if(Integer.parseInt(jsonobject.getString("notification_count"))>0){
                            txt_badge.setText(jsonobject.getString("notification_count"));
                            txt_badge.setVisibility(View.VISIBLE);

                            TaxiUtil.badgeCount=Integer.parseInt(jsonobject.getString("notification_count"));
                            ShortcutBadger.applyCount(ShellMainHomeActivity.this, TaxiUtil.badgeCount);

                        }else {
                            txt_badge.setVisibility(View.GONE);
                            TaxiUtil.badgeCount = 0;
                            ShortcutBadger.applyCount(ShellMainHomeActivity.this, TaxiUtil.badgeCount);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns true when any network the ConnectivityManager reports is in the CONNECTED state, and
     * false when there is no manager, no list or no connected entry.
     */
    @Override
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState()  == NetworkInfo.State.CONNECTED) return true;
                }
            }
        }
        return false;
    }


    /**
     * Needs accessToken to be set first, which is why only the token callback calls it. Without an
     * FCM token it skips registration.
     */
    private void registerForCallInvites() {
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        if (fcmToken != null) {
            Voice.register(accessToken, Voice.RegistrationChannel.FCM, fcmToken, registrationListener);
        }
    }

    /**
     * Records the registration outcome in the session key twilio_register, "1" on success and "0"
     * on error, with the error code and message logged.
     */
    private RegistrationListener registrationListener() {
        return new RegistrationListener() {
            @Override
            public void onRegistered(String accessToken, String fcmToken) {
                Logger.d(TAG, "Successfully registered FCM " + fcmToken);

                SessionSave.saveSession("twilio_register","1",ShellMainHomeActivity.this);
            }

            @Override
            public void onError(RegistrationException error, String accessToken, String fcmToken) {
                String message = String.format("Registration Error: %d, %s", error.getErrorCode(), error.getMessage());
                Logger.e(TAG, message);

                SessionSave.saveSession("twilio_register","0",ShellMainHomeActivity.this);

            }

        };
    }

    /**
     * Fetches the voice token as a plain string from VOICE_TOKEN_URL; Uri.encode escapes the
     * identity, so "a b" is sent as "a%20b". On success the token is stored in the field, used for
     * registration and saved in the session. On failure only a toast appears.
     */
    private  void retrieveAccessToken() {
        Ion.with(this).load(TaxiUtil.VOICE_TOKEN_URL+"?identity="+Uri.encode(identity)).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String accessToken) {
                        if (e == null) {
                            Logger.d(TAG, "Access token received");
                            ShellMainHomeActivity.this.accessToken = accessToken;
                            registerForCallInvites();

                            SessionSave.saveSession("twilio_accessToken",accessToken,ShellMainHomeActivity.this);
                        } else {
                            Toast.makeText(ShellMainHomeActivity.this,
                                    "Error retrieving access token. " +
                                            "Unable to make calls", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Code 1 comes only from the call button; the call is not placed here, so the user must tap
     * the number again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ShellMainHomeActivity.this, "Now you can make a call. Click again", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(ShellMainHomeActivity.this, "To make call permission required", Toast.LENGTH_LONG).show();
                }
                return;
        }

    }

    /**
     * Layout used by this screen; Initialize looks up its views by id.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_shell_home;
    }


    /**
     * Fetches route details for the schedule button; the request is sent as soon as the object is
     * constructed.
     */
    private class GetRouteApi implements APIResult {
        private GetRouteApi(String url, JSONObject jsonobject) {
            APIService_Retrofit_JSON mAPIService = new APIService_Retrofit_JSON(ShellMainHomeActivity.this, this, jsonobject, false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShellMainHomeActivity.this) + "&" + url);
            mAPIService.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {

                // Closed before anything else so the progress shown in onClick never stays up,
                // even when parsing later throws.
                Utility.closeProgress();

                if (isSuccess) {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 1 stores the raw response under get_route_details, sets
                    // TaxiUtil.pickup_days_interval and opens BookingFormAct with the same JSON as
                    // an extra. A missing pickup_days_interval throws and is caught, so the form
                    // does not open. Any other status only shows the server message.
                    if (jsonObject.getInt("status") == 1) {

                        SessionSave.saveSession("get_route_details", result, ShellMainHomeActivity.this);

                        TaxiUtil.pickup_days_interval=jsonObject.getInt("pickup_days_interval");

                        // open the booking form with the route details
                        Intent i = new Intent(ShellMainHomeActivity.this, BookingFormAct.class);
                        i.putExtra("get_route_details", result);
                        startActivity(i);
                    }
                    else if (jsonObject.getInt("status") == 2) {

                        ShowToast(ShellMainHomeActivity.this,jsonObject.getString("message"));
                    }
                    else if(jsonObject.getInt("status") == 3){
                        ShowToast(ShellMainHomeActivity.this,jsonObject.getString("message"));

                    }else {
                        ShowToast(ShellMainHomeActivity.this,jsonObject.getString("message"));
                    }
                }else{
                    // A failed request gets a generic message because there is no response body to
                    // read a message from.
                    ShowToast(ShellMainHomeActivity.this,"Something went wrong");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
