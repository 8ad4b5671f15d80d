package com.fenvalin.exception;

/**
 * 描   述  :  自定义的Exception基类,用于失败后抛出详细的错误信息
 */

public class XiandaBusinessException extends Exception {

	private static final long serialVersionUID = 1L;
	public final static int EXCEPTION_CODE_FRUIT_CHECK_ERR = 0x23bc; // 9148 校验失败
	/**
	 * Stays 0 unless the (msg, code) constructor is used, so 0 means no code was given.
	 */
	public int mCode = 0;

	/**
	 * the constructor
	 *
	 * @param detailMessage
	 */
	public XiandaBusinessException(String detailMessage) {
		super(detailMessage);

	}

	/**
	 * the constructor
	 *
	 * @param msg
	 * @param code
	 */
	public XiandaBusinessException(String msg, int code) {
		super(msg);
		this.mCode = code;
	}

	/**
	 * the constructor
	 *
	 * @param detailMessage
	 * @param throwable
	 */
	public XiandaBusinessException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}

	/**
	 * the constructor
	 *
	 * @param throwable
	 */
	public XiandaBusinessException(Throwable throwable) {
		super(throwable);

	}

	/**
	 * Returns 0 for exceptions built without a code.
	 */
	public int getCode() {
		return mCode;
	}
}
