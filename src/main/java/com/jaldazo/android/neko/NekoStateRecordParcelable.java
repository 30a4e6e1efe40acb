/*
 * Carries one cat's name and twelve int fields through a Parcel. writeToParcel and the Parcel
 * constructor handle the fields in the same order, and Android rebuilds records through the static
 * CREATOR.
 */
package com.jaldazo.android.neko;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of one neko, as saved by NekoController.saveState, kept across the activity being
 * killed.
 */
public final class NekoStateRecordParcelable implements Parcelable {
	/**
	 * Android's Parcelable mechanism looks up this field by its exact name and finds no record
	 * without it.
	 */
	public static final Parcelable.Creator CREATOR = new NekoStateRecordParcelableCreator();

	String name;
	int state;
	int frameToggle;
	int tickCount;
	int posX;
	int posY;
	int action;
	int targetX;
	int targetY;
	int savedState;
	int imageIndex;
	int areaHeight;
	int areaWidth;

	/**
	 * Lets the saving side fill the fields directly.
	 */
	NekoStateRecordParcelable() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so adding or reordering a field in one
	 * method but not the other shifts every later value.
	 */
	NekoStateRecordParcelable(Parcel parcel) {
		name = parcel.readString();
		state = parcel.readInt();
		frameToggle = parcel.readInt();
		tickCount = parcel.readInt();
		posX = parcel.readInt();
		posY = parcel.readInt();
		action = parcel.readInt();
		targetX = parcel.readInt();
		targetY = parcel.readInt();
		savedState = parcel.readInt();
		imageIndex = parcel.readInt();
		areaHeight = parcel.readInt();
		areaWidth = parcel.readInt();
	}

	@Override
	public int describeContents() {
		// Zero: the record holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeInt(state);
		parcel.writeInt(frameToggle);
		parcel.writeInt(tickCount);
		parcel.writeInt(posX);
		parcel.writeInt(posY);
		parcel.writeInt(action);
		parcel.writeInt(targetX);
		parcel.writeInt(targetY);
		parcel.writeInt(savedState);
		parcel.writeInt(imageIndex);
		parcel.writeInt(areaHeight);
		parcel.writeInt(areaWidth);
	}
}
