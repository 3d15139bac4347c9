package com.galleza.common.gmpay.base;

/** Marks the order data a PayChannel takes. */
public interface PayInfo {
}
