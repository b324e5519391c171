package com.tortetor.dylogistics.refuel.bean;

/**
 * ApiStores.postReg的返回类型，应用不读取其中的字段
 */
public class CommonResult {
}
