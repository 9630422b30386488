// Stand-in for the host bank-gateway framework: one receipt file row of a task.
package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.Data;

@Data
public class DownloadListDetail {
    private long refId;
    private String accNo;
    private LocalDate transDate;
    private String fileName;
    private String fileLink;
    private String receiptJson;
    private Integer matchFlag;
    private Integer uploadFlag;
}
