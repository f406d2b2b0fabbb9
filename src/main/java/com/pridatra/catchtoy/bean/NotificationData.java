/*
 * Value type for a room notice whose equality is based on content: two notices are equal when
 * their lists of parts are equal element by element, so notices can be kept in sets or checked
 * with contains.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * One room notice, made of message parts: {message:[{type, content}]}. type 0 is text, 1 an image
 * URL, 2 an animation URL. Two notices with the same parts are equal, so a poll that returns a
 * notice again does not add it twice.
 */
public class NotificationData {

    private List<MessageBean> message;

    public List<MessageBean> getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        // List.equals compares elements in order, so the same parts in another order make a
        // different notice; two notices with null lists are equal.
        return o instanceof NotificationData
                && (message == null ? ((NotificationData) o).message == null : message.equals(((NotificationData) o).message));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal lists give equal hash codes, and a null list hashes to 0.
        return message == null ? 0 : message.hashCode();
    }

    public static class MessageBean {
        private int type;
        private String content;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MessageBean)) return false;
            MessageBean other = (MessageBean) o;
            return type == other.type && (content == null ? other.content == null : content.equals(other.content));
        }

        @Override
        public int hashCode() {
            // For example, type 1 with null content hashes to 31 * 1 + 0 = 31.
            return 31 * type + (content == null ? 0 : content.hashCode());
        }
    }
}
