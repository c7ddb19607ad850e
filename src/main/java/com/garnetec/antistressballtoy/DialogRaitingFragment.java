/*
 * Shows a three-choice rating prompt (no, yes, later) and hands the selection to the hosting
 * activity as a number. onCreateView inflates the layout, applies the bold font to every label and
 * registers this fragment on the backdrop and the three labels. onTouch then swaps the image
 * paired with the touched label for pressed feedback, and on release calls onDialogRatingSelected.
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

public class DialogRaitingFragment extends Fragment implements View.OnTouchListener {

    /**
     * Images drawn with the touch-sensitive labels; only their pictures change, and they get no
     * touch listener themselves.
     */
    private ImageView imageViewYes, imageViewNo, imageViewLater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog_4, container, false);

        RelativeLayout dialogLayout = (RelativeLayout) rootView.findViewById(R.id.dialogLayout);
        // Backdrop touches reach onTouch, match no case and are consumed by its true return, so
        // they do not pass through the dialog.
        dialogLayout.setOnTouchListener(this);
        TextView textViewNO = (TextView) rootView.findViewById(R.id.textViewNo);
        TextView textViewYES = (TextView) rootView.findViewById(R.id.textViewYes);
        TextView textViewREMIND = (TextView) rootView.findViewById(R.id.textViewLater);
        TextView textViewDial = (TextView) rootView.findViewById(R.id.textViewDial);

        textViewNO.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Code-Pro-Bold.otf"));
        textViewYES.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Code-Pro-Bold.otf"));
        textViewREMIND.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Code-Pro-Bold.otf"));
        textViewDial.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Code-Pro-Bold.otf"));

        imageViewYes = (ImageView) rootView.findViewById(R.id.imageViewYes);
        imageViewNo = (ImageView) rootView.findViewById(R.id.imageViewNo);
        imageViewLater = (ImageView) rootView.findViewById(R.id.imageViewLater);

        // The labels, not the images, are the touch targets. The switches in onTouch therefore
        // match label ids and update the image paired with each label.
        textViewNO.setOnTouchListener(this);
        textViewYES.setOnTouchListener(this);
        textViewREMIND.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final OnSelect listener = (OnSelect) getActivity();
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.textViewNo:
                        imageViewNo.setImageResource(R.drawable.btn_no_2);
                        break;
                    case R.id.textViewYes:
                        imageViewYes.setImageResource(R.drawable.btn_yes_2);
                        break;
                    // The later button uses the same drawables as yes, in both the pressed and
                    // released states.
                    case R.id.textViewLater:
                        imageViewLater.setImageResource(R.drawable.btn_yes_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Codes passed to the host are 1 for No, 2 for Yes and 3 for Later. These differ
                // from the yes/no dialog, where Yes is 1 and No is 2.
                switch (view.getId()) {
                    case R.id.textViewNo:
                        imageViewNo.setImageResource(R.drawable.btn_no_1);
                        listener.onDialogRatingSelected(1);
                        break;
                    case R.id.textViewYes:
                        imageViewYes.setImageResource(R.drawable.btn_yes_1);
                        listener.onDialogRatingSelected(2);
                        break;
                    case R.id.textViewLater:
                        imageViewLater.setImageResource(R.drawable.btn_yes_1);
                        listener.onDialogRatingSelected(3);
                        break;
                }
                break;
        }
        // Consuming the down event is what lets the up event reach this listener and complete the
        // choice.
        return true;
    }

}
