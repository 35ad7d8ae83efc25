package android.pattern.provider;

/**
 * A chat message row as the chat list shows it; the same row as ImMessage.
 */
public class Message extends ImMessage {
}
