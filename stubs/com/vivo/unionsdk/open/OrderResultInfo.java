// Stand-in for com.vivo.unionsdk.open.OrderResultInfo (vivo union SDK, not served on Maven Central): the order a pay result belongs to.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNo;
    private final String transNo;

    public OrderResultInfo(String cpOrderNo, String transNo) {
        this.cpOrderNo = cpOrderNo;
        this.transNo = transNo;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{cpOrderNo=" + cpOrderNo + ", transNo=" + transNo + "}";
    }
}
