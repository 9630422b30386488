// Stand-in for the host bank-gateway framework: a receipt task of one account and date.
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class BankReceiptHandleRequest {
    private long taskId;
    private Integer taskStatus;
    private String bankVersionId;
    private String bankLoginId;
    private String accNo;
    private LocalDate transDate;
    private Header header;

    @Data
    @AllArgsConstructor
    public static class Header {
        private Acnt acnt;
    }

    @Data
    @AllArgsConstructor
    public static class Acnt {
        private String currency;
    }
}
