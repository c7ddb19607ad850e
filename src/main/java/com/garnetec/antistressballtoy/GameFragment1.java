/*
 * Runs the squeeze-ball screen: each release on the ball spends one unit of energy, plays a press
 * and release frame animation with a sound, and adds to a lifetime tap count that unlocks balls 2,
 * 3 and 4 once it passes 10, 20 and 30. Energy capacity comes from game_mode, and a Handler loop
 * on the main thread ticks every 500 ms, adding one unit per minute counted from timeEnergy and
 * showing the countdown. Counters, the countdown start and the stop time are written to the
 * activity's preferences in onStop and onDestroy and read back in onCreateView, and the first tick
 * then credits the minutes that passed while the screen was gone. setGame_mode must be called
 * before onCreateView, since tapFringe is derived there. Going back, a locked ball 5 and empty
 * energy are all handed to the host activity through OnSelect.
 */
package com.garnetec.antistressballtoy;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

/**
 * Registered as the touch listener for every control in onCreateView; as the SoundPool load
 * listener it only logs.
 */
public class GameFragment1 extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener {

    /**
     * Either 1 or 2, toggled by the sound button; soundInit and soundInitReverse use it to choose
     * which pair of raw sounds to play.
     */
    private int soundId = 1;
    /**
     * Selected ball, 1 to 5; modeAnimation and modeAnimationReverse map it to drawables.
     */
    private int ballID = 1;
    private float x1, x2, fromPosition;
    /**
     * Maximum number of streams the SoundPool may play at once.
     */
    private final int MAX_STREAMS = 2;
    SoundPool sp;
    /**
     * Sample id returned by SoundPool.load, played when the back button is pressed down.
     */
    int soundIdStart;
    final String LOG_TAG = "myLogs";
    private boolean pressPlayed, releasePlayed;
    ImageView energyUpBtn, soundBtn, imageViewBack, imageViewMode, imageViewBall1, imageViewBall2,
            imageViewBall3, imageViewBall4, imageViewBall5;
    LinearLayout sideBar, gameLay, buttonSide;
    TextView textViewSound, textViewCount, textViewTime;
    ProgressBar progressBarEnergy, progressBar2, progressBar3, progressBar4, progressBar5;

    AnimationDrawable animationDrawable, animationDrawableReverse;
    SharedPreferences shared;
    MediaPlayer mp, mp1;
    Handler h;
    Runnable run;
    /**
     * blockTime is true while a refill countdown runs from timeEnergy. blockSec keeps the timer to
     * one added unit per minute. currentTimeDifference marks that the time-away correction has
     * already been applied, or is not needed.
     */
    private boolean blockTime, blockSec, currentTimeDifference, sideBarOpen, isOpenBall, isRecharge, reverse;

    /**
     * tapCounter is the current energy, 0 to tapFringe. tapCounterForTime drops only on taps and
     * is never raised by the per-minute refill, so it fixes how long the countdown lasts.
     * tapCounterAll is the lifetime tap count, and tapFringe is the capacity.
     */
    private int tapCounter, tapCounterForTime, tapCounterAll, tapFringe, game_mode;
    /**
     * Wall-clock milliseconds: timeEnergy is when the current countdown started and timeDestroy is
     * when state was last saved. Each is 0 when unset.
     */
    private long timeEnergy, timeDestroy;
    private FirebaseAnalytics mFirebaseAnalytics;
    Animation animSideBarOut;
    Animation animSideBarIn;
    /**
     * transX1 slides the side bar open and transX2 slides it closed; both are built once the bar
     * has been measured.
     */
    ObjectAnimator transX1, transX2;

    /**
     * Read on the next onResume, which adds 10 units once and clears the flag.
     */
    public void setIsRecharge(boolean mode){
        isRecharge = mode;
    }
    /**
     * Unlocks ball 5; it is checked on each touch and in onResume.
     */
    public void setIsOpenBall(boolean mode){
        isOpenBall = mode;
    }

