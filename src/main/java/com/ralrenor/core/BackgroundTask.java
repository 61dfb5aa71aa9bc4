package com.ralrenor.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

 /**
 * 
* @类型名称： BackgroundTask   
* @描述： 后台线程队列<br />
 */
public final class BackgroundTask {
    /**
     * Every instance shares this single pool of five threads, and extra tasks wait in its queue.
     */
    private static final int THREAD_POOL_SIZE = 5;
    private static final ExecutorService EXECUTOR_SERVICE = Executors
            .newFixedThreadPool(THREAD_POOL_SIZE);

    public final void run(final BackgroundTaskRunnable runnable) {
        // callBack runs after runnable.run(), also when it throws an Exception, which is printed,
        // so completedWork is always posted. An Error ends up in the discarded Future.
        EXECUTOR_SERVICE.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    runnable.run();
                    runnable.callBack();
                } catch (Exception e) {
                    e.printStackTrace();
                    runnable.callBack();
                }
            }
        });
    }
    
    public final static int GET_VERSION = 1;//检测新版本
    public final static int UPGRADE = 3;//版本升级
    
    public final static int  GET_USER_INFO = 2;//获取用户信息
    
    public static final int LOGIN  = 3;               //登录
    public static final int GET_TICKET_ORDER_LIST      = 4; //获取机票订单列表
    public static final int QUERY_FLIGHT_LIST          = 5; //查询机票列表
    public static final int QUERY_FLIGHT_BENEFIT_LIST  = 6; //查询机票政策列表
    public static final int QUERY_TICKET_ORDER_DETAIL  = 7; //查询机票订单详情    
    public static final int GET_TICKET_CITIES  = 8; //获取机票城市
    public static final int MATCH_POLICY = 9; //比配政策
    public static final int CREATE_TICKET_ORDER = 10;//创建机票订单
    public static final int GET_TOURISTS = 11;//获取常用乘机人
    public static final int PAY_TICKET_ORDER = 12;//机票订单支付
    public static final int CANCEL_TICKET_ORDER = 13;//机票订单取消
    public static final int CHECK_VERSION = 14;//获取更新
    public static final int GET_VALIDATE_CODE = 15;//获取验证码
    public static final int CHECK_VALIDATE_CODE = 16;//检测验证码是否正确
    public static final int REGISTER = 17;    
    public static final int GET_ORDER_PAYTYPE = 18;
}
