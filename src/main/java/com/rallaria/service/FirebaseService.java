/*
 * Receives Firebase Cloud Messaging token updates and data messages and turns them into status-bar
 * notifications, screen launches and stored session values. A new token is saved to the session
 * and announced by local broadcast. Each data message raises the shared badge count, then goes to
 * the Twilio Voice SDK; what the SDK does not claim goes to onHandleIntent. That method posts a
 * driver-arrival notification or calls generateNotification, then acts on the message's status
 * code. Call invites post a notification and open VoiceActivity, and cancellations remove the
 * matching notification. The static MAIN_ACT, TaxiUtil.badgeCount, mNotificationManager from
 * onCreate and the jo field are state shared across these methods.
 */
package com.rallaria.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rallaria.MainHomeFragmentActivity;
import com.rallaria.R;
import com.rallaria.Shell.ShellMainHomeActivity;
import com.rallaria.Shell.UpcomingAct;
import com.rallaria.SplashActivity;
import com.rallaria.data.apiData.PromoDataList;
import com.rallaria.util.Logger;
import com.rallaria.util.NC;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.rallaria.voicecall.SoundPoolManager;
import com.rallaria.voicecall.VoiceActivity;
import com.twilio.voice.CallInvite;
import com.twilio.voice.CancelledCallInvite;
import com.twilio.voice.MessageListener;
import com.twilio.voice.Voice;

import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles notifications, both local and server based.
 */
public class FirebaseService extends FirebaseMessagingService {
    /**
     * Read by generateNotification: when non-null and the status is not "21", the home screen is
     * started and checkGCM is called on it.
     */
    public static MainHomeFragmentActivity MAIN_ACT;
    NotificationCompat.Builder builder;
    /**
     * Fixed id used by both generateNotification and receiveDriverArrival, so each new server or
     * driver notification replaces the one shown before it.
     */
    public static final int NOTIFICATION_ID = 123;
    /**
     * Set in onCreate and reassigned in generateNotification; notify and cancelNotification use it
     * without a null check, so they rely on onCreate having run first.
     */
    private NotificationManager mNotificationManager;
    /**
     * Channel id for call-invite notifications on Android 8.0 and later, shared by notify and
     * buildNotification.
     */
    private static final String VOICE_CHANNEL = "default";
    /**
     * The call SID key and the id key below are written into call-invite notification extras by
     * notify and read back by cancelNotification to find the notification to remove.
     */
    private static final String CALL_SID_KEY = "CALL_SID";
    private static final String NOTIFICATION_ID_KEY = "NOTIFICATION_ID";
    /**
     * Channel used only by receiveDriverArrival; the channel is created there with default
     * importance.
     */
    private static final String CHANNEL_ID = "channel_02";
    /**
     * Holds the message parsed in generateNotification so the launch step at its end can read it;
     * it stays null when parsing fails.
     */
    private JSONObject jo;

