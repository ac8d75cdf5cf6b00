/*
 * Renders a chat conversation as message bubbles, using one layout for the user's own messages and
 * another for the other person's. getItemViewType picks the layout from the message owner, and
 * onBindViewHolder sets the text, the delivery-status icon and the bubble shape. The shape depends
 * on whether neighbouring messages have the same owner. Tapping a bubble opens a popup menu that
 * copies or deletes the message, and a delete changes the shared list and notifies the
 * RecyclerView.
 */
package com.jalvarex.pinpalsdating.Adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvarex.pinpalsdating.Models.Messages;
import com.jalvarex.pinpalsdating.R;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {


    /**
     * These values are returned by getItemViewType and read back by onCreateViewHolder to choose
     * the layout.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;


    private LayoutInflater mInflater;

    private List<Messages> data;
    /**
     * Used for drawables, the clipboard service, toasts and the popup menu.
     */
    private Context context;


    public ChatAdapter(Context context, List<Messages> data) {

        mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_chat_item, parent, false);
            return new ViewHolder(view);

        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.others_chat_item, parent, false);
            return new ViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Bubble shaping reads data at position - 1 and position + 1, so the list order must match
        // the on-screen order.
        Messages message = data.get(position);

        renderTextMessage(message.message, holder);


        // Only the user's own messages get a status icon and a shaped bubble; received messages
        // keep the background from their layout.
        if (message.owner.contains("mine")) {
            holder.status.setVisibility(View.VISIBLE);
            renderMessagesStatus(message, holder);
            // The three checks run in order, and a later match replaces an earlier background. For
            // example, with [theirs, mine, mine, mine, theirs], position 1 gets the top shape, 2
            // the middle and 3 the bottom. A lone own message passes both the top and the bottom
            // checks, so the bottom shape wins.
            if (position == 0 || (position > 0 && data.get(position - 1).owner.contains("theirs"))) {

                Drawable drawable = context.getDrawable(R.drawable.drawable_top_chat_mine);
                holder.message_layout.setBackground(drawable);

            }
            // Both bounds are checked before reading a neighbour, so the first and last rows never
            // reach data.get with an index out of range.
            if (position > 0 &&
                    data.get(position - 1).owner.contains("mine") &&
                    position < data.size() - 1 &&
                    data.get(position + 1).owner.contains("mine")) {

                Drawable drawable = context.getDrawable(R.drawable.drawable_middle_chat_mine);
                holder.message_layout.setBackground(drawable);
            }

            if (position == data.size() - 1 ||
                    (position < data.size() - 1) &&
                            data.get(position + 1).owner.contains("theirs")) {

                Drawable drawable = context.getDrawable(R.drawable.drawable_bottom_chat_mine);
                holder.message_layout.setBackground(drawable);
            }


        }


        holder.message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the delete path depends on rows being
                // rebound after each removal to keep this value current.
                textMessageMenuList(view, holder, message, position);
            }
        });

    }


    private void renderMediaMessage() {


    }

    private void renderTextMessage(String message, ViewHolder holder) {


        holder.chat_text.setText(message);
    }

    private void renderMessagesStatus(Messages currentMessage, ViewHolder holder) {
        // DELIVERED and READ show the same icon, and PENDING and any status not listed here show
        // the pending icon.
        switch (currentMessage.status) {
            case "SENT":

                holder.status.setImageResource(R.drawable.check);

                break;
            case "DELIVERED":

                holder.status.setImageResource(R.drawable.delivered);

                break;

            case "PENDING":

                holder.status.setImageResource(R.drawable.pending);

                break;

            case "READ":

                holder.status.setImageResource(R.drawable.delivered);

                break;

            default:
                holder.status.setImageResource(R.drawable.pending);

                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Matches on a substring of owner, the same check onBindViewHolder uses to decide whether
        // to show status and shaping.
        if (data.get(position).owner.contains("mine")) {
            return VIEW_TYPE_MESSAGE_SENT;

        } else {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }


    /**
     * One holder class serves both layouts, so both must define chat_text, status and
     * message_layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView chat_text;
        ImageView status;

        RelativeLayout message_layout;

        ViewHolder(View itemView) {
            super(itemView);


            chat_text = itemView.findViewById(R.id.chat_text);
            status = itemView.findViewById(R.id.status);
            message_layout = itemView.findViewById(R.id.message_layout);
        }


    }


    private void textMessageMenuList(View view, ViewHolder holder, Messages currentMessage,
                                     int position) {

        try {


            // The menu is inflated from message_menu, and the item indexes below depend on the
            // order of items in that resource.
            PopupMenu popup = new PopupMenu(context, view);//Creating the instance of PopupMenu
            popup.inflate(R.menu.message_menu);
            popup.show();

            if (currentMessage.status.equals("PENDING")) {
                // The item at index 2 is shown only for messages whose status is PENDING.
                popup.getMenu().getItem(2).setVisible(true);

            } else {
                popup.getMenu().getItem(2).setVisible(false);

            }
            popup.setOnMenuItemClickListener(item ->
            {

                if (item.getItemId() == R.id.copy) {

                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies only the message text; "label" is the clip description shown by the
                    // system, not part of the content.
                    ClipData clip = ClipData.newPlainText("label", currentMessage.message);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(context, "Message Copied", Toast.LENGTH_LONG).show();
                }


                if (item.getItemId() == R.id.delete) {
                    // Deletes the message in its model first, then removes it from the adapter
                    // list, so the row disappears even though the model call returns nothing here.
                    currentMessage.delete();
                    data.remove(position);

                    notifyItemRemoved(position);
                    // Rebinds the row before and the following rows so their captured positions
                    // and bubble shapes match the shortened list.
                    notifyItemRangeChanged(Math.max(position - 1, 0), data.size());
                }

                // Returning false reports the click as not handled by this listener.
                return false;
            });

            popup.setOnDismissListener(menu -> {
            });

        } catch (Exception e) {
            // Any failure while building or showing the menu is printed and otherwise ignored, so
            // a tap can end with no menu and no error shown.
            e.printStackTrace();
        }

    }


}
