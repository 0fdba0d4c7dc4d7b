// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A message thread (the app's "messageId"). Type 1 = random message, 2 = individual, 3 = system.
 * {@code a} started it (for a system thread: its member); {@code b} is the partner (0 for a system thread).
 */
public final class ChatThread {
    public static final int RANDOM = 1;
    public static final int INDIVIDUAL = 2;
    public static final int SYSTEM = 3;

    public final int id;
    public final int type;
    public final int a;
    public final int b;
    public final List<Message> messages = new ArrayList<>();
    /** Members who deleted the thread from their list; a new message brings it back. */
    public final Set<Integer> deletedBy = new HashSet<>();

    public static final class Message {
        public final int id;
        /** 0 = the operator (system thread). */
        public final int senderId;
        public final String text;
        public final long time;
        public String imagePath = "";
        public String moviePath = "";
        public boolean read;
        /** Shown by the app as a "not enough points" message that opens billing when tapped. */
        public boolean pointError;
        /** The board post this message answers, or null. */
        public String boardId;

        Message(int id, int senderId, String text, long time) {
            this.id = id;
            this.senderId = senderId;
            this.text = text;
            this.time = time;
        }
    }

    ChatThread(int id, int type, int a, int b) {
        this.id = id;
        this.type = type;
        this.a = a;
        this.b = b;
    }

    public boolean has(int userId) {
        return a == userId || b == userId;
    }

    public int partnerOf(int userId) {
        return a == userId ? b : a;
    }

    /** The newest message (a thread gets its first message when it is made). */
    public Message last() {
        return messages.get(messages.size() - 1);
    }

    public int sentBy(int userId) {
        int n = 0;
        for (Message m : messages) if (m.senderId == userId) n++;
        return n;
    }

    /** Messages to this member not yet read. */
    public int unreadFor(int userId) {
        int n = 0;
        for (Message m : messages) if (m.senderId != userId && !m.read) n++;
        return n;
    }
}