    /**
     * Called with a fresh registration token; the broadcast carries no extras, so receivers have
     * to read the token back from the session under "device_token".
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // An empty or null token is not stored, but the broadcast below is still sent.
        if (s != null && !TextUtils.isEmpty(s)) {
            SessionSave.saveSession("device_token", s, FirebaseService.this);
        }
        Intent intent = new Intent("ACTION_FCM_TOKEN");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Caches the notification manager that the call-invite methods use.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * Entry point for every incoming message; messages with an empty data map are ignored.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        Logger.i("MyFirebaseIIDServices" + remoteMessage.getData());
        if (remoteMessage.getData().size() > 0) {

            // The badge goes up for every data message, voice messages included, and before any
            // dispatch; cancelNotification is the only place here that resets it to 0.
            TaxiUtil.badgeCount = TaxiUtil.badgeCount + 1;
            ShortcutBadger.applyCount(FirebaseService.this, TaxiUtil.badgeCount);
            /*
             * Messages from the Voice SDK are handled by Voice.handleMessage;
             * everything else goes to onHandleIntent(RemoteMessage).
             */
            if (!Voice.handleMessage(remoteMessage.getData(), new MessageListener() {

                // A new invite gets a millisecond-based id; the cast keeps only the low 32 bits,
                // so the id may be negative and only needs to differ between invites. The same id
                // goes to the notification and the activity intent.
                @Override
                public void onCallInvite(@NonNull CallInvite callInvite) {
                    int notificationId = (int) System.currentTimeMillis();
                    FirebaseService.this.notify(callInvite, notificationId);
                    sendCallInviteToActivity(callInvite, notificationId);
                }

                // Stops the ringing and removes the matching notification before telling any
                // listening screen by local broadcast.
                @Override
                public void onCancelledCallInvite(@NonNull CancelledCallInvite cancelledCallInvite) {
                    cancelNotification(cancelledCallInvite);
                    sendCancelledCallInviteToActivity(cancelledCallInvite);
                }
            }))
                onHandleIntent(remoteMessage);


        }
    }

    /**
     * Dispatches a non-voice data message by its "type" value, defaulting to "Fromweb" when
     * absent. If the "message" key is missing, message.isEmpty throws and the outer catch absorbs
     * it, so nothing is shown.
     */
    protected void onHandleIntent(RemoteMessage remoteMessage) {

        try {
            String type = remoteMessage.getData().get("type");
            String message = remoteMessage.getData().get("message");
            if (type == null)
                type = "Fromweb";

            // Driver messages post their own notification that opens SplashActivity and skip the
            // status handling below.
            if (type.equalsIgnoreCase("FromDriver")) {
                Intent mainIntent = new Intent(this, SplashActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                receiveDriverArrival(mainIntent, remoteMessage);
            } else {

                Logger.i("MyFirebaseIIDServices-- " + message);
                if (!message.isEmpty()) {
                    Logger.i("", "Received: " + message);
                    // generateNotification already starts a screen from the status, and the status
                    // branches below run after it returns.
                    generateNotification(FirebaseService.this, message, ShellMainHomeActivity.class);

                    try {
                        JSONObject jo = new JSONObject(message);
                        Logger.i("VVVVVVVVV" + jo.getString("status"));
                        // org.json getString throws JSONException when "status" is absent, so such
                        // a message ends in the catch below instead of reaching any branch.
                        if (jo.getString("status") != null) {
                            if (jo.getString("status").trim().equals("21")) {
                                Logger.i("VVVVVVVVV*_" + SessionSave.getSession("promo_list", FirebaseService.this).trim());

                                // A blank "promo_list" session value yields null, which is
                                // replaced by an empty PromoDataList, so a first promo still has a
                                // list to be added to.
                                PromoDataList promoList = !SessionSave.getSession("promo_list", FirebaseService.this).trim().equals("") ? TaxiUtil.fromJson(SessionSave.getSession("promo_list", FirebaseService.this), PromoDataList.class) : null;
                                if (promoList == null)
                                    promoList = new PromoDataList();

                                PromoDataList.PromoData promoData = promoList.getPromoData();
                                promoData.setMessage(jo.getString("message"));
                                // The push's "title" value is stored through setStatus; a missing
                                // "message", "title" or numeric "expiry_date" throws before
                                // anything is added or saved.
                                promoData.setStatus(jo.getString("title"));
                                promoData.setExpiry_date(jo.getLong("expiry_date"));
                                // The promo is appended to the list and the whole list is written
                                // back to the session as one string, so earlier promos are kept.
                                promoList.promoDatas.add(promoData);
                                Logger.i("VVVVVVVVV***_" + SessionSave.getSession("promo_list", FirebaseService.this).trim());
                                SessionSave.saveSession("promo_list", TaxiUtil.toString(promoList), FirebaseService.this);

                            } else if (jo.getString("status").trim().equals("100")) {
                                // Status "100" opens the upcoming-trip screen in a fresh task,
                                // with the trip and job ids from the push; a missing "trip_id" or
                                // "job_id" throws before the launch.
                                Intent intent = new Intent(FirebaseService.this, UpcomingAct.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("bundle_message", jo.getString("message"));
                                intent.putExtra("from", "notify");
                                intent.putExtra("tripId", jo.getString("trip_id"));
                                intent.putExtra("job_id", jo.getString("job_id"));
                                startActivity(intent);

                            } else {
                                // Any other status opens the home screen in a fresh task, with the
                                // push text as "bundle_message".
                                Intent intent = new Intent(FirebaseService.this, ShellMainHomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("bundle_message", jo.getString("message"));
                                startActivity(intent);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Logger.i("VVVVVVVVV*****" + ex.getLocalizedMessage());

                    }


                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Generate notification. This method is invoked when a push
     * notification is received. It takes the message parameter from
     * the incoming JSON, stores it in the session and shows it in
     * the status bar.
     *
     * @param context  activity reference
     * @param message  message string extracted from the incoming JSONs
     * @param activity activity class (not used)
     */
    public void generateNotification(Context context, String message, Class<?> activity) {

        Logger.i("_______ssss0" + MAIN_ACT);
        // Uses the passed context's manager, replacing the one cached in onCreate.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;
        String title = context.getString(R.string.app_name);
        String notificationText = "";

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.putExtra("GCMnotification", message);
        SessionSave.saveSession("GCMnotification", message, context);
        // The millisecond-based request code gives each PendingIntent its own identity, so
        // FLAG_UPDATE_CURRENT does not rewrite the GCMnotification extra of an earlier pending
        // intent.
        int requestCode = (int) System.currentTimeMillis();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On Android 8.0 and later the builder must name a channel, so the channel is created
        // before each use; the other branch uses the channel-less constructor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_MAX);
// Configure the notification channel.
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        try {
            // The parsed object goes into the field jo, which the launch logic below reads. If
            // parsing fails, jo stays null, so no screen is launched for this message.
            jo = null;
            jo = new JSONObject(message);
            // These flags are set only when the message parses as JSON; a plain-text message still
            // posts, but with empty text.
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);
            // A "passenger_name" key turns the text into a split-fare line; otherwise the
            // "message" value is shown and also stored as "GCMnotificationPopup".
            if (jo.has("passenger_name"))
                notificationText = NC.getString(R.string.z_split_fare_with) + " " + jo.getString("passenger_name");
            else {
                notificationText = jo.getString("message");
                SessionSave.saveSession("GCMnotificationPopup", notificationText, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationBuilder.setTicker(context.getString(R.string.app_name));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(notificationText);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
        // If it's lollipop, build the colored notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.small_logo);
            notificationBuilder.setColor(ContextCompat.getColor(getBaseContext(), R.color.button_accept));
        } else {
            // Otherwise build the white notification (pre-lollipop)
            notificationBuilder.setSmallIcon(R.drawable.small_logo);
        }

        notificationBuilder.setContentIntent(pendingNotificationIntent);
        notificationBuilder.setLargeIcon(((BitmapDrawable) this.getResources().getDrawable(
                R.drawable.ic_launcher)).getBitmap());


// Build the notification
        notificationBuilder.build();

        // Fire off the notification
        Notification notification = notificationBuilder.getNotification();
        // OR-ing FLAG_AUTO_CANCEL into the built notification makes it go away when tapped, even
        // though setAutoCancel(false) was called before the build.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Logger.i("_______ssss1" + MAIN_ACT);
        // The fixed id means at most one of these notifications is visible: a second push replaces
        // the first.
        mNotificationManager.notify(NOTIFICATION_ID, notification);
        Logger.i("_______ssss2" + MAIN_ACT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            // getRingtone can return null, in which case play throws the NullPointerException
            // caught below.
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
            r.play();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        try {
            // If jo is null, either check here throws NullPointerException into the catch below,
            // so no screen opens. With MAIN_ACT set, status "21" skips this branch and, not being
            // "100", reaches the last branch.
            if (MAIN_ACT != null && !jo.getString("status").equals("21")) {
                Logger.i("__________VVVVVVV");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                try {
                    bundle.putString("alert_message", jo.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                intent.putExtras(bundle);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setComponent(new ComponentName(this, ShellMainHomeActivity.class));

                // Started from the application context with NEW_TASK and CLEAR_TASK, so the home
                // screen opens in a fresh task even when the app is in the background.
                getApplication().startActivity(intent);
                // Called right after the launch request, on the activity reference held in the
                // static field.
                MAIN_ACT.checkGCM();
            } else if (jo.getString("status").trim().equals("100")) {
                // Same launch as the "100" branch in onHandleIntent, so such a push starts
                // UpcomingAct from both methods.
                Intent intent = new Intent(FirebaseService.this, UpcomingAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("bundle_message", jo.getString("message"));
                intent.putExtra("from", "notify");
                intent.putExtra("tripId", jo.getString("trip_id"));
                intent.putExtra("job_id", jo.getString("job_id"));
                startActivity(intent);
            } else {
                Intent intent = new Intent(FirebaseService.this, ShellMainHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("bundle_message", jo.getString("message"));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Driver arrived. This function will run when the user receives the driver
     * arrival push notification
     */
    public void receiveDriverArrival(Intent intent, RemoteMessage remoteMessage) {


        // Request code 123 with FLAG_UPDATE_CURRENT means every driver-arrival notification shares
        // one PendingIntent, whose extras are replaced by the latest intent.
        PendingIntent contentIntent = PendingIntent
                .getActivity(this, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String title = getString(R.string.app_name);

        // The text comes straight from the data map's "message" value; the notification closes
        // when tapped and plays the default notification sound.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.small_logo)
                .setContentTitle(title)
                .setContentText(remoteMessage.getData().get("message"))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(remoteMessage.getData().get("message")))
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setLargeIcon(
                        ((BitmapDrawable) this.getResources().getDrawable(
                                R.drawable.ic_launcher)).getBitmap())
                .setContentIntent(contentIntent);
        if (isLollipopHigher()) {
            mBuilder.setSmallIcon(R.drawable.small_logo);
            mBuilder.setColor(ContextCompat.getColor(getBaseContext(), R.color.button_accept));
        } else {
            mBuilder.setSmallIcon(R.drawable.small_logo);
        }

        NotificationManager manager;
        // The channel is created before posting, on each call; creating a channel that already
        // exists keeps the user's settings for it.
        if (isOreo()) {
            CharSequence name = getString(R.string.app_name);
            String description = "Your Shell driver awaits";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.setShowBadge(true);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            manager = getSystemService(NotificationManager.class);
            Objects.requireNonNull(manager).createNotificationChannel(channel);
        } else {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (manager != null) {
            // Posted under the same fixed id as generateNotification, so a driver arrival replaces
            // any server notification on screen.
            manager.notify(NOTIFICATION_ID, mBuilder.build());
        }

    }

    /**
     * True on Android 8.0 (API 26) and later, where notification channels exist.
     */
    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isLollipopHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * Posts the incoming-call notification whose tap opens VoiceActivity with the invite and its
     * id.
     */
    private void notify(CallInvite invite, int notificationId) {

        Intent intent = new Intent(this, VoiceActivity.class);
        intent.setAction("ACTION_INCOMING_CALL");
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        intent.putExtra("INCOMING_CALL_INVITE", invite);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the notification id and FLAG_CANCEL_CURRENT drops any earlier
        // PendingIntent with that code, so each invite's tap carries its own invite.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                notificationId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // These extras travel with the notification so cancelNotification can match it by call SID
        // and cancel it by id.
        Bundle extras = new Bundle();
        extras.putInt(NOTIFICATION_ID_KEY, notificationId);
        extras.putString(CALL_SID_KEY, invite.getCallSid());

        // On Android 8.0 and later the voice channel is created and the platform builder is used
        // through buildNotification; older versions use the compat builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel callInviteChannel = new NotificationChannel(VOICE_CHANNEL,
                    "Primary Voice Channel", NotificationManager.IMPORTANCE_DEFAULT);
            callInviteChannel.setLightColor(Color.GREEN);
            callInviteChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationManager.createNotificationChannel(callInviteChannel);

            Notification notification =
                    buildNotification(invite.getFrom() + " is calling.",
                            pendingIntent,
                            extras);
            mNotificationManager.notify(notificationId, notification);
        } else {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_call_end_white_24dp)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(invite.getFrom() + " is calling.")
                            .setAutoCancel(true)
                            .setExtras(extras)
                            .setContentIntent(pendingIntent)
                            .setGroup("test_app_notification")
                            .setColor(Color.rgb(214, 10, 37));

            mNotificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Stops the ringtone, then removes the notification for the cancelled call and resets the
     * badge.
     */
    private void cancelNotification(CancelledCallInvite cancelledCallInvite) {
        SoundPoolManager.getInstance(this).stopRinging();
        // Active notifications can only be listed on Android 6.0 and later, so only there can one
        // notification be picked out by call SID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
            for (StatusBarNotification statusBarNotification : activeNotifications) {
                Notification notification = statusBarNotification.getNotification();
                Bundle extras = notification.extras;
                String notificationCallSid = extras.getString(CALL_SID_KEY);

                // Notifications without a call SID give null, which never equals the SID, so only
                // the matching call notification is cancelled.
                if (cancelledCallInvite.getCallSid().equals(notificationCallSid)) {

                    mNotificationManager.cancel(extras.getInt(NOTIFICATION_ID_KEY));
                    // The badge is reset to 0 for the matched call, not reduced by one, so counts
                    // from other messages are dropped too.
                    TaxiUtil.badgeCount = 0;
                    ShortcutBadger.applyCount(FirebaseService.this, TaxiUtil.badgeCount);
                }
            }
        } else {
            TaxiUtil.badgeCount = 0;
            ShortcutBadger.applyCount(FirebaseService.this, TaxiUtil.badgeCount);
            // Without the listing API, every notification this app posted is cleared, server and
            // driver ones included.
            mNotificationManager.cancelAll();
        }
    }

    /**
     * Opens the call screen right away, besides the notification posted by notify, with the same
     * action and extras.
     */
    private void sendCallInviteToActivity(CallInvite callInvite, int notificationId) {
        Intent intent = new Intent(this, VoiceActivity.class);
        intent.setAction("ACTION_INCOMING_CALL");
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        intent.putExtra("INCOMING_CALL_INVITE", callInvite);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK is needed because the activity starts from a service, not an activity;
        // SINGLE_TOP hands the intent to an instance already on top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Tells a running call screen about the cancellation; only receivers registered with
     * LocalBroadcastManager in this process get it.
     */
    private void sendCancelledCallInviteToActivity(CancelledCallInvite cancelledCallInvite) {
        Intent intent = new Intent("ACTION_CANCEL_CALL");
        intent.putExtra("CANCELLED_CALL_INVITE", cancelledCallInvite);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Uses the channel-taking Notification.Builder constructor from API 26, so it is called only
     * from notify's Android 8.0 branch.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification buildNotification(String text, PendingIntent pendingIntent, Bundle extras) {
        return new Notification.Builder(getApplicationContext(), VOICE_CHANNEL)
                .setSmallIcon(R.drawable.ic_call_end_white_24dp)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setExtras(extras)
                .setAutoCancel(true)
                .build();
    }
}
