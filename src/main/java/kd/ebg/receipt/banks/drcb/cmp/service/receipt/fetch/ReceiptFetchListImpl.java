/*
 * Builds the list of electronic receipt files for one account and transaction date. It loads the
 * receipt-bearing detail records and reuses any file already uploaded successfully for the same
 * task. For each remaining entry it asks the bank for a file link. match accepts only requests
 * whose task status is PROCESSING, and doBiz calls init first so both services are set before use.
 * File names come from packFileName, which keeps a count per call so that repeated keys get
 * distinct suffixes. Before any bank call, the code forces GB18030 into the context and into the
 * same "charset" bank parameter that Packer reads.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.fetch;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.framework.conf.ParameterImpl;
import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;
import kd.ebg.egf.common.utils.FetchDataUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.api.ReceiptCreateImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * 本接口定义了向银行查询电子回单列表的方法
 */
public class ReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiptFetchListImpl.class);


    /**
     * Looked up from the Spring context in init and null until then; doBiz uses it to read the
     * earlier results of a task.
     */
    public DownloadListDetailService downloadListDetailService;

    public DownloadTaskService downloadTaskService;

    /**
     * Fills both service fields from the Spring context. doBiz calls this on every invocation, so
     * the fields are replaced each time.
     */
    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }

    public String getDeveloper() {
        return "kingdee";
    }

    public String getBizCode() {
        return "RECEIPT_FETCHLIST";
    }

    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status.intValue() != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);//初始化
        List<DownloadListDetail> result = new ArrayList<>(16);
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        // This formatted date becomes the second part of every file name.
        String transDateStr = LocalDateUtil.formatDate(transDate);
        String bankCurrency = request.getHeader().getAcnt().getCurrency();

        // 查询回单细节
        List<DetailInfoOnReceipt> detailInfoList = FetchDataUtils.queryDetailFromReceipt(
                request.getBankVersionId(),
                request.getBankLoginId(),
                accNo,
                transDate,
                bankCurrency
                );

        // An empty detail list ends the call with a ReceiptException rather than an empty success.
        if (detailInfoList.isEmpty()) {
            throw new ReceiptException(ResManager.loadKDString(
                    "没有回单记录",
                    "ReceiptFetchListImpl_0",
                    "ebg-receipt-banks-drcb-cmp",
                    new Object[] {}));
        }

        // 上一次处理结果集
        long taskId = request.getTaskId();
        // These are the earlier records for this task id. Only those flagged UPLOAD_SUCCESS are
        // kept, keyed by file name, so a rerun reuses them instead of downloading again.
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        Map<String, DownloadListDetail> existMap = Maps.newHashMapWithExpectedSize(1);
        for (DownloadListDetail downloadListDetail : downloadListDetails) {
            if (downloadListDetail.getUploadFlag().intValue() == UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                existMap.put(downloadListDetail.getFileName(), downloadListDetail);
            }
        }
        // One request object serves the whole loop; only its request string changes for each
        // detail.
        BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                .accNo(accNo)
                .transDate(transDate)
                .build();

        //下载回单
        // 回单参数使用固定值GB18030编码
        EBContext.getContext().setCharsetName("GB18030");
        // The bank-level "charset" is set and stored back into the context only when the parameter
        // is a ParameterImpl; otherwise only the context charset name changes.
        IParameter parameter = RequestContextUtils.getParameter();
        if (parameter instanceof ParameterImpl) {
            ParameterImpl parameterImpl = (ParameterImpl) parameter;
            parameterImpl.setBankParameter("charset", "GB18030");
            EBContext.getContext().setParameter(parameter);
        }
        ReceiptCreateImpl receiptCreate = new ReceiptCreateImpl();

        // 重复回单序号
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(detailInfoList.size());

        for(DetailInfoOnReceipt detail:detailInfoList){
            // 查询条件
            String jsonStr = detail.getJsonMap();
            // Each detail's JSON gets serial_no copied under an added serialNo key. The
            // re-serialized text is both the bank request string and the stored receipt JSON.
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            String serial_no = jsonObject.getString("serial_no");
            String amt = jsonObject.getString("amt");
            String opp_acno = jsonObject.getString("opp_acno");
            String crdr_flag = jsonObject.getString("crdr_flag");

            // 添加serialNo字段
            jsonObject.put("serialNo", serial_no);
            jsonStr = jsonObject.toJSONString();

            // 设置请求参数
            bankReceiptRequest.setRequestStr(jsonStr);

            String fileName = packFileName(accNo, transDateStr, serial_no, opp_acno, amt, crdr_flag, countMap);
            // A name already uploaded successfully is returned with refreshed receipt JSON and no
            // bank call. Because duplicate suffixes depend on position, a rerun matches earlier
            // names only when duplicates arrive in the same order.
            if(existMap.containsKey(fileName)) {
                DownloadListDetail downloadListDetail = existMap.get(fileName);
                downloadListDetail.setReceiptJson(jsonStr);
                result.add(downloadListDetail);
                continue;
            }

            // 从银行获取附件链接
            String fileLink = (String) receiptCreate.doBiz(bankReceiptRequest).getData();

            // 将回单数据转换为通用结构体
            if( EBGStringUtils.isNotEmpty(fileLink)){
                DownloadListDetail downloadListDetail = new DownloadListDetail();
                downloadListDetail.setFileName(fileName);
                downloadListDetail.setFileLink(fileLink);
                // 记录回单原始数据
                downloadListDetail.setReceiptJson(jsonStr);
                result.add(downloadListDetail);
            }
        }

        // If no entry got a link and none was reused, the call fails with the same exception as an
        // empty detail list.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString(
                    "没有回单记录",
                    "ReceiptFetchListImpl_0",
                    "ebg-receipt-banks-drcb-cmp",
                    new Object[] {}));
        }
        return BankReceiptHandleResponseEB.success(result);
    }


    /**
     * Joins accNo, date, serial_no, opp_acno, amt and crdr_flag with underscores; a null part is
     * appended as "null". The first occurrence of a base is stored as 0 and gets no suffix, and
     * later ones get the incremented count padded to four digits. For example, base "1_d_7_9_5_C"
     * gives "1_d_7_9_5_C.pdf", then "1_d_7_9_5_C_0001.pdf", then "1_d_7_9_5_C_0002.pdf".
     */
    public String packFileName(String accNo, String transDateStr, String serial_no, String opp_acno, String amt, String crdr_flag, Map<String, Integer> countMap) {
        StringBuilder fileName = new StringBuilder()
                .append(accNo).append("_")
                .append(transDateStr).append("_")
                .append(serial_no).append("_")
                .append(opp_acno).append("_")
                .append(amt).append("_")
                .append(crdr_flag);
        if(countMap.containsKey(fileName.toString())){
            int recount = countMap.get(fileName.toString());
            countMap.put(fileName.toString(), recount+1);
            fileName.append("_").append(String.format("%04d", recount+1));
        }
        else{
            countMap.put(fileName.toString(), 0);
        }
        fileName.append(".pdf");
        return fileName.toString();
    }

    public boolean isBreak() {
        return true;
    }
}
