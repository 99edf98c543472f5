/*
 * Holds one push notification record and carries it between Android components as a Parcel. Plain
 * getters and setters fill the fields. writeToParcel flattens them in a fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence. The nested
 * users, chat message and circle travel as their own Parcelables, so each of those types must be
 * parcelable too. Only the server signal getter does more than get or set: it turns a missing
 * value into an empty string.
 */
package com.teldania.golf.model.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.Circle;
import com.teldania.golf.model.User;
import com.teldania.golf.model.chat.ChatMsgEntity;

/**
 * WebClient entity.
 */
public class WebClient implements Parcelable {

    private int id;

    private String conversationID;
    private String status;
    private int unhandledMsgCount;
    private String pushBaseType;
    private String pushType;
    /**
     * dest, src and user are parcelled one by one, so a single User set in two of these fields
     * comes back as two distinct objects after unparcelling.
     */
    private User dest;
    private User src;
    private User user;
    private String serverSignal;
    private String prettyUpdateTime;
    private ChatMsgEntity userMessage;
    private String content;
    private String refId;
    private Circle sourceFeed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUnhandledMsgCount() {
        return unhandledMsgCount;
    }

    public void setUnhandledMsgCount(int unhandledMsgCount) {
        this.unhandledMsgCount = unhandledMsgCount;
    }

    public User getDest() {
        return dest;
    }

    public void setDest(User dest) {
        this.dest = dest;
    }

    public User getSrc() {
        return src;
    }

    public void setSrc(User src) {
        this.src = src;
    }

    public String getServerSignal() {
        // A null signal is replaced by an empty string and stored, so this getter never returns
        // null and later parcelling writes the empty string; until the first call the field can
        // still be null and is parcelled as null.
        if (serverSignal == null) {
            serverSignal = "";
        }
        return serverSignal;
    }

    public void setServerSignal(String serverSignal) {
        this.serverSignal = serverSignal;
    }

    public String getPushBaseType() {
        return pushBaseType;
    }

    public void setPushBaseType(String pushBaseType) {
        this.pushBaseType = pushBaseType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ChatMsgEntity getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(ChatMsgEntity userMessage) {
        this.userMessage = userMessage;
    }


    public Circle getSourceFeed() {
        return sourceFeed;
    }

    public void setSourceFeed(Circle sourceFeed) {
        this.sourceFeed = sourceFeed;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getPrettyUpdateTime() {
        return prettyUpdateTime;
    }

    public void setPrettyUpdateTime(String prettyUpdateTime) {
        this.prettyUpdateTime = prettyUpdateTime;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parameter dest here is the Parcel, and it shadows the dest User field, which is why
        // the field is reached as this.dest. This write order must match the Parcel constructor
        // read for read; adding or moving a field on one side only shifts every later value.
        dest.writeInt(this.id);
        dest.writeString(this.conversationID);
        dest.writeString(this.status);
        dest.writeInt(this.unhandledMsgCount);
        dest.writeString(this.pushBaseType);
        dest.writeString(this.pushType);
        dest.writeParcelable(this.dest, 0);
        dest.writeParcelable(this.src, 0);
        dest.writeParcelable(this.user, 0);
        dest.writeString(this.serverSignal);
        dest.writeString(this.prettyUpdateTime);
        dest.writeParcelable(this.userMessage, 0);
        dest.writeString(this.content);
        dest.writeString(this.refId);
        dest.writeParcelable(this.sourceFeed, 0);
    }

    public WebClient() {
    }

    protected WebClient(Parcel in) {
        // Reads values in exactly the order writeToParcel wrote them; the class loader passed for
        // each nested object lets Android find that type's CREATOR.
        this.id = in.readInt();
        this.conversationID = in.readString();
        this.status = in.readString();
        this.unhandledMsgCount = in.readInt();
        this.pushBaseType = in.readString();
        this.pushType = in.readString();
        this.dest = in.readParcelable(User.class.getClassLoader());
        this.src = in.readParcelable(User.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.serverSignal = in.readString();
        this.prettyUpdateTime = in.readString();
        this.userMessage = in.readParcelable(ChatMsgEntity.class.getClassLoader());
        this.content = in.readString();
        this.refId = in.readString();
        this.sourceFeed = in.readParcelable(Circle.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<WebClient> CREATOR = new Parcelable.Creator<WebClient>() {
        @Override
        public WebClient createFromParcel(Parcel source) {
            return new WebClient(source);
        }

        @Override
        public WebClient[] newArray(int size) {
            return new WebClient[size];
        }
    };
}
