/*
 * Mutable holder for one reply in a conversation: responder name, message text, timestamp and an
 * attached image reference.
 */
package unnamed;

public class ResponseModel {

    private String responderName;
    private String conversation;
    /**
     * The timestamp is a long and reads as 0 until it is set.
     */
    private long timestamp;
    private String attachImage;

    public ResponseModel() {
    }

    public void setResponderName(String responderName) {
        this.responderName = responderName;
    }

    public String getResponderName() {
        return responderName;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public String getConversation() {
        return conversation;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAttachImage(String attachImage) {
        this.attachImage = attachImage;
    }
}
