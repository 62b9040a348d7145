/*
 * Builds one lobby seat from the widget_battle_lobby_seat layout and keeps the inflated root plus
 * its profile image, waiting text, enemy badge, player name and invite text as public fields, so
 * the owner can fill them and show or hide them. The constructor does all of the setup at once: it
 * looks up the views, rounds the profile image's corners and sets the fonts, medium for the
 * waiting and invite texts and demi-bold for the name.
 */
package com.valmerix.valmerix.battle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.view.ValmerixImageView;

public final class BattleLobbySeatView {

    public final Context context;

    public final View root;

    public ValmerixImageView profileImage;
    public TextView waitingText;
    public ImageView enemyBadge;
    public TextView playerName;
    public TextView inviteText;

    public BattleLobbySeatView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root is detached and the caller must add it to a
        // container; layout attributes on the root element take effect only once it has one.
        root = inflater.inflate(R.layout.widget_battle_lobby_seat, null);

        profileImage = (ValmerixImageView) root.findViewById(R.id.widget_battle_lobby_seat_profile_imageview);
        waitingText = (TextView) root.findViewById(R.id.widget_battle_lobby_seat_waiting_textview);
        enemyBadge = (ImageView) root.findViewById(R.id.widget_battle_lobby_seat_enemy_badge_imageview);
        playerName = (TextView) root.findViewById(R.id.widget_battle_lobby_seat_player_name_textview);
        inviteText = (TextView) root.findViewById(R.id.widget_battle_lobby_seat_invite_textview);

        profileImage.setRoundCornerRadius(4, true, true, false, false);

        waitingText.setTypeface(AvenirFonts.getMedium());
        inviteText.setTypeface(AvenirFonts.getMedium());
        playerName.setTypeface(AvenirFonts.getDemiBold());
    }
}
