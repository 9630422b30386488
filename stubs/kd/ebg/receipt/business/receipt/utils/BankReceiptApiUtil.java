// Stand-in for the host bank-gateway framework: gets receipt files from the front proxy's file address over HTTP.
package kd.ebg.receipt.business.receipt.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;

import kd.ebg.egf.common.context.RequestContextUtils;

public class BankReceiptApiUtil {
    /** The front proxy names its files uniquely, so account and date are not needed to find one. */
    public BankReceiptApiUtil(String accNo, LocalDate transDate) {
    }

    /** Gets the file into localDir/name; false when the proxy has no such file. */
    public boolean downloadReceiptFile(String name, String localDir) throws IOException {
        URL url = new URL("http://" + RequestContextUtils.getBankParameterValue("frontProxy_Host") + ":"
                + RequestContextUtils.getBankParameterValue("receiptFile_Port") + "/" + name);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return false;
        }
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, Path.of(localDir, name), StandardCopyOption.REPLACE_EXISTING);
        }
        return true;
    }
}
