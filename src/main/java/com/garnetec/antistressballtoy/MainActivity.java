/*
 * Hosts a stress-ball game as Start, Select and Game fragments and decides, on each move between
 * them, whether an ad plays first. Navigation handlers record the move in currentFragment,
 * previousFragment and action. If an interstitial or Appache ad is shown, that ad's close listener
 * reads those fields and finishes the move; otherwise the move happens at once. The counters
 * countADS and ads space ads out and alternate the two networks, while mCountShowRaiting counts ad
 * turns toward a rating prompt. Unlock flags and the first-launch time live in the activity's own
 * preferences and are passed into each new Select and Game fragment.
 */
package com.garnetec.antistressballtoy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

public class MainActivity extends AppCompatActivity implements OnSelect{
    /**
     * Its parity picks the network in showADS: odd tries the Appache dialog and even tries the
     * AdMob interstitial. It goes up after every ad turn.
     */
    int ads = 1;
    /**
     * Moves since the last ad turn. An ad is tried only when this is above 1; it is then reset to
     * 0 and incremented, so it reads 1 right after an ad turn.
     */
    int countADS = 1;
    /**
     * Screen names the ad close listeners match on: "Start", "Select", "Game", "Result" or the
     * literal string "null".
     */
    private String currentFragment;
    private String previousFragment;
    private InterstitialAd mInterstitialAd;
    /**
     * Last page name reported through onAnalytics, logged when the activity stops.
     */
    private String page;
    /**
     * Either "Forward" or "Back"; it tells the close listeners which held-back move to finish.
     */
    private String action;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Mode chosen on the Select screen. It is handed to the next GameFragment1 and checked when a
     * video reward is granted.
     */
    private int game_mode;
    /**
     * File for the rating counter only; the unlock flags and the timer are stored in the separate
     * getPreferences file.
     */
    public static final String APP_PREFERENCES = "mysettings";
    private SharedPreferences mSettings;
    /**
     * Ad turns counted toward the rating prompt. Once set to -1 after the user answers the prompt,
     * it never counts again, because every increment requires a value of 0 or more.
     */
    private int mCountShowRaiting;
    /**
     * 0 for a dialog opened from Select, 2 or 3 for one opened from Game; onDialogSelect uses it
     * to pick the reward.
     */
    private int adsMode;
    private boolean isOpenMode2, isOpenBall, isOpenMode3;
    /**
     * Set when the mode 2 video is watched. The next selectTransition passes a recharge to the new
     * game and then clears it.
     */
    private boolean isAdsView;
    private int gameEnters;
    /**
     * First-launch time, in epoch milliseconds.
     */
    private long time;
    private boolean timeSelectAdded;
    MediaPlayer mp;
    SharedPreferences sPref;
    AdsDialog appacheADS;
    MediaPlayer mediaPlayer;
    private boolean timeLock;
    private boolean isChargeEnd;
    private boolean soundSilence;
    private boolean closeTutorial;
    private boolean restoreEnergyWhenOpen;

