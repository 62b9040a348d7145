/*
 * Shows a list of prize days. Each row has the weekday and the date, a gift icon when the day has
 * prizes, and a checkmark or a caret depending on whether the day's timestamp has passed.
 * onCreateView builds the list with a spacer header, a row adapter wrapped in a fade-in adapter,
 * and listeners for the menu button and day clicks. Each resume sets the window background,
 * enables menu touch and starts a DailyPrizesLoader in the background. The adapter and
 * loadingLayout are package-visible, so other classes in the package can fill the list and show or
 * hide the loading view.
 */
package com.valmerix.valmerix.dailyprize;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.CouponsChannelsListDay;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.util.log.XLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * List of prize days. Loading starts again on every resume. The resumed flag is the only guard
 * that the background steps check before touching views.
 */
public class DailyPrizesListFragment extends Fragment implements BackPressHandler {

	/**
	 * Set in onResume and cleared in onPause. The loader and the updaters read it before they act.
	 */
	boolean resumed = false;

	/**
	 * Holds the days. The list shows them through the AlphaInAnimationAdapter wrapper set below,
	 * not through this adapter directly.
	 */
	ArrayAdapter<CouponsChannelsListDay> adapter;
	FrameLayout loadingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(
				R.layout.fragment_daily_prizes_list, null);
		
		TextView infoText = (TextView) root.findViewById(R.id.fragment_daily_prizes_list_hint_textview);
		ListView listView	 = (ListView) root.findViewById(R.id.fragment_daily_prizes_list_listview);
		loadingLayout = (FrameLayout) root.findViewById(R.id.fragment_daily_prizes_list_loading_framelayout);
		ImageView menuButton = (ImageView) root.findViewById(R.id.fragment_daily_prizes_list_panel_menu_imageview);
		TextView title    = (TextView)  root.findViewById(R.id.fragment_daily_prizes_list_panel_textview);

		title.setTypeface(AvenirFonts.getDemiBold());
		infoText.setTypeface(AvenirFonts.getMedium());
		
		menuButton.setOnClickListener(MenuButtonListener.create(DailyPrizesListFragment.this));
		
		// A 2dp spacer added as a non-selectable header. It shifts every list position by one, and
		// the item click listener subtracts that offset.
		View headerView = new View(getActivity());
		headerView.setMinimumHeight(DimensionUtils.dpToPxWithResources(2, getResources()));
		listView.addHeaderView(headerView, null, false);
		
		listView.setDivider(getResources().getDrawable(R.drawable.transcluent));
		listView.setSelector(R.drawable.transcluent);
		
		// Colours and drawables are resolved once for each view creation and captured by the
		// adapter, instead of being looked up for every row.
		final int cyan = getResources().getColor(R.color.paletteDarkCyan);
		final int white = getResources().getColor(R.color.paletteWhite);
		final int green = getResources().getColor(R.color.paletteLimeGreen);
		// mutate gives this drawable its own state, so the cyan filter does not tint other uses of
		// ic_gift; the checkmark is tinted white the same way.
		final Drawable giftDrawable = getResources().getDrawable(R.drawable.ic_gift).mutate();

