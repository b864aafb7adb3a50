package unnamed;

import android.util.Log;

import com.service.ServiceComponent;
import com.service.ZftService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommandManager extends ServiceComponent implements Runnable
{
    private ArrayList<CommandHandler> commandList;
    private ResultCallback listener;
    private static ArrayList<CommandManager> instances = new ArrayList<CommandManager>(5);
    long retryIntervalMs;
    long idleTimeoutMs;
    boolean allDone;
    private Thread workerThread;
    Runnable workerTask;
    private String[] commands;
    
    public CommandManager(ZftService service, ResultCallback listener)
    {
        super(service);
        retryIntervalMs = 120000;
        idleTimeoutMs = 120000 * 10;
        allDone = false;
        workerThread = null;
        workerTask = new CommandPoller(this);
        commandList = new ArrayList<CommandHandler>(10);
        instances.add(this);
        this.listener = listener;
    }
    
    private boolean isWriteCommand(final String s)
    {
        boolean result = false;
        if (s.endsWith("W")) {
            result = true;
        } else
        {
            if (s.endsWith("WBY")) {
                result = true;
            } else {
                // the last upper-case letter decides
                for (int i = s.length() - 1; i >= 0; i--) {
                    final char c = s.charAt(i);
                    if (c >= 65 && c <= 90) {
                        if (c == 87) {
                            result = true;
                        }
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    static boolean matchesPattern(String sOne, String sTwo)
    {
        if ((sOne == null) || (sTwo == null))
            return false;
        char c1, c2;
        int i;
        for (i = 0; (i < sOne.length()) && (i < sTwo.length()); i++)
        {
            c1 = sOne.charAt(i);
            c2 = sTwo.charAt(i);
            if (c1 != c2)
            {
                // a '*' at the first difference matches the rest
                return (c1 == '*') || (c2 == '*');
            }
        }
        return (sOne.length() == sTwo.length());
    }
    
    public static void stopAll()
    {
        for (int i = instances.size() - 1; i >= 0; i--) {
            instances.get(i).stopThread();
        }
    }
    
    public static CommandManager[] getInstances()
    {
        return (CommandManager[])instances.toArray(new CommandManager[0]);
    }
    
    final void reportSuccess()
    {
        String statusString = buildStatusString();
        if ((listener != null) && (statusString != null))
        {
            listener.onResult(statusString);
            return;
        }
    }
    
    final void reportFailure()
    {
        String statusString = buildStatusString();
        if ((listener != null) && (statusString != null))
        {
            listener.onFailure(statusString);
            return;
        }
    }
    
    final boolean allCommandsDone()
    {
        boolean result = true;
        CommandHandler.TaskState commandState;
        for (int i = commandList.size() - 1; i >= 0; i--) {
            commandState = commandList.get(i).state;
            if ((commandState != CommandHandler.TaskState.SUCCESS) && (commandState != CommandHandler.TaskState.FAIL)) { 
                result = false;
                break;
            }
        }
        return result;
    }
    
    final String buildStatusString()
    {
        StringBuilder statusStringBuilder = new StringBuilder();
        for (int i = 0; i < commandList.size(); i++) {
            statusStringBuilder.append(commandList.get(i).getCommand());
            statusStringBuilder.append(':');
            if (commandList.get(i).state == null) {
                statusStringBuilder.append(CommandHandler.TaskState.NONE.toString());
            } else {
                statusStringBuilder.append(commandList.get(i).state.toString());
            }
            statusStringBuilder.append(';');
        }
        return statusStringBuilder.toString();
    }
    
    void unregister()
    {
        try {
            instances.remove(this);
            System.gc();
        } catch (Exception e) {
            ;
        }
    }
    
    public void dispatchReply(String sFrom, String sContent)
    {
        boolean isAccept = false;
        boolean matches = false;
        CommandHandler task;
        int i;
        for (i = 0; i < commandList.size(); i++) {
            task = (CommandHandler) commandList.get(i);
            
            if (task instanceof SmsSendCommand) {
                if ((task.state == CommandHandler.TaskState.RUNNING)
                        || (task.state == CommandHandler.TaskState.FAIL)
                        || (task.state == CommandHandler.TaskState.SUCCESS)) {
                    matches = matchesPattern(sFrom,
                            task.commandArray[0].address);
                    if (matches) {
                        try {
                            isAccept = task.handleResponse(sContent.getBytes(),
                                    "UTF-8", sFrom);
                            
                            if (isAccept) {
                                allDone = allCommandsDone();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                }
            }
        }
        if (!isAccept) {
            CommandHandler.writeCommandFile(service, service.getDataPath(), "SMS", "SMS", "$"
                    + sFrom + "$",
                    sContent);
        }
    }
    
    public void batchPutCommand(String[] batch, long intervalMs, long timeoutMs)
    {
        if (workerThread != null) {
            retryIntervalMs = intervalMs;
            return;
        }
        if (batch == null)
            return;
        commands = new String[batch.length];
        retryIntervalMs = intervalMs;
        for (int i = 0; i < commands.length; i++) {
            if (DataParser.isNumeric(batch[i])) {
                batch[i] = DataParser.decodeNumericString(batch[i]);
            }
        }
        StringBuffer logBuffer = new StringBuffer();
        for (int i = 0; i < batch.length; i++) {
            logBuffer.append(batch[i]);
            logBuffer.append(",");
        }
        Logger2.debug("CommandManager", "batchPutCommand " + logBuffer.toString());
        ArrayList<String> filtered = new ArrayList<String>();
        for (int i = 0; i < batch.length; i++)
        {
            if (!isWriteCommand(batch[i])) {
                filtered.add(batch[i]);
            }
        }
        commands = filtered.toArray(new String[0]);
        
        service.getTaskRunner().post(this);
    }
    
    protected boolean loadCommandFile(String cmd)
    {
        String resolvedCommand;
        String path = null;
        CommandHandler parsedCommand = null;
        boolean result = false;
        if (!DataParser.isNumeric(cmd)) {
            resolvedCommand = DataParser.reverseShift(cmd);
        } else {
            resolvedCommand = cmd;
        }
        path = ZftService.getInstance().getDataPath() + "ISIYNMJEPZOGH";
        ZipFile zf = null;
        try {
            zf = new ZipFile(path);
            ZipEntry entry = zf.getEntry(resolvedCommand + ".cd");
            InputStream is = zf.getInputStream(entry);
            parsedCommand = DataParser.readDataTable(this, is);
            commandList.add(parsedCommand);
            is.close();
            result = true;
        } catch (Exception e) {
            Log.e("CommandManager", "", e);
        } finally {
            try {
                if (zf != null) {
                    zf.close();
                    zf = null;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        
        return result;
    }
    
    public void stopThread()
    {
        if (this.workerThread != null) {
            this.workerThread.interrupt();
            this.workerThread = null;
        }
    }
    
    
    public String buildReport()
    {
        StringBuffer statusBuffer = new StringBuffer();
        for(Iterator iter = commandList.iterator(); iter.hasNext();)
        {
            CommandHandler command = (CommandHandler)iter.next();
            statusBuffer.append('|');
            statusBuffer.append(command.getCommand());
            statusBuffer.append("|=");
            statusBuffer.append('|');
            statusBuffer.append(command.state == CommandHandler.TaskState.SUCCESS ? '1' : '0');
            statusBuffer.append("|;");
        }

        return statusBuffer.toString();
    }
    
    @Override
    public void run()
    {
        try {
            for (int i = 0; i < commands.length; i++) {
                loadCommandFile(commands[i]);
            }
            for (int i = 0; i < commandList.size(); i++) {
                CommandHandler task = (CommandHandler) commandList.get(i);
                if (task instanceof SmsSendCommand) {
                    task.execute();
                }
            }
            
            workerThread = new Thread(workerTask);
            workerThread.start();
        } catch (Exception e) {
            if (listener != null) {
                listener.onResult("");
            }
            Logger2.error("CommandManager", "", e);
        }
    }
}