    /**
     * Persists the first-launch time together with the flag that keeps onCreate from overwriting
     * it on later launches.
     */
    void saveTimerSelect() {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong("time1", time);
        ed.putBoolean("timeSelectAdded", timeSelectAdded);
        ed.commit();
    }
    /**
     * The defaults are 0 and false, so a fresh install reads as having no recorded time.
     */
    void loadTimerSelect() {
        sPref = getPreferences(MODE_PRIVATE);
        time = sPref.getLong("time1", 0);
        timeSelectAdded = sPref.getBoolean("timeSelectAdded", false);
    }
    /**
     * Stores true and nothing here ever writes false, so an unlock is permanent; saveOpenBall and
     * saveOpenMode3 work the same way under their own keys.
     */
    void saveOpenMode2() {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("locked1", true);
        ed.commit();
    }
    void loadOpenMode2() {
        sPref = getPreferences(MODE_PRIVATE);
        isOpenMode2 = sPref.getBoolean("locked1",false);
    }
    void saveOpenBall() {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("locked2", true);
        ed.commit();
    }
    void loadOpenBall() {
        sPref = getPreferences(MODE_PRIVATE);
        isOpenBall = sPref.getBoolean("locked2",false);
    }
    void saveOpenMode3() {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("locked3", true);
        ed.commit();
    }
    void loadOpenMode3() {
        sPref = getPreferences(MODE_PRIVATE);
        isOpenMode3 = sPref.getBoolean("locked3",false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place before any view is inflated.
        setTheme(R.style.AppTheme_Launcher);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        loadOpenMode2();
        loadOpenBall();
        loadOpenMode3();
        loadTimerSelect();
        // Only the first launch records the time; later launches keep the stored value.
        if (!timeSelectAdded) {
            timeSelectAdded = true;
            time = System.currentTimeMillis();
            saveTimerSelect();
        }
        // Через двое суток после первого запуска режим открывается сам
        if (System.currentTimeMillis() - time > 172800000){
            isOpenMode3 = true;
            saveOpenMode3();
        }
        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        // Read from the APP_PREFERENCES file and starts at 0 on first run.
        mCountShowRaiting = mSettings.getInt("mCountShowRaiting",0);
        //Установка AdMob banner
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        // Registers test devices with AdMob. A similar list is rebuilt for every interstitial
        // request in requestNewInterstitial.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE ))
                .addTestDevice(getString(R.string.ID_DEVICE_1))
                .addTestDevice(getString(R.string.ID_DEVICE_2))
                .addTestDevice(getString(R.string.ID_DEVICE_3))
                .addTestDevice(getString(R.string.ID_DEVICE_4))
                .addTestDevice(getString(R.string.ID_DEVICE_6))
                .addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
                .addTestDevice("13D696AF95751CD45403E28FD312AF36")
                .addTestDevice("ABE51A241F9ACF9EE5F8D6F7DE695725")
                .addTestDevice("6F4E4C8FC793B953671D6B0D72282DAA")
                .addTestDevice("F81659DD4A467576905D8D6F68098A40")
                .addTestDevice("1E907EB3FC2C68B139833A17FC1130EF")
                .addTestDevice("EFFD65729E1B91A5F4488B83E2EBD776")
                .addTestDevice("3FE531B12A176E0CEAB835D285A60E09")
                .addTestDevice("764C0C2721EDF67EF94C897591F339DF")
                .addTestDevice(getString(R.string.ID_DEVICE_5))
                .build();
        mAdView.loadAd(adRequest);

        //Установка AdMob interstitial
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        // Runs the move that was held back while the interstitial was on screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads right away so the next ad turn finds an ad ready.
                requestNewInterstitial();
                //Запуск перехода
                if (action.equals("Forward")) {
                    // The forward pairs are the Start→Select and Select→Game moves queued by
                    // onStartFragment and onSelectFragment.
                    if (currentFragment.equals("Select") && previousFragment.equals("Start"))
                        startTransition();
                    if (currentFragment.equals("Game") && previousFragment.equals("Select"))
                        selectTransition();
                }
                if (action.equals("Back")) {
                    if (currentFragment.equals("Select") && previousFragment.equals("Game"))
                        MainActivity.super.onBackPressed();
                    if (currentFragment.equals("Start") && previousFragment.equals("Select"))
                        MainActivity.super.onBackPressed();
                }
            }
        });
        requestNewInterstitial();

        //Установка Appache Private Ad
        appacheADS = new AdsDialog();
        // Finishes only Back moves, because forward moves go through showGoogleADS, which shows
        // AdMob only.
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onAdClosed() {
                //Запуск перехода
                requestNewAppacheADS();
                if (action.equals("Back")) {
                    if (currentFragment.equals("Select") && previousFragment.equals("Game"))
                        MainActivity.super.onBackPressed();
                    if (currentFragment.equals("Start") && previousFragment.equals("Select"))
                        MainActivity.super.onBackPressed();
                }
            }
        });
        requestNewAppacheADS();
        //Unity ADS
        UnityAds.initialize(this, getString(R.string.Unity_ID),null);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // The close listeners compare these strings with equals, so they need values before any ad
        // can close.
        previousFragment = "null";
        currentFragment = "Start";
        action = "Forward";
        //Получение fragmentManager и запуск StartFragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        StartFragment startFragment = new StartFragment();
        // Added without a back-stack entry, so the stack count is 0 while Start is showing.
        fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    //Остановка MediaPlayer
    @Override
    protected void onPause() {
        super.onPause();
        if (mp!=null)
            mp.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null)
            mp.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Logs the last page reported through onAnalytics as the screen the user left from.
        Bundle params = new Bundle();
        params.putString("screen_name", page);
        mFirebaseAnalytics.logEvent("exit_app", params);
    }


    /**
     * Loads the next Appache ad; the close listener calls this again after each show.
     */
    private void requestNewAppacheADS() {
        appacheADS.LoadAd(getString(R.string.AppacheAd)  ,getApplicationContext());
    }
    //Показ AdMob или AppacheADS поочерёдно
    public void showADS() {
        // Counts toward the rating prompt unless it has been disabled with -1; apply saves
        // asynchronously.
        if (mCountShowRaiting >=0) {
            mCountShowRaiting++;
            SharedPreferences.Editor e = mSettings.edit();
            e.putInt("mCountShowRaiting", mCountShowRaiting);
            e.apply();

        }
        // countADS - счетчик переходов необходимый, чтобы объявление не показывались чаще, чем раз в 2 перехода
        // Если прошло 2 перехода, тогда выводится одно из объявлений, иначе переход произойдет
        // без появления объявления
        if (countADS > 1) {
            // Trace from countADS=1, ads=1: call 1 only raises countADS to 2; call 2 tries
            // Appache, leaving countADS at 1 and ads at 2; call 4 tries AdMob. ads advances even
            // when the chosen ad was not loaded, so that turn is skipped rather than retried.
            if (ads % 2 == 0) {
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            } else {
                if (appacheADS.isLoaded())
                    appacheADS.show(getSupportFragmentManager(), "tag");

            }
            countADS = 0;
            ads++;
        }
        countADS++;
    }

    private void requestNewInterstitial(){
        final AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE ))
                .addTestDevice(getString(R.string.ID_DEVICE_1))
                .addTestDevice(getString(R.string.ID_DEVICE_2))
                .addTestDevice(getString(R.string.ID_DEVICE_3))
                .addTestDevice(getString(R.string.ID_DEVICE_4))
                .addTestDevice(getString(R.string.ID_DEVICE_6))
                .addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
                .addTestDevice("13D696AF95751CD45403E28FD312AF36")
                .addTestDevice("ABE51A241F9ACF9EE5F8D6F7DE695725")
                .addTestDevice("6F4E4C8FC793B953671D6B0D72282DAA")
                .addTestDevice("F81659DD4A467576905D8D6F68098A40")
                .addTestDevice(getString(R.string.ID_DEVICE_5))
                .build();
        mInterstitialAd.loadAd(adRequestI);
    }
    /**
     * AdMob-only variant used for forward moves. Unlike showADS, it keeps raising countADS while
     * no interstitial is loaded, so each following move tries again.
     */
    public void showGoogleADS(){
        if (mCountShowRaiting >=0) {
            mCountShowRaiting++;
            SharedPreferences.Editor e = mSettings.edit();
            e.putInt("mCountShowRaiting", mCountShowRaiting);
            e.apply();

        }
        // After a show, countADS ends at 1; callers rely on this to tell that an ad is on screen.
        if (mInterstitialAd.isLoaded() && countADS > 1) {
            mInterstitialAd.show();
            countADS = 0;
        }
        countADS++;
    }
    @Override
    public void onStartFragment(int buttonIndex) {
        switch (buttonIndex) {
            case 1:
                previousFragment = "Start";
                currentFragment = "Select";
                action = "Forward";
                showGoogleADS();
                // countADS equal to 2 means no ad was shown this time. In that case, or when
                // offline or with no interstitial loaded, the move runs now; otherwise onAdClosed
                // runs startTransition.
                if (countADS ==2 || !isNetworkConnected() || !mInterstitialAd.isLoaded())
                    startTransition();
                break;
            case 2:
                // Leaving for a link still counts as a move toward the next ad.
                countADS++;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.developin)));
                startActivity(intent);
                break;
            case 3:
                countADS++;
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onSelectFragment(int buttonIndex, int mode ) {
        game_mode = mode;
        // A dialog opened here gives none of the Game screen's rewards.
        adsMode = 0;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = new DialogFragment();
        dialogFragment.setTextDial(getString(R.string.market));
        switch (buttonIndex) {
            case 0:
                // Back from Select goes through the same ad gate as the system back key.
                onBackPressed();
                break;
            case 1:
                // This is on top of showGoogleADS's own increment, so starting from countADS 1 the
                // interstitial is tried on this move.
                countADS ++;
                previousFragment = "Select";
                currentFragment = "Game";
                action = "Forward";
                showGoogleADS();
                // Same gate as in onStartFragment; when an ad is up, onAdClosed runs
                // selectTransition instead.
                if (countADS ==2 || !isNetworkConnected() || !mInterstitialAd.isLoaded())
                    selectTransition();
                break;
            case 2:
                countADS++;
                // The dialog is added in dialogLayout on top of the Select screen, with no
                // back-stack entry.
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                fragmentTransaction.commit();
                break;
        }
    }
    @Override
    public void onDialogRatingSelected(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex) {
            case 1:
                // -1 stops showADS and showGoogleADS from counting, so the prompt does not come
                // back.
                mCountShowRaiting = -1;
                SharedPreferences.Editor e = mSettings.edit();
                e.putInt("mCountShowRaiting", mCountShowRaiting);
                e.apply();
                break;
            case 2:
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent1);
                mCountShowRaiting = -1;
                SharedPreferences.Editor e1 = mSettings.edit();
                e1.putInt("mCountShowRaiting", mCountShowRaiting);
                e1.apply();
                break;
        }
        // Any other index just removes the dialog. The counter stays at 0 from selectTransition,
        // so the prompt returns after four more ad turns.
        fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_rating"));
        fragmentTransaction.commit();
    }
    @Override
    public void onDialogSelect(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex) {
            case 0:
                // onBackPressed finds the visible dialog and only removes it.
                onBackPressed();
                break;
            case 1:
                // The reward is granted as soon as show() is called, not when the video completes.
                // adsMode is 2 or 3 only for a dialog opened on the Game screen, where
                // gameFragment1 exists.
                if (UnityAds.isInitialized() & UnityAds.isReady()) {
                    UnityAds.show(this);
                    SelectFragment selectFragment = (SelectFragment) fragmentManager.findFragmentByTag("select_fragment");
                    GameFragment1 gameFragment1 = (GameFragment1) fragmentManager.findFragmentByTag("game_fragment");
                    // The video opens mode 2 for good. It also queues a recharge, which the next
                    // selectTransition applies.
                    if (game_mode==2) {
                        isOpenMode2 = true;
                        saveOpenMode2();
                        selectFragment.setOpenMode2(isOpenMode2);
                        isAdsView = true;
                    }
                    if (adsMode == 2 ) { gameFragment1.setIsRecharge(true);}
                    if (adsMode == 3 ) { isOpenBall = true;
                        saveOpenBall();
                        gameFragment1.setIsOpenBall(isOpenBall);}
                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();
                } else
                    Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onGameFragment(int buttonIndex, int adsMode) {
        // Kept for onDialogSelect, which grants the reward that matches it.
        this.adsMode = adsMode;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = new DialogFragment();
        // Any adsMode other than 2 or 3 leaves the dialog text unset.
        if (adsMode ==2 )
            dialogFragment.setTextDial(getString(R.string.market2));
        if (adsMode == 3 )
            dialogFragment.setTextDial(getString(R.string.market3));
        switch (buttonIndex) {
            case 0:
                onBackPressed();
                break;
            case 1:
                countADS++;
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                fragmentTransaction.commit();
                break;
        }
    }
    @Override
    public void onAnalytics(String page) {
        this.page = page;
    }
    private void startTransition() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SelectFragment selectFragment = new SelectFragment();
        // The flags are copied in when the fragment is created, so a later unlock reaches this
        // screen only through a setter on the existing fragment, as onDialogSelect does.
        selectFragment.setOpenMode2(isOpenMode2);
        selectFragment.setOpenMode3(isOpenMode3);
        selectFragment.setTime(time);
        fragmentTransaction.replace(R.id.layout, selectFragment, "select_fragment");
        // This back-stack entry is what lets a back press return from Select to Start.
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // which can be the case when this runs from an ad close listener.
        fragmentTransaction.commitAllowingStateLoss();
    }
    private void selectTransition() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final GameFragment1 gameFragment1 = new GameFragment1();
        gameEnters ++;
        gameFragment1.setGame_mode(game_mode);
        gameFragment1.setIsOpenBall(isOpenBall);
        // One-shot: the recharge earned from the mode 2 video goes only to the first game started
        // after it.
        if (isAdsView) {
            gameFragment1.setIsRecharge(isAdsView);
            isAdsView = false;
        }
        // Example: four ad turns since the last prompt take the counter from 0 to 4, which is
        // above 3, so it is reset and the rating dialog is added in the same transaction as the
        // game.
        if (mCountShowRaiting > 3)
        {
            mCountShowRaiting = 0;
            SharedPreferences.Editor e = mSettings.edit();
            e.putInt("mCountShowRaiting", mCountShowRaiting);
            e.apply();
            DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
            fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment, "dialog_rating");
        }
        gameEnters++;
        fragmentTransaction.replace(R.id.layout, gameFragment1, "game_fragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // An open dialog is closed first, and the back press goes no further.
        final DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        if (dialogFragment != null) {
            if (dialogFragment.isVisible()) {
                fragmentTransaction.remove(dialogFragment);
                fragmentTransaction.commit();
            }
        } else {
            // Only a back press with history counts as an ad turn; on Start, with an empty stack,
            // no ad is tried.
            if (fragmentManager.getBackStackEntryCount()!=0)
             showADS();
            // After an Appache turn (ads now even) the move waits on that dialog, not on the
            // interstitial.
            if (countADS == 2 || !isNetworkConnected() || !(ads % 2 == 0 && fragmentManager.getBackStackEntryCount() != 0
                    ? appacheADS.isLoaded() : mInterstitialAd.isLoaded())) {
                // The screen changes now, so the state that the ad listeners read follows it.
                previousFragment = currentFragment;
                // Select goes back to Start, and any other screen goes back to Select.
                currentFragment = currentFragment.equals("Select") ? "Start" : "Select";
                super.onBackPressed();
            } else {
                // Переход назад выполнится после закрытия объявления
                action = "Back";
                // Reached on Start when online with a loaded interstitial and countADS not 2. No
                // listener pair matches "null", so the task is sent back and the process is ended
                // here instead.
                if (currentFragment.equals("Start") ){
                    currentFragment ="null";
                    previousFragment ="Start";

                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
                // Select is tested before Game so that a Game→Select shift is not shifted again to
                // Start.
                if (currentFragment.equals("Select") ){
                    currentFragment ="Start";
                    previousFragment ="Select";
                }
                if (currentFragment.equals("Game")){
                    currentFragment ="Select";
                    previousFragment ="Game";
                }
                if (currentFragment.equals("Result")){
                    currentFragment ="Select";
                    previousFragment ="Result";
                }
            }
        }
    }
    /**
     * Any non-null active network counts as online; whether it actually reaches a server is not
     * checked.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

}
