package com.valmerix.valmerix.fragments;

/**
 * Passes the boolean given at creation to setFacebookSwitch. The value cannot change once the runnable is
 * built.
 */
final class SetFacebookSwitchRunnable
implements Runnable {
    private final MyProfileFragment fragment;
    private final boolean flag;

    private SetFacebookSwitchRunnable(MyProfileFragment myProfileFragment, boolean flag) {
        this.fragment = myProfileFragment;
        this.flag = flag;
    }

    public static Runnable create(MyProfileFragment myProfileFragment, boolean flag) {
        return new SetFacebookSwitchRunnable(myProfileFragment, flag);
    }

    @Override
    public final void run() {
        MyProfileFragment.setFacebookSwitch(this.fragment, this.flag);
    }
}
