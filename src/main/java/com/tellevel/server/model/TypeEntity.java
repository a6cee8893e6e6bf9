/*
 * A category node that Android can pass through a Parcel. writeToParcel writes gcId, gcName,
 * typeId, typeName, gcParentId and gcSort in that order. CREATOR reads them back in the same order
 * into a new instance. The child list entityse is never written, so a copy rebuilt from a Parcel
 * has entityse null.
 */
package com.tellevel.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TypeEntity implements Parcelable {
    private int typeId;
    private String typeName;

    private String gcParentId; //父分类ID
    private String gcSort;  //排序

    private int gcId; //分类ID,
    private String gcName; //分类名称

    /**
     * Child nodes of the same type, which form a tree. They exist only in memory and are lost when
     * the object passes through a Parcel.
     */
    private ArrayList<TypeEntity> entityse;

    public ArrayList<TypeEntity> getEntityse() {
        return entityse;
    }

    public void setEntityse(ArrayList<TypeEntity> entityse) {
        this.entityse = entityse;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getGcParentId() {
        return gcParentId;
    }

    public void setGcParentId(String gcParentId) {
        this.gcParentId = gcParentId;
    }

    public String getGcSort() {
        return gcSort;
    }

    public void setGcSort(String gcSort) {
        this.gcSort = gcSort;
    }

    public int getGcId() {
        return gcId;
    }

    public void setGcId(int gcId) {
        this.gcId = gcId;
    }

    public String getGcName() {
        return gcName;
    }

    public void setGcName(String gcName) {
        this.gcName = gcName;
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is a contract with createFromParcel. Swapping two writes of the same
        // kind, such as gcName and typeName, would silently exchange those values on read.
        parcel.writeInt(gcId);
        parcel.writeString(gcName);
        parcel.writeInt(typeId);
        parcel.writeString(typeName);
        parcel.writeString(gcParentId);
        parcel.writeString(gcSort);
    }

    // 实例化静态内部对象CREATOR实现接口Parcelable.Creator
    public static final Parcelable.Creator<TypeEntity> CREATOR = new Parcelable.Creator<TypeEntity>() {
        @Override
        public TypeEntity createFromParcel(Parcel parcel) {
            // Builds a fresh instance through the setters, reading in the order int, string, int,
            // string, string, string to match writeToParcel.
            TypeEntity ketPoint = new TypeEntity();
            ketPoint.setGcId(parcel.readInt());
            ketPoint.setGcName(parcel.readString());
            ketPoint.setTypeId(parcel.readInt());
            ketPoint.setTypeName(parcel.readString());
            ketPoint.setGcParentId(parcel.readString());
            ketPoint.setGcSort(parcel.readString());
            return ketPoint;
        }

        @Override
        public TypeEntity[] newArray(int size) {
            return new TypeEntity[size];
        }
    };
}
