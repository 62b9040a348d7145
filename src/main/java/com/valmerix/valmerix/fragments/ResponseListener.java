package com.valmerix.valmerix.fragments;

/**
 * Ignores the value it receives and calls handleResponse on the stored fragment.
 */
final class ResponseListener
implements com.b.a.n.b_2 {
    private final MyProfileFragment fragment;

    ResponseListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    @Override
    public final void do__2(com.b.a.n n) {
        MyProfileFragment.handleResponse(this.fragment);
    }
}
