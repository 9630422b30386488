// Stand-in for the host bank-gateway framework: the task rows, kept in memory.
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class DownloadListDetailService {
    private final List<DownloadListDetail> rows = new CopyOnWriteArrayList<>();

    public List<DownloadListDetail> selectByRefId(long refId) {
        return rows.stream().filter(row -> row.getRefId() == refId).toList();
    }

    public void save(List<DownloadListDetail> details) {
        rows.addAll(details);
    }
}
