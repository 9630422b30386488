// Stand-in for the host bank-gateway framework: the backup folders of receipt files.
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;

public class FileStorageUtil {
    /** The backup root is the system property "receipt.bakRoot", by default under the temp folder. */
    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        String root = System.getProperty("receipt.bakRoot", System.getProperty("java.io.tmpdir") + File.separator + "receipt-bak");
        File dir = new File(root, bankVersionId + File.separator + accNo + File.separator + date);
        dir.mkdirs();
        return dir.getPath();
    }
}
