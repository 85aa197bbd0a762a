/*
 * Holds one compile-time constant naming the microblog type in use.
 */
package com.lorlalix.lynn.oauth.util;

/**
 * 微博类型：UpdateStatus按它选择参数（"qq"为腾讯，其余为新浪）
 */
public class Config {
	public static final String TYPE = "sina";
}
