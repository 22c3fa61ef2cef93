/*
 * Payment platforms tagged with the codes 1 and 2; equals(int) compares against that code and
 * overloads Object.equals rather than replacing it.
 */
package com.zalvidor.shentu.constants;

public enum PayPlatformType {
	WECHAT(1),
    ALIPAY(2);
    
    private int value = 0;   
    private PayPlatformType(int value) {    
        this.value = value;   
    }
    
    public boolean equals(int value){
    	return this.value == value;
    }
    
    public int value() {    
        return this.value;   
    } 
    
}
