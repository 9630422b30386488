/*
 * Downloads the receipt files listed for a task in DOWNLOADING status into a backup folder keyed
 * by bank version, account and date. match decides whether this handler applies. doBiz loads the
 * task's DownloadListDetail rows, opens an SFTP channel when the login uses SFTP, and passes each
 * row not yet matched or uploaded to download. download fetches the file by its fileLink, either
 * over SFTP or through BankReceiptApiUtil, then renames it to the row's fileName. One channel
 * serves the whole loop and is closed when the loop ends, however it ends.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.download;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.constant.MatchStatusEnum;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.ErrorMsgUtil;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class ReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiptDownloadImpl.class);
    /**
     * Looked up from the Spring context in init; doBiz calls init first, so the service is fetched
     * again on every run.
     */
    public DownloadListDetailService downloadListDetailService;

    @Override
    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }

    @Override
    public String getDeveloper() {
        return "kingdee";
    }

    @Override
    public String getBizCode() {
        return "RECEIPT_DOWNLOAD";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // Applies only to a non-null request whose task status equals DOWNLOADING; a null request,
        // a null status or any other status returns false.
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        //下载中
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        long taskId = request.getTaskId();
        ChannelSftp sftp = null;
        //和sftp相关
        String bankLogin = request.getBankLoginId();
        String bankVersionId = request.getBankVersionId();
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        // Detail rows are tied to the task through its id as reference id; the loop below keeps
        // their order.
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        BankFtpProperties bankFtpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLogin);
        // sftp starts as null, and a channel is requested only in "sftp" mode when isAbort reports
        // the current one unusable.
        if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
            if (SFTPUtils.getInstance().isAbort(sftp)) {
                sftp = SFTPUtils.getInstance().getSftp(bankLogin);
            }
        }

        // Only the final index sets this flag; with 3 rows, indices 0 and 1 pass false and index 2
        // passes true, which makes download close the channel in its finally block.
        boolean isLastFile = false;
        List<DownloadListDetail> result = new ArrayList<>(downloadListDetails.size());
        // Every row of the task lands in this one folder, since account and date come from the
        // request rather than the row.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, LocalDateUtil.formatDate(transDate));
        try {
            for (int i = 0; i < downloadListDetails.size(); i++) {
                if (i == downloadListDetails.size() - 1) {
                    isLastFile = true;
                }
                DownloadListDetail downloadListDetail = downloadListDetails.get(i);
                // Rows already matched or uploaded are returned unchanged without touching storage, so
                // result always has the same size and order as the input.
                if (downloadListDetail.getMatchFlag() == MatchStatusEnum.SUCCESS.getId() || downloadListDetail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                    result.add(downloadListDetail);
                    continue;
                }
                // A download failure throws out of doBiz, so the remaining rows are not processed and
                // no response is built.
                DownloadListDetail detail = download(downloadListDetail, bakFilePath, bankLogin, isLastFile, bankFtpProperties, sftp);
                result.add(detail);
            }
        } finally {
            // Also when the last row is skipped or a row fails.
            SFTPUtils.getInstance().close(sftp);
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Returns the same detail object on success; any problem surfaces as a ReceiptException
     * carrying the original exception as its cause.
     */
    public DownloadListDetail download(DownloadListDetail detail, String bakFilePath, String bankLogin, boolean isLastFile, BankFtpProperties bankFtpProperties, ChannelSftp sftp) {
        boolean result = true;
        // An empty configured path falls back to the remote root "/".
        final String ftpPath = EBGStringUtils.isEmpty(bankFtpProperties.getFtpPath()) ? "/" : bankFtpProperties.getFtpPath();
        String accNo = detail.getAccNo();
        LocalDate transDate = detail.getTransDate();
        ChannelSftp shared = sftp;
        try {
            // The check uses the final fileName, not fileLink, so a rerun skips rows whose file
            // was already downloaded and renamed.
            File receiptFile = FileCommonUtils.getFileByPath(bakFilePath + File.separator + detail.getFileName());
            if (receiptFile.exists()) {
                return detail;
            }
            // Only "sftp" and "bank_login" fetch anything; any other mode leaves result true and
            // goes straight to the existence check.
            if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
                if (SFTPUtils.getInstance().isAbort(sftp)) {
                    sftp = SFTPUtils.getInstance().getSftp(bankLogin);
                }
                result = SFTPUtils.getInstance().downloadSingleFile(ftpPath, detail.getFileLink(), bakFilePath, sftp);
            } else if (bankFtpProperties.getReceiptAchieveWay().equals("bank_login")) {
                BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
                result = bankReceiptApiUtil.downloadReceiptFile(detail.getFileLink(), bakFilePath);
            }
            if (!result) {
                throw new ReceiptException(String.format(ResManager.loadKDString("回单文件下载失败:%s。", "ReceiptDownloadImpl_0", "ebg-receipt-banks-drcb-cmp", new Object[0]), detail.getFileLink()));
            }
            // Both fetchers store the file under its fileLink name; it is then moved to fileName
            // in the same folder.
            File file = FileCommonUtils.getFileByPath(bakFilePath + File.separator + detail.getFileLink());
            if (!file.exists()) {
                throw new ReceiptException(String.format(ResManager.loadKDString("回单文件不存在:%s。", "ReceiptDownloadImpl_1", "ebg-receipt-banks-drcb-cmp", new Object[0]), detail.getFileLink()));
            }
            FileCommonUtils.moveFile(file, bakFilePath, detail.getFileName());
        } catch (Exception e) {
            // Every exception, including the ReceiptExceptions thrown above, is rewrapped with a
            // message built from fileLink and the original message.
            String msg = ErrorMsgUtil.getSFTPErrorMSG(detail.getFileLink(), e.getMessage());
            throw new ReceiptException(msg, e);
        } finally {
            // Runs on success and on failure, but only for the row flagged last or a channel opened
            // here for this row, so the shared channel stays open for the earlier rows.
            if (isLastFile || sftp != shared) {
                SFTPUtils.getInstance().close(sftp);
            }
        }
        return detail;
    }
}
