/*
 * Shows the mode-choice screen and turns touches on its back button and three mode buttons into
 * calls to the hosting activity's OnSelect.onSelectFragment(first, second). The lock flags and the
 * first-launch time are pushed in from outside through the setters and read only by showModes.
 * showModes repaints the buttons when the view is created, when mode 2 is set while the views
 * exist, and on every release of a mode 2 or mode 3 button. The hosting activity must implement
 * OnSelect, because onCreateView and onTouch cast getActivity() to it.
 */
package com.garnetec.antistressballtoy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Chooses the game mode. Mode 1 is always open, mode 2 opens through the rewarded video
 * (openMode2) and mode 3 by itself two days after the first launch (openMode3, counted from the
 * time given to setTime).
 */
public class SelectFragment extends Fragment implements View.OnTouchListener {

    /**
     * These views stay null until onCreateView runs, which is why setOpenMode2 checks
     * imageViewMode2 before repainting.
     */
    ImageView imageViewBack, imageViewMode1, imageViewMode2, imageViewMode3;
    TextView textViewTime;
    /**
     * Both flags default to false, so modes 2 and 3 look locked until the activity sets them.
     */
    private boolean openMode2, openMode3;
    /**
     * First-launch time in milliseconds on the System.currentTimeMillis scale. Left at 0, the
     * countdown is already over and shows "00:00".
     */
    private long time;

    /**
     * May be called while the screen is shown; the mode 2 button then shows it open at once.
     */
    public void setOpenMode2(boolean mode) {
        openMode2 = mode;
        // Before onCreateView the views are null and showModes would throw. In that case the flag
        // is simply stored, and the showModes call in onCreateView picks it up.
        if (imageViewMode2 != null) {
            showModes();
        }
    }

    /**
     * Unlike setOpenMode2, this does not repaint. The new value shows at the next showModes,
     * either on view creation or on a mode 2 or mode 3 release.
     */
    public void setOpenMode3(boolean mode) {
        openMode3 = mode;
    }

    /**
     * Read only by showModes, so a change appears at its next call.
     */
    public void setTime(long time) {
        this.time = time;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_select, container, false);
        // The screen name goes both to Firebase and to the activity's own onAnalytics. The cast
        // throws ClassCastException if the activity lacks OnSelect.
        FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(getActivity(), "SelectScreen", null);
        ((OnSelect) getActivity()).onAnalytics("SelectScreen");
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        imageViewMode1 = (ImageView) rootView.findViewById(R.id.imageViewMode1);
        imageViewMode2 = (ImageView) rootView.findViewById(R.id.imageViewMode2);
        imageViewMode3 = (ImageView) rootView.findViewById(R.id.imageViewMode3);
        textViewTime = (TextView) rootView.findViewById(R.id.textViewTime);
        // Runs after all views are found, because it writes to imageViewMode2, imageViewMode3 and
        // textViewTime.
        showModes();
        imageViewBack.setOnTouchListener(this);
        imageViewMode1.setOnTouchListener(this);
        imageViewMode2.setOnTouchListener(this);
        imageViewMode3.setOnTouchListener(this);
        return rootView;
    }

    /**
     * Open and locked looks of modes 2 and 3; while mode 3 is locked, the hours and minutes left
     * until it opens, 48 hours after the first launch.
     */
    private void showModes() {
        imageViewMode2.setImageResource(openMode2 ? R.drawable.btn_mode_2_1 : R.drawable.btn_mode_2_locked);
        imageViewMode3.setImageResource(openMode3 ? R.drawable.btn_mode_3_1 : R.drawable.btn_mode_3_locked);
        if (openMode3) {
            textViewTime.setVisibility(View.INVISIBLE);
        } else {
            // 172800000 ms is 48 hours. Example: time = now − 1 h + 30 s leaves 47 h 30 s, which
            // is 2820 minutes after integer division, shown as "47:00". Math.max turns an overdue
            // time into 0, shown as "00:00".
            long minutesLeft = Math.max(0, time + 172800000 - System.currentTimeMillis()) / 60000;
            textViewTime.setText(String.format("%02d:%02d", minutesLeft / 60, minutesLeft % 60));
            textViewTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final OnSelect listener = (OnSelect) getActivity();
        // Masking drops the pointer-index bits, so the switch sees the bare action code.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        imageViewBack.setImageResource(R.drawable.btn_back_2);
                        break;
                    case R.id.imageViewMode1:
                        imageViewMode1.setImageResource(R.drawable.btn_mode_1_2);
                        break;
                    case R.id.imageViewMode2:
                        // A locked button gets no pressed image.
                        if (openMode2) {
                            imageViewMode2.setImageResource(R.drawable.btn_mode_2_2);
                        }
                        break;
                    case R.id.imageViewMode3:
                        if (openMode3) {
                            imageViewMode3.setImageResource(R.drawable.btn_mode_3_2);
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        imageViewBack.setImageResource(R.drawable.btn_back_1);
                        listener.onSelectFragment(0, 0);
                        break;
                    case R.id.imageViewMode1:
                        imageViewMode1.setImageResource(R.drawable.btn_mode_1_1);
                        listener.onSelectFragment(1, 1);
                        break;
                    case R.id.imageViewMode2:
                        // Mode 2 has no explicit release image. showModes restores the open or
                        // locked image and also refreshes the countdown.
                        showModes();
                        // The first argument tells the activity whether the mode is open (1) or
                        // locked (2). Examples: open sends (1, 2), locked sends (2, 2), mode 1
                        // sends (1, 1) and Back sends (0, 0).
                        listener.onSelectFragment(openMode2 ? 1 : 2, 2);
                        break;
                    case R.id.imageViewMode3:
                        showModes();
                        // A locked mode 3 sends nothing. The release only refreshes the
                        // remaining-time text.
                        if (openMode3) {
                            listener.onSelectFragment(1, 3);
                        }
                        break;
                }
                break;
        }
        // Consuming every event keeps this listener receiving the ACTION_UP that follows an
        // ACTION_DOWN.
        return true;
    }
}
