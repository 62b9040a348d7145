/*
 * Shows the credits in a scroll view that scrolls itself while the fragment is resumed.
 * onCreateView sets fonts, wires a menu click listener and a touch listener that stamps
 * lastTouchMillis, and on Honeycomb and later gives the scroll view a fixed tilted look. onResume
 * starts a 16 ms handler loop that nudges the scroll on each frame unless a touch came in the last
 * two seconds. onPause stops that loop by clearing autoScrolling and removing pending posts, and
 * back leads to ImprintFragment.
 */
package com.valmerix.valmerix.fragments;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ui.font.AvenirFonts;

public class CreditsFragment extends Fragment implements BackPressHandler
{
    /**
     * Set by CreditsTouchListener on each touch and compared by the scroll loop; it starts at 0,
     * so scrolling runs from the first frame until the user touches.
     */
    protected long lastTouchMillis;
    private ScrollView scrollView;
    /**
     * Gates the scroll loop: a frame that finds it false neither scrolls nor reposts.
     */
    private boolean autoScrolling = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * scroll frames run there.
     */
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_credits, null);

        ImageView menuImageView = (ImageView) view.findViewById(R.id.fragment_credits_panel_menu_imageview);
        TextView panelTextView = (TextView) view.findViewById(R.id.fragment_credits_panel_textview);
        TextView creditsTextView = (TextView) view.findViewById(R.id.fragment_credits_textview);
        scrollView = (ScrollView) view.findViewById(R.id.fragment_credits_scrollview);

        panelTextView.setTypeface(AvenirFonts.getDemiBold());
        creditsTextView.setTypeface(AvenirFonts.getMedium());

        menuImageView.setOnClickListener(CreditsMenuClickListener.create(this));

        scrollView.setOnTouchListener(CreditsTouchListener.create(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // A 1 ms duration with fill-after applies the tilt at once and keeps its final
            // transformation, so the view stays tilted instead of visibly animating.
            CameraTiltAnimation animation = new CameraTiltAnimation();
            animation.setDuration(1L);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            scrollView.startAnimation(animation);
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);
        // Must be true before the first frame runs, or that frame exits without reposting and the
        // loop never starts.
        autoScrolling = true;

        // About 0.9 dp per 16 ms frame, truncated to whole pixels but at least 1. At density 2.0
        // that is 1.8, so 1 px per frame.
        final int scrollStep = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.9F, getResources().getDisplayMetrics()));

        // Scrolls the credits every frame unless the user touched them within the last two seconds
        handler.postDelayed(new Runnable()
        {
            @Override
            public final void run()
            {
                if (autoScrolling)
                {
                    if (System.currentTimeMillis() > lastTouchMillis + 2000L)
                        scrollView.smoothScrollBy(0, scrollStep);
                    // The loop reposts itself only while the flag is set; onPause clears the flag
                    // and drops the pending run, which ends it.
                    handler.postDelayed(this, 16L);
                }
            }
        }, 16L);
    }

    @Override
    public void onPause()
    {
        autoScrolling = false;
        // the pending frame goes too, so a quick resume runs only its own loop
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public final boolean onBackPressed()
    {
        ((ValmerixActivity) getActivity()).showFragment(ImprintFragment.class, null);
        // True marks the press as handled once ImprintFragment is shown.
        return true;
    }

    /**
     * Yields the same matrix on every frame because applyTransformation ignores interpolatedTime;
     * initialize must run first, since it creates the Camera and records the sizes.
     */
    public static final class CameraTiltAnimation extends Animation
    {
        private Camera camera;
        private int height;
        private int width;
        private int pivotX;
        private int pivotY;

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            // The view's own size gives the source corners; for a 400 px wide view the top edge
            // maps to x 120 to 280 and the bottom edge to x -160 to 560.
            this.width = width;
            this.height = height;
            this.pivotX = parentWidth;
            this.pivotY = parentHeight;
            camera = new Camera();
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation transformation)
        {
            Matrix matrix = transformation.getMatrix();
            camera.save();
            camera.getMatrix(matrix);
            // Maps the view rectangle onto a trapezoid that is narrow at the top, giving a tilted perspective
            matrix.setPolyToPoly(new float[]{0.0F, 0.0F, this.width, 0.0F, this.width, this.height, 0.0F, this.height}, 0, new float[]{(0.3F * this.width), 0.0F, (0.7F * this.width), 0.0F, (1.4F * this.width), this.height, (-0.4F * this.width), this.height}, 0, 4);
            camera.restore();
        }
    }
}
