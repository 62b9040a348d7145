// Stand-in for the Facebook SDK 3 login session (com.facebook.Session). There is no Facebook app or
// login dialog: opening a session signs in at once with the permissions asked for (public_profile
// when none are named) and a fixed access token, and the status callbacks are called on the main
// thread as the SDK does. Only the members the app calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {

    /** The access token every stand-in session gets. */
    static final String ACCESS_TOKEN = "facebook-stand-in-access-token";

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<>();
    private final Set<String> permissions = new LinkedHashSet<>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        final List<String> permissions = new ArrayList<>();
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * allowLoginUI is ignored and the session opens at once; the SDK would show the login dialog,
     * or open only from a cached token when it is false.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session();
        activeSession = session;
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public final void openForRead(OpenRequest request) {
        if (request.callback != null) callbacks.add(request.callback);
        permissions.addAll(request.permissions.isEmpty() ? Arrays.asList("public_profile") : request.permissions);
        accessToken = ACCESS_TOKEN;
        setState(SessionState.OPENED);
    }

    /**
     * Grants at once with no dialog, unlike the SDK, which asks the user first.
     */
    public final void requestNewReadPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        setState(state);
    }

    public final void refreshPermissions() {
        setState(state);
    }

    /**
     * Always returns false, whereas the SDK finishes its login here.
     */
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        setState(SessionState.CLOSED);
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final SessionState getState() {
        return state;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final boolean isPermissionGranted(String permission) {
        return permissions.contains(permission);
    }

    private void setState(SessionState newState) {
        state = newState;
        List<StatusCallback> targets = new ArrayList<>(callbacks);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (StatusCallback callback : targets) callback.call(this, newState, null);
        });
    }

    @Override
    public String toString() {
        return "{Session state:" + state + ", permissions:" + permissions + "}";
    }
}
