/*
 * Score summary that travels between Android components as a Parcelable and is also Serializable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (stats, three
 * strings, total, then the Scores list), because a Parcel is read back in sequence. CREATOR is the
 * entry point Android uses to rebuild the object, and the three string getters turn empty values
 * into "0".
 */
package com.teldania.golf.model.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.Stats;

import java.io.Serializable;
import java.util.ArrayList;

public class Achievement implements Serializable, Parcelable {
	private static final long serialVersionUID = -4233078916693545830L;
	private Stats stats = new Stats();
	private String avgScore;
	private String avgPut;
	private String gir;
	private int total;
	private ArrayList<Scores> items;

	public Stats getStats() {
		return stats;
	}

	public void setStats(Stats stats) {
		this.stats = stats;
	}

	public String getAvgScore() {
		// Both null and "" become "0" and are stored. writeToParcel reads the raw field, so a
		// value never read through this getter is parcelled as null.
		if (avgScore == null || avgScore.equals("")) {
			avgScore = "0";
		}
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getAvgPut() {
		if (avgPut == null || avgPut.equals("")) {
			avgPut = "0";
		}
		return avgPut;
	}

	public void setAvgPut(String avgPut) {
		this.avgPut = avgPut;
	}

	public String getGir() {
		if (gir == null || gir.equals("")) {
			gir = "0";
		}
		return gir;
	}

	public void setGir(String gir) {
		this.gir = gir;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<Scores> getItems() {
		return items;
	}

	public void setItems(ArrayList<Scores> items) {
		this.items = items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Stats goes through Java serialization inside the parcel, so Stats must remain
		// Serializable.
		dest.writeSerializable(this.stats);
		dest.writeString(this.avgScore);
		dest.writeString(this.avgPut);
		dest.writeString(this.gir);
		dest.writeInt(this.total);
		// Scores must be Parcelable. A null items list is written as a marker and comes back as
		// null from createTypedArrayList.
		dest.writeTypedList(this.items);
	}

	protected Achievement(Parcel in) {
		this.stats = (Stats) in.readSerializable();
		this.avgScore = in.readString();
		this.avgPut = in.readString();
		this.gir = in.readString();
		this.total = in.readInt();
		this.items = in.createTypedArrayList(Scores.CREATOR);
	}

	public Achievement() {
	}

	public static final Parcelable.Creator<Achievement> CREATOR = new Parcelable.Creator<Achievement>() {
		@Override
		public Achievement createFromParcel(Parcel source) {
			return new Achievement(source);
		}

		@Override
		public Achievement[] newArray(int size) {
			return new Achievement[size];
		}
	};
}
