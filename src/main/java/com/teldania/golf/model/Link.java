/*
 * Holds the strings of two kinds of shared link, plus a count of successful invites, all as plain
 * mutable fields. The first kind is a feed's link card and the second is the share page's
 * invitation link. Nothing in the class ties the two groups together, and any field left unset
 * stays null, or 0 for the count. writeToParcel writes the eight strings and then the count, and
 * the Parcel constructor reads them back in that exact order.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A shared link: the feed's link card (link, sharedLinkSummary, sharedLinkThumbnail) and the
 * invitation link of the share page (url, desc, image, summary, thumbnailLink).
 */
public class Link implements Serializable, Parcelable {
	private String link;
	private String sharedLinkSummary;
	private String sharedLinkThumbnail;
	private String url;
	private String desc;
	private String image;
	private String summary;
	private String thumbnailLink;
	private int successfulInviteCount;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSharedLinkSummary() {
		return sharedLinkSummary;
	}

	public void setSharedLinkSummary(String sharedLinkSummary) {
		this.sharedLinkSummary = sharedLinkSummary;
	}

	public String getSharedLinkThumbnail() {
		return sharedLinkThumbnail;
	}

	public void setSharedLinkThumbnail(String sharedLinkThumbnail) {
		this.sharedLinkThumbnail = sharedLinkThumbnail;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getThumbnailLink() {
		return thumbnailLink;
	}

	public void setThumbnailLink(String thumbnailLink) {
		this.thumbnailLink = thumbnailLink;
	}

	public int getSuccessfulInviteCount() {
		return successfulInviteCount;
	}

	public void setSuccessfulInviteCount(int successfulInviteCount) {
		this.successfulInviteCount = successfulInviteCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.link);
		dest.writeString(this.sharedLinkSummary);
		dest.writeString(this.sharedLinkThumbnail);
		dest.writeString(this.url);
		dest.writeString(this.desc);
		dest.writeString(this.image);
		dest.writeString(this.summary);
		dest.writeString(this.thumbnailLink);
		// The count is written last, after all eight strings, and the reader expects it in that
		// position.
		dest.writeInt(this.successfulInviteCount);
	}

	/**
	 * Reads the fields in the same order writeToParcel wrote them. Adding or reordering a field in
	 * one method without the other would shift every later value.
	 */
	protected Link(Parcel in) {
		this.link = in.readString();
		this.sharedLinkSummary = in.readString();
		this.sharedLinkThumbnail = in.readString();
		this.url = in.readString();
		this.desc = in.readString();
		this.image = in.readString();
		this.summary = in.readString();
		this.thumbnailLink = in.readString();
		this.successfulInviteCount = in.readInt();
	}

	/**
	 * Leaves every string null and the count at 0.
	 */
	public Link() {
	}

	/**
	 * Builds each Link through the protected Parcel constructor, and sizes arrays for the
	 * platform's typed-array reads.
	 */
	public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
		@Override
		public Link createFromParcel(Parcel source) {
			return new Link(source);
		}

		@Override
		public Link[] newArray(int size) {
			return new Link[size];
		}
	};
}
