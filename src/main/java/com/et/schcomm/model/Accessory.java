package com.et.schcomm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: Accessory of message<br>
 */
public class Accessory implements Parcelable {
	/**
	 * Description: Type of accessory<br>
	 *
	 */
	public enum Type {
		PICTURE(1),
		MUSIC(2),
		VIDEO(3);

		private int nCode;

		private Type(int _nCode) {
			nCode = _nCode;
		}

		/**
		 * Returns the numeric code as text, so VIDEO.toString() yields "3", not "VIDEO".
		 */
		@Override
		public String toString() {
			return String.valueOf(nCode);
		}
	}

	/**
	 * Description: Operation type of accessory<br>
	 *
	 */
	public enum OperationType {
		INVARIANT(1),
		ADD(2),
		MODIFY(3),
		DELETE(4);

		private int nCode;

		private OperationType(int _nCode) {
			nCode = _nCode;
		}

		/**
		 * Same rule as Type: DELETE.toString() yields "4", so name() is needed for the constant
		 * name.
		 */
		@Override
		public String toString() {
			return String.valueOf(nCode);
		}
	}

	/** type of accessory */
	private Type type;
	/** operation type */
	private OperationType oType = OperationType.INVARIANT;
	/** is a new file */
	private boolean newFile = true;
	/** id of accessory */
	private String id;
	/** url of accessory */
	private String url;
	/** praise count of accessory */
	private int praiseCount;
	/** count of accessory was see */
	private int seeCount;
	/** praise flag true is praised,false not praised */
	private boolean praiseFlag = false;
	
	public static final Parcelable.Creator<Accessory> CREATOR = new Parcelable.Creator<Accessory>() {
		
		@Override
		public Accessory[] newArray(int size) {
			return new Accessory[size];
		}
		
		@Override
		public Accessory createFromParcel(Parcel source) {
			return new Accessory(source);
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
	 * one side only shifts every later read.
	 */
	public Accessory(Parcel source) {
		super();
		this.type = (Type) source.readValue(Type.class.getClassLoader());
		this.oType = (OperationType) source.readValue(OperationType.class.getClassLoader());
		// Booleans travel as 1 or 0; any other int reads back as false.
		this.newFile = (source.readInt() == 1);
		this.id = source.readString();
		this.url = source.readString();
		this.praiseCount = source.readInt();
		this.seeCount = source.readInt();
		this.praiseFlag = (source.readInt() == 1);
	}

	/**
	 * Defaults are oType INVARIANT, newFile true and praiseFlag false; type, id and url stay null.
	 */
	public Accessory() {
		super();
	}

	/**
	 * Assigns oType directly, so the ADD to MODIFY rule in setoType is not applied here.
	 */
	public Accessory(Type type, OperationType oType, boolean newFile, String id, String url, int praiseCount,
			int seeCount, boolean praiseFlag) {
		super();
		this.type = type;
		this.oType = oType;
		this.newFile = newFile;
		this.id = id;
		this.url = url;
		this.praiseCount = praiseCount;
		this.seeCount = seeCount;
		this.praiseFlag = praiseFlag;
	}

	/**
	 * @return the type
	 */
	public Type getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(Type type) {
		this.type = type;
	}
	/**
	 * @return the oType
	 */
	public OperationType getoType() {
		return oType;
	}
	/**
	 * @param oType the oType to set
	 */
	public void setoType(OperationType oType) {
		// ADD on an accessory that is not a new file is stored as MODIFY. The check uses the
		// current newFile, so call setNewFile before setoType.
		if (oType == OperationType.ADD && !this.newFile) {
			this.oType = OperationType.MODIFY;
		} else {
			this.oType = oType;
		}
	}
	/**
	 * @return the newFile
	 */
	public boolean isNewFile() {
		return newFile;
	}
	/**
	 * @param newFile the newFile to set
	 */
	public void setNewFile(boolean newFile) {
		this.newFile = newFile;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the praiseCount
	 */
	public int getPraiseCount() {
		return praiseCount;
	}
	/**
	 * @param praiseCount the praiseCount to set
	 */
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	/**
	 * @return the seeCount
	 */
	public int getSeeCount() {
		return seeCount;
	}

	/**
	 * @param seeCount the seeCount to set
	 */
	public void setSeeCount(int seeCount) {
		this.seeCount = seeCount;
	}

	/**
	 * @return the praiseFlag
	 */
	public boolean isPraiseFlag() {
		return praiseFlag;
	}

	/**
	 * @param praiseFlag the praiseFlag to set
	 */
	public void setPraiseFlag(boolean praiseFlag) {
		this.praiseFlag = praiseFlag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Enums go through writeValue and come back through readValue, so a null type or oType
		// survives the round trip.
		dest.writeValue(this.type);
		dest.writeValue(this.oType);
		dest.writeInt((this.newFile ? 1 : 0));
		dest.writeString(this.id);
		dest.writeString(this.url);
		dest.writeInt(this.praiseCount);
		dest.writeInt(this.seeCount);
		dest.writeInt((this.praiseFlag ? 1 : 0));
	}
}
