// Stand-in for the host bank-gateway framework: a service that sends one request to the bank.
package kd.ebg.receipt.business.receipt.atom;

import java.io.InputStream;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

public interface IBankReceipt extends IBankService {
    String pack(BankReceiptRequest request);

    BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr);

    String recv(InputStream inputStream);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();

    void configFactory(ConnectionFactory factory);
}
