/*
 * Shows one row per chat in a RecyclerView, binding each Chat's recipient name, photo and last
 * message into an item_messages row. The row's style depends on who sent the last message: for
 * owner "mine" it shows a delivery status icon, otherwise it asks the local DB for the unread
 * count and bolds the row when that count is above zero. Tapping the row serialises the recipient
 * and the chat with Gson and opens ChatActivity with both as extras. The delete button asks for
 * confirmation, then removes the chat from the DB and from the list this adapter shares with its
 * caller.
 */
package com.jalvarex.pinpalsdating.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.Activities.ChatActivity;
import com.jalvarex.pinpalsdating.Models.Chat;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.CustomConfirmDialog;
import com.jalvarex.pinpalsdating.Utils.DB;
import com.google.gson.Gson;

import java.util.List;

public class MessagesAdpater extends RecyclerView.Adapter<MessagesAdpater.ViewHolder> {

    /**
     * Held by reference, so the delete action's removal also changes the caller's list;
     * getItemCount and getItemId read it directly.
     */
    List<Chat> data;
    Context context;
    /**
     * Local store used both for unread counts and for deleting a chat; it is built once in the
     * constructor from the same context that starts activities.
     */
    DB db;

    private LayoutInflater mInflater;

    public MessagesAdpater(Context context, List<Chat> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        this.db = new DB(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can attach the row itself, while the parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.item_messages, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Chat chat = data.get(position);
        // A new Gson per bind, captured by the row click listener below to serialise the recipient
        // and the chat.
        Gson gson = new Gson();

        User recipient = chat.getRecipient();
        // A chat with no recipient returns before any view is touched, so the holder keeps the
        // text, listeners and image from its previous binding.
        if (recipient == null) return;

        holder.messagesnoteName.setText(recipient.name);
        holder.messagesnoteMessage.setText(chat.last_message);

        // Any exception while styling, such as a null owner or status, is printed and swallowed;
        // the name and message set above stay, and the listeners and photo below are still bound.
        try {
            // Holders are reused, so the colour from an earlier binding must be reset before the
            // status branches run.
            holder.cardViewStatus.setCardBackgroundColor(Color.TRANSPARENT);
            // Only the exact string "mine" takes the status icon path; every other non-null owner
            // takes the unread badge path.
            if (chat.owner.equals("mine")) {

                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.txtUnreadCount.setVisibility(View.GONE);
                holder.messagesnoteMessage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.messagesnoteName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // A status outside these four values leaves the icon as it already was. Only
                // DELIVERED and READ colour the card; it is cleared above for every other row.
                if (chat.status.equals("PENDING")) {
                    holder.imgStatus.setImageResource(R.drawable.pending);
                } else if (chat.status.equals("SENT")) {
                    holder.imgStatus.setImageResource(R.drawable.check);
                } else if (chat.status.equals("DELIVERED")) {
                    holder.cardViewStatus.setCardBackgroundColor(Color.parseColor("#008000"));
                    holder.imgStatus.setImageResource(R.drawable.delivered);
                } else if (chat.status.equals("READ")) {
                    holder.cardViewStatus.setCardBackgroundColor(Color.parseColor("#78cff3"));
                    holder.imgStatus.setImageResource(R.drawable.delivered);
                }

            } else {

                holder.imgStatus.setVisibility(View.GONE);
                // The numeric chat id is passed as a string, for example id 42 becomes "42"; the
                // count drives both the badge visibility and the bold typeface.
                int un_read_count = db.getUnreadMessagesFromChat(String.valueOf(chat.getId()));
                if (un_read_count > 0) {
                    holder.txtUnreadCount.setVisibility(View.VISIBLE);
                    holder.txtUnreadCount.setText(String.valueOf(un_read_count));

                    holder.messagesnoteName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.messagesnoteMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    holder.txtUnreadCount.setVisibility(View.GONE);
                    holder.messagesnoteMessage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.messagesnoteName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The recipient is read again at click time, and both objects travel as JSON strings under
        // RECEIVER_EXTRAS and CHAT, so the new activity gets copies rather than the objects in
        // this list.
        holder.messListLayout.setOnClickListener(v -> {

            User receiver = chat.getRecipient();

            String receiverSTR = gson.toJson(receiver, User.class);

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("RECEIVER_EXTRAS", receiverSTR);
            intent.putExtra("CHAT", gson.toJson(chat, Chat.class));
            context.startActivity(intent);
        });

        // Deletion runs only after the user confirms in the dialog. "No" just dismisses it.
        holder.btnDeleteChat.setOnClickListener(v -> {

            final CustomConfirmDialog dialog = new CustomConfirmDialog(context, "Are you sure you want to delete this chat");
            dialog.show();

            dialog.btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Uses the position captured when this row was bound: the DB deletes by that
                    // item's receiver_id, then the item leaves the list, and notifyDataSetChanged
                    // redraws every row instead of animating one removal.
                    db.deleteChatByJID(data.get(position).receiver_id);
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });

            dialog.btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        });

        // The placeholder shows until the photo arrives; DiskCacheStrategy.DATA keeps the fetched
        // source data on disk rather than the decoded result.
        Glide.with(holder.messagesUserPictures.getContext())
                .load(recipient.photo)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(holder.messagesUserPictures);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are enabled on the adapter.
        return data.get(position).getId();
    }

    /**
     * Looks up each row view once when the holder is created, so binding never calls findViewById
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgStatus, btnDeleteChat;
        RelativeLayout messListLayout;
        TextView txtUnreadCount, messagesnoteName, messagesnoteMessage;
        CardView cardViewStatus;
        ImageView messagesUserPictures;

        ViewHolder(View itemView) {

            super(itemView);

            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            btnDeleteChat = (ImageView) itemView.findViewById(R.id.btnDeleteChat);
            messListLayout = (RelativeLayout) itemView.findViewById(R.id.messListLayout);
            txtUnreadCount = (TextView) itemView.findViewById(R.id.txtUnreadCount);
            cardViewStatus = (CardView) itemView.findViewById(R.id.cardViewStatus);
            messagesnoteName = (TextView) itemView.findViewById(R.id.messagesnoteName);
            messagesnoteMessage = (TextView) itemView.findViewById(R.id.messagesnoteMessage);
            messagesUserPictures = (ImageView) itemView.findViewById(R.id.messagesUserPictures);
        }
    }
}
