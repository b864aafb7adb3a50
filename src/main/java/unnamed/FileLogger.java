package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文本日志
 */
public class FileLogger implements Logger {
    private FileWriter writer;

    public FileLogger(String output) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH");
            String dateString = dateFormat.format(new Date());

            File file = new File(output);
            if (file.length() > 1024 * 1024) {
            	FileUtils2.moveFile(file, new File(file.getAbsolutePath() + dateString));
            }

            this.writer = new FileWriter(output, true);
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    private synchronized void write(String level, String tag, String message, Throwable t) {
        if (this.writer != null) {
            String msg = message == null ? "" : message;
            if (t != null) msg = msg + '\n' + Log.getStackTraceString(t);

            try {
        		// 输出格式：yyyy/mm/dd hh:mi [Level]-[Tag] 内容
                String buffer = 
                	String.format("%1$tY/%1$tm/%1$td %1$tH:%1$tM [%2$-5s]-[%3$s] %4$s\r\n", new Date(), level, tag, msg);
                writer.append(buffer);
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void info(String tag, String message) {
		write("INFO", tag, message, null);
	}

	@Override
	public void error(String tag, String message, Throwable t) {
		write("ERROR", tag, message, t);
	}

	@Override
	public void debug(String tag, String message) {
		write("DEBUG", tag, message, null);
	}

	@Override
	public void warn(String tag, String message) {
		write("WARN", tag, message, null);
	}
}
