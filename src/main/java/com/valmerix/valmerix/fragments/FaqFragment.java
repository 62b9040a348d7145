/*
 * Lists FAQ questions and opens a tapped one as formatted text. onCreateView builds the list with
 * a fade-in wrapper around a TextView adapter, and onResume starts FaqLoadRunnable, which polls
 * the repository until entries arrive and then posts FaqListRunnable to fill the adapter. The
 * active flag, set in onResume and cleared in onPause, is shared with those runnables and ends the
 * polling. Back returns to HelpFragment with this fragment's arguments.
 */
package com.valmerix.valmerix.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.model.FaqEntry;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.DimensionUtils;

public class FaqFragment extends Fragment implements BackPressHandler
{
    ListView listView;
    com.nhaarman.listviewanimations.ArrayAdapter<FaqEntry> adapter;
    /**
     * Read by FaqLoadRunnable, which runs through TaskExecutor.executeAsync; volatile makes the
     * writes here visible to that thread.
     */
    volatile boolean active = false;

    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_faq_list, null);

        listView = (ListView) view.findViewById(R.id.fragment_faq_list_listview);
        ImageView panelImageView = (ImageView) view.findViewById(R.id.fragment_faq_list_panel_imageview);
        TextView panelTextView = (TextView) view.findViewById(R.id.fragment_faq_list_panel_textview);
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_faq_list_progressbar);

        panelTextView.setTypeface(AvenirFonts.getDemiBold());

        panelImageView.setOnClickListener(FaqMenuClickListener.create(this));

        listView.setDivider(getResources().getDrawable(R.drawable.list_divider_faq));
        listView.setDividerHeight(DimensionUtils.dpToPxWithResources(1, getResources()));

        listView.setSelector(R.drawable.transcluent);

        // Resolved once here so each new row reuses the same pixel paddings and caret drawable.
        final int verticalPadding = DimensionUtils.dpToPxWithResources(16, getResources());
        final int horizontalPadding = DimensionUtils.dpToPxWithResources(24, getResources());
        final Drawable caretDrawable = getResources().getDrawable(R.drawable.carret_right);

        adapter = new com.nhaarman.listviewanimations.ArrayAdapter<FaqEntry>()
        {
            @Override
            public final View getView(int position, View convertView, ViewGroup parent)
            {
                TextView textView;
                // Recycles convertView only when it is a TextView; any other view gets a fresh row
                // with font, colour, size, padding and caret set once.
                if (convertView != null && convertView instanceof TextView)
                    textView = (TextView) convertView;
                else
                {
                    textView = new TextView(getActivity());
                    textView.setTypeface(AvenirFonts.getMedium());
                    textView.setTextColor(getResources().getColor(R.color.paletteWhite));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                    textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, caretDrawable, null);
                }

                FaqEntry faq = getItem(position);

                textView.setText(faq.getQuestion());

                return textView;
            }
        };
        // Items are added to the inner adapter, while the list shows the fade-in wrapper, which is
        // given the list through setAbsListView.
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter adapterWrapper = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(adapter);
        adapterWrapper.setAbsListView(listView);
        listView.setAdapter(adapterWrapper);

        listView.setOnItemClickListener(FaqItemClickListener.create(this));

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);

        // Set before the load starts so FaqLoadRunnable's check passes; onPause clears it, which
        // stops the retry loop at its next run.
        active = true;

        if (active)
            TaskExecutor.executeAsync(new FaqLoadRunnable(this));
    }

    @Override
    public void onPause()
    {
        active = false;
        super.onPause();
    }

    @Override
    public final boolean onBackPressed()
    {
        ((ValmerixActivity) getActivity()).showFragment(HelpFragment.class, getArguments());
        // Passes this fragment's arguments on, including any keys FaqItemClickListener added to
        // them.
        return true;
    }
}
