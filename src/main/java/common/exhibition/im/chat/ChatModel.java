/*
 * Holds one chat entry as public fields: who and when, plus the message's id, types, text and
 * voice bytes.
 */
package common.exhibition.im.chat;

import common.exhibition.im.entity.Message;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ChatModel implements Serializable {

    public String name;
    public String chatId;
    public String avatarUrl;
    public String createTime;

    public String messageID; // MessageID
    public Message.MESSAGE_TYPE messageType; // MessageType
    public Message.CONTENT_TYPE contentType; // ContentType
    public String text; // Text
    /**
     * Voice content is kept as an in-memory byte stream rather than a file reference.
     */
    public ByteArrayOutputStream voiceData;
}
