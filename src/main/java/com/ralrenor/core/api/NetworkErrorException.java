/*
 * Checked exception from BaseApi.execute; it carries no message or cause.
 */
package com.ralrenor.core.api;

public class NetworkErrorException extends Exception{

    public NetworkErrorException(){
    }
}
