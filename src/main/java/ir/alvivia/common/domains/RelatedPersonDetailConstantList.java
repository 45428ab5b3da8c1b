/*
 * Parses one reply of eleven tables: eight lookup tables of id-and-title Items, a table of
 * InfoItem rows, a table of Wife rows and a table of PersonData rows describing persons in detail.
 * Most getters return the parsed lists untouched; getCountryList and getInhabitancyType reshape
 * their lists in place through addFirstItem so that an id-0 placeholder leads. PersonData adds one
 * derived value, age, which stays -1 until calculateAge runs on that instance, so calculateAge has
 * to be called before getAge gives a real age.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RelatedPersonDetailConstantList implements Serializable {

    @SerializedName("Table8")
    private List<InfoItem> info;
    @SerializedName("Table3")
    private List<Item> religions;
    @SerializedName("Table4")
    private List<Item> religionKinds;
    @SerializedName("Table5")
    private List<Item> inhabitancyType;
    @SerializedName("Table6")
    private List<Item> table6;
    @SerializedName("Table2")
    private List<Item> cityList;
    @SerializedName("Table")
    private List<Item> countryList;
    @SerializedName("Table7")
    private List<Item> relationShips;
    @SerializedName("Table1")
    private List<Item> howzeLevels;
    @SerializedName("Table9")
    private List<Wife> wives;
    @SerializedName("Table10")
    private List<PersonData> person;

    public List<PersonData> getPerson() {
        return person;
    }

    public List<Item> getCountryList() {
        // The placeholder goes in on the first call; later calls find id 0 at the head and add
        // nothing.
        addFirstItem(countryList);
        return countryList;
    }

    public List<Wife> getWives() {
        return wives;
    }

    public List<Item> getRelationShips() {
        return relationShips;
    }

    public List<Item> getHowzeLevels() {
        return howzeLevels;
    }

    public List<Item> getCityList() {
        return cityList;
    }

    public List<Item> getReligions() {
        return religions;
    }

    public List<Item> getReligionKinds() {
        return religionKinds;
    }

    public List<Item> getInhabitancyType() {
        // Lists of more than two entries lose their first entry and then get an id-0 placeholder
        // in front. Example: ids [4, 5, 6] become [5, 6] and then [0, 5, 6]; a second call removes
        // the 0 and puts it back, so the result stays stable. Lists of two or fewer entries come
        // back untouched, with no placeholder.
        if (inhabitancyType.size() > 2) {
            inhabitancyType.remove(0);
            addFirstItem(inhabitancyType);
        }
        return inhabitancyType;
    }

    /**
     * Null or empty lists are left alone, and a head with id 0 counts as an existing placeholder,
     * which keeps repeated getter calls from stacking them.
     */
    private void addFirstItem(List<Item> table) {
        if (table != null && table.size() > 0)
            if (table.get(0).getId() != 0)
                table.add(0, new Item("انتخاب کنید", 0));
    }

    public static class Item implements Serializable {
        @SerializedName("Id")
        private long id;
        @SerializedName("Title")
        private String title;

        /**
         * Takes an int id that widens into the long field; in this file it builds the placeholder.
         */
        public Item(String title, int id) {
            this.title = title;
            this.id = id;
        }

        @Override
        public String toString() {
            return title;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * One person's detail row. Several getters turn a missing value into "" (relation text,
     * national code, second name, series letter, TNoHesab, doc state reason) or into 0
     * (eghamatDate), and getCellNumber and getShenasnameSerialText turn nullable Longs into text;
     * the remaining getters return fields as parsed, nulls included.
     */
    public static class PersonData implements Serializable {

        /**
         * Bound to no JSON key; -1 marks an age that has not been computed or could not be
         * computed.
         */
        private long age = -1;
        @SerializedName("TahsilatHozavi")
        private int hawzeLevel;
        @SerializedName("Id")
        private long id;
        @SerializedName("family")
        private String family;
        @SerializedName("name")
        private String name;
        @SerializedName("father")
        private String fatherName;
        @SerializedName("nam_mostaar")
        private String secondName;
        /**
         * The only field calculateAge reads; birthdayDate and miladiBirthday do not feed the age.
         */
        @SerializedName("tarikh_t_m")
        private String grBirthdayForAll;
        @SerializedName("ttv_miladi")
        private String miladiBirthday;
        @SerializedName("mfather_name")
        private String protectorName;
        @SerializedName("mfather_family")
        private String protectorFamily;
        @SerializedName("date_sabt")
        private String sabtDate;
        @SerializedName("shsh")
        private String sejelOrPassNo;
        @SerializedName("sex")
        private int gender;
        @SerializedName("sader")
        private String sader;
        @SerializedName("Mell")
        private Long nationality;
        @SerializedName("live")
        private int liveState;
        @SerializedName("Commentsh")
        private String shenasnameComment;
        @SerializedName("DateFot1")
        private String deadDate;
        @SerializedName("TMobile")
        private Long cellNumber;
        @SerializedName("tarikh_t")
        private String birthdayDate;
        @SerializedName("TSadat")
        private Boolean sadaat;
        @SerializedName("TMazhab")
        private long religionType;
        @SerializedName("HamsarNo")
        private Long motherId;
        @SerializedName("vaz_parvande")
        private int docState;
        @SerializedName("vazpt")
        private String docStateText;
        @SerializedName("cod_kh")
        private Long relationId;
        @SerializedName("elat_baz")
        private String docStateReason;
        @SerializedName("nesbat")
        private String relationText;
        @SerializedName("date_talagh")
        private String separationDate;
        @SerializedName("date_ezdevaj")
        private String marriageDate;
        @SerializedName("TVazt")
        private int marriageState;
        @SerializedName("Codsh")
        private Long codSh;
        @SerializedName("TEghamatType")
        private int eghamatType;
        @SerializedName("Seri")
        private String shenasnameSeri;
        @SerializedName("tabe")
        private Integer citizenShip;
        @SerializedName("SeriLetter")
        private String shenasnameSeriLetter;
        @SerializedName("Serial")
        private Long shenasnameSerial;
        @SerializedName("TEghamatDate")
        private Integer eghamatDate;
        @SerializedName("TMazhabtype")
        private int religionKind;
        @SerializedName("codmelli")
        private String nationalCode;
        @SerializedName("TNoHesab")
        private String TNoHesab;
        @SerializedName("familyLatin")
        private String latinFamily;
        @SerializedName("cod")
        private long mCode;
        @SerializedName("claseic")
        private Long claseic;

        @Override
        public String toString() {
            return name + " " + family;
        }

        public long getId() {
            return id;
        }

        public long getmCode() {
            return mCode;
        }

        public String getName() {
            return name;
        }

        public String getFamily() {
            return family;
        }

        public String getLatinFamily() {
            return latinFamily;
        }

        public String getFatherName() {
            return fatherName;
        }

        public String getSejelOrPassNo() {
            return sejelOrPassNo;
        }

        public int getGender() {
            return gender;
        }

        public String getRelationText() {
            return relationText == null ? "" : relationText;
        }

        public Long getRelationId() {
            return relationId;
        }

        public String getNationalCode() {
            return nationalCode == null ? "" : nationalCode;
        }

        public String getBirthdayDate() {
            return birthdayDate;
        }

        public String getMarriageDate() {
            return marriageDate;
        }

        public Integer getCitizenShip() {
            return citizenShip;
        }

        public int getDocState() {
            return docState;
        }

        public String getSecondName() {
            return secondName == null ? "" : secondName;
        }

        public Long getNationality() {
            return nationality;
        }

        public int getLiveState() {
            return liveState;
        }

        public long getReligionType() {
            return religionType;
        }

        public String getShenasnameComment() {
            return shenasnameComment;
        }

        /**
         * Gives "" rather than the text "null" when the key was absent.
         */
        public String getCellNumber() {
            if (cellNumber == null)
                return "";
            return cellNumber.toString();
        }

        public Boolean getSadaat() {
            return sadaat;
        }

        public int getEghamatType() {
            return eghamatType;
        }

        public Integer getEghamatDate() {
            // Declared Integer but never returns null: a missing value becomes 0.
            return eghamatDate == null ? 0 : eghamatDate;
        }

        public int getHawzeLevel() {
            return hawzeLevel;
        }

        public String getSeparationDate() {
            return separationDate;
        }

        public int getMarriageState() {
            return marriageState;
        }

        public String getShenasnameSeri() {
            return shenasnameSeri;
        }

        public String getShenasnameSeriLetter() {
            return shenasnameSeriLetter == null ? "" : shenasnameSeriLetter;
        }

        public String getShenasnameSerialText() {
            if (shenasnameSerial == null)
                return "";
            return shenasnameSerial.toString();
        }

        public String getTNoHesab() {
            return TNoHesab == null ? "" : TNoHesab;
        }

        public String getDocStateText() {
            return docStateText;
        }

        public String getDocStateReason() {
            return docStateReason == null ? "" : docStateReason;
        }

        public String getMiladiBirthday() {
            return miladiBirthday;
        }

        public String getDeadDate() {
            return deadDate;
        }

        public Long getMotherId() {
            return motherId;
        }

        public long getAge() {
            return age;
        }

        /**
         * Derives the age in whole 365-day years from grBirthdayForAll and stores it in age;
         * nothing changes when the birthday is missing or does not parse.
         */
        public void calculateAge() {
            // A row without the birthday keeps age -1.
            if (grBirthdayForAll == null)
                return;
            try {
                // The pattern needs the 'T' separator and seconds; DateFormat.parse(String) stops
                // where the pattern ends, so trailing text such as fractional seconds does not
                // fail the parse. The text is read in the JVM's default time zone.
                Date birth = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(grBirthdayForAll);
                Date today = new Date();
                // The millisecond gap is divided by 31,536,000,000 ms per 365-day year and
                // truncated by long division: a gap of 10,000 days gives 10,000 / 365 = 27.39,
                // stored as 27. The 1000L literal keeps the product in long arithmetic, since it
                // exceeds the int range. A birthday in the future gives 0 or a negative number.
                age = (today.getTime() - birth.getTime()) / (1000L * 60 * 60 * 24 * 365);
            } catch (ParseException e) {
                // On a parse failure the stack trace is printed and age keeps its previous value,
                // -1 if it was never computed.
                e.printStackTrace();
            }
        }
    }

    /**
     * A spouse row from "Table9": id and national code are nullable Longs, relationCode is kept as
     * a String, and toString shows the full name.
     */
    public static class Wife implements Serializable {
        @SerializedName("Id")
        private Long id;
        @SerializedName("FullName")
        private String fullName;
        @SerializedName("Relation")
        private String relation;
        @SerializedName("RelationCode")
        private String relationCode;
        @SerializedName("NationalCode")
        private Long nationalCode;

        @Override
        public String toString() {
            return fullName;
        }

        public Long getId() {
            return id;
        }

        public Long getNationalCode() {
            return nationalCode;
        }

        public String getRelation() {
            return relation;
        }

        public String getRelationCode() {
            return relationCode;
        }

    }

    /**
     * Rows of "Table8": the id comes from "Column1" and the title from "Column2", the reverse of
     * declaration order; toString shows the title.
     */
    public static class InfoItem implements Serializable {

        @SerializedName("Column2")
        private String title;
        @SerializedName("Column1")
        private long id;

        public InfoItem(String title, int id) {
            this.title = title;
            this.id = id;
        }

        @Override
        public String toString() {
            return title;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
