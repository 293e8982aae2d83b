package com.dorvino.footballtimer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Loads the font that the screens set on their texts.
 */
public class BaseFragment extends Fragment {

    protected Typeface tf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs in onCreate, where the fragment is attached, so getActivity() is not null.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DejaVuSansMono-Bold.ttf");
    }
}
