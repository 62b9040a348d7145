/*
 * Fetches dynamic page 3 for TermsOfServiceFragment while the fragment is resumed. If the
 * repository gives null, the same loader is scheduled again after 5000 ms. Otherwise the HTML is
 * styled, parsed, and posted to the main thread through TermsPageRunnable. Once resumed is false,
 * a run does nothing and schedules nothing, which ends the retries.
 */
package com.valmerix.valmerix.fragments;

import android.text.Html;
import android.text.Spanned;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.DynamicPage;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.ColorUtils;

final class TermsPageLoader implements Runnable {
	final TermsOfServiceFragment fragment;

	TermsPageLoader(TermsOfServiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// bring into ui
		if (fragment.resumed) {
			DynamicPage page = ValmerixRepository.getInstance().getDynamicPage(3);
			String colorStr = ColorUtils.toHexColor(fragment.getResources().getColor(R.color.paletteLimeGreen));

			if (page != null) {
				// For example, <strong>Hi</strong> followed by CRLF becomes a font tag with color
				// # plus colorStr around Hi, then </font><br>, before fromHtml parses it.
				final Spanned text;
				// Null content is left to TermsPageRunnable, which keeps the loading view for it.
				text = page.content == null ? null : Html.fromHtml(page.content.replace("<strong>", "<font color=\"#" + colorStr + "\">").replace("</strong>", "</font>").replace("\r\n", "<br>"));
				TaskExecutor.postToMain(new TermsPageRunnable(this, page, text));
			} else {
				// try again
				TaskExecutor.scheduleAsync(this, 5000L);
			}
		}
	}
}
