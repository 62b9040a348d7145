package com.valmerix.valmerix.fragments;

/**
 * Holds four strings fixed at construction and passes them in the same order to uploadProfile.
 * Argument order here must match that method.
 */
final class UpdateProfileRunnable
implements Runnable {
    private final MyProfileFragment fragment;
    private final String photo;
    private final String sex;
    private final String state;
    private final String birthdate;

    private UpdateProfileRunnable(MyProfileFragment myProfileFragment, String photo, String sex, String state, String birthdate) {
        this.fragment = myProfileFragment;
        this.photo = photo;
        this.sex = sex;
        this.state = state;
        this.birthdate = birthdate;
    }

    public static Runnable create(MyProfileFragment myProfileFragment, String photo, String sex, String state, String birthdate) {
        return new UpdateProfileRunnable(myProfileFragment, photo, sex, state, birthdate);
    }

    @Override
    public final void run() {
        MyProfileFragment.uploadProfile(this.fragment, this.photo, this.sex, this.state, this.birthdate);
    }
}
