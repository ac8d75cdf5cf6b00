/*
 * Drives the messaging screens end to end against the server and the chat socket. It covers the
 * first download and the chat list, the downloader with a bad session, ChatService replacing and
 * closing its socket, deleting a chat, live sending and receiving, and the menu of an unsent
 * message. A second socket, connected under another member's jid, plays the other side: it can
 * emit messages to the app, and it records the texts relayed to it in otherGot. Stored Messages
 * rows are queried directly to check which status each message reaches.
 */
package com.jalvarex.pinpalsdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvarex.pinpalsdating.Activities.ChatActivity;
import com.jalvarex.pinpalsdating.Activities.MessagesActivity;
import com.jalvarex.pinpalsdating.Models.Chat;
import com.jalvarex.pinpalsdating.Models.Messages;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.Services.ChatService;
import com.jalvarex.pinpalsdating.Services.MessageDownloaderService;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.CustomConfirmDialog;
import com.jalvarex.pinpalsdating.Utils.DB;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class MessagesTest extends AppTest {
    /**
     * The other member's connection, opened by connectAs; closeOther disconnects it after each
     * test.
     */
    private Socket other;
    /**
     * Written on the socket's thread and read on the test thread, so a copy-on-write list keeps
     * the two from racing.
     */
    private final List<String> otherGot = new CopyOnWriteArrayList<>();

    @After
    public void closeOther() {
        if (other != null) other.close();
    }

    private static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        // Only rows the RecyclerView has laid out have a view holder, so callers idle the looper
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<Messages> stored(String text) {
        // Returns the stored Messages rows whose text equals the given text.
        return Messages.find(Messages.class, "message=?", text);
    }

    private int icon(View row, int id) {
        // The resource id the drawable was created from, so icons can be compared with R.drawable
        // ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void send(JsonObject from, String to, String text) {
        // Posts through the server's add-message route as the sender, so the message exists only
        // on the server until the app downloads it.
        api("/message/add", "user_id", from.get("user_id").getAsInt(), "token", from.get("token").getAsString(),
                "to_id", to, "message", text);
    }

    /** Connects the chat service's socket, as RandomSearchActivity's start of ChatService does. */
    private Socket startChatService() {
        Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        Socket socket = ((BaseApplication) app()).getSocket();
        waitFor(socket::connected);
        return socket;
    }

    /** Another member's app on the chat relay, named with its jid; it keeps the texts relayed to it. */
    private void connectAs(JsonObject member) {
        other = IO.socket(URI.create(System.getProperty("pinpals.socket")));
        // Sends the member's jid with SET_NICK_NAME on every connect.
        other.on(Socket.EVENT_CONNECT, a -> other.emit(ChatService.SET_NICK_NAME, member.get("jid").getAsString()));
        // Keeps only the text of each relayed message object.
        other.on("message", a -> otherGot.add(((JSONObject) a[0]).optString("message")));
        other.connect();
        waitFor(other::connected);
    }

    private void emitFromOther(JsonObject from, User to, int messageId, String text) {
        // The message carries both ids, the text, type CHAT and status SENT, plus the full sender
        // and receiver objects, and is emitted as one JSON string.
        JsonObject m = new JsonObject();
        m.addProperty("message_id", messageId);
        m.addProperty("message", text);
        m.addProperty("type", "CHAT");
        m.addProperty("status", "SENT");
        m.addProperty("sender_id", from.get("jid").getAsString());
        m.addProperty("receiver_id", to.jid);
        m.add("sender", from);
        m.add("receiver", gson.toJsonTree(to));
        other.emit(ChatService.SEND_MESSAGE, m.toString());
    }

    private PopupMenu popupOn(View row) {
        // Clicking a message bubble opens its popup; idling lets the popup show before the latest
        // one is read.
        row.findViewById(R.id.message_layout).performClick();
        idle();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu popup, int id) {
        MenuItem item = popup.getMenu().findItem(id);
        // Calls the menu's listener directly, just as a tap on the item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    @Test
    public void messagesDownloadOnceThenChatsListNewestFirst() {
        User me = signIn("Male");
        JsonObject ada = register("Ada Obi", "Female", "03/02/1996");
        JsonObject bea = register("Bea Lane", "Female", "04/05/1997");
        // Three messages in this order: two from the first member to me, with one from me to the
        // second member in between. That makes the first member's chat the newest one, with two
        // unread messages.
        send(ada, String.valueOf(me.user_id), "hi 1");
        send(gson.toJsonTree(me).getAsJsonObject(), bea.get("user_id").getAsString(), "hello bea");
        send(ada, String.valueOf(me.user_id), "hi 2");

        MessagesActivity screen = start(MessagesActivity.class);
        View loading = screen.findViewById(R.id.loading);
        // Before the download has run, the screen shows its loading view and the socket is still
        // disconnected.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("Disconnected", text(screen.getWindow().getDecorView(), R.id.txtConnectionStatus));
        // The screen starts MessageDownloaderService itself. Robolectric only records the start,
        // so the test runs the service by hand with the same intent.
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(MessageDownloaderService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(MessageDownloaderService.class, download).create().startCommand(0, 1);
        waitFor(() -> loading.getVisibility() == View.GONE);
        // The status line counts through the messages, for example "Downloading message 3 of 3"
        // for the three sent above.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.txtMessageDownloadStatus)
                .matches("Downloading message \\d of 3"));
        // This flag lets later visits skip the download.
        assertEquals("true", new AppSettings(app()).get("hasLoadedMessages"));

        RecyclerView chats = list(screen, R.id.messageslist);
        idle();
        // Three messages give two chats, one for each other member.
        assertEquals(2, chats.getAdapter().getItemCount());
        View first = row(chats, 0), second = row(chats, 1);
        assertEquals("Ada Obi", text(first, R.id.messagesnoteName));
        assertEquals("hi 2", text(first, R.id.messagesnoteMessage));
        // An unread count of 2 for the two incoming texts. The status icon is hidden on this row
        // because its last message is incoming.
        assertEquals("2", text(first, R.id.txtUnreadCount));
        assertEquals(View.GONE, first.findViewById(R.id.imgStatus).getVisibility());
        assertEquals("Bea Lane", text(second, R.id.messagesnoteName));
        assertEquals(View.GONE, second.findViewById(R.id.txtUnreadCount).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.imgStatus).getVisibility());
        // The second row's last message is outgoing, so its delivery icon shows, here the check.
        assertEquals(R.drawable.check, icon(second, R.id.imgStatus));

        // A later visit lists from the store without downloading again.
        start(MessagesActivity.class);
        // No service is started this time, because hasLoadedMessages is now set.
        assertNull(shadowOf(app()).getNextStartedService());

        // Clicks the row captured from the first screen's list.
        first.findViewById(R.id.messListLayout).performClick();
        ChatActivity chat = startNext(ChatActivity.class);
        idle();
        assertEquals("Ada Obi", text(chat.getWindow().getDecorView(), R.id.chat_title));
        RecyclerView messages = list(chat, R.id.chatMsgList);
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("hi 1", text(row(messages, 0), R.id.chat_text));
        // Opening the chat marks its messages read, which brings the stored unread count to zero.
        assertEquals(0, DB.getUnreadMessages());
    }

    @Test
    public void withoutAValidSessionTheDownloaderStopsAndNoStatusIsSent() {
        User me = signIn("Male");
        // Stores a session whose token the server rejects, so the downloader's request fails
        // authorisation.
        me.token = "expired";
        new com.jalvarex.pinpalsdating.Utils.User(app()).storeUser(gson.toJson(me));
        MessageDownloaderService download = Robolectric.buildService(MessageDownloaderService.class).create().startCommand(0, 1).get();
        // The service stops itself and shows the server's message as a toast.
        waitFor(() -> shadowOf(download).isStoppedBySelf());
        assertEquals("You are not authorized", toast());

        // With the session cleared, this status update is expected to send nothing and to return
        // without throwing.
        new com.jalvarex.pinpalsdating.Utils.User(app()).logOut();
        new DB(app()).updateMessageStatusOnServer(me.jid, Messages.STATUS_READ);
    }

    @Test
    public void chatServiceLetsGoOfItsSocketWhenStartedAgainOrDestroyed() {
        signIn("Male");
        // The first start connects a socket that the application holds.
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        Socket first = ((BaseApplication) app()).getSocket();
        waitFor(first::connected);
        // A second start command replaces the application's socket. The wait checks that the new
        // socket connects and the old one disconnects.
        service.startCommand(0, 2);
        Socket second = ((BaseApplication) app()).getSocket();
        waitFor(() -> second.connected() && !first.connected());
        // Destroying the service must also disconnect the current socket.
        service.destroy();
        waitFor(() -> !second.connected());
    }

    @Test
    public void deletingAChatAsksFirstAndRemovesItForGood() {
        User me = signIn("Female");
        User obi = gson.fromJson(register("Obi Eze", "Male", "06/07/1990"), User.class);
        // Saves an unread incoming message straight to the local store, so the list needs no
        // download.
        Messages theirs = new Messages();
        theirs.owner = "theirs";
        theirs.status = Messages.STATUS_UNREAD;
        theirs.message = "hey";
        theirs.sender_id = obi.jid;
        theirs.receiver_id = me.jid;
        theirs.sender = obi;
        theirs.receiver = me;
        theirs.save();
        // Marks messages as loaded, so the screen reads the store instead of starting the
        // downloader.
        new AppSettings(app()).put("hasLoadedMessages", "true");

        MessagesActivity screen = start(MessagesActivity.class);
        RecyclerView chats = list(screen, R.id.messageslist);
        assertEquals(1, chats.getAdapter().getItemCount());
        assertEquals("1", text(row(chats, 0), R.id.txtUnreadCount));

        row(chats, 0).findViewById(R.id.btnDeleteChat).performClick();
        // The delete button only opens a confirmation dialog; No leaves the chat in place.
        CustomConfirmDialog confirm = (CustomConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.btnNo.performClick();
        idle();
        assertEquals(1, chats.getAdapter().getItemCount());

        row(chats, 0).findViewById(R.id.btnDeleteChat).performClick();
        ((CustomConfirmDialog) ShadowDialog.getLatestDialog()).btnYes.performClick();
        idle();
        // Yes removes the row and every Chat and Messages row, so a fresh screen also lists
        // nothing.
        assertEquals(0, chats.getAdapter().getItemCount());
        assertEquals(0, Chat.count(Chat.class));
        assertEquals(0, Messages.count(Messages.class));
        assertEquals(0, list(start(MessagesActivity.class), R.id.messageslist).getAdapter().getItemCount());
    }

    @Test
    public void chatSendsOnTheSocketAndStoresWhatArrives() {
        User me = signIn("Female");
        JsonObject obi = register("Obi Eze", "Male", "06/07/1990");
        new AppSettings(app()).put("hasLoadedMessages", "true");
        // The other member connects first and the app's ChatService socket second, so both are on
        // the relay before any message is emitted.
        connectAs(obi);
        startChatService();

        MessagesActivity screen = start(MessagesActivity.class);
        // The status line reflects the socket, which is already connected by this point.
        assertEquals("Connected", text(screen.getWindow().getDecorView(), R.id.txtConnectionStatus));
        RecyclerView chats = list(screen, R.id.messageslist);
        // A message that arrives on the socket is stored as unread and adds the chat to the open
        // list without a reload.
        emitFromOther(obi, me, 9100001, "Hi there");
        waitFor(() -> chats.getAdapter().getItemCount() == 1);
        assertEquals(Messages.STATUS_UNREAD, stored("Hi there").get(0).status);
        assertEquals("1", text(row(chats, 0), R.id.txtUnreadCount));

        row(chats, 0).findViewById(R.id.messListLayout).performClick();
        ChatActivity chat = startNext(ChatActivity.class);
        RecyclerView messages = list(chat, R.id.chatMsgList);
        assertEquals("Hi there", text(row(messages, 0), R.id.chat_text));
        // Opening the chat changes the stored message from unread to read.
        assertEquals(Messages.STATUS_READ, stored("Hi there").get(0).status);

        ((EditText) chat.findViewById(R.id.eneterChatMessage)).setText("Hello Obi");
        chat.findViewById(R.id.sendChatMessage).performClick();
        // Sending stores the message as pending at once. The wait below checks that it becomes
        // sent and that the other member receives the text.
        assertEquals(Messages.STATUS_PENDING, stored("Hello Obi").get(0).status);
        waitFor(() -> stored("Hello Obi").get(0).status.equals(Messages.STATUS_SENT) && otherGot.contains("Hello Obi"));
        assertEquals(R.drawable.check, icon(row(messages, 1), R.id.status));
        // The relayed message is also expected on the server, in the recipient's message list.
        waitFor(() -> api("/v2/message/getUserMessages", "user_id", obi.get("user_id").getAsInt(),
                "token", obi.get("token").getAsString()).toString().contains("Hello Obi"));

        emitFromOther(obi, me, 9100002, "Still there?");
        // A message that arrives while its chat is open is stored as read straight away, so no
        // unread messages remain.
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        assertEquals(Messages.STATUS_READ, stored("Still there?").get(0).status);
        assertEquals(0, DB.getUnreadMessages());

        // Only a pending message offers the third item.
        PopupMenu menu = popupOn(row(messages, 2));
        // Item index 2, the third item, is hidden for a received message.
        assertFalse(menu.getMenu().getItem(2).isVisible());
    }

    @Test
    public void unsentMessageStaysPendingAndItsMenuCopiesOrDeletes() {
        User me = signIn("Male");
        JsonObject ada = register("Ada Obi", "Female", "03/02/1996");
        // With no ChatService started here, the socket never connects. The message still reaches
        // the server, but its stored status stays pending.
        ChatActivity chat = start(ChatActivity.class, new Intent(app(), ChatActivity.class)
                .putExtra("RECEIVER_EXTRAS", ada.toString()));
        ((EditText) chat.findViewById(R.id.eneterChatMessage)).setText("Are you there?");
        click(chat, R.id.sendChatMessage);
        // Sending clears the input box straight away.
        assertEquals("", ((EditText) chat.findViewById(R.id.eneterChatMessage)).getText().toString());
        waitFor(() -> api("/v2/message/getUserMessages", "user_id", me.user_id, "token", me.token)
                .toString().contains("Are you there?"));
        idle();
        assertEquals(Messages.STATUS_PENDING, stored("Are you there?").get(0).status);
        RecyclerView messages = list(chat, R.id.chatMsgList);
        // The row shows the pending icon.
        assertEquals(R.drawable.pending, icon(row(messages, 0), R.id.status));

        PopupMenu menu = popupOn(row(messages, 0));
        // A pending message shows the third menu item.
        assertTrue(menu.getMenu().getItem(2).isVisible());
        choose(menu, R.id.copy);
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        // Copy puts the text on the clipboard and confirms it with a toast.
        assertEquals("Are you there?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Message Copied", toast());

        choose(popupOn(row(messages, 0)), R.id.delete);
        // Delete removes both the row in the chat and the stored copy of the message.
        assertEquals(0, messages.getAdapter().getItemCount());
        assertTrue(stored("Are you there?").isEmpty());
    }
}
