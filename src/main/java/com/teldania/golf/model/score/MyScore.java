/*
 * Bundles five score charts with achievement and date-range extras and passes them between
 * components as a Parcel. Each setter swaps a null argument for a new empty object, so a field set
 * through its setter is never null. The Parcel constructor assigns fields directly and bypasses
 * that rule. writeToParcel and the constructor must list the seven nested objects in the same
 * order.
 */
package com.teldania.golf.model.score;

import android.os.Parcel;
import android.os.Parcelable;

public class MyScore implements Parcelable {
    // 球局成绩

    private Stats chart1;
    /**
     * The five charts share the Stats type and differ only by position; chart1 is parcelled first
     * and chart5 last, so renumbering them changes the parcel layout.
     */
    private Stats chart2;
    private Stats chart3;
    private Stats chart4;
    private Stats chart5;

    private Achievement achievement;

    private ScoreExtra extra;

    public Achievement getAchievement() {
        return achievement;
    }


    public void setAchievement(Achievement achievement) {
        // After this call getAchievement can be read without a null check; before any call the
        // field is still null, because the no-argument constructor sets nothing.
        this.achievement = achievement == null ? new Achievement() : achievement;
    }

    public Stats getChart1() {
        return chart1;
    }

    public void setChart1(Stats chart1) {
        this.chart1 = chart1 == null ? new Stats() : chart1;
    }

    public Stats getChart2() {
        return chart2;
    }

    public void setChart2(Stats chart2) {
        this.chart2 = chart2 == null ? new Stats() : chart2;
    }

    public Stats getChart3() {
        return chart3;
    }

    public void setChart3(Stats chart3) {
        this.chart3 = chart3 == null ? new Stats() : chart3;
    }

    public ScoreExtra getExtra() {
        return extra;
    }

    public void setExtra(ScoreExtra extra) {
        this.extra = extra == null ? new ScoreExtra() : extra;
    }

    public Stats getChart4() {
        return chart4;
    }

    public void setChart4(Stats chart4) {
        this.chart4 = chart4 == null ? new Stats() : chart4;
    }

    public Stats getChart5() {
        return chart5;
    }

    public void setChart5(Stats chart5) {
        this.chart5 = chart5 == null ? new Stats() : chart5;
    }

    public MyScore() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.chart1, 0);
        dest.writeParcelable(this.chart2, 0);
        dest.writeParcelable(this.chart3, 0);
        dest.writeParcelable(this.chart4, 0);
        dest.writeParcelable(this.chart5, 0);
        dest.writeParcelable(this.achievement, 0);
        dest.writeParcelable(this.extra, 0);
    }

    protected MyScore(Parcel in) {
        // Setters are not used here, so a chart or extra written as null reads back as null rather
        // than as an empty instance.
        this.chart1 = in.readParcelable(Stats.class.getClassLoader());
        this.chart2 = in.readParcelable(Stats.class.getClassLoader());
        this.chart3 = in.readParcelable(Stats.class.getClassLoader());
        this.chart4 = in.readParcelable(Stats.class.getClassLoader());
        this.chart5 = in.readParcelable(Stats.class.getClassLoader());
        this.achievement = in.readParcelable(Achievement.class.getClassLoader());
        this.extra = in.readParcelable(ScoreExtra.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyScore> CREATOR = new Parcelable.Creator<MyScore>() {
        @Override
        public MyScore createFromParcel(Parcel source) {
            return new MyScore(source);
        }

        @Override
        public MyScore[] newArray(int size) {
            return new MyScore[size];
        }
    };
}
