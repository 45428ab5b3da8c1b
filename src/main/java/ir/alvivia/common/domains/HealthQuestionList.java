/*
 * Maps health questions from the "Table" array and splits each question's packed options string
 * into Option objects as it is read. Options are joined by "#", and each one is "id|title". For
 * example, "1|A#2|B" yields two options with ids 1 and 2.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class HealthQuestionList {

    @SerializedName("Table")
    private List<Question> list;

    public List<Question> getList() {
        return list;
    }

    public static class Option {

        private final long id;
        private final String title;

        public long getId() {
            return id;
        }

        /**
         * Splits on a literal "|" and takes the first part as a long id and the second as the
         * title. For example, "3|Yes" gives id 3 and title "Yes". Input without a "|" leaves
         * data[1] out of range, and a non-numeric id fails Long.parseLong.
         */
        public Option(String option) {
            String[] data = option.split("\\|");
            id = Long.parseLong(data[0]);
            title = data[1];
        }

        @Override
        public String toString() {
            return title;
        }
    }


    public static class Question implements Serializable {

        @SerializedName("QuestionTitle")
        private String title;

        @SerializedName("QuestionId")
        private long id;

        @SerializedName("RowNumber")
        private int number;

        @SerializedName("Options")
        private String options;

        /**
         * There is one iterator per Question, and getOptionIterator returns that same instance on
         * every call, so it makes a single pass: once it is exhausted it stays exhausted. Being
         * transient keeps it out of both Java serialization and Gson.
         */
        private transient Iterator<Option> optionIterator = new Iterator<Option>() {

            boolean isNotInit = true;
            int currentIndex;
            String[] opts;

            // Splits options only on the first hasNext call, so options must already be filled in
            // by then.
            void init() {
                if (isNotInit) {
                    currentIndex = 0;
                    opts = options.split("#");
                    isNotInit = false;
                }
            }

            @Override
            public boolean hasNext() {
                init();
                return currentIndex < opts.length;
            }

            // Does not call init, so hasNext must be called first. Otherwise opts is still null.
            @Override
            public Option next() {
                return new Option(opts[currentIndex++]);
            }
        };

        public int getNumber() {
            return number;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getOptions() {
            return options;
        }

        public Iterator<Option> getOptionIterator() {
            return optionIterator;
        }
    }
}
