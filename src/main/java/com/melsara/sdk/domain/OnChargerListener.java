package com.melsara.sdk.domain;

/** 充值界面监听 */
public interface OnChargerListener {
}
