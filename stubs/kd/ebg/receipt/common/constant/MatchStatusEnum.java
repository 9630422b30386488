// Stand-in for the host bank-gateway framework: the match flag of a receipt row (0 = not matched).
package kd.ebg.receipt.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum MatchStatusEnum {
    SUCCESS(1);

    private final int id;
}
