/*
 * Maps a Table list of cards. Each card has a number read from KartNumber and kept as a long id,
 * an owner name and a state string, all returned by plain getters.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardList implements Serializable {

    @SerializedName("Table")
    private List<Card> list;

    public List<Card> getList() {
        return list;
    }

    public static class Card implements Serializable {

        /**
         * This is a primitive long, so a row without KartNumber reads as 0, not null.
         */
        @SerializedName("KartNumber")
        private long id;

        @SerializedName("Name")
        private String ownerName;

        @SerializedName("State")
        private String state;

        public String getOwnerName() {
            return ownerName;
        }

        public String getState() {
            return state;
        }

        public long getId() {
            return id;
        }
    }
}
