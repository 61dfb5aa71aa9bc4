package com.ralrenor.travel.Api;

/**
 * 网络错误
 *
 */
public class NetworkErrorException extends Exception {
}
