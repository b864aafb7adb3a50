/*
 * Base for command handlers bound to a ZftService: it holds the command string, name/value pairs
 * and a task state, and leaves execute and handleResponse to subclasses. saveVariants stores each
 * pair through VariableHelper. For SP_SERVICES_LIST on a telecom operator, it also passes the
 * value to writeCommandFile. That static method writes cache files under files/UBUGP, each a
 * digest of the data followed by a compressed header, parameter and data, and skips writing when
 * an existing file already starts with that digest.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.evsarix.VariableHelper;
import com.service.ServiceComponent;
import com.service.ZftService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 命令处理器基类
 * 实现变量的保存等公共方法
 */
public abstract class CommandHandler extends ServiceComponent
{

    /**
     * Task progress; state holds one of these values, or null until a subclass sets it, since the
     * constructor leaves it unset.
     */
    enum TaskState
    {
        NONE,
        RUNNING,
        SUCCESS,
        FAIL
    };

    protected ArrayList<Pair<String, String>> variantList;

    protected TaskState state;

    protected ConfigInfo[] commandArray;

    protected String command;

    /**
     * Keeps the command for getCommand and creates an empty pair list sized for two entries.
     */
    CommandHandler(ZftService service, String command)
    {
        super(service);
        this.command = command;
        variantList = new ArrayList<Pair<String,String>>(2);
    }

    protected abstract boolean handleResponse(byte[] data, String cmd, String reqParam);
    protected abstract void execute();


    /**
     * The parameter shadows the field, so the caller picks which list is saved. Pairs are visited
     * from the last index down, so the last pair is saved first, and names starting with "SECOND"
     * are skipped outright. A failed save is only logged and does not stop the loop.
     */
    protected void saveVariants(String cmd, ArrayList<Pair<String, String>> variantList) {

        {
            for (int idx = variantList.size() - 1; idx > -1; idx--) {
                String name = variantList.get(idx).first;
                String value = variantList.get(idx).second;

                // 忽略以 SECOND 开头的变量
                if (variantList.get(idx).first.startsWith("SECOND")) {
                    continue;
                }

                // After saving, SP_SERVICES_LIST on a telecom operator is also cached, with the
                // service data path as dialRule and CXSP as both cmd and count; the non-null
                // reqParam makes both value and parameter UTF-16LE.
                boolean r = VariableHelper.saveValue(service, cmd, name, value);

                // SP_SERVICES_LIST
                if (name.equals("SP_SERVICES_LIST") &&
                        ApnManager.isTelecomOperator(service))
                    writeCommandFile(service,
                            service.getDataPath(),
                            "CXSP", "CXSP", "$" + "10001888" + "$",
                            value);

                if (!r) {
                    Logger2.error("Command",
                            String.format("Variant name=%s value=%s save Fail", name, value));
                } else {
                    Logger2.info("Command",
                            String.format("Variant name=%s value=%s update success", name, value));
                }
            }
        }
        Logger2.debug("Command", "Save Varints To DB");
    }

    /**
     * 把任务写入文件，暂时存储
     */
    public static void writeCommandFile(Context context,
                                        String dialRule,
                                        String cmd,
                                        String count,
                                        String reqParam,
                                        String data) {
        /*
         * 文件格式
         * 摘要(data, 16byte)
         * 压缩(dialRule###cmd###count###[param]data)
         */

        FileOutputStream dstOutput = null;
        // Each field is followed by "###": dialRule "/d", cmd "CXSP" and count "2" give
        // "/d###CXSP###2###", later turned into bytes with the platform default charset.
        StringBuilder sbHeader = new StringBuilder();
        sbHeader.append(dialRule)
                .append("###")
                .append(cmd)
                .append("###")
                .append(count)
                .append("###");
        byte[] dataBuf = null;
        // A non-null reqParam selects UTF-16LE for the data; a null reqParam uses the default
        // charset and adds no parameter bytes.
        if (reqParam != null) {
            try {
                dataBuf = data.getBytes("UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
        } else {
            dataBuf = data.getBytes();
        }

        // The digest covers only the data, so equal data under a different cmd or count is treated
        // as a duplicate and not written again.
        byte[] resultDataBuf = HashUtil.md5(dataBuf);
        if (resultDataBuf == null) {
            return;
        }

        String file = context.getFilesDir().getAbsolutePath();
        if (file == null)
            return;

        StringBuilder path = new StringBuilder();

        path.append(file)
                .append("/")
                .append("UBUGP")
                .append("/");

        Log.d("Command", "path");
        Log.d("Command", path.toString());

        File cmdFilePath = new File(path.toString());

        if (!cmdFilePath.exists())
        {
            cmdFilePath.mkdir();
        }

        // Each regular file's first 16 bytes are compared with the digest, and a match stops the
        // scan. Files shorter than 16 bytes never match, and an I/O error ends the scan with
        // bCaching still false, so writing goes ahead.
        File[] cmdFileList = cmdFilePath.listFiles();
        boolean bCaching = false;
        if (cmdFileList != null) {
            int len = cmdFileList.length;
            for (int i = 0; i < len; i++) {
                FileInputStream inputStream = null;
                try {
                    if (cmdFileList[i].isDirectory())
                        continue;

                    inputStream = new FileInputStream(cmdFileList[i]);
                    byte[] md5 = new byte[16];
                    int lenRead = inputStream.read(md5);
                    if (16 == lenRead) {
                        if (HashUtil.arrayEquals(resultDataBuf, md5)) {
                            bCaching = true;
                            break;
                        }
                    }
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } finally {
                    if (null != inputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // A null listing, as when the directory cannot be read, means nothing is written.
        if (cmdFileList != null && !bCaching) {
            byte[] paramBuf = null;
            if (reqParam != null) {
                try {
                    paramBuf = reqParam.getBytes("UTF-16LE");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (paramBuf == null)
                    return;
            }

            byte[] headerBuf = sbHeader.toString().getBytes();
            if (headerBuf == null)
                return;

            // Body order is header, parameter, data: a 19-byte header, 10 parameter bytes and 40
            // data bytes give a 69-byte array.
            byte[] fullBufSrc = new byte[headerBuf.length + dataBuf.length
                    + ((paramBuf != null) ? paramBuf.length : 0)];

            int idx = 0;

            System.arraycopy(headerBuf, 0, fullBufSrc, idx, headerBuf.length);
            idx += headerBuf.length;

            if (paramBuf != null) {
                System.arraycopy(paramBuf, 0, fullBufSrc, idx, paramBuf.length);
                idx += paramBuf.length;
            }

            System.arraycopy(dataBuf, 0, fullBufSrc, idx, dataBuf.length);

            byte[] fullBufDst = null;

            // 执行压缩
            fullBufDst = DeflateUtil.compress(fullBufSrc);

            if (fullBufDst == null)
                return;
            try {
                // createTempFile picks a unique name with prefix ZFT and suffix CD, so entries
                // never overwrite each other; the digest is written uncompressed first so the scan
                // can read it without inflating.
                File dstFile = File.createTempFile("ZFT", "CD", cmdFilePath);
                dstOutput = new FileOutputStream(dstFile);
                dstOutput.write(resultDataBuf);
                dstOutput.write(fullBufDst);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (dstOutput != null) {
                    try {
                        dstOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    String getCommand()
    {
        return command;
    }
}
