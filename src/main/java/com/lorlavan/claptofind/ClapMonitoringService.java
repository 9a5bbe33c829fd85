/*
 * Foreground service that keeps the clap-detecting sound meter alive and mirrors its state in one
 * persistent notification and the home-screen widget. onCreate applies the saved locale, wires the
 * SoundMeter singleton back to this service, registers the play/pause receiver, a screen listener
 * that pauses or restarts recording, and a phone-state and SMS receiver that pauses recording
 * during calls. Each start request runs startAction, which registers the alarm receiver once,
 * redraws the widget and builds the foreground notification on first use. Alarm on/off broadcasts
 * rewrite the notification text and re-launch MainActivity, and onDestroy unregisters the
 * receivers and clears the started flag.
 */
package com.lorlavan.claptofind;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.claptofind.ringhandling.RingOnIncomingCall;
import com.claptofind.ringhandling.RingOnIncomingCallListener;
import com.lorlavan.claptofind.Localization.LocalizationModel;
import com.lorlavan.claptofind.ScreenOnOffBroadCast.ScreenOnOffBroadCast;
import com.lorlavan.claptofind.ScreenOnOffBroadCast.ScreenOnOffBroadCastListener;
import com.logger.log.AppLogger;

import java.util.Locale;

public class ClapMonitoringService extends Service {
    
    /**
     * One id serves startForeground, the click PendingIntent request code and every notify call,
     * so each update replaces the foreground notification instead of adding a second one.
     */
    private static int NOTIFICATION_ID_NO = 10001;
    MainActivity activity;
    /**
     * Base action; ButtonAction listens for it with the _PLAY and _PAUSE suffixes, while the
     * receiver below broadcasts it unsuffixed.
     */
    private static final String ACTION_DIALOG = "ACTION_DIALOG";
    private ButtonAction buttonAction;
    public AudioManager audioManager;
    SoundMeter soundMeterInstance;
    /**
     * Both flags are cleared on every start and block the screen-off restart of recording while
     * set.
     */
    boolean isCallRunning;
    boolean isPausedFromNotification;
    public boolean isAlarmNotification = false;

    private static final String TAG = ClapMonitoringService.class.getSimpleName();

    /**
     * The alarm receiver subscribes to exactly these two actions.
     */
    public static final String ALARM_BROADCAST_ON_ACTION = "clapmonitoring.alarm.receiver.on";
    public static final String ALARM_BROADCAST_OFF_ACTION = "clapmonitoring.alarm.receiver.off";

    private ScreenOnOffBroadCast screenOnOffBroadcast = null;
    private RingOnIncomingCall ringOnIncomingCallBroadcast = null;
    
    /**LocalizationModel*/
    private LocalizationModel localizationModel;

