// Stand-in for the host bank-gateway framework: the result of one request to the bank.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import lombok.Data;

@Data
public class BankReceiptResponseEB {
    private final Object data;

    public static BankReceiptResponseEB success(Object data) {
        return new BankReceiptResponseEB(data);
    }
}
