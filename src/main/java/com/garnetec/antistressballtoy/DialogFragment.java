/*
 * Shows a yes/no prompt whose message is supplied by the caller. It reports the screen and each
 * answer to Firebase Analytics, then passes the choice to the hosting activity. setTextDial stores
 * the text, and onCreateView applies it, binds the views and registers this fragment as their
 * touch listener. onTouch shows the pressed image on down; on release it restores the image, logs
 * an event and calls onDialogSelect.
 */
package com.garnetec.antistressballtoy;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DialogFragment extends Fragment implements View.OnTouchListener {

    RelativeLayout dialogLayout;
    ImageView imageViewYES, imageViewNO, imageViewBack;
    TextView Yes, No, textViewDial;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Message shown in the dialog. It must be set through setTextDial before onCreateView runs,
     * because the text view is filled only once, there.
     */
    String dialText;

    public void setTextDial(String textDial) {
        dialText = textDial;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_dialog, container, false);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The screen name "DialogScreen" is reported to Firebase and also to the host through
        // OnSelect.onAnalytics. The host activity must implement OnSelect, or the cast throws
        // ClassCastException.
        firebaseAnalytics.setCurrentScreen(getActivity(), "DialogScreen", null);
        ((OnSelect) getActivity()).onAnalytics("DialogScreen");
        dialogLayout = (RelativeLayout) rootView.findViewById(R.id.dialogLayout);
        // The backdrop gets this listener too. Its id matches no case in onTouch, but the true
        // return consumes the touch, so taps on it never reach views beneath.
        dialogLayout.setOnTouchListener(this);
        imageViewNO = (ImageView) rootView.findViewById(R.id.imageViewNo);
        imageViewYES = (ImageView) rootView.findViewById(R.id.imageViewYes);
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        Yes = (TextView) rootView.findViewById(R.id.textViewYes);
        No = (TextView) rootView.findViewById(R.id.textViewNo);
        textViewDial = (TextView) rootView.findViewById(R.id.textViewMark);
        textViewDial.setText(dialText);
        // Each call loads the font asset again; all three texts get the same bold face.
        Yes.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Code-Pro-Bold.otf"));
        No.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Code-Pro-Bold.otf"));
        textViewDial.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Code-Pro-Bold.otf"));
        // The back image in this layout is hidden for this prompt.
        imageViewBack.setVisibility(View.INVISIBLE);
        imageViewNO.setOnTouchListener(this);
        imageViewYES.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final OnSelect listener = (OnSelect) getActivity();
        // Masking off the pointer-index bits makes multi-touch actions compare as their base
        // action. Only down and up are handled; every other action falls through.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            // Down swaps in the pressed (_2) image, and the matching up puts back the normal (_1)
            // one.
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewNo:
                        imageViewNO.setImageResource(R.drawable.btn_no_2);
                        break;
                    case R.id.imageViewYes:
                        imageViewYES.setImageResource(R.drawable.btn_yes_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewNo:
                        imageViewNO.setImageResource(R.drawable.btn_no_1);
                        Bundle bundleNO = new Bundle();
                        bundleNO.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_no");
                        bundleNO.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_No");
                        bundleNO.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleNO);
                        // Each answer is logged as SELECT_CONTENT with item id, name and type
                        // before the host is told. No passes 2 to onDialogSelect and Yes passes 1.
                        listener.onDialogSelect(2);
                        break;
                    case R.id.imageViewYes:
                        imageViewYES.setImageResource(R.drawable.btn_yes_1);
                        Bundle bundleYES = new Bundle();
                        bundleYES.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_yes");
                        bundleYES.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Yes");
                        bundleYES.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleYES);
                        listener.onDialogSelect(1);
                        break;
                }

                break;
        }
        // Returning true for every event, including down, keeps this view receiving the rest of
        // the gesture, so the up that makes the choice arrives here.
        return true;
    }

}
