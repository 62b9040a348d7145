/*
 * Ties a MyProfileFragment to one NumberPicker so that a tap on a confirm button applies that
 * picker's selection through a static fragment method.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;
import android.widget.NumberPicker;

/**
 * Click handler bound to one NumberPicker. Each click hands that stored picker, not the clicked
 * view, to applySelectedState.
 */
final class ApplyStateClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;
    /**
     * Reading this stored picker rather than the clicked view lets the listener sit on any button
     * while still applying the picker's current value.
     */
    private final NumberPicker picker;

    private ApplyStateClickListener(MyProfileFragment myProfileFragment, NumberPicker numberPicker) {
        this.fragment = myProfileFragment;
        this.picker = numberPicker;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment, NumberPicker numberPicker) {
        return new ApplyStateClickListener(myProfileFragment, numberPicker);
    }

    @Override
    public final void onClick(View view) {
        MyProfileFragment.applySelectedState(this.fragment, this.picker);
    }
}
