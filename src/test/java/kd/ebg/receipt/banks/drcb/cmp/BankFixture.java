/*
 * Shared setup for the DRCB_CMP tests, done in a static initializer the first time a test uses the
 * class. It runs BankServer on loopback with port 0 for every listener, serving a new temporary
 * receipt folder. It points the receipt.bakRoot system property at another new temporary folder
 * and starts the Spring context with the two task services. Tests then call login to put the
 * server's real ports and the wanted receiptAchieveWay into the request context before any service
 * call. They call task to build a DRCB_CMP request for a task id, status, account and date.
 */
package kd.ebg.receipt.banks.drcb.cmp;

import bank.BankServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.conf.ParameterImpl;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Starts the bank's replacement once on free ports and the host's services, and plays the host's part of a login's request context. */
public final class BankFixture {
    public static final Path RECEIPTS;
    private static final BankServer SERVER;

    static {
        try {
            Properties settings = new Properties();
            // Port 0 makes each listener take a free port. The SFTP user and password here must
            // equal the ones login sets, or the password check fails.
            settings.putAll(Map.of("frontProxy_Port", "0", "receiptFile_Port", "0", "ftpPort", "0",
                    "ftpUser", "tester", "ftpPassword", "secret"));
            RECEIPTS = Files.createTempDirectory("bank-receipts");
            SERVER = new BankServer(settings, RECEIPTS);
            System.setProperty("receipt.bakRoot", Files.createTempDirectory("receipt-bak").toString());
            new AnnotationConfigApplicationContext(SpringContextUtil.class, DownloadListDetailService.class, DownloadTaskService.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Puts the login's settings into the request context as bank parameters. */
    public static void login(String receiptAchieveWay) {
        ParameterImpl parameter = new ParameterImpl();
        parameter.setBankParameter("charset", "GB18030");
        parameter.setBankParameter("frontProxy_Host", "localhost");
        // The ports are read back from the running server because 0 was asked for, so the bound
        // numbers change from run to run.
        parameter.setBankParameter("frontProxy_Port", String.valueOf(SERVER.messagePort()));
        parameter.setBankParameter("receiptFile_Port", String.valueOf(SERVER.filePort()));
        // The tests pass sftp or bank_login here, and ReceiptDownloadImplTest runs its download
        // once with each.
        parameter.setBankParameter("receiptAchieveWay", receiptAchieveWay);
        parameter.setBankParameter("ftpHost", "localhost");
        parameter.setBankParameter("ftpPort", String.valueOf(SERVER.sftpPort()));
        parameter.setBankParameter("ftpUser", "tester");
        parameter.setBankParameter("ftpPassword", "secret");
        EBContext.getContext().setCharsetName("GB18030");
        EBContext.getContext().setParameter(parameter);
    }

    /**
     * The status passed in decides which service's match accepts the task: PROCESSING for the list
     * fetch, DOWNLOADING for the file download.
     */
    public static BankReceiptHandleRequest task(long taskId, TaskStatus status, String accNo, LocalDate transDate) {
        return BankReceiptHandleRequest.builder().taskId(taskId).taskStatus(status.getId()).bankVersionId("DRCB_CMP")
                .bankLoginId("test").accNo(accNo).transDate(transDate)
                .header(new BankReceiptHandleRequest.Header(new BankReceiptHandleRequest.Acnt("CNY"))).build();
    }
}
