/*
 * Turns a tapped FAQ entry into HTML and opens SimpleTextFragment with it, sliding in from the
 * right. The question and answer are joined, [b] tags become lime-green font tags and CRLF becomes
 * a break; the text, the FAQ title and parseHtml=true go into the fragment's own arguments, or a
 * new Bundle if there are none.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.model.FaqEntry;
import de.rensalio.android.framework.util.ColorUtils;

final class FaqItemClickListener implements AdapterView.OnItemClickListener
{
    private final FaqFragment owner;

    private FaqItemClickListener(FaqFragment owner)
    {
        this.owner = owner;
    }

    public static AdapterView.OnItemClickListener create(FaqFragment fragment)
    {
        return new FaqItemClickListener(fragment);
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        // Positions at or beyond the adapter's count are ignored.
        if (position < owner.adapter.getCount())
        {
            FaqEntry faq = owner.adapter.getItem(position);
            if (faq != null)
            {
                // For question "Q" and answer "a [b]x[/b]\r\ny" this gives "Q<br/><br/>a <font
                // color="#hex">x</font><br>y".
                String htmlText =
                        (faq.getQuestion() + "<br/><br/>" + faq.getAnswer())
                                .replace("[b]", "<font color=\"#" + ColorUtils.toHexColor(owner.getResources().getColor(R.color.paletteLimeGreen)) + "\">")
                                .replace("[/b]", "</font>")
                                .replace("\r\n", "<br>");

                Bundle arguments;
                // Reuses the fragment's own Bundle, so the keys written below also stay in this
                // fragment's arguments.
                if (owner.getArguments() != null)
                    arguments = owner.getArguments();
                else
                    arguments = new Bundle();
                arguments.putString("text", htmlText);
                arguments.putString("title", owner.getString(R.string.faq));
                arguments.putBoolean("parseHtml", true);

                ((ValmerixActivity) owner.getActivity()).showFragment(SimpleTextFragment.class, arguments, R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    }
}
