// Stand-in for the host bank-gateway framework: a transaction detail that bears a receipt.
package kd.ebg.egf.common.model.detail;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DetailInfoOnReceipt {
    private String accNo;
    private LocalDate transDate;
    private String currency;
    private String jsonMap;
}
