// Stand-in for the host bank-gateway framework: a service that handles a receipt task.
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;

public interface IBankReceiptHandle extends IBankService {
    void init(BankReceiptHandleRequest request);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();

    boolean match(BankReceiptHandleRequest request);

    BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request);

    /** True when the host runs no further service of the pass after this one. */
    default boolean isBreak() {
        return false;
    }
}
