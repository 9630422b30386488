// Stand-in for the host bank-gateway framework: error texts.
package kd.ebg.receipt.common.core.utils;

public class ErrorMsgUtil {
    public static String getSFTPErrorMSG(String fileName, String message) {
        return String.format("回单文件%s下载失败：%s", fileName, message);
    }
}
