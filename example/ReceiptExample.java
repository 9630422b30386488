/*
 * The start: does the host's part for one bank login and no more. It registers the DRCB_CMP bank
 * version, puts the login's settings into the request context, loads the details into the host's
 * detail store, starts the host's Spring services, then runs one receipt task through the bank
 * version's services, first as PROCESSING (the receipt list) and then as DOWNLOADING (the files).
 * Arguments: login settings file, details file (a JSON array of details), and optionally the
 * account and the date (yyyyMMdd); by default those of the first detail (without one, today).
 */
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.ParameterImpl;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;
import kd.ebg.egf.common.utils.FetchDataUtils;
import kd.ebg.receipt.banks.drcb.cmp.DRCBCMPMetaDataImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ReceiptExample {
    /**
     * BASIC_ISO_DATE reads and writes yyyyMMdd, e.g. 20261214. It parses each detail's tr_acdt and
     * the optional date argument, and formats the date part of the backup folder.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.BASIC_ISO_DATE;

    public static void main(String[] args) throws Exception {
        DRCBCMPMetaDataImpl meta = new DRCBCMPMetaDataImpl();
        // Both inits run before any getter is read. DRCBCMPMetaDataImplTest calls them in the same
        // order before checking the same getters.
        meta.baseConfigInit();
        meta.metaDataInit();
        System.out.println("bank version " + meta.getBankVersionID() + ": " + meta.getBankName() + " / " + meta.getBankVersionName());

        ParameterImpl parameter = new ParameterImpl();
        // The bank version's defaults are set first and the file's entries after them. A key found
        // in both is set twice, with the file's value last.
        for (BankLoginConfig config : meta.getBankLoginExtraConfig()) {
            System.out.println("login setting " + config.getKey() + " (" + config.getName() + "), default \"" + config.getDefaultValue() + "\"");
            parameter.setBankParameter(config.getKey(), config.getDefaultValue());
        }
        Properties login = new Properties();
        // The settings are read through a UTF-8 Reader. Properties.load on a raw stream would read
        // the bytes as ISO-8859-1 and garble non-Latin values.
        try (Reader reader = new FileReader(args[0], StandardCharsets.UTF_8)) {
            login.load(reader);
        }
        login.stringPropertyNames().forEach(key -> parameter.setBankParameter(key, login.getProperty(key)));
        // The charset comes from the bank version, not from the file. Written after the file's
        // entries, it is set last even if the file names charset. It goes both into the parameters
        // and into the context's charset name.
        parameter.setBankParameter("charset", meta.getCharSet());
        EBContext.getContext().setCharsetName(meta.getCharSet());
        EBContext.getContext().setParameter(parameter);

        // Every detail needs accNo and a yyyyMMdd tr_acdt; a missing or malformed tr_acdt makes
        // LocalDate.parse throw and ends main before Spring starts. The currency is fixed to CNY,
        // and the whole JSON object is kept as the detail's text.
        JSONArray details = JSONArray.parseArray(Files.readString(Path.of(args[1])));
        for (int i = 0; i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            FetchDataUtils.addDetail(new DetailInfoOnReceipt(detail.getString("accNo"),
                    LocalDate.parse(detail.getString("tr_acdt"), DATE), "CNY", detail.toJSONString()));
        }
        // An empty array gives an empty object whose getString returns null. The task's account is
        // then null and the date falls back to today.
        JSONObject first = details.isEmpty() ? new JSONObject() : details.getJSONObject(0);
        // Account and date come from the arguments only when both are given. With just three
        // arguments, the third is ignored and both come from the first detail.
        String accNo = args.length > 3 ? args[2] : first.getString("accNo");
        String date = args.length > 3 ? args[3] : first.getString("tr_acdt");
        LocalDate transDate = date == null ? LocalDate.now() : LocalDate.parse(date, DATE);

        // The context is not kept in a variable. The save after the first pass reaches
        // DownloadListDetailService through SpringContextUtil.getBean instead.
        new AnnotationConfigApplicationContext(SpringContextUtil.class, DownloadListDetailService.class, DownloadTaskService.class);
        List<IBankReceiptHandle> services = new ArrayList<>();
        // Services are created with their no-argument constructors in the order getBizImplClasses
        // gives. run depends on that order because it stops at a matching service whose isBreak is
        // true. A class that isn't an IBankReceiptHandle is still built but then dropped.
        for (Class<? extends IBankService> type : meta.getBizImplClasses()) {
            System.out.println("service " + type.getName());
            IBankService service = type.getDeclaredConstructor().newInstance();
            if (service instanceof IBankReceiptHandle handle) {
                services.add(handle);
            }
        }

        long taskId = 1;
        // The same request object serves both passes; only its status changes between them.
        BankReceiptHandleRequest task = BankReceiptHandleRequest.builder().taskId(taskId).taskStatus(TaskStatus.PROCESSING.getId())
                .bankVersionId(meta.getBankVersionID()).bankLoginId("example").accNo(accNo).transDate(transDate)
                .header(new BankReceiptHandleRequest.Header(new BankReceiptHandleRequest.Acnt("CNY"))).build();
        try {
            List<DownloadListDetail> rows = run(services, task);
            // Each fetched row is tied to task 1, the account and the date, with match and upload
            // flags 0. The download tests show that rows flagged 1 are passed over, so flags of 0
            // make every row a download candidate.
            for (DownloadListDetail row : rows) {
                row.setRefId(taskId);
                row.setAccNo(accNo);
                row.setTransDate(transDate);
                row.setMatchFlag(0);
                row.setUploadFlag(0);
            }
            SpringContextUtil.getBean(DownloadListDetailService.class).save(rows);
            // Switching to DOWNLOADING makes the fetch service stop matching and the download
            // service match, as their tests check. The second pass's rows are only printed.
            task.setTaskStatus(TaskStatus.DOWNLOADING.getId());
            for (DownloadListDetail row : run(services, task)) {
                System.out.println("row " + row.getFileName() + " <- " + row.getFileLink());
            }
            // If the backup folder for this account and date does not exist, Files.list throws
            // NoSuchFileException, a checked IOException the catch below does not take. The
            // directory stream is closed by try-with-resources, and its entries are sorted by path
            // before printing.
            String bakPath = FileStorageUtil.getFileBakPathByAccNoAndDate(meta.getBankVersionID(), accNo, transDate.format(DATE));
            try (var files = Files.list(Path.of(bakPath))) {
                files.sorted().forEach(file -> System.out.println("file " + file));
            }
        } catch (RuntimeException e) {
            System.out.println(e.getMessage());
        }
    }

    /** One pass of the host over the services that match the task; one whose isBreak() is true ends the pass. */
    private static List<DownloadListDetail> run(List<IBankReceiptHandle> services, BankReceiptHandleRequest task) {
        List<DownloadListDetail> rows = new ArrayList<>();
        for (IBankReceiptHandle service : services) {
            if (service.match(task)) {
                // Each matching service's rows replace the earlier ones rather than adding to
                // them. When several services match without a break, the last one's rows are
                // returned.
                rows = service.doBiz(task).getData();
                if (service.isBreak()) {
                    break;
                }
            }
        }
        // When no service matches, the list stays the empty one made at the start.
        return rows;
    }
}
