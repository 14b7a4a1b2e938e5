/*
 * Plays the video named by the launching intent's data URI in a full-screen VideoView with an
 * overlay of controls, or hands the URI to CastActivity when its text contains "http" and a Cast
 * device is connected. onCreate wires the views and listeners, then picks local or cast playback.
 * playLocal passes the URI to playVideoUri, which waits on preparedListener. onPrepared sizes the
 * seek bar in seconds, starts a 500 ms UI timer, seeks to the saved stopPosition and starts
 * playback. The timer, the seek bar and the tap and scroll gestures share scrollenGesture and
 * ticksShowing to decide when controls auto-hide and when the bar may be overwritten.
 */
package dev.victor.aztplayer;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends AppCompatActivity implements GestureDetector.OnGestureListener{

    /**
     * Shown by playLocal while the media prepares and hidden again in onPrepared.
     */
    ProgressBar loadingBar;

    VideoView reproductor;
    ImageButton ibtnPlay, ibtn10Next , ibtn10negative;
    TextView txtCurrentTime;
    TextView txtTotalTime;
    LinearLayout includePlayerControls;
    /**
     * Created by timerCounter on each prepare and cancelled in onDestroy so its task stops posting
     * UI work.
     */
    private Timer timer;
    /**
     * Progress and max are whole seconds, so every conversion to or from VideoView positions
     * multiplies or divides by 1000.
     */
    SeekBar barPlayerTime;
    /**
     * Holds the buffered percentage, 0 to 100, fed by bufferingUpdateListener.
     */
    ProgressBar barBuffer;
    GestureDetector gestureDetector;
    /**
     * Counts timer ticks. The timer fires every 500 ms, so ticksToHide = 10 hides the controls
     * after about 5 s of playback. Reset by a single tap.
     */
    int ticksShowing = 0;
    int ticksToHide = 10;
    Animation slide_down;
    Animation slide_up;
    Animation toolbar_slide_down;
    Animation toolbar_slide_up;
    Toolbar toolbar;
    /**
     * True while the user drags the seek bar or scrolls on the video; the timer then neither
     * writes the bar nor hides the controls.
     */
    Boolean scrollenGesture = false;
    AdView mAdView;
    /**
     * scrollXDistance sums distanceX over one horizontal scroll and is reset to 0 when the finger
     * lifts.
     */
    float scrollXDistance = 0 ,scrollYDistance = 0;
    /**
     * Seek bar progress, in seconds, captured at the first event of a horizontal scroll; the
     * scroll offset is applied to this base.
     */
    int currentTimeBar = 0;
    /**
     * Playback position in milliseconds: restored from the saved bundle, captured in
     * onSaveInstanceState, applied in onPrepared and onResume.
     */
    int stopPosition = 0;
    /**
     * Set by the first onScroll of a gesture and null until any scroll has happened.
     */
    ScrolingModes scrolingMode;
    Uri currentUri;
    /**
     * Media length in seconds, used as the seek bar maximum.
     */
    int durationSeconds;
    /**
     * IDLE until playLocal sets LOADING, PLAYING once onPrepared runs; the session listener puts
     * it back to IDLE when a cast session is ending.
     */
    public PlayerState playerState = PlayerState.IDLE;

    public enum PlayerState{
        IDLE,
        LOADING,
        PLAYING
    }

    private CastContext mCastContext;
    private CastSession mCastSession;
    RemoteMediaClient mRemoteMediaClient;
    private MenuItem mQueueMenuItem;
    private MenuItem mediaRouteMenuItem;
    private Toolbar mToolbar;
    int currentCastState;

    public boolean isCastPlaying = false;

    /**
     * Registered in onResume and removed in onPause; keeps mCastSession pointing at the current
     * session.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener =
            new MySessionManagerListener();

    private CastStateListener mCastStateListener;
    private IntroductoryOverlay mIntroductoryOverlay;
    boolean firstOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        // The "position" key holds the millisecond offset written by onSaveInstanceState; it takes
        // effect once the media is prepared.
        if(savedInstanceState != null){
            stopPosition = savedInstanceState.getInt("position");
        }

        // When a device connects while this activity listens, an http-like data URI is moved to
        // CastActivity, and playOnCast finishes this activity.
        mCastStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int newState) {
                    if (newState == CastState.NOT_CONNECTED) {
                        Log.d("CAST_STATE","Not Connected");
                    }else if(newState == CastState.CONNECTING){
                        Log.d("CAST_STATE","Connecting...");
                    }else if(newState == CastState.CONNECTED){
                        Log.d("CAST_STATE","Connected");
                        if(getIntent().getData() != null && getIntent().getData().toString().contains("http")) {
                            playOnCast();
                        }
                    }
                    else if(newState == CastState.NO_DEVICES_AVAILABLE){
                        Log.d("CAST_STATE","No Devices");
                    }
                }
            };

        mCastContext = CastContext.getSharedInstance(this);
        mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);

        gestureDetector = new GestureDetector(this, this);
        // Only starts the permission flow; playback setup below goes on without waiting for its
        // outcome.
        checkStorangePermision();
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        loadingBar = findViewById(R.id.loadingBar);
        reproductor = findViewById(R.id.reproductor);
        txtCurrentTime = findViewById(R.id.txtCurrentTime);
        txtTotalTime = findViewById(R.id.txtTotalTime);

        ibtnPlay = findViewById(R.id.ibtnPlay);
        ibtn10negative = findViewById(R.id.ibtn10negative);
        ibtn10Next = findViewById(R.id.ibtn10Next);
        barPlayerTime = findViewById(R.id.barPlayerTime);
        barBuffer = findViewById(R.id.barBuffer);

        includePlayerControls = findViewById(R.id.includePlayerControls);
        //Load animations
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        toolbar_slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.toolbar_slide_down);
        toolbar_slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.toolbar_slide_up);

        // IDLE means no media has been loaded yet, so the first press loads it; after that the
        // button toggles pause and resume.
        ibtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playerState == PlayerState.IDLE) {
                    playLocal();
                }else if(reproductor.isPlaying()) {
                    pauseVideo();
                }else{
                    reproductor.start();
                    ibtnPlay.setImageResource(R.mipmap.ic_pause);
                }
            }
        });

        ibtn10Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps 10000 ms ahead, e.g. from 65400 ms to 75400 ms, then sets the bar to the
                // position divided by 1000, in seconds.
                if(reproductor.canSeekForward()){
                    reproductor.seekTo(reproductor.getCurrentPosition() + 10000);
                    barPlayerTime.setProgress(reproductor.getCurrentPosition()/1000);
                }
            }
        });

        ibtn10negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reproductor.canSeekBackward()){
                    // Same as the forward button, 10000 ms back.
                    reproductor.seekTo(reproductor.getCurrentPosition() - 10000);
                    barPlayerTime.setProgress(reproductor.getCurrentPosition()/1000);
                }
            }
        });

        // The icon starts as play; onPrepared switches it to pause when playback begins.
        ibtnPlay.setImageResource(R.mipmap.ic_play);

        barPlayerTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                // Progress in seconds times 1000 gives the label text, so the label follows both
                // timer updates and user drags, e.g. progress 754 shows "12:34".
                txtCurrentTime.setText(millisToString(seekBar.getProgress()*1000));
                Log.d("PLAYER","onProgressChanged: "+progress+" "+fromUser);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d("PLAYER","onStartTrackingTouch");
                // Flags a drag so the timer stops overwriting the bar and the controls stay up
                // until release.
                scrollenGesture = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("PLAYER","onStopTrackingTouch");
                scrollenGesture = false;
                // The seek is made only on release, e.g. progress 90 seeks to 90000 ms.
                reproductor.seekTo(seekBar.getProgress()*1000);
            }
        });
        

        reproductor.requestFocus();
        // With no data URI, getData() returns null, toString throws and the catch skips playback
        // setup. An http-like URI goes to cast only when a device is already connected; every
        // other case plays locally.
        try {
            if(getIntent().getData().toString().contains("http")) {
                if(mCastContext.getCastState()!=CastState.NO_DEVICES_AVAILABLE){
                    if(mCastContext.getCastState()==CastState.CONNECTED){
                        playOnCast();
                    }else{
                        playLocal();
                    }
                }else{
                    playLocal();
                }
            }else{
                playLocal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks LOADING and shows the spinner; with no data URI nothing else happens and the state
     * stays LOADING.
     */
    public void playLocal(){
        playerState = PlayerState.LOADING;
        loadingBar.setVisibility(View.VISIBLE);

        if(getIntent().getData() !=null) {
            playVideoUri(getIntent().getData());
        }
    }

    public void showPlayerModeDialog(){
        // Item 0 is cast and item 1 is the local player; the which checks below depend on this
        // array order.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_option))
                .setItems(new String[]{getString(R.string.cast), getString(R.string.local_player)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0){
                            dialog.dismiss();
                            playOnCast();
                        }else if(which==1){
                            dialog.dismiss();
                            playLocal();
                        }
                    }
                })

        ;
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Forwards the same data URI to CastActivity and finishes, so Back does not return to this
     * player.
     */
    public void playOnCast(){
            Intent playAztTV = new Intent(getApplicationContext(), CastActivity.class);
            playAztTV.setData(getIntent().getData());
            startActivity(playAztTV);
            finish();
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        mCastContext.addCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().addSessionManagerListener(
                mSessionManagerListener, CastSession.class);
        // Takes the current session only if the session listener has not already set one.
        if (mCastSession == null) {
            mCastSession = CastContext.getSharedInstance(this).getSessionManager()
                    .getCurrentCastSession();
        }
        super.onResume();
        Log.d("TAG", "onResume called at " + stopPosition);
        // Only after onPrepared has run; before that, onPrepared itself seeks to stopPosition.
        if(playerState == PlayerState.PLAYING) {
            reproductor.seekTo(stopPosition);
            reproductor.resume();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("TAG", "onSaveInstanceState called");
        stopPosition = reproductor.getCurrentPosition();
        reproductor.pause();
        outState.putInt("position", stopPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d("TAG", "Home button pressed");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cast, menu);
        if(getIntent().getData() != null && getIntent().getData().toString().contains("http")) {
            mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                    menu,
                    R.id.media_route_menu_item);
            showIntroductoryOverlay();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            default:

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("TAG", "onPause called at " + reproductor.getCurrentPosition());
        pauseVideo();
        mCastContext.removeCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().removeSessionManagerListener(
                mSessionManagerListener, CastSession.class);
    }

    /**
     * Tracks the active CastSession; invalidateOptionsMenu makes onCreateOptionsMenu run again so
     * the menu matches the session.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession>{
        @Override
        public void onSessionEnded(CastSession session, int error) {
            Log.d("Session_listener","onSessionEnded");
            // Clears the field only when the ended session is the one held here.
            if (session == mCastSession) {
                mCastSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            Log.d("Session_listener","onSessionResumed");
            mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            Log.d("Session_listener","onSessionStarted");
            mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarting(CastSession session) {
            Log.d("Session_listener","onSessionStarting");
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            Log.d("Session_listener","onSessionStartFailed");
        }

        @Override
        public void onSessionEnding(CastSession session) {
            Log.d("Session_listener","onSessionEnding");
            // Resetting to IDLE makes the next press of the play button load the media again.
            playerState = PlayerState.IDLE;
            isCastPlaying = false;
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            Log.d("Session_listener","onSessionResuming");
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            Log.d("Session_listener","onSessionResumeFailed");
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            Log.d("Session_listener","onSessionSuspended");
        }
    }
    // == Private methods relating to the overlay
    private void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            // The build is posted to a later pass of the main looper, after onCreateOptionsMenu
            // has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            PlayerActivity.this, mediaRouteMenuItem)
                            .setTitleText(getString(R.string.introducing_cast))
                            .setOverlayColor(R.color.colorPrimary)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            // Clearing the field lets the next call skip the
                                            // remove step.
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }

    public void playVideoUrl(String uri){
        playVideoUri(Uri.parse(uri));
    }

    /**
     * Setting the URI starts preparation; playback continues in preparedListener.
     * VideoView.setOnInfoListener exists only from API 17, hence the version check.
     */
    public void playVideoUri(Uri uri){
        reproductor.setVideoURI(uri);
        reproductor.setOnPreparedListener(preparedListener);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            reproductor.setOnInfoListener(infoListener);
        }


        Log.d("TAG", "Reproducir: " + uri);

    }

    /**
     * Pauses and resets the button icon, keeping the icon consistent with the paused state.
     */
    public void pauseVideo(){

        reproductor.pause();
        ibtnPlay.setImageResource(R.mipmap.ic_play);
    }

    public void stopVideo(){

            reproductor.resume();
    }

    /**
     * Each tick runs on the UI thread and reads the live VideoView, so hiding controls, moving the
     * bar and showing the ad all follow the current playback state.
     */
    private void timerCounter(){
        // A reload prepares the media again: its timer replaces the one already running.
        if(timer != null){
            timer.cancel();
        }
        timer = new Timer();
        TimerTask tickTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // Stuff that updates the UI
                        if (reproductor.isPlaying()) {
                            // Ticks are counted only while playing, so a paused video never
                            // auto-hides its controls.
                            ticksShowing++;
                            if(ticksShowing >= ticksToHide && includePlayerControls.getVisibility()==View.VISIBLE && !scrollenGesture){
                                hidePlayerControls();
                            }
                            // The bar and label follow playback only when no drag is in progress,
                            // so a drag is not overwritten mid-gesture.
                            if(!scrollenGesture) {
                                barPlayerTime.setProgress(reproductor.getCurrentPosition() / 1000);
                                txtCurrentTime.setText(millisToString(reproductor.getCurrentPosition()));
                            }
                            // The ad view is hidden during playback and shown again, with the play
                            // icon, whenever playback is not running.
                            mAdView.setVisibility(View.GONE);
                        }else{
                            ibtnPlay.setImageResource(R.mipmap.ic_play);
                            mAdView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };

        // First tick runs immediately, then every 500 ms.
        timer.schedule(tickTask, 0l, 500);
    }

    /**
     * Splits milliseconds into fields with integer division, e.g. 3725000 ms is 3725 s, so seconds
     * 5, minutes 62 % 60 = 2, hour 1, giving "01:02:05". Under an hour only minutes and seconds
     * show, e.g. 754000 ms gives "12:34". Hours wrap at 24, so 25 hours shows as 01.
     */
    public String millisToString(int mills){
        String partialMessage = "";
        long seconds = (mills / 1000) % 60;
        long minute = (mills / (1000 * 60)) % 60;
        long hour = (mills / (1000 * 60 * 60)) % 24;

        if(hour==0) {
            partialMessage = String.format("%02d:%02d", minute, seconds);
        }else{
            partialMessage = String.format("%02d:%02d:%02d", hour,minute, seconds);
        }

        return partialMessage;

    }

    public void checkStorangePermision(){
        // Does nothing once READ_EXTERNAL_STORAGE is granted.
        if ( ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE )
                != PackageManager.PERMISSION_GRANTED ){

            // Once a rationale is due, after the user has declined, the user is sent to this app's
            // settings screen. Otherwise the permission is asked for in-app.
            if ( ActivityCompat.shouldShowRequestPermissionRationale( this,
                    Manifest.permission.READ_EXTERNAL_STORAGE )  ){
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getString(R.string.read_storange_permition_title));
                alertBuilder.setMessage(getString(R.string.read_storange_permition_message));
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();


            } else {
                ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE },
                        541 );
            }
        }}


    /**
     * The views are made visible before their slide animations start, so the animation plays on a
     * shown view.
     */
    public void showPlayerControls(){
        toolbar.setVisibility(View.VISIBLE);
        toolbar.startAnimation(toolbar_slide_down);
        includePlayerControls.setVisibility(View.VISIBLE);
        includePlayerControls.startAnimation(slide_up);
    }
    public void hidePlayerControls(){
        toolbar.startAnimation(toolbar_slide_up);
        toolbar.setVisibility(View.GONE);
        includePlayerControls.startAnimation(slide_down);
        includePlayerControls.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_UP){
            Log.d("TAG","Touch release");
            if(scrollenGesture) {
                if(scrolingMode == ScrolingModes.HORIZONTAL) {
                    reproductor.seekTo(barPlayerTime.getProgress() * 1000);
                }
                scrollXDistance = 0;
                scrollYDistance = 0;
            }
            scrollenGesture = false;

        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        Log.d("TAG","onDown");
        scrollenGesture = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        Log.d("TAG","onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        ticksShowing = 0;
        if(reproductor.isPlaying() == false && includePlayerControls.getVisibility()==View.GONE){
            showPlayerControls();
        }else if(reproductor.isPlaying() && includePlayerControls.getVisibility()==View.VISIBLE){
            hidePlayerControls();
        }else if(reproductor.isPlaying() && includePlayerControls.getVisibility()==View.GONE){
            showPlayerControls();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        if(scrollenGesture == false &&
                Math.abs(distanceX)>Math.abs(distanceY)){
            if(includePlayerControls.getVisibility()==View.GONE) {
                showPlayerControls();
            }
            scrolingMode = ScrolingModes.HORIZONTAL;
            Log.d("TAG","scrolling horizontal");
            currentTimeBar = barPlayerTime.getProgress();
        }else if(scrollenGesture == false){
            if(includePlayerControls.getVisibility()==View.GONE) {
                showPlayerControls();
            }
            scrolingMode = ScrolingModes.VERTICAL;
            Log.d("TAG","scrolling vertical");
        }
        scrollenGesture = true;

        if(scrolingMode != ScrolingModes.VERTICAL){
            // Perform scrolling logic
            scrollXDistance += distanceX;
            // distanceX is the previous x minus the current x, so a rightward drag adds negative
            // values. A 90 px right drag from a base of 120 s gives 120 - (-90 / 3) = 150 s, i.e.
            // 3 px per second.
            int newTimeBar = (int)(currentTimeBar - scrollXDistance/3);
            Log.d("TAG","set time: "+newTimeBar);
            barPlayerTime.setProgress(newTimeBar);


        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Log.d("TAG","onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        Log.d("TAG","onFling");
        return false;
    }
    /**
     * Runs once the media is prepared. The bar max is set before the timer starts so timer updates
     * fit the range, and the position is restored before start.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            loadingBar.setVisibility(View.GONE);
            txtTotalTime.setText(millisToString(reproductor.getDuration()));
            // e.g. 5400000 ms gives a bar maximum of 5400 seconds.
            durationSeconds = reproductor.getDuration()/1000;
            barPlayerTime.setMax(durationSeconds);
            barPlayerTime.setProgress(0);
            timerCounter();
            // Applies a position restored after a configuration change or process restart.
            reproductor.seekTo(stopPosition);
            reproductor.start();
            playerState = PlayerState.PLAYING;

            ibtnPlay.setImageResource(R.mipmap.ic_pause);
            // Attached to the prepared MediaPlayer, so buffer updates begin only after
            // preparation.
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        }
    };

    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
            return false;
        }
    };

    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            // percent is the buffered share of the media, 0 to 100.
            Log.d("AZTPlayer","buffer loaded: %"+percent);
            barBuffer.setProgress(percent);
        }
    };

}