    /**
     * Every save and load pair here uses the activity's private preferences with fixed keys that
     * do not include game_mode, so all modes share one stored state; commit writes synchronously
     * before returning.
     */
    void saveAll() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putInt("tapCounterAll", tapCounterAll);
        ed.commit();
    }

    /**
     * The default is the field's current value, which is 0 on a fresh instance.
     */
    void loadAll() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        tapCounterAll = shared.getInt("tapCounterAll", tapCounterAll);
    }

    void saveTap() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putInt("tapCounter", tapCounter);
        ed.commit();
    }

    /**
     * The default is tapFringe, so a first run starts with full energy; tapFringe must be set
     * before this is called.
     */
    void loadTap() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        tapCounter = shared.getInt("tapCounter", tapFringe);
    }

    void saveTapForTime() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putInt("tapCounterForTime", tapCounterForTime);
        ed.commit();
    }

    /**
     * Like loadTap, the default is the full capacity when nothing has been saved.
     */
    void loadTapForTime() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        tapCounterForTime = shared.getInt("tapCounterForTime", tapFringe);
    }

    void saveBlock() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putBoolean("blockTime", blockTime);
        ed.commit();
    }

    /**
     * The default false means no countdown is running.
     */
    void loadBlock() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        blockTime = shared.getBoolean("blockTime", false);
    }

    void saveTimePress() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putLong("timeEnergy", timeEnergy);
        ed.commit();
    }

    void loadTimePress() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        timeEnergy = shared.getLong("timeEnergy", 0l);
    }

    void saveTimeDestroy() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putLong("timeDestroy", timeDestroy);
        ed.commit();
    }

    /**
     * The default 0 tells the timer there is no saved stop time, so it skips the time-away
     * correction.
     */
    void loadTimeDestroy() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        timeDestroy = shared.getLong("timeDestroy", 0l);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * configuration arrives through the setters instead.
     */
    public GameFragment1() {
    }

    /**
     * Only 1, 2 and 3 are mapped to a capacity in onCreateView, so this must be called before the
     * view is created.
     */
    public void setGame_mode(int mode) {
        game_mode = mode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_game_1, container, false);

        // The cast requires the host activity to implement OnSelect; otherwise a
        // ClassCastException is thrown here and again in onTouch.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GameScreen", null);
        ((OnSelect) getActivity()).onAnalytics("GameScreen");

        // Two streams on the music stream; load runs asynchronously, and nothing waits for it to
        // finish.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        soundIdStart = sp.load(getContext(), R.raw.click_1, 1);

        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        imageViewMode = (ImageView) rootView.findViewById(R.id.imageViewMode);
        textViewCount = (TextView) rootView.findViewById(R.id.textViewCount);
        textViewTime = (TextView) rootView.findViewById(R.id.textViewTime);
        progressBarEnergy = (ProgressBar) rootView.findViewById(R.id.progressBarStatus);
        energyUpBtn = (ImageView) rootView.findViewById(R.id.imageViewEnergyAdd);

        imageViewBall1 = (ImageView) rootView.findViewById(R.id.imageViewBall1);
        imageViewBall2 = (ImageView) rootView.findViewById(R.id.imageViewBall2);
        imageViewBall3 = (ImageView) rootView.findViewById(R.id.imageViewBall3);
        imageViewBall4 = (ImageView) rootView.findViewById(R.id.imageViewBall4);
        imageViewBall5 = (ImageView) rootView.findViewById(R.id.imageViewBall5);

        textViewSound = (TextView) rootView.findViewById(R.id.textViewSound);

        textViewSound.setText(getString(R.string.sound) + " " + soundId);

        buttonSide = (LinearLayout) rootView.findViewById(R.id.buttonSide);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBarBall2);
        progressBar3 = (ProgressBar) rootView.findViewById(R.id.progressBarBall3);
        progressBar4 = (ProgressBar) rootView.findViewById(R.id.progressBarBall4);
        progressBar5 = (ProgressBar) rootView.findViewById(R.id.progressBarBall5);

        // Balls 2 to 4 each need 10 lifetime taps, so their bars run 0 to 10; progressBar5 is
        // hidden below instead.
        progressBar2.setMax(10);
        progressBar3.setMax(10);
        progressBar4.setMax(10);

        // Locked balls start dimmed; allTapSaver later raises their alpha according to the loaded
        // lifetime count.
        imageViewBall2.setAlpha(0.2f);
        imageViewBall3.setAlpha(0.2f);
        imageViewBall4.setAlpha(0.2f);


        // Any other game_mode leaves tapFringe unchanged, which is 0 on a new instance and makes
        // energy 0 of 0.
        switch (game_mode) {
            case 1:
                tapFringe = 20;
                break;
            case 2:
                tapFringe = 30;
                break;
            case 3:
                tapFringe = 40;
                break;
        }

        // These in-memory defaults are set first, and the loads below replace them with saved
        // values when any exist.
        tapCounter = tapFringe;
        tapCounterForTime = tapFringe;

        // The loads must run after tapFringe is set, because loadTap and loadTapForTime use it as
        // their default, and before timerInit, whose first tick reads the loaded timeDestroy,
        // blockTime and timeEnergy.
        loadTimeDestroy();
        loadTap();
        loadTapForTime();
        loadBlock();
        loadTimePress();
        loadAll();

        // The maximum must match the capacity so that energyStatus fills the bar in proportion.
        progressBarEnergy.setMax(tapFringe);
        energyStatus();

        sideBar = (LinearLayout) rootView.findViewById(R.id.side_bar);
        soundBtn = (ImageView) rootView.findViewById(R.id.imageViewSound);

        textViewTime.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewCount.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewSound.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));

        // modeAnimation prepares the current ball's press animation before the first touch, and
        // timerInit starts the refill loop at once.
        animInit();
        modeAnimation();
        timerInit();
        // Redraws the unlock bars for the restored lifetime count.
        allTapSaver(tapCounterAll);

        imageViewMode.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);
        imageViewBall1.setOnTouchListener(this);
        imageViewBall2.setOnTouchListener(this);
        imageViewBall3.setOnTouchListener(this);
        imageViewBall4.setOnTouchListener(this);
        imageViewBall5.setOnTouchListener(this);
        buttonSide.setOnTouchListener(this);
        energyUpBtn.setOnTouchListener(this);
        soundBtn.setOnTouchListener(this);

        progressBar5.setVisibility(View.INVISIBLE);

        // Posting defers this until after layout, when the measured width is known. Example: a
        // width of 400 gives an offset of -300, so three quarters of the bar slides off screen and
        // one quarter stays visible.
        sideBar.post(new Runnable() {
            public void run() {
                int wview = sideBar.getMeasuredWidth();
                transX1 = ObjectAnimator.ofFloat(sideBar, "x", -(wview * 3 / 4), 0f);
                transX1.setDuration(1000);
                transX1.setInterpolator(new DecelerateInterpolator());

                transX2 = ObjectAnimator.ofFloat(sideBar, "x", 0f, -(wview * 3 / 4));
                transX2.setDuration(1000);
                transX2.setInterpolator(new DecelerateInterpolator());
                // Started right away so the bar begins closed, which matches sideBarOpen starting
                // false.
                transX2.start();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sp != null) sp.release();
        if (mp != null) mp.release();
        if (mp1 != null) mp1.release();
        if (h != null) {
            h.removeCallbacks(run);
        }
        saveState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved here as well, since a process killed in the background never reaches onDestroy.
        saveState();
    }

    /**
     * Stamping timeDestroy lets the next onCreateView work out how many refill minutes passed
     * while the screen was away.
     */
    private void saveState() {
        timeDestroy = System.currentTimeMillis();
        saveBlock();
        saveTap();
        saveTapForTime();
        saveTimePress();
        saveTimeDestroy();
        saveAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOpenBall) {
            imageViewBall5.setImageResource(R.drawable.btn_5_1_bar);
        }
        if (isRecharge) {
            isRecharge = false;
            tapCounter += 10;
            tapCounterForTime += 10;
            if (tapCounter > tapFringe) {
                tapCounter = tapFringe;
                tapCounterForTime = tapFringe;
                blockTime = false;
            }
            energyStatus();
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        OnSelect listener = (OnSelect) getActivity();
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewMode:
                        if (tapCounter != 0) {
                            fromPosition = motionEvent.getX();
                            // pressPlayed and releasePlayed alternate so that one squeeze animation
                            // and sound plays per press and one release animation plays per
                            // release, even if events repeat.
                            if (!pressPlayed) {
                                modeAnimation();
                                animationDrawable.start();
                                soundInit();
                                pressPlayed = true;
                                releasePlayed = false;
                            }
                        }
                        break;
                    case R.id.imageViewBall1:
                        // Shows the pressed image for ball 1 and the normal image for the others;
                        // ball 5's image is only set when it is open, so a locked ball keeps its
                        // own image.
                        imageViewBall1.setImageResource(R.drawable.btn_1_2_bar);
                        imageViewBall2.setImageResource(R.drawable.btn_2_1_bar);
                        imageViewBall3.setImageResource(R.drawable.btn_3_1_bar);
                        imageViewBall4.setImageResource(R.drawable.btn_4_1_bar);
                        if (isOpenBall) {
                            imageViewBall5.setImageResource(R.drawable.btn_5_1_bar);
                        }
                        break;
                    case R.id.imageViewBall2:
                        // Balls 2, 3 and 4 respond only once tapCounterAll passes 10, 20 and 30
                        // taps, when allTapSaver shows their bars full. Ball 5 responds only when
                        // isOpenBall is set.
                        if (tapCounterAll > 10) {
                            imageViewBall1.setImageResource(R.drawable.btn_1_1_bar);
                            imageViewBall2.setImageResource(R.drawable.btn_2_2_bar);
                            imageViewBall3.setImageResource(R.drawable.btn_3_1_bar);
                            imageViewBall4.setImageResource(R.drawable.btn_4_1_bar);
                            if (isOpenBall) {
                                imageViewBall5.setImageResource(R.drawable.btn_5_1_bar);
                            }
                        }
                        break;
                    case R.id.imageViewBall3:
                        if (tapCounterAll > 20) {
                            imageViewBall1.setImageResource(R.drawable.btn_1_1_bar);
                            imageViewBall2.setImageResource(R.drawable.btn_2_1_bar);
                            imageViewBall3.setImageResource(R.drawable.btn_3_2_bar);
                            imageViewBall4.setImageResource(R.drawable.btn_4_1_bar);
                            if (isOpenBall) {
                                imageViewBall5.setImageResource(R.drawable.btn_5_1_bar);
                            }
                        }
                        break;
                    case R.id.imageViewBall4:
                        if (tapCounterAll > 30) {
                            imageViewBall1.setImageResource(R.drawable.btn_1_1_bar);
                            imageViewBall2.setImageResource(R.drawable.btn_2_1_bar);
                            imageViewBall3.setImageResource(R.drawable.btn_3_1_bar);
                            imageViewBall4.setImageResource(R.drawable.btn_4_2_bar);
                            if (isOpenBall) {
                                imageViewBall5.setImageResource(R.drawable.btn_5_1_bar);
                            }
                        }
                        break;
                    case R.id.imageViewBall5:
                        if (isOpenBall) {
                            imageViewBall1.setImageResource(R.drawable.btn_1_1_bar);
                            imageViewBall2.setImageResource(R.drawable.btn_2_1_bar);
                            imageViewBall3.setImageResource(R.drawable.btn_3_1_bar);
                            imageViewBall4.setImageResource(R.drawable.btn_4_1_bar);
                            if (isOpenBall) {
                                imageViewBall5.setImageResource(R.drawable.btn_5_2_bar);
                            }
                        }
                        break;
                    case R.id.imageViewBack:
                        // Plays the click at left volume 1 and right volume 0, with a loop value
                        // of 1, which SoundPool treats as one repeat.
                        sp.play(soundIdStart, 1, 0, 0, 1, 1);
                        imageViewBack.setImageResource(R.drawable.btn_back_2);
                        break;
                    case R.id.imageViewEnergyAdd:
                        energyUpBtn.setImageResource(R.drawable.btn_wach_ad_2);
                        break;
                    case R.id.imageViewSound:
                        soundBtn.setImageResource(R.drawable.btn_chenge_sound_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewMode:
                        if (tapCounter != 0) {
                            if (!releasePlayed) {
                                modeAnimationReverse();
                                animationDrawableReverse.start();
                                soundInitReverse();
                                pressPlayed = false;
                                releasePlayed = true;
                            }
                            // Each release with energy left spends one unit, even when
                            // releasePlayed has suppressed the animation and sound.
                            tapCounterAll++;
                            tapCounter--;
                            tapCounterForTime--;
                            energyStatus();
                            // The first tap after energy was full starts the countdown; later taps
                            // only lengthen it, through tapCounterForTime.
                            if (!blockTime) {
                                timeEnergy = System.currentTimeMillis();
                                blockTime = true;
                                // A countdown started now has no time away to credit.
                                currentTimeDifference = true;
                            }
                        } else {
                            // A release with no energy left makes the same host call as the energy
                            // button.
                            listener.onGameFragment(1, 2);
                        }
                        // Runs on every release, so reaching 11, 21 or 31 lifetime taps unlocks
                        // the next ball right away.
                        allTapSaver(tapCounterAll);
                        break;
                    case R.id.imageViewBall1:
                        // Sets the new ball's drawables at once, so the next squeeze uses them.
                        imageViewBall1.setImageResource(R.drawable.btn_1_selected_bar);
                        ballID = 1;
                        modeAnimation();
                        break;
                    case R.id.imageViewBall2:
                        if (tapCounterAll > 10) {
                            imageViewBall2.setImageResource(R.drawable.btn_2_selected_bar);
                            ballID = 2;
                            modeAnimation();
                        }
                        break;
                    case R.id.imageViewBall3:
                        if (tapCounterAll > 20) {
                            imageViewBall3.setImageResource(R.drawable.btn_3_selected_bar);
                            ballID = 3;
                            modeAnimation();
                        }
                        break;
                    case R.id.imageViewBall4:
                        if (tapCounterAll > 30) {
                            imageViewBall4.setImageResource(R.drawable.btn_4_selected_bar);
                            ballID = 4;
                            modeAnimation();
                        }
                        break;
                    case R.id.imageViewBall5:
                        if (isOpenBall) {
                            imageViewBall5.setImageResource(R.drawable.btn_5_selected_bar);
                            ballID = 5;
                            modeAnimation();
                        } else {
                            // Touching a locked ball 5 asks the host to act, with code 3.
                            listener.onGameFragment(1, 3);
                        }
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setImageResource(R.drawable.btn_back_1);
                        // Tells the host to leave this screen, with codes 0 and 0.
                        listener.onGameFragment(0, 0);
                        break;
                    case R.id.imageViewEnergyAdd:
                        energyUpBtn.setImageResource(R.drawable.btn_wach_ad_1);
                        listener.onGameFragment(1, 2);
                        break;
                    case R.id.imageViewSound:
                        soundBtn.setImageResource(R.drawable.btn_chenge_sound_1);
                        if (soundId == 1) {
                            soundId = 2;
                        } else {
                            soundId = 1;
                        }
                        textViewSound.setText(getString(R.string.sound) + " " + soundId);
                        break;
                    case R.id.buttonSide:
                        // sideBarOpen records whether the bar is open, so each release on
                        // buttonSide alternates between opening and closing it.
                        if (!sideBarOpen) {
                            transX1.start();
                            sideBarOpen = true;
                        } else {
                            transX2.start();
                            sideBarOpen = false;
                        }
                        break;
                }
                break;

        }
        return true;
    }

    public void SwipeLeft() {
        sideBar.startAnimation(animSideBarOut);
    }

    public void SwipeRight() {
        sideBar.startAnimation(animSideBarIn);
    }

    private void animInit() {
        animSideBarIn = AnimationUtils.loadAnimation(getContext(), R.anim.bar_in);
        final Animation.AnimationListener animSidebarIn = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                sideBar.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation arg0) {

            }

            public void onAnimationRepeat(Animation arg0) {

            }
        };
        animSideBarIn.setAnimationListener(animSidebarIn);
        animSideBarOut = AnimationUtils.loadAnimation(getContext(), R.anim.bar_out);
        final Animation.AnimationListener animSidebarOut = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            public void onAnimationEnd(Animation arg0) {
                sideBar.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation arg0) {
            }
        };
        animSideBarOut.setAnimationListener(animSidebarOut);
    }

    /**
     * Sets the press animation-list drawable for ballID as the background and caches it; the cast
     * fails if the drawable is not an AnimationDrawable. Ball 5 picks one of four variants on each
     * call, so consecutive squeezes can look different. A ballID outside 1 to 5 leaves both the
     * background and animationDrawable unchanged.
     */
    private void modeAnimation() {
        if (ballID == 1) {
            imageViewMode.setBackgroundResource(R.drawable.ball1);
            animationDrawable = (AnimationDrawable) imageViewMode.getBackground();
        }
        if (ballID == 2) {
            imageViewMode.setBackgroundResource(R.drawable.ball2);
            animationDrawable = (AnimationDrawable) imageViewMode.getBackground();
        }
        if (ballID == 3) {
            imageViewMode.setBackgroundResource(R.drawable.ball3);
            animationDrawable = (AnimationDrawable) imageViewMode.getBackground();
        }
        if (ballID == 4) {
            imageViewMode.setBackgroundResource(R.drawable.ball4);
            animationDrawable = (AnimationDrawable) imageViewMode.getBackground();
        }
        if (ballID == 5) {
            Random rand = new Random();
            switch (rand.nextInt(4)) {
                case 0:
                    imageViewMode.setBackgroundResource(R.drawable.ball5_1);
                    break;
                case 1:
                    imageViewMode.setBackgroundResource(R.drawable.ball5_2);
                    break;
                case 2:
                    imageViewMode.setBackgroundResource(R.drawable.ball5_3);
                    break;
                case 3:
                    imageViewMode.setBackgroundResource(R.drawable.ball5_4);
                    break;
            }

            animationDrawable = (AnimationDrawable) imageViewMode.getBackground();
        }
    }

    /**
     * This is the release counterpart of modeAnimation; for ball 5 the variant is drawn again,
     * independently of the one used for the press.
     */
    private void modeAnimationReverse() {
        if (ballID == 1) {
            imageViewMode.setBackgroundResource(R.drawable.ball1_reverse);
            animationDrawableReverse = (AnimationDrawable) imageViewMode.getBackground();

        }
        if (ballID == 2) {
            imageViewMode.setBackgroundResource(R.drawable.ball2_reverse);
            animationDrawableReverse = (AnimationDrawable) imageViewMode.getBackground();
        }
        if (ballID == 3) {
            imageViewMode.setBackgroundResource(R.drawable.ball3_reverse);
            animationDrawableReverse = (AnimationDrawable) imageViewMode.getBackground();
        }
        if (ballID == 4) {
            imageViewMode.setBackgroundResource(R.drawable.ball4_reverse);
            animationDrawableReverse = (AnimationDrawable) imageViewMode.getBackground();
        }
        if (ballID == 5) {
            Random rand = new Random();
            switch (rand.nextInt(4)) {
                case 0:
                    imageViewMode.setBackgroundResource(R.drawable.ball5_1_reverse);
                    break;
                case 1:
                    imageViewMode.setBackgroundResource(R.drawable.ball5_2_reverse);
                    break;
                case 2:
                    imageViewMode.setBackgroundResource(R.drawable.ball5_3_reverse);
                    break;
                case 3:
                    imageViewMode.setBackgroundResource(R.drawable.ball5_4_reverse);
                    break;
            }
            animationDrawableReverse = (AnimationDrawable) imageViewMode.getBackground();
        }
    }

    /**
     * Each press creates a new MediaPlayer that releases itself on completion. mp keeps only the
     * latest one, so onDestroy can reach at most that player.
     */
    private void soundInit() {
        if (soundId == 1) {
            mp = MediaPlayer.create(getActivity(), R.raw.ball_on);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    arg0.release();
                }
            });
            mp.start();
        }
        if (soundId == 2) {
            mp = MediaPlayer.create(getActivity(), R.raw.push);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    arg0.release();
                }
            });
            mp.start();
        }
    }

    /**
     * The release sounds mirror soundInit; a soundId other than 1 or 2 plays nothing.
     */
    private void soundInitReverse() {
        if (soundId == 1) {
            mp = MediaPlayer.create(getActivity(), R.raw.ball_off);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    arg0.release();
                }
            });
            mp.start();
        }
        if (soundId == 2) {
            mp = MediaPlayer.create(getActivity(), R.raw.fold);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    arg0.release();
                }
            });
            mp.start();
        }
    }

    /**
     * Each band of ten lifetime taps fills one locked ball, adding 0.1 alpha and 1 progress step
     * per tap. Example: 14 gives ball 3 an alpha of 0.4 and progress 4, while the block below sets
     * ball 2 to full. A count of 0, 10, 20 or 30 matches no per-tap branch and leaves that band's
     * views as they are.
     */
    private void allTapSaver(int allTap) {
        if (allTap <= 10) {
            if (allTap == 1) {
                imageViewBall2.setAlpha(0.1f);
                progressBar2.setProgress(1);
            }
            if (allTap == 2) {
                imageViewBall2.setAlpha(0.2f);
                progressBar2.setProgress(2);
            }
            if (allTap == 3) {
                imageViewBall2.setAlpha(0.3f);
                progressBar2.setProgress(3);
            }
            if (allTap == 4) {
                imageViewBall2.setAlpha(0.4f);
                progressBar2.setProgress(4);
            }
            if (allTap == 5) {
                imageViewBall2.setAlpha(0.5f);
                progressBar2.setProgress(5);
            }
            if (allTap == 6) {
                imageViewBall2.setAlpha(0.6f);
                progressBar2.setProgress(6);
            }
            if (allTap == 7) {
                imageViewBall2.setAlpha(0.7f);
                progressBar2.setProgress(7);
            }
            if (allTap == 8) {
                imageViewBall2.setAlpha(0.8f);
                progressBar2.setProgress(8);
            }
            if (allTap == 9) {
                imageViewBall2.setAlpha(0.9f);
                progressBar2.setProgress(9);
            }
        }
        if (allTap > 10 && allTap <= 20) {
            if (allTap == 11) {
                imageViewBall3.setAlpha(0.1f);
                progressBar3.setProgress(1);
            }
            if (allTap == 12) {
                imageViewBall3.setAlpha(0.2f);
                progressBar3.setProgress(2);
            }
            if (allTap == 13) {
                imageViewBall3.setAlpha(0.3f);
                progressBar3.setProgress(3);
            }
            if (allTap == 14) {
                imageViewBall3.setAlpha(0.4f);
                progressBar3.setProgress(4);
            }
            if (allTap == 15) {
                imageViewBall3.setAlpha(0.5f);
                progressBar3.setProgress(5);
            }
            if (allTap == 16) {
                imageViewBall3.setAlpha(0.6f);
                progressBar3.setProgress(6);
            }
            if (allTap == 17) {
                imageViewBall3.setAlpha(0.7f);
                progressBar3.setProgress(7);
            }
            if (allTap == 18) {
                imageViewBall3.setAlpha(0.8f);
                progressBar3.setProgress(8);
            }
            if (allTap == 19) {
                imageViewBall3.setAlpha(0.9f);
                progressBar3.setProgress(9);
            }
        }
        if (allTap > 20 && allTap <= 30) {
            if (allTap == 21) {
                imageViewBall4.setAlpha(0.1f);
                progressBar4.setProgress(1);
            }
            if (allTap == 22) {
                imageViewBall4.setAlpha(0.2f);
                progressBar4.setProgress(2);
            }
            if (allTap == 23) {
                imageViewBall4.setAlpha(0.3f);
                progressBar4.setProgress(3);
            }
            if (allTap == 24) {
                imageViewBall4.setAlpha(0.4f);
                progressBar4.setProgress(4);
            }
            if (allTap == 25) {
                imageViewBall4.setAlpha(0.5f);
                progressBar4.setProgress(5);
            }
            if (allTap == 26) {
                imageViewBall4.setAlpha(0.6f);
                progressBar4.setProgress(6);
            }
            if (allTap == 27) {
                imageViewBall4.setAlpha(0.7f);
                progressBar4.setProgress(7);
            }
            if (allTap == 28) {
                imageViewBall4.setAlpha(0.8f);
                progressBar4.setProgress(8);
            }
            if (allTap == 29) {
                imageViewBall4.setAlpha(0.9f);
                progressBar4.setProgress(9);
            }
        }
        // Once a band is passed, its ball is forced to full, so a restored count such as 25 shows
        // ball 2 and ball 3 complete and ball 4 partly filled.
        if (allTap > 10) {
            imageViewBall2.setAlpha(1.0f);
            progressBar2.setProgress(10);
        }
        if (allTap > 20) {
            imageViewBall3.setAlpha(1.0f);
            progressBar3.setProgress(10);
        }
        if (allTap > 30) {
            imageViewBall4.setAlpha(1.0f);
            progressBar4.setProgress(10);
        }
    }

    /**
     * Shows energy as a bar and as text such as "17/20".
     */
    private void energyStatus() {
        progressBarEnergy.setProgress(tapCounter);
        textViewCount.setText(tapCounter + "/" + tapFringe);
    }

    /**
     * The Handler is created on the main thread in onCreateView, so the runnable can update views.
     * The callback returns false and handles no messages; the loop is driven only by post and
     * postDelayed.
     */
    private void timerInit() {
        h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return false;
            }
        });
        run = new Runnable() {
            public void run() {
                // Runs once per instance, only when a countdown was active at the last save.
                if (!currentTimeDifference && blockTime && timeDestroy != 0) {
                    currentTimeDifference = true;

                    // min is the refill minutes left, about one minute per missing tap, by the
                    // same formula as on every tick below.
                    long elapsedNow = System.currentTimeMillis() - timeEnergy;
                    int min = (int) (elapsedNow / 1000);
                    min = tapFringe - tapCounterForTime - 1 - min / 60;
                    long elapsedAtDestroy = timeDestroy - timeEnergy;
                    int minAtDestroy = (int) (elapsedAtDestroy / 1000);
                    minAtDestroy = tapFringe - tapCounterForTime - 1 - minAtDestroy / 60;

                    // Пропущенные тапы, сохраняем
                    int missedTaps = minAtDestroy - min;
                    if (missedTaps != 0) {
                        tapCounter = tapCounter + missedTaps;
                    }

                    // If the credit overshoots, for example 17 + 5 = 22 against 20, energy is set
                    // to full and the cleared state is written at once. The zeroed timeEnergy then
                    // sends this same tick into the min < 0 branch, which hides the timer.
                    if (tapCounter > tapFringe) {
                        tapCounter = tapFringe;
                        tapCounterForTime = tapFringe;
                        clearDataForSave();
                    }
                    energyStatus();
                }
                // Countdown for the current refill cycle, measured from timeEnergy, the time of
                // the first tap after energy was last full. sec counts 59 down to 0 within each
                // minute; the cast applies before the modulo. Example: tapFringe 20,
                // tapCounterForTime 17, 125 s elapsed gives sec 59-5=54 and min 20-17-1-2=0,
                // shown as "00:54".
                long diff = System.currentTimeMillis() - timeEnergy;
                int sec = 59 - (int) (diff / 1000) % 60;
                int min = (int) (diff / 1000);
                min = tapFringe - tapCounterForTime - 1 - min / 60;

                textViewTime.setText(String.format("%02d:%02d", min, sec));

                // The tick runs every 500 ms, so sec stays at 0 for about two ticks. blockSec lets
                // only the first of them add a unit and is cleared when sec wraps to 59. Example:
                // with 3 units missing, units are added at 59, 119 and 179 s, and at 180 s min
                // becomes -1.
                if (tapCounter < tapFringe) {
                    textViewTime.setVisibility(View.VISIBLE);
                    // Добавляем один тап, когда отсчёт секунд доходит до нуля
                    if (sec == 0 && !blockSec) {
                        tapCounter++;
                        energyStatus();
                        blockSec = true;
                    }
                    if (sec == 59 && blockSec) {
                        blockSec = false;
                    }
                }
                // A negative min means the countdown has ended and energy is set to full. With no
                // countdown, timeEnergy is 0 and diff is the whole clock time, so min is always
                // negative; the timer stays hidden, and the negative text written just above is
                // overwritten here.
                if (min < 0) {
                    textViewTime.setText(String.format("%02d:%02d", 0, 0));
                    tapCounterForTime = tapFringe;
                    tapCounter = tapFringe;
                    blockTime = false;
                    energyStatus();
                    textViewTime.setVisibility(View.INVISIBLE);
                }
                // Schedules the next tick; this repeats until onDestroy removes the callback.
                h.postDelayed(this, 500);
            }
        };
        h.post(run);
    }

    /**
     * Resets to full energy with no countdown and writes that state immediately, leaving out the
     * lifetime count. The zeroed timeDestroy skips the correction on a later start unless
     * saveState stamps a new time first.
     */
    private void clearDataForSave() {
        blockTime = false;
        tapCounter = tapFringe;
        tapCounterForTime = tapFringe;
        timeDestroy = 0;
        timeEnergy = 0;
        saveTapForTime();
        saveTimePress();
        saveTap();
        saveBlock();
        saveTimeDestroy();
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.d(LOG_TAG, "onLoadComplete, sampleId = " + sampleId + ", status = " + status);
    }

}
