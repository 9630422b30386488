/*
 * Drives ReceiptDownloadImpl over rows saved for a task. The bank's files sit in BankServer's
 * receipt folder, and backups go to FileStorageUtil's folder for DRCB_CMP, the account and
 * 20261201. One test downloads two files over each login way. The other shows which rows are
 * passed over, that a missing link fails with its name, and that no SFTP session stays open after
 * success or failure.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.receipt.banks.drcb.cmp.BankFixture;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

class ReceiptDownloadImplTest {
    /**
     * A fixed date, so every backup folder in these tests ends in 20261201.
     */
    private static final LocalDate DAY = LocalDate.of(2026, 12, 1);
    private final ReceiptDownloadImpl download = new ReceiptDownloadImpl();

    /**
     * Saves the row through DownloadListDetailService before returning it, as the fetch pass
     * would. flagged becomes the match flag, and the upload flag starts at 0.
     */
    private static DownloadListDetail row(long taskId, String accNo, String fileName, String fileLink, int flagged) {
        DownloadListDetail row = new DownloadListDetail();
        row.setRefId(taskId);
        row.setAccNo(accNo);
        row.setTransDate(DAY);
        row.setFileName(fileName);
        row.setFileLink(fileLink);
        row.setMatchFlag(flagged);
        row.setUploadFlag(0);
        SpringContextUtil.getBean(DownloadListDetailService.class).save(List.of(row));
        return row;
    }

    private static Path bak(String accNo) {
        return Path.of(FileStorageUtil.getFileBakPathByAccNoAndDate("DRCB_CMP", accNo, "20261201"));
    }

    /** Each SFTP session that JSch holds open keeps one thread with this name; a closed one's ends soon after. */
    private static long openSftpSessions() throws InterruptedException {
        long open = 0;
        // The condition stores the count before testing it, so the loop keeps waiting while
        // sessions remain, at most 50 checks 100 ms apart (about 5 seconds). It returns 0 as soon
        // as none is left.
        for (int i = 0; i < 50 && (open = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Connect thread")).count()) > 0; i++) {
            Thread.sleep(100);
        }
        return open;
    }

    @ParameterizedTest
    @ValueSource(strings = {"sftp", "bank_login"})
    void downloadsTheFilesOfADownloadingTask(String way) throws Exception {
        BankFixture.login(way);
        // Task ids differ per way, 4 for sftp and 10 for bank_login, so each run finds only its
        // own two rows.
        long taskId = way.length();
        for (int i = 1; i <= 2; i++) {
            // The link is the bank's name for the file in the receipt folder. The row's file name,
            // r1.pdf or r2.pdf, is the name the copy gets in the backup folder.
            Files.writeString(BankFixture.RECEIPTS.resolve(way + i + ".txt"), "receipt " + way + i);
            row(taskId, way, "r" + i + ".pdf", way + i + ".txt", 0);
        }
        assertTrue(download.match(BankFixture.task(taskId, TaskStatus.DOWNLOADING, way, DAY)));

        assertEquals(2, download.doBiz(BankFixture.task(taskId, TaskStatus.DOWNLOADING, way, DAY)).getData().size());

        // Each file's text arrives unchanged under the row's file name.
        assertEquals("receipt " + way + "1", Files.readString(bak(way).resolve("r1.pdf")));
        assertEquals("receipt " + way + "2", Files.readString(bak(way).resolve("r2.pdf")));
    }

    @Test
    void skipsDoneRowsAndFailsOnAMissingLink() throws Exception {
        BankFixture.login("sftp");
        // None of the three links exists, so the call can succeed only if all three rows are
        // passed over. kept is passed over because kept.pdf is already in the backup folder,
        // matched by its match flag 1, and uploaded by the upload flag set after saving.
        Files.writeString(bak("4000").resolve("kept.pdf"), "kept");
        DownloadListDetail kept = row(40, "4000", "kept.pdf", "gone-k.txt", 0);
        DownloadListDetail matched = row(40, "4000", "m.pdf", "gone-m.txt", 1);
        DownloadListDetail uploaded = row(40, "4000", "u.pdf", "gone-u.txt", 0);
        uploaded.setUploadFlag(1);
        List<DownloadListDetail> rows = download.doBiz(BankFixture.task(40, TaskStatus.DOWNLOADING, "4000", DAY)).getData();
        // Rows that are passed over are still returned, in the order they were saved.
        assertEquals(List.of(kept, matched, uploaded), rows);
        assertFalse(Files.exists(bak("4000").resolve("m.pdf")));
        // No JSch session thread is left after a pass that succeeds.
        assertEquals(0, openSftpSessions());

        // Both links are missing, and the message names the first one, no-such-link.txt.
        row(41, "4100", "x.pdf", "no-such-link.txt", 0);
        row(41, "4100", "y.pdf", "no-such-link-y.txt", 0);
        ReceiptException missing = assertThrows(ReceiptException.class,
                () -> download.doBiz(BankFixture.task(41, TaskStatus.DOWNLOADING, "4100", DAY)));
        assertTrue(missing.getMessage().contains("no-such-link.txt"), missing.getMessage());
        // Sessions are closed on the failing path too.
        assertEquals(0, openSftpSessions());

        // A PROCESSING task is not matched by the download service.
        assertFalse(download.match(BankFixture.task(42, TaskStatus.PROCESSING, "4100", DAY)));
    }
}
