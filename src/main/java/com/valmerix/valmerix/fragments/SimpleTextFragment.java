/*
 * Shows a title and a body text taken from the fragment arguments. The menu icon and side-menu
 * swiping are both controlled by the sideMenuALlowed flag, which defaults to true. The body is
 * rendered as HTML only when parseHtml is true. Back opens FaqFragment with the same arguments
 * bundle.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ui.font.AvenirFonts;

public class SimpleTextFragment extends Fragment implements BackPressHandler{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(R.layout.fragment_simple_text, null);
		ImageView menuImageView = (ImageView) contentView.findViewById(R.id.fragment_simple_text_panel_imageview);
		TextView titleTextView = (TextView) contentView.findViewById(R.id.fragment_simple_text_panel_textview);
		TextView textTextView = (TextView) contentView.findViewById(R.id.fragment_simple_text_textview);
		
		titleTextView.setTypeface(AvenirFonts.getDemiBold());
		textTextView.setTypeface(AvenirFonts.getMedium());
		
		// With no arguments the menu is allowed. onResume uses the same key and default, so the
		// icon and menu swiping stay in step.
		boolean allowLeftMenu = true;
		if(getArguments() != null)
			allowLeftMenu = getArguments().getBoolean("sideMenuALlowed", true);
		
		// When the icon is hidden, no click listener is attached to it.
		if(allowLeftMenu)
			menuImageView.setOnClickListener(SimpleTextMenuClickListener.create(this));
		else
			menuImageView.setVisibility(View.GONE);
		
		//read arguments
		if(getArguments() != null){
			// Missing keys fall back to an empty title and text. With no arguments at all, the
			// views keep whatever text the layout gives them.
			titleTextView.setText(getArguments().getString("title", ""));
			String text = getArguments().getString("text", "");
			if(getArguments().getBoolean("parseHtml", false))
				textTextView.setText(Html.fromHtml(text));
			else
				textTextView.setText(text);
		}
		
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((ValmerixActivity)getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
		// This is re-applied on every resume because the other screens also set menu touch on the
		// shared activity, usually to true.
		if(getArguments() != null)
			((ValmerixActivity)getActivity()).setMenuTouchEnabled(getArguments().getBoolean("sideMenuALlowed", true));
		else
			((ValmerixActivity)getActivity()).setMenuTouchEnabled(true);
	}
	
	@Override
	public final boolean onBackPressed() {
		((ValmerixActivity)getActivity()).showFragment(FaqFragment.class, getArguments());
		return true;
	}
}
