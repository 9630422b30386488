// Stand-in for the host bank-gateway framework: sends a packed request to the front proxy over TCP.
package kd.ebg.receipt.business.receipt.atom;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Socket;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        String message = pack(request);
        configFactory(new ConnectionFactory());
        String host = RequestContextUtils.getBankParameterValue("frontProxy_Host");
        int port = Integer.parseInt(RequestContextUtils.getBankParameterValue("frontProxy_Port"));
        try (Socket socket = new Socket(host, port)) {
            socket.getOutputStream().write(message.getBytes(RequestContextUtils.getCharset()));
            return parse(request, recv(socket.getInputStream()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String recv(InputStream inputStream) {
        try {
            return new String(inputStream.readAllBytes(), RequestContextUtils.getCharset());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
