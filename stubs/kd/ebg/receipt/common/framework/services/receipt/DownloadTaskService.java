// Stand-in for the host bank-gateway framework: the task service; the plug-in only looks it up.
package kd.ebg.receipt.common.framework.services.receipt;

public class DownloadTaskService {
}
