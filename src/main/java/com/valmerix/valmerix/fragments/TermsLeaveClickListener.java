package com.valmerix.valmerix.fragments;

import android.view.View;

final class TermsLeaveClickListener implements View.OnClickListener {

    private final BuddiesFragment fragment;

    private TermsLeaveClickListener(BuddiesFragment fragment) {
        this.fragment = fragment;
    }
    
    static View.OnClickListener create(BuddiesFragment fragment){
        return new TermsLeaveClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        fragment.leaveApp();
    }

}
