// Stand-in for the host bank-gateway framework: the base of a receipt task service.
package kd.ebg.receipt.business.receipt.atom;

public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
}
