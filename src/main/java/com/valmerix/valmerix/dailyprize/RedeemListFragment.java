/*
 * Shows the coupon types in a list wrapped in an alpha-in animation adapter, under a progress
 * overlay and a credits label that are filled in later. onCreateView builds the views and an
 * adapter that binds each CouponType to a recycled row through a ViewHolder. onResume sets the
 * background, enables menu touch, raises the resumed flag and starts RedeemLoader asynchronously,
 * and onPause lowers the flag again. Both the panel menu image and the back key open the
 * activity's sliding menu, and row taps go to RedeemItemClickListener.
 */
package com.valmerix.valmerix.dailyprize;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.model.CouponType;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.view.AutoScalingTextView;
import com.valmerix.valmerix.view.ValmerixImageView;
import com.squareup.picasso.Picasso;
import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Lists the redeemable coupon types, sorted by points cost, under the user's credit balance; data
 * is loaded by RedeemLoader on every resume.
 */
public class RedeemListFragment extends Fragment implements BackPressHandler {

    /**
     * Not private, so other classes in this package can reach the raw adapter directly rather than
     * the animation wrapper the list holds.
     */
    ArrayAdapter<CouponType> adapter;
    FrameLayout progressLayout;
    TextView creditsTextView;
    /**
     * Starts false, so nothing is loaded before the first onResume. In this class it is set only
     * by onResume and cleared only by onPause.
     */
    boolean resumed = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout parameters do not come from the
        // container.
        final View view = inflater.inflate(R.layout.fragment_redeem_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.fragment_redeem_list_listview);
        final ImageView panelMenuImageView = (ImageView) view.findViewById(R.id.fragment_redeem_list_panel_menu_imageview);
        final TextView panelTextView = (TextView) view.findViewById(R.id.fragment_redeem_list_panel_textview);

        // Kept as fields because RedeemUiUpdater writes to them after loading; the progress layout
        // stays visible until then.
        this.progressLayout = (FrameLayout) view.findViewById(R.id.fragment_redeem_list_progress_framelayout);
        this.creditsTextView = (TextView) view.findViewById(R.id.fragment_redeem_list_user_credits_textview);

        panelTextView.setTypeface(AvenirFonts.getDemiBold());
        this.creditsTextView.setTypeface(AvenirFonts.getMedium());

        // The listener keeps a reference back to this fragment and resolves its activity only when
        // a tap arrives.
        panelMenuImageView.setOnClickListener(RedeemListMenuListener.create(this));

        // Starts empty and is filled only by RedeemUiUpdater, which replaces the whole contents.
        this.adapter = new ArrayAdapter<CouponType>() {

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {

                final ViewHolder holder;
                final View view;

                // A recycled row already carries its holder as a tag, with fonts and corner radius
                // set once when it was inflated.
                if (convertView != null) {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                } else {
                    holder = new ViewHolder();
                    // New rows also use the fragment's own inflater with no parent, matching the
                    // root view above.
                    view = getLayoutInflater(null).inflate(R.layout.listitem_coupontype, null);

                    holder.costText = (TextView) view.findViewById(R.id.listitem_coupontype_cost_textview);
                    holder.stockText = (TextView) view.findViewById(R.id.listitem_coupontype_stock_textview);
                    holder.productText = (AutoScalingTextView) view.findViewById(R.id.listitem_coupontype_product_textview);
                    holder.imageView = (ValmerixImageView) view.findViewById(R.id.listitem_coupontype_spotgunimageview);

                    holder.costText.setTypeface(AvenirFonts.getMedium());
                    holder.stockText.setTypeface(AvenirFonts.getMedium());
                    holder.productText.setTypeface(AvenirFonts.getDemiBold());
                    holder.imageView.setRoundCornerRadius(4, true, false, true, false);

                    view.setTag(holder);
                }

                // The position is looked up in this adapter's own data, which is what the list
                // shows through the wrapper.
                final CouponType item = this.getItem(position);

                // The cost is shown as the bare integer, so a cost of 250 is displayed as "250".
                holder.costText.setText(Integer.toString(item.getPointsCost()));

                // Zero or negative stock shows the no-items hint instead of a count.
                if (item.getCodesAvailable() > 0) {
                    // The available count is the format argument of stockLeftHint, so 3 codes left
                    // fills that string with 3.
                    holder.stockText.setText(RedeemListFragment.this.getString(R.string.stockLeftHint, item.getCodesAvailable()));
                } else {
                    holder.stockText.setText(RedeemListFragment.this.getString(R.string.stockNoItemsLeftHint));
                }

                holder.productText.setText(item.getTitle());

                final String imageUrl = item.getProductImage();
                // Only URLs longer than seven characters are loaded; null or shorter ones, and
                // failed loads, show the plain white fill.
                if (imageUrl != null && imageUrl.length() > 7) {
                    Picasso.with(RedeemListFragment.this.getActivity())
                            .load(imageUrl)
                            .error(R.color.paletteWhite)
                            .into(holder.imageView);
                } else {
                    // A recycled row's earlier load must not fill in another coupon's picture.
                    Picasso.with(RedeemListFragment.this.getActivity()).cancelRequest(holder.imageView);
                    holder.imageView.setImageResource(R.color.paletteWhite);
                }

                return view;
            }

            // Caches a row's four child views so that recycled rows skip findViewById. It is
            // declared inside the anonymous adapter and is used only there.
            final class ViewHolder {

                ValmerixImageView imageView;
                AutoScalingTextView productText;
                TextView costText;
                TextView stockText;
            }
        };

        // Item clicks read positions from this.adapter, not from the wrapper set on the list
        // below.
        listView.setOnItemClickListener(RedeemItemClickListener.create(this));

        // The wrapper is given the list before it becomes the list's adapter; later changes to
        // this.adapter reach the list through it.
        final AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(this.adapter);
        animationAdapter.setAbsListView(listView);
        // The list holds only the wrapper, so listView.getAdapter() returns the animation adapter
        // and not this.adapter.
        listView.setAdapter(animationAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((ValmerixActivity) this.getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) this.getActivity()).setMenuTouchEnabled(true);

        // Must be true before the loader starts, because RedeemLoader only works while this flag
        // is set.
        this.resumed = true;
        if(this.resumed) {
            // The load runs through TaskExecutor off the calling thread. A new RedeemLoader is
            // created on every resume, so coming back to the fragment reloads the list.
            TaskExecutor.executeAsync(new RedeemLoader(this));
        }
    }

    @Override
    public void onPause() {
        // Cleared before super so a running or scheduled RedeemLoader stops at its next check.
        this.resumed = false;
        super.onPause();
    }

    /**
     * Opens the sliding menu as a side effect and always reports true.
     */
    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity) this.getActivity()).slidingMenu.showMenu();
        return true;
    }
}
