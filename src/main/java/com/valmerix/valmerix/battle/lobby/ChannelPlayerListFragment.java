/*
 * Shows the players on a channel in a grid, with a search box that narrows the grid to usernames
 * starting with the typed text. onCreateView builds the views, wires each keystroke to the
 * adapter's filter and sizes the grid columns. Each onResume starts a ChannelRefreshRunnable off
 * the main thread, and its ListUpdateRunnable later refills the adapter through clear and addAll.
 * Both of those re-run the filter with the last search text, and the filter's published list is
 * the only one the grid reads. Taps go to PlayerItemClickListener, which reads the same filtered
 * list.
 */
package com.valmerix.valmerix.battle.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.UserPlayingOnChannel;
import com.valmerix.valmerix.view.ValmerixImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.util.log.XLog;

public final class ChannelPlayerListFragment extends Fragment {

	GridView gridView;

	FrameLayout progressLayout;

	PlayerAdapter adapter;

	@Override
	public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View content = inflater.inflate(R.layout.fragment_channel_player_list, null);

		EditText edittext = (EditText) content.findViewById(R.id.fragment_channel_player_list_search_edittext);
		gridView = (GridView) content.findViewById(R.id.fragment_channel_player_list_gridview);
		TextView textview = (TextView) content.findViewById(R.id.fragment_channel_player_list_search_hint_textview);
		progressLayout = (FrameLayout) content.findViewById(R.id.fragment_channel_player_list_progress_framelayout);

		edittext.setTypeface(AvenirFonts.getDemiBold());
		textview.setTypeface(AvenirFonts.getDemiBold());

		adapter = new PlayerAdapter();

		edittext.addTextChangedListener(
		  new TextWatcher() {

			  @Override
			  public final void onTextChanged( CharSequence s, int start, int before, int count ) {
				  // Every text change starts a new filter pass. Android's Filter runs
				  // performFiltering on its own worker thread and publishResults on the UI thread.
				  adapter.getFilter().filter(s.toString());
			  }

			  @Override
			  public final void beforeTextChanged( CharSequence s, int start, int count, int after ) {
			  }

			  @Override
			  public final void afterTextChanged( Editable s ) {
			  }

		  });

		gridView.setAdapter(adapter);

		// Column count comes from the narrower screen side, so it is the same in portrait and
		// landscape. For example, at density 3 with a 1080px narrow side: item 309px, padding
		// 24px, (1080 - 24) / 309 = 3 columns after integer division.
		int itemWidth = DimensionUtils.dpToPxWithResources(103, getResources());
		int padding = DimensionUtils.dpToPxWithResources(8, getResources());

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = Math.min( dm.widthPixels, dm.heightPixels );
		int numColumn = ( screenWidth - padding ) / itemWidth;

		gridView.setColumnWidth(itemWidth);
		gridView.setNumColumns(numColumn);
		gridView.setFocusable(false);
		gridView.setFocusableInTouchMode(false);
		// The grid's own text filter stays off because filtering is driven by the search EditText
		// through the adapter's Filter.
		gridView.setTextFilterEnabled(false);
		gridView.setOnItemClickListener(PlayerItemClickListener.create(this));

