/*
 * Shows a chat for either a chat channel or the current battle, chosen by the isChannelMode
 * argument, and keeps it current by polling the repository in the background. While the fragment
 * is resumed, a self-rescheduling poll task asks for messages after the id of the last shown
 * message, caches any profile image URLs that come back, and posts the new messages to the main
 * thread. There they are merged into the adapter, skipping ids already shown. Sending takes the
 * same path: the send call also returns messages, which are merged the same way. Battle data
 * arrives by EventBus and supplies the battle id that names the battle channel. The adapter, the
 * URL map and the battle data are shared between the main thread and background tasks, and each is
 * guarded by its own lock.
 */
package com.valmerix.valmerix.battle.lobby;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.RefreshBattleDataTask;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.event.BattleDataEvent;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.BattleData;
import com.valmerix.valmerix.model.ChatLatestMessages;
import com.valmerix.valmerix.model.UserInformation;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.util.BlankDialog;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BattleChatFragment extends Fragment implements BackPressHandler {
    EditText messageInput;
    ListView chatListView;
    /**
     * Set true in onResume and false in onPause; the poll task reads it through keepPolling to
     * decide whether to go on.
     */
    private boolean active = false;
    /**
     * True while a run of the poll task is scheduled or under way; changed only under the task's
     * lock, by onResume and keepPolling.
     */
    private boolean polling = false;
    /**
     * Latest battle data from a BattleDataEvent. It is null until the first event, and getBattleId
     * then gives -1. It is guarded by battleDataLock because events and background tasks reach it
     * on different threads.
     */
    private BattleData battleData;
    private final Object battleDataLock = new Object();
    private TextView statusTextView;
    /**
     * Maps a user id to that user's profile image URL. It is filled from server responses on
     * background threads and read in ChatAdapter.getView, and every access synchronizes on the map
     * itself. Entries are only added or replaced, never removed.
     */
    final HashMap<Integer, String> userImageUrls = new HashMap<>();

    /**
     * Held while a background task reads the last adapter item and while new messages are merged
     * on the main thread, so the last message id is never read in the middle of a merge.
     */
    final Object chatAdapterLock = new Object();
    ArrayAdapter<ChatLatestMessages.Message> chatAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_battle_chat, null);

        messageInput = (EditText)contentView.findViewById(R.id.fragment_battle_chat_edittext);
        chatListView = (ListView)contentView.findViewById(R.id.fragment_battle_chat_listview);
        statusTextView = (TextView)contentView.findViewById(R.id.fragment_battle_chat_panel_textview);
        ImageView sendImageView = (ImageView)contentView.findViewById(R.id.fragment_battle_chat_send_imageview);

        messageInput.setTypeface(AvenirFonts.getDemiBold());
        statusTextView.setTypeface(AvenirFonts.getDemiBold());

        // Stacking from the bottom with normal transcript mode keeps the list showing the newest
        // message as rows arrive, as long as the user is already scrolled to the bottom.
        chatListView.setSelector(R.drawable.transcluent);
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        chatListView.setStackFromBottom(true);

        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send, done and null IME actions all count as a send request, and so does any
                // key-down event from a hardware key.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    String msgText = messageInput.getText().toString();
                    if (msgText != null && msgText.length() > 0) {
                        sendMessage(messageInput.getText().toString());
                    } else {
                        // For empty text, returning false leaves the action unconsumed. Every
                        // other case returns true, including actions not matched above.
                        messageInput.setText("");
                        return false;
                    }
                }

                return true;
            }
        });


        sendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the editor action, this passes empty text through; sendMessage clears the
                // field and then ignores it.
                sendMessage(messageInput.getText().toString());
            }
        });

        // mutate() gives this drawable its own state, so the lime tint does not change other uses
        // of ic_user. This single tinted instance is shared by every row that has no profile URL.
        final Drawable defaultAvatar = getResources().getDrawable(R.drawable.ic_user).mutate();
        defaultAvatar.setColorFilter(getResources().getColor(R.color.paletteLimeGreen), PorterDuff.Mode.SRC_ATOP);

        chatAdapter = new ChatAdapter(defaultAvatar);

        //Set the adapter to the listview
        chatListView.setAdapter(chatAdapter);

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row only shows a blank dialog; the avatar in left rows has its own
                // click handler that opens the profile.
                BlankDialog.showBlankDialog(getActivity());
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        active = true;
        // Registration comes before this refresh, so any BattleDataEvent posted while it runs
        // reaches onEvent.
        TaskExecutor.executeAsync(RefreshBattleDataTask.create(ValmerixRepository.getInstance()));
        // A poll run left from before a quick pause sees active again and carries on, so a loop
        // is started only when none is left.
        synchronized (chatPollTask) {
            if (!polling) {
                polling = true;
                TaskExecutor.executeAsync(chatPollTask);
            }
        }

        // In channel mode the status panel is hidden. A missing arguments bundle means battle
        // mode.
        if (getArguments() != null && getArguments().getBoolean("isChannelMode", false)) {
            statusTextView.setVisibility(View.GONE);
        } else {
            statusTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // This pairs with the register in onResume. EventBus refuses to register the same
        // subscriber twice, so the two calls have to stay paired in these callbacks.
        EventBus.getDefault().unregister(this);
        // Clearing active stops the poll loop at its next keepPolling check, not at once. A
        // request already under way still finishes, and its posted merge is skipped by the
        // isResumed check.
        active = false;
        super.onPause();
    }

    /**
     * EventBus calls this for each BattleDataEvent while the fragment is registered. A null event,
     * or one without battle data, is ignored, so the last known battle stays in use.
     */
    public void onEvent(BattleDataEvent event) {

        if (event != null) {
            if (event.getBattleData() != null) {
                synchronized (battleDataLock) {
                    battleData = event.getBattleData();
                }
            }
        }
    }

    /**
     * Send this message to the server
     */
    final void sendMessage(String pMessage) {
        // The field is cleared at once on the main thread. Empty or null text stops here;
        // otherwise the request runs on a background thread.
        messageInput.setText("");
        if (pMessage != null && pMessage.length() > 0) {
            TaskExecutor.executeAsync(new Runnable() {
                @Override
                public void run() {
                    String broadcastChannel = null;
                    // The channel name is built as in the poll task. With arguments
                    // isChannelMode=true and chatId=12 it is "channel12", and without chatId the
                    // repository's current channel id is used. In battle mode with battle id 7 it
                    // is "battle7", or "battle-1" before any battle data has arrived.
                    if (getArguments() != null && getArguments().getBoolean("isChannelMode", false)) {
                        int selectedChannel = getArguments().getInt("chatId", ValmerixRepository.getInstance().getCurrentChannelId());
                        broadcastChannel = "channel" + selectedChannel;
                    } else {
                        broadcastChannel = "battle" + getBattleId();
                    }

                    if (broadcastChannel != null) {
                        // The last shown message id is sent along with the text, and the returned
                        // messages are merged below exactly as a poll result is.
                        int lastMsgId = getLastMessageId();
                        ChatLatestMessages chatMsgs = ValmerixRepository.getInstance().sendChatMessage(pMessage, broadcastChannel, lastMsgId);
                        if (chatMsgs != null) {
                            if (chatMsgs.getExtra() != null && chatMsgs.getExtra().getUserInformation() != null && chatMsgs.getExtra().getUserInformation().size() > 0) {
                                for (Map.Entry<Integer, Map<String, UserInformation>> userInfoEntry : chatMsgs.getExtra().getUserInformation().entrySet()) {
                                    if (userInfoEntry != null) {
                                        Map<String, UserInformation> userInfo = userInfoEntry.getValue();
                                        if (userInfo != null && userInfo.containsKey("profileImage")) {
                                            String profileImageUrl = userInfo.get("profileImage").getValue();
                                            if (profileImageUrl != null && profileImageUrl.length() > 7) {
                                                synchronized (userImageUrls) {
                                                    userImageUrls.put(userInfoEntry.getKey(), profileImageUrl);
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                            if (chatMsgs.getMessageData() != null && chatMsgs.getMessageData().size() > 0) {
                                // Adapter and list changes must happen on the main thread. The
                                // post may run after a pause, so isResumed guards against a
                                // detached activity.
                                TaskExecutor.postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isResumed()) {
                                            synchronized (chatAdapterLock) {
                                                ((ValmerixActivity) getActivity()).playSound(R.raw.received_chat_message);
                                                int oldCount = chatAdapter.getCount();

                                                Collection<ChatLatestMessages.Message> messages = chatMsgs.getMessageData();
                                                // Ids already shown are collected as map keys (the
                                                // values are unused) from getItemId, which returns
                                                // the message id. With ids 5 and 6 shown and a batch
                                                // of 6 and 7, only 7 is added.
                                                HashMap<Integer, String> messageIds = new HashMap<>(chatAdapter.getCount());
                                                synchronized (chatAdapter) {
                                                    for (int i = 0; i < chatAdapter.getCount(); i++)
                                                    {
                                                        messageIds.put((int) chatAdapter.getItemId(i), null);
                                                    }
                                                }
                                                for (ChatLatestMessages.Message msg : messages) {
                                                    if (!messageIds.containsKey(msg.getMessageId())) {
                                                        chatAdapter.add(msg);
                                                    }
                                                }

                                                // In battle mode the id of the batch's last message
                                                // is stored in the repository. Any failure there is
                                                // logged and does not stop the list refresh.
                                                if (!isChannelMode()) {
                                                    try {
                                                        //set largest chat id to highest entry from server
                                                        ChatLatestMessages.Message chatMsg = chatMsgs.getMessageData().get(chatMsgs.getMessageData().size() - 1);
                                                        ValmerixRepository.getInstance().setChatChannelType(chatMsg.getMessageId());
                                                    } catch (Throwable pThrowable) {
                                                        XLog.logCaughtException(pThrowable);
                                                    }
                                                }

                                                chatAdapter.notifyDataSetChanged();
                                                // When the list was empty before this merge,
                                                // selection jumps to the newest row, so the first
                                                // fill opens at the bottom.
                                                if (oldCount == 0) {
                                                    chatListView.setSelection(chatAdapter.getCount() - 1);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }

                    } else {
                        TaskExecutor.scheduleAsync(this, 1000);
                    }
                }
            });
        }
    }

    final boolean isChannelMode() {
        return getArguments() != null && getArguments().getBoolean("isChannelMode", false);
    }

    /**
     * Returns -1 while no battle data has arrived, which gives the channel name "battle-1".
     */
    private int getBattleId() {
        synchronized (battleDataLock) {
            return battleData == null ? -1 : battleData.getBattleId();
        }
    }

    /**
     * Returns the message id of the last adapter row, or 0 when the list is empty or that row is
     * null. Any exception is logged and also gives 0. It is called from background threads, hence
     * chatAdapterLock.
     */
    private int getLastMessageId() {
        try {
            synchronized (chatAdapterLock) {
                if (chatAdapter.getCount() > 0) {
                    ChatLatestMessages.Message msg = chatAdapter.getItem(chatAdapter.getCount() - 1);
                    return msg != null ? msg.getMessageId() : 0;
                }
            }
        } catch (Throwable pThrowable) {
            XLog.logCaughtException(pThrowable);
        }
        return 0;
    }

    /**
     * Back always switches to ChannelFragment and reports the press as handled.
     */
    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity) getActivity()).showFragment(ChannelFragment.class, null);
        return true;
    }

    /**
     * The poll loop's check of active. Ending the loop clears polling under the lock onResume
     * takes, so the next resume starts a new loop.
     */
    private boolean keepPolling() {
        // Copying active into polling under this lock is what ends the loop: once it returns
        // false, nothing reschedules the task, and onResume sees polling false and starts a new
        // one.
        synchronized (chatPollTask) {
            polling = active;
            return active;
        }
    }

    /**
     * One poll run checks keepPolling, fetches messages for the current channel, merges them on
     * the main thread and then reschedules itself. The runnable object also serves as the lock for
     * polling, so it has to stay the same instance for the fragment's life.
     */
    private Runnable chatPollTask = new Runnable() {
        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            // A run that finds active false ends the loop here without fetching.
            if (keepPolling()) {
                String broadcastChannel = null;
                if (getArguments() != null && getArguments().getBoolean("isChannelMode", false)) {
                    int selectedChannel = getArguments().getInt("chatId", ValmerixRepository.getInstance().getCurrentChannelId());
                    broadcastChannel = "channel" + selectedChannel;
                } else {
                    broadcastChannel = "battle" + getBattleId();
                }

                // Read once so that the rescheduling delay below matches the mode used for this
                // run.
                boolean isChannelMode = isChannelMode();
                if (broadcastChannel != null) {
                    final int lastMsgId = getLastMessageId();
                    // The fetch is keyed by the last shown id, which is 0 for an empty list.
                    ChatLatestMessages chatMsgs = lastMsgId >= 0 ? ValmerixRepository.getInstance().getLatestMessagesAfter(broadcastChannel, lastMsgId) : ValmerixRepository.getInstance().getLatestMessages(broadcastChannel);
                    if (chatMsgs != null) {
                        if (chatMsgs.getExtra() != null && chatMsgs.getExtra().getUserInformation() != null && chatMsgs.getExtra().getUserInformation().size() > 0) {
                            for (Map.Entry<Integer, Map<String, UserInformation>> userInfoEntry : chatMsgs.getExtra().getUserInformation().entrySet()) {
                                if (userInfoEntry != null) {
                                    Map<String, UserInformation> userInfo = userInfoEntry.getValue();
                                    if (userInfo != null && userInfo.containsKey("profileImage")) {
                                        String profileImageUrl = userInfo.get("profileImage").getValue();
                                        if (profileImageUrl != null && profileImageUrl.length() > 7) {
                                            synchronized (userImageUrls) {
                                                userImageUrls.put(userInfoEntry.getKey(), profileImageUrl);
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        if (chatMsgs.getMessageData() != null && chatMsgs.getMessageData().size() > 0) {
                            TaskExecutor.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    // The merge may land after a pause; isResumed then skips it.
                                    // The adapter is left unchanged, so getLastMessageId still
                                    // returns the old id and the next run asks from the same
                                    // point.
                                    if (isResumed()) {
                                        synchronized (chatAdapterLock) {
                                            ((ValmerixActivity) getActivity()).playSound(R.raw.received_chat_message);
                                            int oldCount = chatAdapter.getCount();
                                            Collection<ChatLatestMessages.Message> messages = chatMsgs.getMessageData();
                                            HashMap<Integer, String> messageIds = new HashMap<>(chatAdapter.getCount());
                                            synchronized (chatAdapter) {
                                                for (int i = 0; i < chatAdapter.getCount(); i++)
                                                {
                                                    messageIds.put((int) chatAdapter.getItemId(i), null);
                                                }
                                            }
                                            for (ChatLatestMessages.Message msg : messages) {
                                                if (!messageIds.containsKey(msg.getMessageId())) {
                                                    chatAdapter.add(msg);
                                                }
                                            }
                                            if (!isChannelMode()) {
                                                try {
                                                    //set largest chat id to highest entry from server
                                                    ChatLatestMessages.Message chatMsg = chatMsgs.getMessageData().get(chatMsgs.getMessageData().size() - 1);
                                                    ValmerixRepository.getInstance().setChatChannelType(chatMsg.getMessageId());
                                                } catch (Throwable pThrowable) {
                                                    XLog.logCaughtException(pThrowable);
                                                }
                                            }
                                            chatAdapter.notifyDataSetChanged();
                                            if (oldCount == 0) {
                                                chatListView.setSelection(chatAdapter.getCount() - 1);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                // The measured time covers the fetch and URL caching, not the merge posted to the
                // main thread.
                XLog.verbose("Chat Update time: " + (System.currentTimeMillis() - startTime) + "ms, current time: " + System.currentTimeMillis());
                // The check is repeated after the fetch so that a pause during the request ends
                // the loop. The next run waits 1000 ms in channel mode or 2000 ms in battle mode,
                // counted from this point and not from startTime.
                if (keepPolling()) {
                    TaskExecutor.scheduleAsync(this, isChannelMode ? 1000 : 2000);
                }
            }
        }
    };

    /**
     * Renders messages in two row layouts: a message whose user id equals the repository's user id
     * uses the right layout, and all others use the left. The resource id 0 passed to the
     * superclass goes unused, because getView inflates its own rows.
     */
    class ChatAdapter extends ArrayAdapter<ChatLatestMessages.Message> {

        /**
         * View type values must stay 0 and 1, inside the count of 2 from getViewTypeCount, or
         * ListView cannot recycle rows by type.
         */
        int MESSAGE_LEFT = 0;
        int MESSAGE_RIGHT = 1;
        Drawable defaultAvatar;

        ChatAdapter(Drawable pDefaultAvatar) {
            super(getActivity(), 0);
            defaultAvatar = pDefaultAvatar;
        }

        @Override
        public int getItemViewType(int position) {
            final ChatLatestMessages.Message item = getItem(position);
            if (item.getUserId() == ValmerixRepository.getInstance().getUserId()) {
                return MESSAGE_RIGHT;
            } else {
                return MESSAGE_LEFT;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            long startTime = System.currentTimeMillis();

            int viewType = getItemViewType(position);
            final ChatLatestMessages.Message item = getItem(position);
            String chatUserProfileUrl = null;
            // The lookup runs under the map's lock because background tasks write to it. A null
            // result means no usable URL has been seen for this user yet.
            synchronized (userImageUrls) {
                chatUserProfileUrl = userImageUrls.get(item.getUserId());
            }

            if (viewType == MESSAGE_LEFT) {

                final ChatLeftViewHolder viewHolder;


                // A recycled row is reused only when its tag is the matching holder type.
                // Otherwise a new row is inflated and its child views are cached in a holder
                // stored as the tag.
                if (convertView != null && convertView.getTag() instanceof ChatLeftViewHolder) {

                    viewHolder = (ChatLeftViewHolder) convertView.getTag();
                } else {

                    viewHolder = new ChatLeftViewHolder();
                    LayoutInflater inflater = getLayoutInflater(null);
                    convertView = inflater.inflate(R.layout.listitem_chat_left, null);

                    viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.listitem_chat_left_profile_imageview);

                    viewHolder.usernameView = (TextView) convertView.findViewById(R.id.listitem_chat_left_username_textview);
                    viewHolder.messageView = (TextView) convertView.findViewById(R.id.listitem_chat_left_message_textview);

                    viewHolder.usernameView.setTypeface(AvenirFonts.getMedium());
                    viewHolder.messageView.setTypeface(AvenirFonts.getMedium());

                    convertView.setTag(viewHolder);
                }


                //fill in text data here
                viewHolder.usernameView.setText(item.getUsername());

                viewHolder.messageView.setText(item.getText());

                // With no known URL the tinted default avatar is shown, which also replaces a
                // recycled row's previous picture; a load still pending for that row is cancelled.
                if (chatUserProfileUrl != null) {
                    viewHolder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Picasso.with(getActivity()).load(chatUserProfileUrl).into(viewHolder.avatarView);
                } else {
                    viewHolder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Picasso.with(getActivity()).cancelRequest(viewHolder.avatarView);
                    viewHolder.avatarView.setImageDrawable(defaultAvatar);
                }


                // The listener is set on every bind, so a recycled avatar opens the profile of
                // this row's user and not the one it showed before.
                viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ValmerixActivity) getActivity()).showUserProfile(item.getUserId(), null, null);
                    }
                });
            } else if (viewType == MESSAGE_RIGHT) {
                // Rows for the user's own messages show no username and have no avatar click
                // handler.
                ChatRightViewHolder viewHolder;

                if (convertView != null && convertView.getTag() instanceof ChatRightViewHolder) {
                    viewHolder = (ChatRightViewHolder) convertView.getTag();
                } else {
                    viewHolder = new ChatRightViewHolder();
                    LayoutInflater inflater = getLayoutInflater(null);
                    convertView = inflater.inflate(R.layout.listitem_chat_right, null);
                    viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.listitem_chat_right_profile_imageview);
                    viewHolder.messageTextView = (TextView) convertView.findViewById(R.id.listitem_chat_right_message_textview);
                    viewHolder.messageTextView.setTypeface(AvenirFonts.getMedium());
                    convertView.setTag(viewHolder);
                }

                //fill in text data here

                viewHolder.messageTextView.setText(item.getText());

                if (chatUserProfileUrl != null) {

                    viewHolder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Picasso.with(getActivity()).load(chatUserProfileUrl).into(viewHolder.avatarView);
                } else {

                    viewHolder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Picasso.with(getActivity()).cancelRequest(viewHolder.avatarView);
                    viewHolder.avatarView.setImageDrawable(defaultAvatar);
                }

            }

            XLog.info("Listitem Update time: " + (System.currentTimeMillis() - startTime) + "ms, current time: " + System.currentTimeMillis());

            return convertView;

        }

        @Override
        public long getItemId(int position) {
            // The message id serves as the row id. The merge code reads it, cast to int, to find
            // messages already shown.
            return getItem(position).getMessageId();
        }

        /**
         * Holds the looked-up child views of an inflated row, so getView skips findViewById when
         * it recycles the row.
         */
        final class ChatLeftViewHolder {
            ImageView avatarView;
            TextView usernameView;
            TextView messageView;
        }

        final class ChatRightViewHolder {
            ImageView avatarView;
            TextView messageTextView;
        }

    }
}
