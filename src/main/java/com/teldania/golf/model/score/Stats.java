/*
 * Holds golf score tallies as nineteen string fields and moves them across Android Parcels. Each
 * getter turns a null or empty field into "0", stores that back and returns it, so no getter
 * returns null; setters store whatever they get. writeToParcel writes the raw fields in a fixed
 * order, the Parcel constructor reads them back in that same order, and CREATOR calls that
 * constructor. Because the parcel carries the raw field, a value never read through its getter
 * travels as null and is only defaulted after unparceling.
 */
package com.teldania.golf.model.score;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Stats implements Parcelable {
    /**
     * Every field starts as null. The counts are kept as text, and nothing in this class checks
     * that a value is numeric, so a getter returns any non-empty string from its setter unchanged.
     */
    private String Par;
    private String Eagle;
    private String Bogey;
    private String Birdie;
    private String Albatross;
    private String Double_Bogey;
    private String HIO;
    private String PAR5;
    private String PAR3;
    private String PAR4;
    private String hit;
    private String missed;
    private String RIGHT;
    private String DOWN;
    private String UP;
    private String CENTRE;
    private String LEFT;
    private String bunker;
    private String penalty;
    /**
     * Defaults the field lazily. TextUtils.isEmpty is true for both null and "", so after
     * setPar(null) or setPar("") this returns "0" and also writes "0" into the field, while after
     * setPar("4") it returns "4" unchanged. The other eighteen getters follow the same pattern, so
     * calling a getter can change the object's state.
     */
    public String getPar() {
        if (TextUtils.isEmpty(Par)) {
            Par = "0";
        }
        return Par;
    }
    /**
     * Nothing is normalised here; an empty or null value is kept until the matching getter
     * replaces it with "0".
     */
    public void setPar(String par) {
        Par = par;
    }
    public String getEagle() {
        if (TextUtils.isEmpty(Eagle)) {
            Eagle = "0";
        }
        return Eagle;
    }
    public void setEagle(String eagle) {
        Eagle = eagle;
    }
    public String getBogey() {
        if (TextUtils.isEmpty(Bogey)) {
            Bogey = "0";
        }
        return Bogey;
    }
    public void setBogey(String bogey) {
        Bogey = bogey;
    }
    public String getBirdie() {
        if (TextUtils.isEmpty(Birdie)) {
            Birdie = "0";
        }
        return Birdie;
    }
    public void setBirdie(String birdie) {
        Birdie = birdie;
    }
    public String getAlbatross() {
        if (TextUtils.isEmpty(Albatross)) {
            Albatross = "0";
        }
        return Albatross;
    }
    public void setAlbatross(String albatross) {
        Albatross = albatross;
    }
    public String getDouble_Bogey() {
        if (TextUtils.isEmpty(Double_Bogey)) {
            Double_Bogey = "0";
        }
        return Double_Bogey;
    }
    public void setDouble_Bogey(String double_Bogey) {
        Double_Bogey = double_Bogey;
    }
    public String getHIO() {
        if (TextUtils.isEmpty(HIO)) {
            HIO = "0";
        }
        return HIO;
    }
    public void setHIO(String HIO) {
        this.HIO = HIO;
    }
    public String getPAR5() {
        if (TextUtils.isEmpty(PAR5)) {
            PAR5 = "0";
        }
        return PAR5;
    }
    public void setPAR5(String PAR5) {
        this.PAR5 = PAR5;
    }
    public String getPAR3() {
        if (TextUtils.isEmpty(PAR3)) {
            PAR3 = "0";
        }
        return PAR3;
    }
    public void setPAR3(String PAR3) {
        this.PAR3 = PAR3;
    }
    public String getPAR4() {
        if (TextUtils.isEmpty(PAR4)) {
            PAR4 = "0";
        }
        return PAR4;
    }
    public void setPAR4(String PAR4) {
        this.PAR4 = PAR4;
    }
    public String getHit() {
        if (TextUtils.isEmpty(hit)) {
            hit = "0";
        }
        return hit;
    }
    public void setHit(String hit) {
        this.hit = hit;
    }
    public String getMissed() {
        if (TextUtils.isEmpty(missed)) {
            missed = "0";
        }
        return missed;
    }
    public void setMissed(String missed) {
        this.missed = missed;
    }
    public String getRIGHT() {
        if (TextUtils.isEmpty(RIGHT)) {
            RIGHT = "0";
        }
        return RIGHT;
    }
    public void setRIGHT(String RIGHT) {
        this.RIGHT = RIGHT;
    }
    public String getDOWN() {
        if (TextUtils.isEmpty(DOWN)) {
            DOWN = "0";
        }
        return DOWN;
    }
    public void setDOWN(String DOWN) {
        this.DOWN = DOWN;
    }
    public String getUP() {
        if (TextUtils.isEmpty(UP)) {
            UP = "0";
        }
        return UP;
    }
    public void setUP(String UP) {
        this.UP = UP;
    }
    public String getCENTRE() {
        if (TextUtils.isEmpty(CENTRE)) {
            CENTRE = "0";
        }
        return CENTRE;
    }
    public void setCENTRE(String CENTRE) {
        this.CENTRE = CENTRE;
    }
    public String getLEFT() {
        if (TextUtils.isEmpty(LEFT)) {
            LEFT = "0";
        }
        return LEFT;
    }
    public void setLEFT(String LEFT) {
        this.LEFT = LEFT;
    }
    public String getBunker() {
        if (TextUtils.isEmpty(bunker)) {
            bunker = "0";
        }
        return bunker;
    }
    public void setBunker(String bunker) {
        this.bunker = bunker;
    }
    public String getPenalty() {
        if (TextUtils.isEmpty(penalty)) {
            penalty = "0";
        }
        return penalty;
    }
    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public Stats() {
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields directly rather than through the getters, so a field that was never read
     * stays null in the parcel. The Parcel constructor must read in exactly this order. Adding,
     * removing or reordering a field here without the same change there shifts every later value
     * into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Par);
        dest.writeString(this.Eagle);
        dest.writeString(this.Bogey);
        dest.writeString(this.Birdie);
        dest.writeString(this.Albatross);
        dest.writeString(this.Double_Bogey);
        dest.writeString(this.HIO);
        dest.writeString(this.PAR5);
        dest.writeString(this.PAR3);
        dest.writeString(this.PAR4);
        dest.writeString(this.hit);
        dest.writeString(this.missed);
        dest.writeString(this.RIGHT);
        dest.writeString(this.DOWN);
        dest.writeString(this.UP);
        dest.writeString(this.CENTRE);
        dest.writeString(this.LEFT);
        dest.writeString(this.bunker);
        dest.writeString(this.penalty);
    }

    /**
     * Mirrors writeToParcel with one read per field. Parcel strings are read by position, so this
     * sequence is the only thing tying each value to its field.
     */
    protected Stats(Parcel in) {
        this.Par = in.readString();
        this.Eagle = in.readString();
        this.Bogey = in.readString();
        this.Birdie = in.readString();
        this.Albatross = in.readString();
        this.Double_Bogey = in.readString();
        this.HIO = in.readString();
        this.PAR5 = in.readString();
        this.PAR3 = in.readString();
        this.PAR4 = in.readString();
        this.hit = in.readString();
        this.missed = in.readString();
        this.RIGHT = in.readString();
        this.DOWN = in.readString();
        this.UP = in.readString();
        this.CENTRE = in.readString();
        this.LEFT = in.readString();
        this.bunker = in.readString();
        this.penalty = in.readString();
    }

    /**
     * Lets the Android framework rebuild Stats from a Parcel and allocate typed arrays when arrays
     * of them are parceled.
     */
    public static final Parcelable.Creator<Stats> CREATOR = new Parcelable.Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel source) {
            return new Stats(source);
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };
}
