// Stand-in for the Facebook SDK 3 exception com.facebook.FacebookOperationCanceledException (the user
// cancelled the login dialog).
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
