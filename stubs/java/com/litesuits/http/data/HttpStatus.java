// Stand-in for the lite-http client library, which no registry serves: an HTTP status code with a
// short Chinese text for it.
package com.litesuits.http.data;

public class HttpStatus {
	private int code;

	public HttpStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getDescriptionInChinese() {
		switch (code) {
			case 200: return "请求成功";
			case 400: return "请求有误";
			case 401: return "未授权";
			case 403: return "禁止访问";
			case 404: return "请求的资源不存在";
			case 500: return "服务器内部错误";
			case 502: return "网关错误";
			case 503: return "服务暂不可用";
			default: return code >= 500 ? "服务器错误" + code : "请求失败" + code;
		}
	}
}
