package com.fenvalin.bean;

/**
 * Reads an Alipay result string such as resultStatus={6001};result={};memo={用户取消}. Each part is
 * key={value}, the parts joined by ';'.
 */
public class Result {
	/**
	 * null when the text has no resultStatus part, i.e. is no Alipay result.
	 */
	private String resultStatus;
	private String result = "";
	private String memo = "";

	public Result(String rawResult) {
		if (rawResult == null)
			return;
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus")) {
				resultStatus = getValue(param, "resultStatus");
			}
			if (param.startsWith("result=")) {
				result = getValue(param, "result");
			}
			if (param.startsWith("memo")) {
				memo = getValue(param, "memo");
			}
		}
	}

	/**
	 * The text between the braces of key={...}.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start != 0 || end < prefix.length())
			return "";
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
