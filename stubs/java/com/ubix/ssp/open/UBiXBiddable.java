// Stand-in for the UBiX ad SDK: the price and bidding notices every UBiX ad has.
package com.ubix.ssp.open;

public abstract class UBiXBiddable {
    protected double price;
    protected Long winNotice;
    protected UBiXAdLossInfo lossNotice;

    public double getPrice() {
        return price;
    }

    public void winNotice(long secondPrice) {
        winNotice = secondPrice;
    }

    public void lossNotice(UBiXAdLossInfo info) {
        lossNotice = info;
    }
}
