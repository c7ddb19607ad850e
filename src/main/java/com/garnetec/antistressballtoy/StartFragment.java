/*
 * Builds the start screen from layout_start, logs it to Firebase and to the activity's
 * onAnalytics, and routes touches on its three buttons through one onTouch. A press swaps in the
 * pressed image ("_2"). A release restores the normal image ("_1") and only then calls
 * onStartFragment, so each action fires on release. The hosting activity must implement OnSelect.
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

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Start screen: Play (1), the developer's page (2) and rating the app (3), reported to the
 * hosting activity through OnSelect.onStartFragment.
 */
public class StartFragment extends Fragment implements View.OnTouchListener {

    /**
     * Null until onCreateView finds them in the inflated layout.
     */
    ImageView imageViewPlay, imageViewDeveloper, imageViewRate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_start, container, false);
        FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(getActivity(), "StartScreen", null);
        ((OnSelect) getActivity()).onAnalytics("StartScreen");
        imageViewPlay = (ImageView) rootView.findViewById(R.id.imageViewPlay);
        imageViewDeveloper = (ImageView) rootView.findViewById(R.id.imageViewDeveloper);
        imageViewRate = (ImageView) rootView.findViewById(R.id.imageViewRate);
        imageViewPlay.setOnTouchListener(this);
        imageViewDeveloper.setOnTouchListener(this);
        imageViewRate.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Cast on every event. The listener is only used on ACTION_UP.
        final OnSelect listener = (OnSelect) getActivity();
        // Masking removes the pointer-index bits before the action is compared.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewPlay:
                        imageViewPlay.setImageResource(R.drawable.btn_play_2);
                        break;
                    case R.id.imageViewDeveloper:
                        imageViewDeveloper.setImageResource(R.drawable.btn_developer_2);
                        break;
                    case R.id.imageViewRate:
                        imageViewRate.setImageResource(R.drawable.btn_rate_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewPlay:
                        // The normal image is restored before the callback, which may switch
                        // screens.
                        imageViewPlay.setImageResource(R.drawable.btn_play_1);
                        listener.onStartFragment(1);
                        break;
                    case R.id.imageViewDeveloper:
                        imageViewDeveloper.setImageResource(R.drawable.btn_developer_1);
                        listener.onStartFragment(2);
                        break;
                    case R.id.imageViewRate:
                        imageViewRate.setImageResource(R.drawable.btn_rate_1);
                        listener.onStartFragment(3);
                        break;
                }
                break;
        }
        // Returning true consumes the stream, so the same listener gets the release after the
        // press.
        return true;
    }
}
