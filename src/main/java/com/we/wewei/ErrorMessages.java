/*
 * Maps numeric error codes to Chinese user-facing messages. The map is filled once in a static
 * initializer and read through getErrorMessage, which substitutes a generic text for codes it
 * lacks.
 */
package com.we.wewei;

import java.util.HashMap;

/**
 * 错误代码消息映射
 */
public class ErrorMessages {
	/**
	 * Raw HashMap keyed by autoboxed Integer codes, and the int passed to get is boxed the same
	 * way, so lookups match. The field is public and mutable, so entries put elsewhere also change
	 * results.
	 */
	public static HashMap errorMessages = new HashMap(1001);
	static {
		// Negative codes sit beside the 1000s and 2000s ranges, and several distinct codes share
		// the same network message.
		errorMessages.put(-1, "网络不给力，麻烦检查一下连接");
		errorMessages.put(-2, "协议出错");
		errorMessages.put(-3, "命令响应超时");
		errorMessages.put(1000, "网络异常，请检查您的网络");
		errorMessages.put(1001, "网络异常，请检查您的网络");
		errorMessages.put(1002, "网络异常，请检查您的网络");
		errorMessages.put(1003, "网络异常，请检查您的网络");
		errorMessages.put(1004, "已是最新版本");
		
		errorMessages.put(1005, "获取分类数据为空");
		errorMessages.put(1006, "网络异常，请检查您的网络");
		errorMessages.put(1007, "网络异常，请检查您的网络");
		errorMessages.put(1008, "网络异常，请检查您的网络");
		errorMessages.put(1009, "获取的报道不存在");
		errorMessages.put(1010, "获取知识列表为空");
		errorMessages.put(1011, "获取的小知识为空");
		errorMessages.put(1012, "删除收藏时，参数传递错误");
		errorMessages.put(1013, "收藏时，参数传递错误");
		errorMessages.put(1014, "网络异常，请检查您的网络");
		
		errorMessages.put(1015, "没有更多");
		errorMessages.put(1016, "获取同步站点信息参数传递有误");
		errorMessages.put(1017, "该同步站点不存在");
		errorMessages.put(1018, "同步参数传递有误");
		errorMessages.put(1019, "同步的文章不存在");
		errorMessages.put(1020, "同步绑定参数传递有误");
		
		errorMessages.put(1021, "同步绑定入库出错");
		errorMessages.put(1022, "用户已绑定");
		errorMessages.put(1023, "获取紧急推送消息出错");
		errorMessages.put(1024, "获取常规推送消息出错");
		errorMessages.put(1025, "没有消息需要推送");
		errorMessages.put(1026, "记录用户设备信息出错");
		errorMessages.put(1027, "记录用户设备参数传递出错");
		errorMessages.put(1028, "同步站点不存在");
		errorMessages.put(1029, "反馈参数传递出错");
		errorMessages.put(1030, "反馈数据新增出错");
		
		errorMessages.put(1031, "已经收藏该报道");
		errorMessages.put(1032, "判断是否收藏时参数传递错误");
		errorMessages.put(2000, "权限验证错误，没有登录或登录超时");
		errorMessages.put(2001, "获取auth失败");
		errorMessages.put(2002, "用户名或密码为空");
		errorMessages.put(2003, "用户名过短或过长");
		errorMessages.put(2004, "密码过短或过长");
		errorMessages.put(2005, "抱歉，用户名仅限于字母、数字、下划线或邮箱符号");
		
		errorMessages.put(2006, "该用户名已被注册");
		errorMessages.put(2007, "该用户不存在，或者已被删除");
		errorMessages.put(2008, "密码错误");
		errorMessages.put(2009, "网络异常，请检查您的网络");
	}
	public static String getErrorMessage(int msgcode)
	{
		String msg = (String)errorMessages.get(msgcode);
		// A missing or empty entry falls back to a text carrying the code, e.g.
		// getErrorMessage(9999) returns "未知错误:9999".
		if(null == msg || msg.length() == 0)
		{
			msg = "未知错误:" + msgcode;
		}
		return msg;
	}
}
