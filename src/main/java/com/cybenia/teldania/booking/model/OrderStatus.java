package com.cybenia.teldania.booking.model;

/**
 * Declaration order fixes ordinal(), so reordering changes ordinal values and compareTo results.
 */
public enum OrderStatus {
    WAIT_CONFIRM,//待确认
    CONFIRMED,//已确认
    PAYED,//支付成功
    FINISH,//已完成
    CANCELED,//取消订单
    APPLY_REFUND,//申请退单
    FINISH_REFUND,//完成退单
    DELETED,//删除订单
    WAIT_PAY;//待付款
}
