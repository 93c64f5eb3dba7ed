// Stand-in for the Octopus ad SDK: the price and bidding notices every Octopus ad has.
package com.octopus.ad;

public abstract class OctopusBiddable {
    Integer price;
    Integer winPrice;
    String lossTo;

    public Integer getPrice() {
        return price;
    }

    public void sendWinNotice(int secondPrice) {
        winPrice = secondPrice;
    }

    public void sendLossNotice(int winnerPrice, String reason, String winner) {
        lossTo = winner;
    }
}
