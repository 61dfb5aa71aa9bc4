/*
 * Runs a BackgroundTaskRunnable's work on a pool of five worker threads, then calls its callBack
 * so the completion work is posted to the runnable's Handler. The pool is static, so every
 * BackgroundTask instance shares the same five threads. The int constants identify kinds of work
 * and are not read by run.
 */
package com.ralrenor.travel.Tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器
 */

public final class BackgroundTask {

    // 常量定义
    // Identifier(标识符)
    public static final int GET_VERSION = 1; // 获取新版本信息
    public static final int GET_USER_INFO = 2;// 获取用户信息
    public static final int UPGRADE = 3;// 程序升级
    public static final int LOGIN = 3;// 登录
    public static final int GET_TICKET_ORDER_LIST = 4;// 获取机票订单列表
    public static final int QUERY_FLIGHT_LIST = 5;// 查询航班列表
    public static final int QUERY_FLIGHT_BENEFIT_LIST = 6;// 航班优惠信息
    public static final int QUERY_TICKET_ORDER_DETAIL = 7;// 查询订单详情
    public static final int GET_TICKET_CITIES = 8;// 获取机票支持的城市
    public static final int MATCH_POLICY = 9;// 匹配政策
    public static final int CREATE_TICKET_ORDER = 10;// 创建机票订单
    public static final int GET_TOURISTS = 11;// 获取游客列表
    public static final int PAY_TICKET_ORDER = 12;// 支付机票订单
    public static final int CANCEL_TICKET_ORDER = 13;// 取消机票订单
    public static final int CHECK_VERSION = 14;// 检查版本

    // 线程池大小
    private static final int THREAD_POOL_SIZE = 5;

    // 执行器服务
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    // 执行
    public final void run(final BackgroundTaskRunnable runnable) {
        // submit returns at once; when all five threads are busy, a sixth task waits in the pool's
        // queue until one frees.
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                    // callBack comes only after run returns normally, so the completion work sees
                    // whatever the background work produced.
                    runnable.callBack();
                } catch (Exception ex) {
                    // Failed work still posts its completion, so the caller's wait ends.
                    ex.printStackTrace();
                    runnable.callBack();
                }
            }
        });
    }
}