		return content;
	}

	@Override
	public final void onResume() {
		super.onResume();

		// The player list is fetched again on every resume, on a background thread rather than the
		// UI thread.
		TaskExecutor.executeAsync(new ChannelRefreshRunnable(this));
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	final class PlayerAdapter
	  extends com.nhaarman.listviewanimations.ArrayAdapter
	  implements
	  Filterable {

		/**
		 * Holds the last constraint so clear and addAll can re-apply the current search to new
		 * data. It starts empty, so the first refill shows every player.
		 */
		String searchText = "";

		/**
		 * Full player set; the grid only ever reads filteredPlayers. Copy-on-write, because the
		 * filter reads it on its worker thread while clear and addAll change it on the UI thread.
		 */
		CopyOnWriteArrayList<UserPlayingOnChannel> allPlayers = new CopyOnWriteArrayList<UserPlayingOnChannel>();

		/**
		 * Replaced as a whole in publishResults, never edited in place, so getCount, getView and
		 * getPlayer all index the list that was published last.
		 */
		ArrayList<UserPlayingOnChannel> filteredPlayers = new ArrayList<UserPlayingOnChannel>();

		private Filter filter = new Filter() {

			@SuppressWarnings( "unchecked" )
			@Override
			protected final void publishResults( CharSequence aConstraint, Filter.FilterResults aResults ) {
				filteredPlayers = (ArrayList<UserPlayingOnChannel>) aResults.values;
				// An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged.
				if ( aResults.count > 0 ) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected final Filter.FilterResults performFiltering( CharSequence aConstraint ) {
				XLog.verbose("Filter constraint: " + aConstraint);
				// Written on the filter's worker thread; later calls to clear and addAll on the UI
				// thread read it back.
				searchText = aConstraint.toString();
				ArrayList<UserPlayingOnChannel> filteredPlayers = new ArrayList<UserPlayingOnChannel>();

				// An empty search copies every player but null entries; a non-empty search
				// skips null players and null usernames.
				if ( "".equals( aConstraint.toString() ) ) {
					filteredPlayers.addAll( allPlayers );
					filteredPlayers.removeAll( Collections.singleton( null ) );
				} else {
					String constraint = aConstraint.toString().toLowerCase();
					for ( UserPlayingOnChannel player : allPlayers ) {
						if ( player != null && player.getUsername() != null ) {
							String username = player.getUsername().toLowerCase();
							// Both sides are lowercased first. For example, typing "AB" matches
							// "Abel" but not "Cab".
							if ( username.startsWith( constraint ) || username.equals( constraint ) ) {
								filteredPlayers.add( player );
							}
						}
					}
				}

				Filter.FilterResults result = new Filter.FilterResults();
				result.count = filteredPlayers.size();
				result.values = filteredPlayers;
				return result;
			}
		};

		@Override
		public final View getView( final int position, View convertView, ViewGroup parent ) {

			View toReturn = null;
			ViewHolder holder = null;

			// A recycled cell already carries its ViewHolder in its tag. Only new cells are
			// inflated and get their fonts and corner radius set, once.
			if ( convertView != null ) {
				toReturn = convertView;
				holder = (ViewHolder) toReturn.getTag();
			} else {
				holder = new ViewHolder();
				toReturn = ChannelPlayerListFragment.this.getLayoutInflater( null ).inflate( R.layout.item_userprofile, null );

				holder.pictureView = (ValmerixImageView) toReturn.findViewById( R.id.item_userprofile_picture_imageview );
				holder.rankView = (TextView) toReturn.findViewById( R.id.item_userprofile_rank_textview );
				holder.usernameView = (TextView) toReturn.findViewById( R.id.item_userprofile_username_textview );

				holder.pictureView.setRoundCornerRadius( 6, true, true, false, false );

				holder.rankView.setTypeface( AvenirFonts.getMedium() );
				holder.usernameView.setTypeface( AvenirFonts.getDemiBold() );

				toReturn.setTag( holder );
			}

			// Filtering drops null entries, so the player here is not null.
			UserPlayingOnChannel player = getPlayer( position );

			holder.usernameView.setText( player.getUsername() );
			holder.rankView.setText( player.getRankTitle() );

			String profileImage = player.getProfileImage();
			if ( profileImage == null || profileImage.length() <= 7 || !profileImage.startsWith( "http" ) ) {
				// A load still pending from the cell's previous player is cancelled first.
				Picasso.with( getActivity() ).cancelRequest( holder.pictureView );
				holder.pictureView.setImageResource( R.drawable.profile_no_image );
			} else {
				// If the load fails, Picasso shows the same placeholder.
				Picasso.with( getActivity() ).load( profileImage ).error( R.drawable.profile_no_image ).into( holder.pictureView );
			}

			return toReturn;
		}

		final class ViewHolder {

			ValmerixImageView pictureView;
			TextView rankView;
			TextView usernameView;

		}

		@Override
		public final Filter getFilter() {
			return filter;
		}

		@Override
		public final int getCount() {
			// The count comes from the filtered list, not allPlayers, so the grid shows only
			// matches and stays on the old list until a filter pass publishes.
			return filteredPlayers.size();
		}

		@Override
		public final Object getItem( int index ) {
			return getPlayer( index );
		}

		public final UserPlayingOnChannel getPlayer( int index ) {
			return filteredPlayers.get( index );
		}

		@Override
		public final void clear() {
			// Empties the full set right away. The grid keeps its old filtered list until the new
			// filter pass publishes an empty one.
			allPlayers.clear();
			getFilter().filter(searchText);
		}

		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public final boolean addAll( Collection collection ) {
			boolean success = false;

			// A null collection returns false and leaves the set and the filter untouched.
			// Otherwise each element is appended, duplicates included, and the current search is
			// run again.
			if ( collection != null ) {
				for ( UserPlayingOnChannel player : (Collection<UserPlayingOnChannel>) collection ) {
					allPlayers.add( player );
				}

				getFilter().filter(searchText);
				success = true;
			}

			return success;
		}
	}
}