     /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
    	/**
    	 * Hands bound clients the running service itself, so they call its methods directly.
    	 */
    	public ClapMonitoringService getServiceInstance() {
            return ClapMonitoringService.this;
        }
    }

    // This is the object that receives interactions from clients.
    IBinder mBinder = new LocalBinder();
    
    /**
     * Every bind gets the same LocalBinder instance.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }
    
    @Override
	public void onStart(Intent intent,int startId)
	{
        
		super.onStart(intent, startId);
	    startAction(intent);

	}
	@Override
	public int onStartCommand(Intent intent,int flag,int startId)
	{
        
		// The framework's onStartCommand calls onStart, which also runs startAction, so each
		// request reaches startAction twice; the registration guard and the notification null
		// check keep the second pass from registering or building again.
		super.onStartCommand(intent, flag, startId);
		startAction(intent);
		// START_STICKY lets the system recreate the service after it is killed, and such a restart
		// can deliver a null intent, which startAction checks for.
		return START_STICKY;
	}

    /**
     * Handles a start request for the service
     * @param intent intent Data for start
     */
    private void startAction(Intent intent)
    {
        // Registered at the first start and unregistered only in destroyObjects.
        registerAlarmBroadcast();
        AppLogger.d(TAG,"On Service Start");
        // Snapshot of the static MainActivity instance, taken on each start; the alarm receiver
        // and destroyObjects use this copy, not a fresh lookup.
        activity=MainActivity.instance;
        if(activity!=null){
             AppLogger.d(TAG,"activity  is gone now");
             activity.upDateUI();
        }
        Utility.fromRingerMode=false;
        isCallRunning=false;
        isPausedFromNotification=false;
        if(intent!=null){
            String action=intent.getAction();
            // A start intent with this action pauses the playing sound before the rest of the
            // start work.
            if( action!=null && action.equals("com.lorlavan.claptofind.SoundMeter.pauseSound")){
              pauseSound();
            }
        }
        // The widget image follows the started flag as it stands before the update below, so on a
        // first start with the flag false the widget is drawn off and then the flag becomes true.
        if(Utility.isServiceStarted()){
           toggleImage(true);
        }
        else{
           toggleImage(false);
        }
        // Stopping through ringer mode keeps the service from marking itself started again.
        if(!Utility.isServiceStarted() && !Utility.isStoppedonringerMode)  {
            com.logger.log.Log.d("sinside","gadbad"+"clapMonitoring"+Utility.isStoppedonringerMode);
            Utility.setServiceStarted(true);
        }

       // Only the first start builds the notification; later ones return from makeForeground at
       // once.
       makeForeground();
    }
    /**
     * Pauses the playing song, re-creating the sound meter if needed
     */
    public void pauseSound(){
       // destroyObjects nulls the meter, so a pause after teardown fetches the singleton again and
       // re-links it to this service.
       if(soundMeterInstance== null){
          soundMeterInstance =SoundMeter.getInstance(getApplicationContext());
          soundMeterInstance.parentService= this;
          AppLogger.e(TAG,"Sound meter was null re instanced");
       }
       soundMeterInstance.pauseSong();
    }

       public void makeForeground()
    {
        Log.d(this.getClass().getName(),"make foregraound");
        // The notification is built and put in the foreground only once; later text changes go
        // through the create and set methods, which mutate the same RemoteViews and re-post the
        // same object.
        if(notification==null){
            Log.d(this.getClass().getName(),"make foregraound in if block");

            initialNotification();
            // Must follow initialNotification, which sets the RemoteViews and notification manager
            // this call uses.
            setAlarmNotificationIfCan();
            
        }
    }
    private Notification notification;
    private RemoteViews notificationWithLayout;

    private int getNotificationIcon() {
        return Utility.getNotificationIcon();
    }
    
    private void initialNotification() {

            String appName=getApplicationContext().getResources().getString(R.string.app_name);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(getNotificationIcon())
            .setTicker(appName)
            .setContentTitle(appName)
            .setWhen(System.currentTimeMillis())
            .setColor(Color.BLACK);

            // The custom layout is created once and kept in a field so the text-setting methods
            // can change it later.
            if(notificationWithLayout == null){
                notificationWithLayout = new RemoteViews(getApplicationContext().getPackageName(),R.layout.notification_layout_for_mediaplay);
                mBuilder.setContent(notificationWithLayout);
            }


            notification=mBuilder.build();
            startForeground(NOTIFICATION_ID_NO, notification);
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A time-based action makes this intent differ from earlier ones under
            // Intent.filterEquals, so getActivity does not return a PendingIntent created before.
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));


            PendingIntent pIntent = PendingIntent.getActivity(this, 
                    NOTIFICATION_ID_NO, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
           
            notificationWithLayout.setOnClickPendingIntent(R.id.notification_sound_detectionId, pIntent);

        
            // The manager is assigned only here, so the notify calls in the methods below depend
            // on initialNotification having run first.
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
             
}


/**
 * Switches the notification text to the pause message, re-posts it under the shared id and pauses
 * recording; it needs the notification built and a non-null sound meter.
 */
