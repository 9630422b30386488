// Stand-in for the host bank-gateway framework: its store of receipt-bearing details, in memory.
package kd.ebg.egf.common.utils;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;

public class FetchDataUtils {
    private static final List<DetailInfoOnReceipt> DETAILS = new CopyOnWriteArrayList<>();

    public static void addDetail(DetailInfoOnReceipt detail) {
        DETAILS.add(detail);
    }

    public static List<DetailInfoOnReceipt> queryDetailFromReceipt(String bankVersionId, String bankLoginId, String accNo, LocalDate transDate, String currency) {
        return DETAILS.stream()
                .filter(d -> Objects.equals(accNo, d.getAccNo()) && Objects.equals(transDate, d.getTransDate())
                        && Objects.equals(currency, d.getCurrency()))
                .toList();
    }
}
