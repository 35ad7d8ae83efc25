/*
 * Holds four strings for a relation item (name, detail, sub-detail and head image URL) and lets
 * Android pass it through a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order, with headImage last even though it is declared first.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.os.Parcel;
import android.os.Parcelable;

public class RelationBean implements Parcelable{
	//头像接口
	public String headImage;
	//标题
	public String name_describe;
	//内容
	public String describe_detail;
	//小标题
	public String describe_details;
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	
	public String getName_describe() {
		return name_describe;
	}
	public void setName_describe(String name_describe) {
		this.name_describe = name_describe;
	}
	public String getDescribe_detail() {
		return describe_detail;
	}
	public void setDescribe_detail(String describe_detail) {
		this.describe_detail = describe_detail;
	}
	public String getDescribe_details() {
		return describe_details;
	}
	public void setDescribe_details(String describe_details) {
		this.describe_details = describe_details;
	}
	
	
	/**
	 * CREATOR is public, static and not final, so setCreator can swap the factory Android uses to
	 * rebuild instances.
	 */
	public static Creator<RelationBean> getCreator() {
		return CREATOR;
	}
	public static void setCreator(Creator<RelationBean> creator) {
		CREATOR = creator;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// Order is name, detail, details, image; the reading constructor depends on it.
		parcel.writeString(name_describe);
		parcel.writeString(describe_detail);
		parcel.writeString(describe_details);
		parcel.writeString(headImage);
	}
	public static Parcelable.Creator<RelationBean> CREATOR = new Creator<RelationBean>() {
		@Override
		public RelationBean[] newArray(int size) {
			return new RelationBean[size];
		}
		
		@Override
		public RelationBean createFromParcel(Parcel parcel) {
			return new RelationBean(parcel);
		}
	};
	/**
	 * Reads in exactly the order writeToParcel wrote.
	 */
	public RelationBean(Parcel parcel) {
		name_describe=parcel.readString();
		describe_detail=parcel.readString();
		describe_details=parcel.readString();
		headImage=parcel.readString();
	}
	/**
	 * Leaves all four strings null.
	 */
	public RelationBean() {

	}
	
	
	
	
	
	
}
