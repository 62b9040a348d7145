package com.valmerix.valmerix.battle.lobby;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.Channel;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.view.AutoScalingTextView;
import de.rensalio.android.framework.util.DimensionUtils;

/**
 * Fragment to display one channel card.
 */
public final class ChannelCardFragment extends Fragment
{	
    // The channel which is displayed
	public Channel channel = null;
	
	// The content layout which can be slided to show the full EPG text
	LinearLayout contentLayout;
	// The slider arrow
	ImageView arrowImage;
	// The channel name view
	private AutoScalingTextView channelNameView;
	// The EPG text view
	TextView epgText;
	// The horizontal divider line
	private View dividerLine;
	// The last game time text view
	private TextView lastGameTimeText;
	// The user/player count text view
	private TextView playerCountText;
	// The user/player icon
	private ImageView playerIcon;
	// The root layout, needed to set the background image with the right color
	private FrameLayout rootLayout;
	
	/**
	 * Set only between onResume and onPause. refreshViews does nothing outside that window, so it
	 * is safe to call before the views exist or after the card is paused.
	 */
	private boolean resumed = false;

	public ChannelCardFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_channel_card, null);
		
		contentLayout = (LinearLayout) view.findViewById(R.id.fragment_channel_card_content_linearlayout);
		arrowImage = (ImageView) view.findViewById(R.id.fragment_channel_card_content_slider_imageview);
		
		epgText = (TextView) view.findViewById(R.id.fragment_channel_card_epg_textview);
		
		ImageView arrowImageView = (ImageView) view.findViewById(R.id.fragment_channel_card_arrow_imageview);
		channelNameView = (AutoScalingTextView) view.findViewById(R.id.fragment_channel_card_channelname_textview);
		
		dividerLine = view.findViewById(R.id.fragment_channel_card_horizontal_line_view);
		TextView lastGameText = (TextView) view.findViewById(R.id.fragment_channel_card_lastgame_textview);
		lastGameTimeText = (TextView) view.findViewById(R.id.fragment_channel_card_lastgame_time_textview);
		playerCountText = (TextView) view.findViewById(R.id.fragment_channel_card_player_count_textview);
		playerIcon = (ImageView) view.findViewById(R.id.fragment_channel_card_player_icon_imageview);
		rootLayout = (FrameLayout) view.findViewById(R.id.fragment_channel_card_root_framelayout);
		
		channelNameView.setMaxTextSize(DimensionUtils.dpToPxGlobal(32));
		channelNameView.setTypeface(AvenirFonts.getBold());
		epgText.setTypeface(AvenirFonts.getMedium());
		lastGameText.setTypeface(AvenirFonts.getMedium());
		lastGameTimeText.setTypeface(AvenirFonts.getDemiBold());
		playerCountText.setTypeface(AvenirFonts.getMedium());
		
		arrowImageView.setOnClickListener(ChannelCardClickListener.create(this));
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
		refreshViews();
	}
	
	@Override
	public void onPause()
	{
		resumed = false;
		super.onPause();
	}

	public void refreshViews()
	{
		// Without a channel there is nothing to draw, so the views keep their current content.
		if (!resumed || channel == null) return;
		
		// Calc the RGB color
		int color = Integer.parseInt(channel.getHexColor(), 16) + 0xFF000000;
		
		// The color is the hex string plus an opaque alpha byte. For example, "FF8800" parses to
		// 0xFF8800, and adding 0xFF000000 gives 0xFFFF8800. The string must be bare hex digits,
		// since parseInt throws on a '#'.
		dividerLine.setBackgroundColor(color);
		playerIcon.setBackgroundColor(color);
		epgText.setTextColor(color);

		// Calc background drawable and set the background image of the card; mutate() gives each
		// card its own state, so the tint does not reach the other cards of the same resource.
		Drawable origDrawable = getResources().getDrawable(R.drawable.background_channel_card).mutate();
		// MULTIPLY tints the card background by the channel color. White areas take the full color
		// and dark areas stay dark.
		origDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		rootLayout.setBackgroundDrawable(origDrawable);
		
		// Upper-cased before measuring, so the measured width matches the text that is shown.
		String epg = channel.getEpgData().toUpperCase();
		
		// Get the text bounds
		Paint textPaint = new Paint();
		// The paint mirrors a 13dp medium Avenir text. The width test below is only accurate while
		// this matches the EPG view's styling.
		int textSizeInPx = DimensionUtils.dpToPxWithResources(13, getResources());
		textPaint.setTextSize(textSizeInPx);
		textPaint.setTypeface(AvenirFonts.getMedium());
		Rect textBounds = new Rect();
		textPaint.getTextBounds(epg, 0, epg.length(), textBounds);
		
		// Get the max text width in px
		int maxWidth = DimensionUtils.dpToPxWithResources(158, getResources());

		// Check if the text is wider than the card
		if (textBounds.left * -1 + textBounds.right > maxWidth)
		{
			// right - left is the text's pixel width. If it is wider than 158dp, the EPG does not
			// fit on one line, so the arrow and the drag are enabled.
			arrowImage.setVisibility(View.VISIBLE);
		
			// Slide the whole text if its too long
			final int minHeight = DimensionUtils.dpToPxWithResources(124, getResources());
			final int maxHeight = DimensionUtils.dpToPxWithResources(220, getResources());
		
			// Dragging up (rawY decreasing) grows the content layout and dragging down shrinks it.
			// The result is clamped on every move.
			contentLayout.setOnTouchListener(new View.OnTouchListener()
			{
				float lastRawY;
			
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					boolean retValue = false;
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// Returning true on DOWN is required, otherwise the view receives none of
						// the following MOVE events.
						lastRawY = event.getRawY();
						retValue = true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						// Positive when the finger moves up. It is added to the current height.
						int diffY = (int) (lastRawY - event.getRawY());
						int expectedHeight = contentLayout.getHeight() + diffY;
						int lineHeight = epgText.getLineHeight();
						int lineSpacing;
						// getLineSpacingExtra exists only from JELLY_BEAN on. Older releases
						// estimate 10% extra per line.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) lineSpacing = (int) (lineHeight + epgText.getLineSpacingExtra());
						else lineSpacing = (int) (lineHeight * 1.1f);
						// This is the height that fits the whole text: 108dp of fixed content plus
						// one spacing per line, capped at 220dp. For example, at 1x density, 4
						// lines of 20px give 108 + 80 = 188px.
						int fullTextHeight = DimensionUtils.dpToPxWithResources(108, getResources()) + lineSpacing * epgText.getLineCount();
						if (fullTextHeight > maxHeight) fullTextHeight = maxHeight;
						// Arrow angle is 0 at the minimum height and 180 whenever the layout is
						// expanded beyond it.
						int arrowRotation = 0;
						
						if (expectedHeight <= minHeight) expectedHeight = minHeight;
						else if (expectedHeight > fullTextHeight) {
							expectedHeight = fullTextHeight;
							arrowRotation = 180;
						}
						else
						{
							arrowRotation = 180;
						}
						
						// setRotation needs API 11, so older devices keep the arrow unrotated.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						{
							arrowImage.setRotation(arrowRotation);
						}
						ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
						lp.height = expectedHeight;
						contentLayout.setLayoutParams(lp);
						
						// Tracked on every move, so each event applies only the delta since the
						// previous one.
						lastRawY = event.getRawY();
						retValue = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) retValue = true;
					return retValue;
				}
			});
		} else
		{
			// The text fits. Any listener left from a previous, longer EPG is dropped, since this
			// runs on every resume.
			arrowImage.setVisibility(View.INVISIBLE);
			contentLayout.setOnTouchListener(null);
		}

		epgText.setText(epg);
		
        channelNameView.setText(this.channel.getTitle());
        playerCountText.setText(Long.toString(this.channel.getUserCount()));
        lastGameTimeText.setText(this.channel.getLastGameTimeString() + " " + this.getString(R.string.clock));
	}
}
