// Stand-in for the host bank-gateway framework: a login's settings for fetching receipt files.
package kd.ebg.receipt.common.framework.receipt.bank;

import lombok.Data;

@Data
public class BankFtpProperties {
    private String receiptAchieveWay;
    private String ftpHost;
    private String ftpPort;
    private String ftpUser;
    private String ftpPassword;
    private String ftpPath;
}
