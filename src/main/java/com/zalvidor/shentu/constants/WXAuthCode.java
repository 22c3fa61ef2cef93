/*
 * Authorization result codes 0 to 3; equals(int) matches a raw int code and overloads
 * Object.equals rather than replacing it.
 */
package com.zalvidor.shentu.constants;

public enum WXAuthCode {
	SUCCESS(0),
	NO_APPID(1),
    FAILURE(2),
    CANCEL(3);
	
	private int value = 0;   
    private WXAuthCode(int value) {    
        this.value = value;   
    }
    
    public boolean equals(int value){
    	return this.value == value;
    }
    
    public int value() {    
        return this.value;   
    } 
}
