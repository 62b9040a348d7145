package com.valmerix.valmerix.fragments;

import android.view.View;

final class TermsLeaveClickListener implements View.OnClickListener {

    private final EnemiesFragment fragment;

    private TermsLeaveClickListener(EnemiesFragment fragment) {
        this.fragment = fragment;
    }
    
    static View.OnClickListener create(EnemiesFragment fragment){
        return new TermsLeaveClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        EnemiesFragment.toggleMenu(fragment);
    }

}
