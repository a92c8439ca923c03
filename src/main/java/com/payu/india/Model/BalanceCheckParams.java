/*
 * Holds a data string, an environment code and a timeout, and carries them between Android
 * components as a Parcelable. Callers fill it through the setters. writeToParcel and the parcel
 * constructor use the same fixed order: data, environment, then timeout.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class BalanceCheckParams implements Parcelable {
    private String data;
    private int environment;
    /**
     * Starts at -1 and stays -1 until setBalanceTimeout is called. It crosses a parcel unchanged,
     * so a receiver still sees -1 when no timeout was set.
     */
    private int balanceTimeout = -1;


    public BalanceCheckParams() {

    }

    public String getData() {
        return data;
    }

    public int getEnvironment() {
        return environment;
    }

    public int getBalanceTimeout() {
        return balanceTimeout;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public void setBalanceTimeout(int fetchSodexoBalanceTimeout) {
        this.balanceTimeout = fetchSodexoBalanceTimeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
        dest.writeInt(this.environment);
        dest.writeInt(this.balanceTimeout);
    }

    /**
     * Reads the three values in exactly the order writeToParcel writes them. If one side is
     * reordered, the two ints swap or the read goes out of step.
     */
    protected BalanceCheckParams(Parcel in) {
        this.data = in.readString();
        this.environment = in.readInt();
        this.balanceTimeout = in.readInt();
    }

    public static final Parcelable.Creator<BalanceCheckParams> CREATOR = new Parcelable.Creator<BalanceCheckParams>() {
        @Override
        public BalanceCheckParams createFromParcel(Parcel source) {
            return new BalanceCheckParams(source);
        }

        @Override
        public BalanceCheckParams[] newArray(int size) {
            return new BalanceCheckParams[size];
        }
    };
}
