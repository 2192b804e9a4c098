// A stand-in for the payment wrapper's failure (com.priridex.pay.api.exception.PayFailedException).
package com.priridex.pay.api.exception;

public class PayFailedException extends Exception {
    public PayFailedException(String message) {
        super(message);
    }
}
