/*
 * Model of one push message: Gson fills it from the pushed JSON, the DBEntity base stores it in
 * the "PushMessage" table, and receivers pass it in intents through Parcelable. Gson maps JSON
 * "id" to messageId, "tag" to title and "title" to content; type, objId and url keep their field
 * names. The parcel holds its own fields first, then the base _id, createTime and updateTime.
 */
package com.britedex.icity.structure.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.britedex.icity.model.database.entity.DBEntity;
import com.britedex.unicorn.annotation.sqlite.Table;
import com.google.gson.annotations.SerializedName;

/**
 * 功能：推送消息
 */
@Table(name = "PushMessage")
public class PushMessageEntity extends DBEntity implements Parcelable {

    /**
     * 推送消息id
     */
    @SerializedName("id")
    private String messageId;

    /**
     * 消息的类型
     */
    private String type;
    /**
     * 标题
     */
    @SerializedName("tag")
    private String title;
    /**
     * 内容
     */
    @SerializedName("title")
    private String content;

    /**
     * 所关联的对象id
     */
    private String objId;

    /**
     * 当点击时候所打开的页面的地址
     */
    private String url;

    /**
     * 是否已读
     */
    private boolean isRead;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public String toString() {
        // The base class's text comes first, followed by this class's fields.
        return super.toString() +
                ",messageId=" + messageId +
                ",type=" + type +
                ",title=" + title +
                ",content=" + content +
                ",objId=" + objId +
                ",url=" + url +
                ", isRead = " + isRead;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(messageId);
        parcel.writeString(type);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(objId);
        parcel.writeString(url);
        // The boolean is stored as one byte, 1 or 0, and the parcel constructor reads any non-zero
        // byte as true.
        parcel.writeByte((byte) (isRead ? 1 : 0));
        // These base-class fields go in too, so the _id PushManagerReceiver.onClick relies on
        // survives the trip between receivers.
        parcel.writeString(_id);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
    }

    /**
     * getParcelableExtra rebuilds the entity through this creator, which calls the private parcel
     * constructor.
     */
    public static Creator<PushMessageEntity> CREATOR = new Creator<PushMessageEntity>(){

        @Override
        public PushMessageEntity createFromParcel(Parcel parcel) {
            return new PushMessageEntity(parcel);
        }

        @Override
        public PushMessageEntity[] newArray(int i) {
            return new PushMessageEntity[i];
        }
    };

    /**
     * Values must be read in exactly the order writeToParcel wrote them; changing one method
     * without the other shifts every later field.
     */
    private PushMessageEntity(Parcel parcel){
        messageId = parcel.readString();
        type = parcel.readString();
        title = parcel.readString();
        content = parcel.readString();
        objId = parcel.readString();
        url = parcel.readString();
        isRead = parcel.readByte() != 0;
        _id = parcel.readString();
        createTime = parcel.readString();
        updateTime = parcel.readString();
    }

    /**
     * A no-argument constructor for creating an empty entity; Gson can also instantiate through it
     * before filling the fields.
     */
    public PushMessageEntity(){}
}
