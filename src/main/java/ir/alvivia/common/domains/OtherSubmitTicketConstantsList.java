/*
 * Reads ticket types from the "Table" array. The getter puts a placeholder entry with id 0 and a
 * fixed title at the front of the list, so a chooser shows it first.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OtherSubmitTicketConstantsList implements Serializable {

    @SerializedName("Table")
    private List<TicketType> ticketTypeList;

    /**
     * Changes the stored list, adding the placeholder only when the list is non-empty and its head
     * id is not 0. For example, ids [4, 9] become [0, 4, 9] once, and repeat calls see id 0 at the
     * head and add nothing. A null or empty list is returned as it is.
     */
    public List<TicketType> getTicketTypeList() {
        if (ticketTypeList != null && ticketTypeList.size() > 0 && ticketTypeList.get(0).getId() != 0)
            ticketTypeList.add(0, new TicketType("انتخاب کنید", 0));
        return ticketTypeList;
    }

    /**
     * Gson fills the title and id fields from the keys "title" and "id". The constructor exists to
     * build the placeholder, and toString returns the title for display.
     */
    public static class TicketType {
        private String title;
        private long id;

        public TicketType(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
