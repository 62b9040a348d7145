/*
 * While the fragment is active, loads the dynamic page with id 4, turns its HTML into a Spanned
 * and posts it to the main thread through HelpTextRunnable; a null page retries 5 seconds later.
 */
package com.valmerix.valmerix.fragments;

import android.text.Html;
import android.text.Spanned;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.DynamicPage;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.ColorUtils;

final class GameRulesLoadRunnable implements Runnable
{
    final GameRulesFragment owner;

    GameRulesLoadRunnable(GameRulesFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        if (owner.active)
        {
            DynamicPage page = ValmerixRepository.getInstance().getDynamicPage(4);
            if (page != null)
            {
                // Null content is shown as empty content.
                String htmlText = page.content == null ? "" : page.content;

                String colorHex = ColorUtils.toHexColor(owner.getResources().getColor(R.color.paletteLimeGreen));
                // strong tags become lime-green font tags and CRLF becomes a break, so
                // "<strong>A</strong>\r\nB" becomes "<font color="#hex">A</font><br>B" before
                // parsing.
                Spanned spanned = Html.fromHtml(htmlText.replace("<strong>", "<font color=\"#" + colorHex + "\">").replace("</strong>", "</font>").replace("\r\n", "<br>"));

                TaskExecutor.postToMain(new HelpTextRunnable(this, spanned));
            }
            else
                TaskExecutor.scheduleAsync(this, 5000L);
        }
    }
}
