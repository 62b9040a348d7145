/*
 * Binds a MyProfileFragment, a date picker and its dialog to a confirm button so that a tap hands
 * all three to the fragment's static birthdate handler.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.battle.DatePickerView;
import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Click handler holding the date picker view and dialog given at creation. The clicked view is
 * ignored, and both stored objects go to applyBirthdate.
 */
final class ApplyBirthdateClickListener
implements View.OnClickListener {
    /**
     * The fragment is stored because applyBirthdate is static and takes it as an explicit first
     * argument.
     */
    private final MyProfileFragment fragment;
    private final DatePickerView datePicker;
    private final ValmerixDialog dialog;

    private ApplyBirthdateClickListener(MyProfileFragment myProfileFragment, DatePickerView datePickerView, ValmerixDialog valmerixDialog) {
        this.fragment = myProfileFragment;
        this.datePicker = datePickerView;
        this.dialog = valmerixDialog;
    }

    /**
     * The constructor is private, so this factory is the only way in. The arguments are stored
     * unchecked in the order given.
     */
    public static View.OnClickListener create(MyProfileFragment myProfileFragment, DatePickerView datePickerView, ValmerixDialog valmerixDialog) {
        return new ApplyBirthdateClickListener(myProfileFragment, datePickerView, valmerixDialog);
    }

    @Override
    public final void onClick(View view) {
        // The handler receives the same picker and dialog on every click, since the fields are
        // final.
        MyProfileFragment.applyBirthdate(this.fragment, this.datePicker, this.dialog);
    }
}