public void createPauseNotification() {
    AppLogger.d("ButtonAction", "createPauseNotification");
    
      notificationWithLayout.setTextViewText(R.id.text, getResources().getString(R.string.notification_message));
       notificationManager.notify(NOTIFICATION_ID_NO, notification);
      soundMeterInstance.pauseRecording();    

   } 
   private NotificationManager notificationManager;
    /**
     * Same steps as the pause notification but with the music-player-running text; the screen
     * listener calls it when Utility.canShowMusicPause is set.
     */
    public void createMusicPlayerNotification() {
    AppLogger.d("ButtonAction", "createPauseNotification");
    
              notificationWithLayout.setTextViewText(R.id.text, getResources().getString(R.string.musicPlayerRunning));
              notificationManager.notify(NOTIFICATION_ID_NO, notification);
             soundMeterInstance.pauseRecording();    

   }  
    
    public void removeForeground()
    {
        Log.d(this.getClass().getName(),"removeForeground");

        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Guard for registerAlarmBroadcast, cleared again when the receiver is unregistered.
     */
    private boolean isAlarmBroadcastRegistered;
    private void registerAlarmBroadcast(){
        // Once per service: a second registration would deliver each alarm twice.
        if(isAlarmBroadcastRegistered)
            return;
        isAlarmBroadcastRegistered=true;
        Context context = getBaseContext();
        IntentFilter filter = new IntentFilter(ALARM_BROADCAST_ON_ACTION);
        filter.addAction(ALARM_BROADCAST_OFF_ACTION);
        context.registerReceiver(alarmReceiveBroadCast, filter);
    }
    private void unRegisterAlarmBroadcast(){

        Context context = getBaseContext();
        context.unregisterReceiver(alarmReceiveBroadCast);
        // Clearing the guard lets a later start register the receiver again.
        isAlarmBroadcastRegistered=false;
    }
    /**
     * The locale model is created on first use and the saved selection is applied to this
     * service's resources.
     */
    private void setLocaleIfCan(){
        if(localizationModel == null){
            localizationModel = new LocalizationModel(getApplicationContext());
        }

        Locale locale=localizationModel.getLocaleOf(localizationModel.getSelectedLocale());

        localizationModel.setLocaleTo(locale);
    }
  /**
   * Builds a separate notification with one action that broadcasts ACTION_DIALOG, using the play
   * icon when the service is marked started and the pause icon otherwise, and posts it under the
   * shared id so it replaces the foreground one.
   */
  BroadcastReceiver  receiver=new BroadcastReceiver(){  
    @Override  
    public void onReceive(Context context, Intent arg1)   
    {  
      Log.d("ButtonAction", "Hello World!");
     soundMeterInstance.pauseRecording();    

	NotificationManager notificationManager;
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
 	
    Intent dialogIntent = new Intent(ACTION_DIALOG);
    PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, dialogIntent,PendingIntent.FLAG_UPDATE_CURRENT);
   
   
     boolean serviceStarted=Utility.isServiceStarted();
     int icon;
     if(serviceStarted)
     icon=R.drawable.ic_play_circle_filled_black_24dp;
     else 
     icon=R.drawable.ic_pause_circle_filled_black_24dp;
    Notification notification = new NotificationCompat.Builder(context)
    .setSmallIcon(R.drawable.claptofindicon)
    .setTicker(context.getResources().getString(R.string.app_name))
    .setContentTitle(context.getResources().getString(R.string.app_name))
    .setContentText("Handle your service from here")
    .addAction(icon,context.getResources().getString(R.string.app_name), pIntent).setWhen(0).setAutoCancel(true)
    .build(); 

    notificationManager.notify(NOTIFICATION_ID_NO, notification);

      
  }  
};  
    @Override
	public void onCreate()
    {

        // The locale is set before anything else so the strings loaded later in onCreate come out
        // in the selected language.
        setLocaleIfCan();
	 super.onCreate();
    Utility.isMyServiceRunning(ClapMonitoringService.class,this);
     buttonAction=new ButtonAction(this);
     IntentFilter myFilter = new IntentFilter(ACTION_DIALOG+"_PLAY");
     myFilter.addAction(ACTION_DIALOG+"_PAUSE");
	 registerReceiver(buttonAction, myFilter);
     soundMeterInstance=null;
     soundMeterInstance=SoundMeter.getInstance(this);
     // Back-reference that lets the meter call into this service.
     soundMeterInstance.parentService= this;
     Utility.initializeSharedPreference(this);
     audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    screenOnOffBroadcast = ScreenOnOffBroadCast.getSharedInstacne(getApplicationContext());
    screenOnOffBroadcast.setScreenOnOffListener(new ScreenOnOffBroadCastListener() {
        @Override
        public void screenOnOff(ScreenOnOffBroadCast sender, boolean isScreenOn) {
            // Screen on: recording pauses if it is measuring and no ring, vibration or flash alert
            // is active.
            if(isScreenOn){
                if(!soundMeterInstance.isRingPlaying && !soundMeterInstance.isVibrationOn && !soundMeterInstance.isFlashOn) {
                    if(SoundMeter.isMeasuring())
                       soundMeterInstance.pauseRecording();
                }
            }else{
                // Screen off: recording restarts only when nothing rings, it is not already
                // measuring, no call is running, the user did not pause from the notification, and
                // Utility allows it with the music player.
                if(!soundMeterInstance.isRingPlaying && !(SoundMeter.isMeasuring()) && !isCallRunning && !isPausedFromNotification)
                   {
                        if(Utility.canReactOnMusicPlayer(getApplicationContext())){
                        soundMeterInstance.startRecording();
                        soundMeterInstance.setSensitivityMeasurementListener(null);
                        }
                   }
            }
            // Runs after the branch above, so on screen-off it can pause, through
            // createMusicPlayerNotification, the recording that was just started.
            if(Utility.canShowMusicPause){
               createMusicPlayerNotification();
            }
        }
    });
    // The screen broadcast is a shared instance, so it is registered only when not already
    // registered.
    if(!screenOnOffBroadcast.isRegister()){
        screenOnOffBroadcast.register();
    }
  
   AppLogger .i(TAG,"onStartCommand running");
    ringOnIncomingCallBroadcast = new RingOnIncomingCall();
    IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    intentFilter.addAction("android.intent.action.PHONE_STATE");

    // Registered on the application context, so onDestroy must unregister it from that same
    // context.
    getApplicationContext().registerReceiver(ringOnIncomingCallBroadcast,intentFilter);
    ringOnIncomingCallBroadcast.listener = new RingOnIncomingCallListener() {
        @Override
        public void successfullyFindMsgContent() {

        }

        @Override
        public void successfullyFindNumber() {
            if (soundMeterInstance != null) {
                Toast.makeText(getApplicationContext(),"in play song::",Toast.LENGTH_LONG).show();

            }
        }

        @Override
        public void callEnded() {
            // Clearing the flag does not restart recording; the next screen-off does that.
            isCallRunning = false;
            if(soundMeterInstance != null){
            }
        }

        @Override
        public void callStart() {
            AppLogger.d("Call service", "In side call start");
            // Setting the flag keeps the screen-off listener from restarting recording until
            // callEnded.
            isCallRunning = true;
            if(soundMeterInstance != null){
                soundMeterInstance.pauseRecording();
            }
        }
    };

	}
    private BroadcastReceiver alarmReceiveBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Off: shows the pause text, pauses recording and tells the activity to hide its pause
            // message.
            if(intent.getAction().equals(ALARM_BROADCAST_OFF_ACTION)){
                AppLogger.d(TAG, "Alarm is off");

                createPauseNotification();

                if(activity != null) {
                    activity.hidePauseMessage();
                    refreshActivity(activity);
                }
                Utility.forPauseservice=true;
            }else if(intent.getAction().equals(ALARM_BROADCAST_ON_ACTION)){

                // On: updates the notification text through the same check used at first start,
                // then tells the activity to show its pause message.
                setAlarmNotificationIfCan();

                if(activity != null) {
                    activity.showPausMessage();
                    refreshActivity(activity);
                }
                Utility.forPauseservice=true;
            }
        }
    };
    
    @Override
	public void onDestroy()
	{

        AppLogger.d(TAG,"On Destroy service");
        // Teardown runs before the notification is removed, and the receivers are unregistered
        // afterwards.
        destroyObjects();
        removeForeground();
        if(buttonAction!=null) {
            unregisterReceiver(buttonAction);
        }
        // Registered on the application context in onCreate, so it is unregistered there too.
        getApplicationContext().unregisterReceiver(ringOnIncomingCallBroadcast);
		super.onDestroy();
	}
    private void destroyObjects(){
        if(activity!=null){
          activity.upDateUI();
        }

        unRegisterAlarmBroadcast();

        AppLogger.d(this.getClass().getName(),"Service Destroyed");
        Utility.initializeSharedPreference(getApplicationContext());
        if(Utility.isServiceStarted()){
            Log.d("weekday","servicestart");
            toggleImage(true);
        }
        else{
            toggleImage(true);
            toggleImage(false);
        }
        // The sound meter is torn down only when the service is no longer marked started;
        // otherwise the singleton is left running.
        if(!Utility.isServiceStarted() && soundMeterInstance!=null)
     {
         soundMeterInstance.pauseRecording();
         soundMeterInstance.pauseSong(); 
         soundMeterInstance.destroy();      
         soundMeterInstance = null;
     }
         // The shared screen broadcast is unregistered and destroyed only if it is still
         // registered.
         if (screenOnOffBroadcast != null && screenOnOffBroadcast.isRegister()) {
            this.screenOnOffBroadcast.unRegister();
            this.screenOnOffBroadcast.destroy();
         }
         
        // Both flags are cleared whatever branch ran above, so the next start begins from a
        // stopped state.
        Utility.setServiceStarted(false);
        Utility.isStoppedonringerMode=false;

    }

    public void toggleImage(boolean option){
        int imageId;
        // Set before the widget update is pushed.
        Utility.isFromServiceToProvider=true;
	   if(option==false){
		    imageId = R.drawable.widget_icon_off;
	    }
	    else{
		    imageId = R.drawable.widget_icon_on;
	    }
  
	 
	   // A fresh RemoteViews carries the image and the click intent together, so each update sets
	   // both.
	   RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.widget_layout);
	   remoteViews.setImageViewResource(R.id.wigdetImage,imageId);
	 
	   remoteViews.setOnClickPendingIntent(R.id.wigdetImage,MyWidgetProvider.buildButtonPendingIntent(ClapMonitoringService.this));
        MyWidgetProvider.pushWidgetUpdate(getApplicationContext(),remoteViews);
}
	@Override
	protected void finalize() throws Throwable
	{
      destroyObjects();
      super.finalize();
	}


        void showLog(String msg){
        }
       /**
        * If Utility reports that the app cannot react to sound, the alarm text is shown; if it can
        * and the music-player check also passes, the pause text is shown; in any other case the
        * notification is left unchanged.
        */
       private void setAlarmNotificationIfCan() {
        if(!Utility.canReactToSound(getBaseContext())){
            //This is for alarm suspend
            Log.d("alarm","notify");

            setAlarmNotification();
        }else if(Utility.canReactToSound(getBaseContext()) && Utility.canReactOnMusicPlayer(getBaseContext())){
            //This is for music is running
            Log.d("normal","notify");

            createPauseNotification();
        }

    }

    private void setAlarmNotification(){

        // setTextColor on RemoteViews is applied only from Lollipop on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
          notificationWithLayout.setTextColor(R.id.text,Color.BLACK);
        }
          notificationWithLayout.setTextViewText(R.id.text, getResources().getString(R.string.Alarm_on_message));
           notificationManager.notify(NOTIFICATION_ID_NO, notification);
        
        AppLogger.d(TAG, "setAlarmNotification " + Thread.currentThread().getStackTrace());
    }

    /**
     * Re-launches the activity's own class with SINGLE_TOP, and the time-based action makes each
     * intent distinct.
     */
    public void refreshActivity(Activity activity){
        Intent i = new Intent(activity, activity.getClass());
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Long.toString(System.currentTimeMillis()));
        activity.startActivity(i);
    }
}