		giftDrawable.setColorFilter(cyan, PorterDuff.Mode.SRC_ATOP);
		final Drawable checkmark = getResources().getDrawable(R.drawable.ic_checkmark).mutate();
		checkmark.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);

		/*
		 * Setup the ListView Adapter
		 */
		adapter = new ArrayAdapter<CouponsChannelsListDay>() {
			@Override
			public final View getView(final int position, View convertView, ViewGroup parent) {
				
				final ListItemHolder holder;
				final CouponsChannelsListDay item;
				final long now;

				// Recycled rows carry their holder in the view tag. New rows are inflated and
				// tagged once.
				if (convertView != null){
					
					holder = (ListItemHolder) convertView.getTag();
				}else{
					
					holder = new ListItemHolder();
					convertView = getLayoutInflater(null).inflate(R.layout.listitem_prize_day, null);
					holder.giftImage = (ImageView) convertView.findViewById(R.id.listitem_prize_day_gift_imageview);
					holder.weekdayText = (TextView) convertView.findViewById(R.id.listitem_prize_day_textview);
					holder.dateText = (TextView) convertView.findViewById(R.id.listitem_prize_day_date_textview);
					holder.caretImage = (ImageView) convertView.findViewById(R.id.listitem_prize_day_carret_imageview);
					holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.listitem_prize_day_linearlayout);
					
					holder.weekdayText.setTypeface(AvenirFonts.getDemiBold());
					holder.dateText.setTypeface(AvenirFonts.getMedium());
					
					// Every row shares this one gift drawable instance.
					holder.giftImage.setImageDrawable(giftDrawable);

					convertView.setTag(holder);
				}

				item = getItem(position);
				
				// Each bound field is set on every call, because a recycled row keeps whatever the
				// previous item set.
				holder.caretImage.setVisibility(View.VISIBLE);
				// Item timestamps are in seconds, so the clock is divided by 1000 before
				// comparing. Past days get the checkmark, later days the caret.
				now = System.currentTimeMillis()/1000;
				// The comparison is strict, so a timestamp exactly equal to the current second
				// still counts as upcoming and shows the caret.
				if (item.getTimestamp() < now){

					holder.caretImage.setImageDrawable(checkmark);
				}else{

					holder.caretImage.setImageResource(R.drawable.carret_right_white);
				}

				// Weekday and date arrive as ready strings on the item; no formatting happens
				// here.
				holder.weekdayText.setText(item.getWeekday());
				holder.dateText.setText(item.getDate());
				
				// Only today's weekday is drawn green; the date text stays the same colour in both
				// cases.
				if (isToday(item)){
					
					holder.weekdayText.setTextColor(green);
					holder.dateText.setTextColor(white);
				}else{
					
					holder.weekdayText.setTextColor(white);
					holder.dateText.setTextColor(white);
				}

				// Only days with prizes get the pressable background. Empty days look inert,
				// matching the click listener, which ignores them.
				if (hasData(item)){
					
					holder.rowLayout.setBackgroundResource(R.drawable.selector_button_dark);
					holder.giftImage.setVisibility(View.VISIBLE);
				}else {
					
					holder.rowLayout.setBackgroundResource(R.drawable.button_dark);
					holder.giftImage.setVisibility(View.INVISIBLE);
				}

				if (item.getData() != null && item.getData().size() > 0){
					
					holder.giftImage.setVisibility(View.VISIBLE);
				}else{
					
					holder.giftImage.setVisibility(View.INVISIBLE);
				}
				
				return convertView;
			}

			// Keeps the row's views, looked up once when the row is inflated, so a recycled row is
			// rebound without calling findViewById again.
			final class ListItemHolder {
				
				ImageView giftImage;
				TextView weekdayText;
				ImageView caretImage;
				TextView dateText;
				LinearLayout rowLayout;
			}
		};

		com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter animAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(adapter);
		// The wrapper is given the list view before it is set as the list's adapter.
		animAdapter.setAbsListView(listView);
		
		listView.setAdapter(animAdapter);
		listView.setOnItemClickListener(DayItemClickListener.create(DailyPrizesListFragment.this));

		listView.setDivider(getResources().getDrawable(R.drawable.transcluent));
		listView.setSelector(R.drawable.transcluent);
		
		return root;
	}

	@Override
	public void onResume() {
		
		// Background and menu touch are reapplied on every resume, not only when the view is first
		// created.
		super.onResume();

		((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
		((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);
		
		resumed = true;
		
		if (resumed){

			// Each loader is given this fragment instance, and that link is how it reaches the
			// resumed flag and the adapter.
			TaskExecutor.executeAsync(new DailyPrizesLoader(this));
		}
	}

	@Override
	public void onPause() {
		
		// Cleared before super.onPause, so background work that checks the flag sees the fragment
		// as paused as early as possible.
		resumed = false;
		super.onPause();
	}
	
	/**
	 * True when the item's timestamp, in seconds, falls on the current local calendar day. The
	 * year check keeps day 12 of one year from matching day 12 of another. Any exception is logged
	 * and counts as not today.
	 */
	private static boolean isToday(final CouponsChannelsListDay itemDay) {

		boolean result = false;
		
		try {
			
			// A new GregorianCalendar uses the default time zone, so today follows the device's
			// local day and not UTC.
			final GregorianCalendar itemDate = new GregorianCalendar();
			// Multiplying by 1000L keeps the product in long arithmetic even if the timestamp is
			// an int.
			itemDate.setTimeInMillis(itemDay.getTimestamp()*1000L);
			final GregorianCalendar currentDate = new GregorianCalendar();

			// Example: an item at 23:30 on one day and a current time of 00:10 on the next day
			// have different DAY_OF_YEAR values, so the result is false.
			if (itemDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) &&
					itemDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)){
				
				result = true;
			}
		} catch (Exception e){
			
			XLog.logException(e);
		}
		
		return result;
	}
	
	/**
	 * True only for a non-null, non-empty prize list. Both the row binding and the click listener
	 * use it to decide whether a day can be opened.
	 */
	static boolean hasData(final CouponsChannelsListDay item) {
		
		if (item.getData() != null && item.getData().size() > 0){
			
			return true;
		}else{
			
			return false;
		}
	}

	/**
	 * Opens the sliding menu as a side effect and always returns true.
	 */
	@Override
	public final boolean onBackPressed() {
		
		((ValmerixActivity)getActivity()).slidingMenu.showMenu();
		// Returns true even when the menu was already showing.
		return true;
	}
}
