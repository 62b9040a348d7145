package com.valmerix.valmerix.fragments;

/**
 * Holds four strings fixed at construction and passes them in the same order to uploadProfile.
 * Argument order here must match that method.
 */
final class UpdateProfileRunnable
implements Runnable {
    private final MyProfileFragment fragment;
    private final String first;
    private final String second;
    private final String third;
    private final String fourth;

    private UpdateProfileRunnable(MyProfileFragment myProfileFragment, String first, String second, String third, String fourth) {
        this.fragment = myProfileFragment;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public static Runnable create(MyProfileFragment myProfileFragment, String first, String second, String third, String fourth) {
        return new UpdateProfileRunnable(myProfileFragment, first, second, third, fourth);
    }

    @Override
    public final void run() {
        MyProfileFragment.uploadProfile(this.fragment, this.first, this.second, this.third, this.fourth);
    }
}
