package unnamed;

/**
 * 日志接口
 */
public interface Logger {

	/**
	 * 关闭
	 */
	public void close();
	
	/**
	 * 输出信息
	 * @param tag 标记
	 * @param message 信息
	 */
	public void info(String tag, String message);
	
	/**
	 * 输出错误信息
	 * @param tag 标记
	 * @param message 信息
	 * @param error 异常
	 */
	public void error(String tag, String message, Throwable error);

	/**
	 * 输出调试信息
	 * @param tag 标记
	 * @param message 信息
	 */
	public void debug(String tag, String message);

	/**
	 * 输出警告
	 * @param tag 标记
	 * @param message 信息
	 */
	public void warn(String tag, String message);

}
