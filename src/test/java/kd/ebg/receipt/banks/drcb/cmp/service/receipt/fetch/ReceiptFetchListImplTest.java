/*
 * Drives ReceiptFetchListImpl over details added to FetchDataUtils for one account and a date two
 * days back, with BankServer writing a print file for each. It checks the file name built from
 * each detail and the numbering of a repeated name. It also checks the receipt JSON kept on a row,
 * the reuse of a row already uploaded under the same name, the error for an account with no
 * details, and which tasks match.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.fetch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;
import kd.ebg.egf.common.utils.FetchDataUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.drcb.cmp.BankFixture;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReceiptFetchListImplTest {
    /**
     * Two days before the day the tests run, so the bank is asked for tran_type 1 prints, as
     * ReceiptCreateImplTest shows. The date therefore changes from run to run.
     */
    private static final LocalDate DAY = LocalDate.now().minusDays(2);
    private final ReceiptFetchListImpl fetch = new ReceiptFetchListImpl();

    @BeforeEach
    void login() {
        BankFixture.login("sftp");
    }

    /**
     * Every detail has opposite account 9001, amount 8.00 and flag D; only the account and the two
     * serials vary.
     */
    private static void detail(String accNo, String serial, String hostSerial) {
        String json = String.format("{\"serial_no\":\"%s\",\"host_serial_no\":\"%s\",\"tr_acdt\":\"%s\",\"accNo\":\"%s\","
                + "\"opp_acno\":\"9001\",\"amt\":\"8.00\",\"crdr_flag\":\"D\"}", serial, hostSerial, LocalDateUtil.formatDate(DAY), accNo);
        FetchDataUtils.addDetail(new DetailInfoOnReceipt(accNo, DAY, "CNY", json));
    }

    @Test
    void fetchesTheReceiptListOfAProcessingTask() {
        detail("1001", "S1", "H1");
        detail("1001", "S2", "H2");
        // Same serial S2 as the previous detail but a different host serial, so both details map
        // to the same file name.
        detail("1001", "S2", "H3");
        BankReceiptHandleRequest task = BankFixture.task(31, TaskStatus.PROCESSING, "1001", DAY);
        assertTrue(fetch.match(task));

        List<DownloadListDetail> rows = fetch.doBiz(task).getData();

        String base = "1001_" + LocalDateUtil.formatDate(DAY) + "_";
        // Names are account_date_serial_oppositeAccount_amount_flag.pdf, e.g.
        // 1001_<date>_S2_9001_8.00_D.pdf. The second detail that gives the same name gets _0001
        // before .pdf.
        assertEquals(List.of(base + "S1_9001_8.00_D.pdf", base + "S2_9001_8.00_D.pdf", base + "S2_9001_8.00_D_0001.pdf"),
                rows.stream().map(DownloadListDetail::getFileName).toList());
        for (DownloadListDetail row : rows) {
            // Each link names a print file BankServer wrote, so the bank was asked once for every
            // row.
            assertTrue(Files.isRegularFile(BankFixture.RECEIPTS.resolve(row.getFileLink())), row.getFileLink());
        }
        // The third row's receipt JSON keeps the detail's host_serial_no, H3, and carries the
        // serial under serialNo.
        assertEquals("H3", JSONObject.parseObject(rows.get(2).getReceiptJson()).getString("host_serial_no"));
        assertEquals("S2", JSONObject.parseObject(rows.get(2).getReceiptJson()).getString("serialNo"));
    }

    @Test
    void reusesUploadedRowsAndFailsWithoutDetails() {
        detail("1002", "S9", "H9");
        // A row for task 32 with upload flag 1 and the name detail S9 maps to. The fetch returns
        // its link instead of asking the bank for a new print.
        DownloadListDetail uploaded = new DownloadListDetail();
        uploaded.setRefId(32);
        uploaded.setFileName("1002_" + LocalDateUtil.formatDate(DAY) + "_S9_9001_8.00_D.pdf");
        uploaded.setFileLink("uploaded-before.txt");
        uploaded.setUploadFlag(1);
        SpringContextUtil.getBean(DownloadListDetailService.class).save(List.of(uploaded));
        List<DownloadListDetail> rows = fetch.doBiz(BankFixture.task(32, TaskStatus.PROCESSING, "1002", DAY)).getData();
        assertEquals(List.of("uploaded-before.txt"), rows.stream().map(DownloadListDetail::getFileLink).toList());
        // The reused row still gets a receipt JSON built from the detail.
        assertTrue(rows.get(0).getReceiptJson().contains("\"serialNo\":\"S9\""));

        // An account with no details fails with 没有回单记录 rather than giving an empty list.
        ReceiptException none = assertThrows(ReceiptException.class,
                () -> fetch.doBiz(BankFixture.task(33, TaskStatus.PROCESSING, "no-such-account", DAY)));
        assertEquals("没有回单记录", none.getMessage());

        assertFalse(fetch.match(BankFixture.task(34, TaskStatus.DOWNLOADING, "1002", DAY)));
        // A null task is not matched and does not throw.
        assertFalse(fetch.match(null));
    }
}
