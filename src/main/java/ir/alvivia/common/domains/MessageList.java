/*
 * Gson model of a message list. The "Table" array parses into Message rows carrying an id, title,
 * text and two date numbers, and every field has a setter so a row can be changed after parsing.
 * Equality and hashing rest on the id alone, so two rows are treated as one message even when
 * their other fields differ.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageList implements Serializable {

    @SerializedName("Table")
    private List<Message> list;

    public List<Message> getList() {
        return list;
    }

    /**
     * One "Table" row. Dates are yyyyMMdd numbers; an observation date below zero means unread.
     */
    public static class Message implements Serializable {
        @SerializedName("MessageId")
        private int id;
        @SerializedName("Title")
        private String title;
        @SerializedName("Text")
        private String text;
        @SerializedName("PublishDate")
        private int publishDate;
        @SerializedName("ObservationDate")
        private int observationDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(int publishDate) {
            this.publishDate = publishDate;
        }

        public int getObservationDate() {
            return observationDate;
        }

        public void setObservationDate(int observationDate) {
            this.observationDate = observationDate;
        }

        @Override
        public boolean equals(Object o) {
            // Two rows with the same MessageId are equal whatever their title, text or dates, so a
            // list's contains or remove finds a message by id alone. A null argument gives false
            // through instanceof.
            return o instanceof Message && ((Message) o).id == id;
        }

        @Override
        public int hashCode() {
            // Hashes by id to match equals. Calling setId on a row already held in a HashSet, or
            // used as a HashMap key, leaves it filed under the old hash.
            return id;
        }
    }
}
