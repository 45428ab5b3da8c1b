/*
 * Gson maps the keys Table through Table14 to fifteen lookup lists. They are provinces, cities,
 * eleven title-and-id lists of the shared GeneralModel type, a list of typed int values and a list
 * of long amounts. Twelve getters put a sentinel entry with id 0 at the head of their list before
 * returning it. getTypeOfZakatList, getDonationValuesList and getAghigheValueList return their
 * lists exactly as received. The sentinel is inserted into the stored field, so every later caller
 * sees the changed list.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DonationConstantsList implements Serializable {
    @SerializedName("Table")
    private List<Province> provinceList;
    @SerializedName("Table1")
    private List<City> cityList;
    @SerializedName("Table2")
    private List<GeneralModel> typeOfPerseonIsDonatedList;
    @SerializedName("Table3")
    private List<GeneralModel> TypOfGhorbaniList;
    @SerializedName("Table4")
    private List<GeneralModel> TypeOfComunitationList;
    @SerializedName("Table5")
    private List<GeneralModel> TypeOfZakatList;
    @SerializedName("Table6")
    private List<GeneralModel> TypeOfNiyatOfHebeList;
    @SerializedName("Table7")
    private List<GeneralModel> TypeOfNiyatOfNazrList;
    @SerializedName("Table8")
    private List<GeneralModel> TypeOfNiyatOfVaghfList;
    @SerializedName("Table9")
    private List<GeneralModel> TypeOfOfVaghfList;
    @SerializedName("Table10")
    private List<GeneralModel> MosiOpininanList;
    @SerializedName("Table11")
    private List<GeneralModel> typeOfPartnershipList;
    @SerializedName("Table12")
    private List<DonationValue> donationValuesList;
    @SerializedName("Table13")
    private List<GeneralModel> typeOfHemyatList;

    @SerializedName("Table14")
    private List<AghigheValue> aghigheValueList;

    public List<Province> getProvinceList() {
        // A sentinel is inserted only when the list has rows and its first id is not 0. After the
        // first call the head id is 0, so later calls change nothing. For example, [province id 3,
        // province id 5] becomes [sentinel 0, 3, 5]. A null or empty list is returned unchanged,
        // and a list whose first server row has id 0 never gets a sentinel.
        if (provinceList != null && provinceList.size() > 0 && provinceList.get(0).getId() != 0) {
            provinceList.add(0, new Province("انتخاب کنید", 0));
        }
        return provinceList;
    }

    public List<City> getCityList() {
        // The city sentinel uses the two-argument constructor, so its parentId stays 0.
        if (cityList != null && cityList.size() > 0 && cityList.get(0).getId() != 0) {
            cityList.add(0, new City("انتخاب کنید", 0));
        }
        return cityList;
    }

    public List<GeneralModel> getPersonIsDonatedList() {
        // The same head check applies to every GeneralModel list that gets a sentinel. Each
        // sentinel is a GeneralModel with the same fixed title and id 0.
        if (typeOfPerseonIsDonatedList != null && typeOfPerseonIsDonatedList.size() > 0 && typeOfPerseonIsDonatedList.get(0).getId() != 0) {
            typeOfPerseonIsDonatedList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return typeOfPerseonIsDonatedList;
    }

    public List<GeneralModel> getTypOfGhorbaniList() {
        if (TypOfGhorbaniList != null && TypOfGhorbaniList.size() > 0 && TypOfGhorbaniList.get(0).getId() != 0) {
            TypOfGhorbaniList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return TypOfGhorbaniList;
    }

    public List<GeneralModel> getTypeOfComunitationList() {
        if (TypeOfComunitationList != null && TypeOfComunitationList.size() > 0 && TypeOfComunitationList.get(0).getId() != 0) {
            TypeOfComunitationList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return TypeOfComunitationList;
    }

    public List<GeneralModel> getTypeOfZakatList() {
        // Unlike the lists around it, this returns the Table5 rows with no sentinel, so index 0 is
        // a real server row. It is null when the key is missing.
        return TypeOfZakatList;
    }

    public List<GeneralModel> getTypeOfNiyatOfHebeList() {
        if (TypeOfNiyatOfHebeList != null && TypeOfNiyatOfHebeList.size() > 0 && TypeOfNiyatOfHebeList.get(0).getId() != 0) {
            TypeOfNiyatOfHebeList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return TypeOfNiyatOfHebeList;
    }

    public List<GeneralModel> getTypeOfNiyatOfNazrList() {
        if (TypeOfNiyatOfNazrList != null && TypeOfNiyatOfNazrList.size() > 0 && TypeOfNiyatOfNazrList.get(0).getId() != 0) {
            TypeOfNiyatOfNazrList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return TypeOfNiyatOfNazrList;
    }

    public List<GeneralModel> getTypeOfNiyatOfVaghfList() {
        if (TypeOfNiyatOfVaghfList != null && TypeOfNiyatOfVaghfList.size() > 0 && TypeOfNiyatOfVaghfList.get(0).getId() != 0) {
            TypeOfNiyatOfVaghfList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return TypeOfNiyatOfVaghfList;
    }

    public List<GeneralModel> getTypeOfOfVaghfList() {
        if (TypeOfOfVaghfList != null && TypeOfOfVaghfList.size() > 0 && TypeOfOfVaghfList.get(0).getId() != 0) {
            TypeOfOfVaghfList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return TypeOfOfVaghfList;
    }

    public List<GeneralModel> getMosiOpininanList() {
        if (MosiOpininanList != null && MosiOpininanList.size() > 0 && MosiOpininanList.get(0).getId() != 0) {
            MosiOpininanList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return MosiOpininanList;
    }

    public List<GeneralModel> getTypeOfPartnershipList() {
        if (typeOfPartnershipList != null && typeOfPartnershipList.size() > 0 && typeOfPartnershipList.get(0).getId() != 0) {
            typeOfPartnershipList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return typeOfPartnershipList;
    }

    public List<DonationValue> getDonationValuesList() {
        // No sentinel is added; the rows come back in the order and count they were sent.
        return donationValuesList;
    }

    public List<GeneralModel> getTypeOfHemyatList() {
        if (typeOfHemyatList != null && typeOfHemyatList.size() > 0 && typeOfHemyatList.get(0).getId() != 0) {
            typeOfHemyatList.add(0, new GeneralModel("انتخاب کنید", 0));
        }
        return typeOfHemyatList;
    }

    public List<AghigheValue> getAghigheValueList() {
        // Also returned as received, without any head entry.
        return aghigheValueList;
    }

    /**
     * title and id have no annotation, so Gson reads them from the keys title and id. The
     * constructor is used here only for the sentinel.
     */
    public static class Province implements Serializable {
        String title;
        long id;

        public Province(String title, long id) {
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

    public static class City implements Serializable {
        String title;
        long id;

        /**
         * Read from parent_id. It is 0 in the sentinel and when the key is missing.
         */
        @SerializedName("parent_id")
        long parentId;

        public City(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        public long getParentId() {
            return parentId;
        }

        @Override
        public String toString() {
            return title;
        }
    }


    /**
     * Eleven of the lists share this type. An id of 0 marks the sentinel, so a server row with id
     * 0 at the head stops one from being added.
     */
    public static class GeneralModel implements Serializable {
        private String title;
        private long id;

        public GeneralModel(String title, long id) {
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

    /**
     * The three fields have no annotation and are read from the keys type, value and comment. The
     * int fields become 0 when their keys are missing.
     */
    public static class DonationValue implements Serializable {
        private int type;
        private int value;
        private String comment;

        public int getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getComment() {
            return comment;
        }
    }

    public static class AghigheValue implements Serializable {
        /**
         * Read from the key AGHIGHE_MIN_VALUE.
         */
        @SerializedName("AGHIGHE_MIN_VALUE")
        private long value;

        public long getValue() {
            return value;
        }

        @Override
        public String toString() {
            // For example, a value of 250000 gives "250000", and a missing key gives "0".
            return String.valueOf(value);
        }
    }
}
