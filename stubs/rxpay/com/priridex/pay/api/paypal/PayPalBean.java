// A stand-in for the payment wrapper's PayPal order (com.priridex.pay.api.paypal.PayPalBean); it
// travels to PaypalActivity as an intent extra.
package com.priridex.pay.api.paypal;

import java.io.Serializable;

public class PayPalBean implements Serializable {
    private double amount;
    private String currency_code;
    private String item_name;
    private String custom;
    private String invoice_number;
    private String config_environment;
    private String config_client_id;

    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getCurrency_code() { return currency_code; }
    public void setCurrency_code(String currency_code) { this.currency_code = currency_code; }
    public String getItem_name() { return item_name; }
    public void setItem_name(String item_name) { this.item_name = item_name; }
    public String getCustom() { return custom; }
    public void setCustom(String custom) { this.custom = custom; }
    public String getInvoice_number() { return invoice_number; }
    public void setInvoice_number(String invoice_number) { this.invoice_number = invoice_number; }
    public String getConfig_environment() { return config_environment; }
    public void setConfig_environment(String config_environment) { this.config_environment = config_environment; }
    public String getConfig_client_id() { return config_client_id; }
    public void setConfig_client_id(String config_client_id) { this.config_client_id = config_client_id; }

    @Override
    public String toString() {
        return "PayPalBean{amount=" + amount + ", currency_code=" + currency_code + ", item_name=" + item_name + "}";
    }
}
