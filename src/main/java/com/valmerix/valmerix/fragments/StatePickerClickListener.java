/*
 * Click listener for the state field of MyProfileFragment; each tap calls showStatePicker, which
 * builds the state list on first use and opens a picker dialog.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

final class StatePickerClickListener implements View.OnClickListener {
    private final MyProfileFragment fragment;
    private StatePickerClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MyProfileFragment fragment) {
        return new StatePickerClickListener(fragment);
    }


    @Override
    public void onClick(View view) {
        MyProfileFragment.showStatePicker(fragment);
    }
}
