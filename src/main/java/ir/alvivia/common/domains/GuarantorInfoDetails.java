/*
 * One guarantor row as Gson maps it from JSON. Every numeric key lands in a primitive long, so a
 * missing key reads as 0, and the text keys stay null when absent. A few getters rename or
 * interpret a field, and the rest return it unchanged.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuarantorInfoDetails implements Serializable {

    @SerializedName("RequestID")
    private long RequestID;

    @SerializedName("RequestStatus")
    private long RequestStatus;

    /**
     * Stored as a long, so the JSON value must be numeric rather than formatted date text.
     */
    @SerializedName("RegisterDate")
    private long RegisterDate;

    @SerializedName("VamId")
    private long VamId;

    @SerializedName("zemanatId")
    private long zemanatId;

    @SerializedName("zemanatState")
    private long zemanatState;

    @SerializedName("ZemanatStatetxt")
    private String ZemanatStatetxt;

    @SerializedName("zamenCod")
    private long zamenCod;

    @SerializedName("vasighCount")
    private long vasighCount;

    @SerializedName("ZamenId")
    private long ZamenId;

    @SerializedName("ZamenType")
    private long ZamenType;

    @SerializedName("zamenName")
    private String zamenName;

    @SerializedName("ZamenTypetxt")
    private String ZamenTypetxt;


    /**
     * Shows zamenName wherever the object is turned into text, and gives null if the key was
     * absent.
     */
    @Override
    public String toString() {
        return zamenName;
    }

    public long getRequestID() {
        return RequestID;
    }

    public long getRequestStatus() {
        return RequestStatus;
    }

    public long getZemanatId() {
        return zemanatId;
    }

    /**
     * Returns the value read from the JSON key "VamId" under a different getter name.
     */
    public long getLoanId() {
        return VamId;
    }

    public long getZamenType() {
        return ZamenType;
    }

    public long getZamenId() {
        return ZamenId;
    }

    public long getRegisterDate() {
        return RegisterDate;
    }

    public long getZemanatState() {
        return zemanatState;
    }

    public String getZamenTypetxt() {
        return ZamenTypetxt;
    }

    public String getZemanatStatetxt() {
        return ZemanatStatetxt;
    }

    public long getZamenCod() {
        return zamenCod;
    }

    public String getZamenName() {
        return zamenName;
    }

    public long getVasighCount() {
        return vasighCount;
    }

    /**
     * True when ZamenType is 0. This is also what a response without "ZamenType" produces, because
     * the long defaults to 0.
     */
    public boolean isTalabe(){
        return ZamenType == 0;
    }
}
