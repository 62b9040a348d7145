/*
 * Shows a profile photo in a dialog owned by the fragment reached through ProfileLoader. Each
 * click clears the photo view, starts a Picasso load into it, then shows the dialog.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Opens the photo dialog for the path captured when the profile was displayed.
 */
final class ShowPhotoClick implements View.OnClickListener {

    private final ProfileLoader loader;
    private final String path;

    private ShowPhotoClick(ProfileLoader loader, String path) {
        this.loader = loader;
        this.path = path;
    }

    public static View.OnClickListener create(ProfileLoader loader, String path) {
        return new ShowPhotoClick(loader, path);
    }

    @Override
    public final void onClick(View view) {
        // Clears the previous image so it is not shown while the new one loads.
        loader.fragment.photoView.setImageBitmap(null);

        // remote image or local file
        if (path.startsWith("http")) {
            // Any path starting with "http", "https" included, loads as a URL. Everything else
            // loads as a file path.
            Picasso.with(loader.fragment.getActivity()).load(path).into(loader.fragment.photoView);
        } else {
            // The http test is case-sensitive, so a path beginning with HTTP lands here. The path
            // is wrapped in a File with no existence check.
            Picasso.with(loader.fragment.getActivity()).load(new File(path)).into(loader
                    .fragment.photoView);
        }
        // Picasso loads asynchronously, so the dialog can open empty and fill in once the image
        // arrives.
        loader.fragment.photoDialog.show();
    }
}
